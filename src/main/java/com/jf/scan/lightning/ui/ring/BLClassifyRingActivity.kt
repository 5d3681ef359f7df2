package com.jf.scan.lightning.ui.ring

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.VIDEO_URL
import com.jf.scan.lightning.ext.click
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.util.JSSLogUtils
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * 铃声分类: 标题为 extra "name", 列出 extra "subid" 专栏的铃声 (没有 subid 时列表为空)
 */
class BLClassifyRingActivity : BaseJSSActivity() {

    private val ringAdapter = BLColumnListAdapter()

    override fun setLayoutId(): Int = R.layout.activity_classify_ring

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("name")
        findViewById<ImageView>(R.id.iv_back).click { finish() }
        findViewById<RecyclerView>(R.id.rcv_classify_ring).adapter = ringAdapter
    }

    override fun initData() {
        // Without subid no request is made and the list stays empty.
        val subId = intent.getStringExtra("subid") ?: return
        lifecycleScope.launch {
            try {
                val map = HashMap<String, Any>()
                map["a"] = "YOUR_APP_ID"
                map["id"] = subId
                // Asks only for the first page of 20 entries; no further pages are requested.
                map["px"] = 0
                map["ps"] = 20
                // A new 32-character hex token is sent with each request.
                map["tc"] = UUID.randomUUID().toString().replace("-", "")
                ringAdapter.setNewInstance(JSSRetrofitClient(VIDEO_URL).service.getColumnList(map).data?.toMutableList())
            } catch (e: Exception) {
                // Failures are only logged, and the list keeps whatever it showed before.
                JSSLogUtils.e("classify ring $e")
            }
        }
    }
}
