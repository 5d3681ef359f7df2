/*
 * Shows the phone-cooling result screen in two modes, chosen by the "type" intent extra. With type
 * 0, which is also the default when the extra is missing, it shows a fixed nothing-to-optimize
 * message and ignores battery updates. Otherwise it observes the activity-scoped
 * AllBatteryViewModel. On each battery-changed event it shows a random cooling amount, drawn from
 * a range set by the temperature that the view model stored in JSSScanAC.
 */
package com.jf.scan.lightning.ui.phonecool

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.config.JSSScanAC
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.util.JSSStatusBarUtil
import java.util.Random
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer

/**
 * 手机降温 完成
 */
class AllPhoneColingFinshActivity : BaseJSSActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_coling_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop=findViewById<RelativeLayout>(R.id.rl_top)
        JSSStatusBarUtil.setPaddingSmart(this,rlTop)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        if(intent.getIntExtra("type",0)==0){
            val tvTip=findViewById<TextView>(R.id.tv_tip)
            tvTip.visibility=View.GONE
            val tvTem=findViewById<TextView>(R.id.tv_tem)
            tvTem.text="无可优化项目，稍后再来吧～"
            val ivTip=findViewById<ImageView>(R.id.iv_tip)
            ivTip.setImageResource(R.mipmap.iv_coling_finish_one)
        }

        // Scoped to this activity, so the battery receiver is registered here and unregistered
        // when the activity finishes for good.
        val batteryVM: AllBatteryViewModel = ViewModelProviders.of(this)
            .get(AllBatteryViewModel::class.java)

        val temChangeObserver = object : Observer<AllBatteryChangeEvent> {
            override fun onChanged(event: AllBatteryChangeEvent?) {
                val percent = event!!.percent
                val intentType=intent.getIntExtra("type",0)
                // Type 0 keeps the fixed message set earlier in initView.
                if(intentType==0){
                    return
                }
                var randomTem=0
                // The whole-degree temperature picks the range: 30 to 40 gives 1 or 2, above 40
                // gives 4 or 5, and below 30 leaves 0. For example, 36.5 becomes 36 and gives 1 or
                // 2.
                if (JSSScanAC.getInstance().tem.toInt() in 30..40) {
                    //降温1~2℃
                    randomTem = Random().nextInt(2) + 1

                }  else if (JSSScanAC.getInstance().tem.toInt() > 40) {
                    //降温4~5℃
                    randomTem = Random().nextInt(2) + 4

                }
                val tvTem=findViewById<TextView>(R.id.tv_tem)
                // Rewritten on every battery change with a fresh random draw, so the shown number
                // can change between broadcasts.
                tvTem.text="成功降温${randomTem}°C"
            }
        }

        //温度变化事件 更新UI
        batteryVM.batteryChangeEventMutableLiveData.observe(this, temChangeObserver)
    }

    override fun initData() {

    }
}
