/*
 * Fetches hot search terms from the video service and refills the flow layout with one text chip
 * per term, each wired to a listener given the fragment, response and index.
 */
package com.jf.scan.lightning.ui.ring

import android.view.LayoutInflater
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.VIDEO_URL
import com.jf.scan.lightning.ext.click
import java.util.UUID

internal suspend fun BLRingFragment.loadRmssList() {
    try {
        val param = hashMapOf<String, Any>()
        param["a"] = "YOUR_APP_ID"
        // A random UUID with hyphens removed gives a fresh 32-character value on each call.
        param["tc"] = UUID.randomUUID().toString().replace("-", "")
        val rmSearchBean = JSSRetrofitClient(VIDEO_URL).service.getRmSearchList(param)
        // Clearing first stops repeated loads from stacking chips; a null view or null data throws
        // here and goes to toException.
        view!!.findViewById<BLFlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
        for (i in 0 until rmSearchBean.data!!.size) {
            val chipView = LayoutInflater.from(requireActivity()).inflate(R.layout.mp_flow_txt, null, false)
            val tvValue = chipView.findViewById<TextView>(R.id.tv_value)
            tvValue.text = rmSearchBean.data!![i]
            view!!.findViewById<BLFlowLayout>(R.id.fl_jishenyiqu).addView(chipView)
            tvValue.click(HotSearchClickListener(this, rmSearchBean, i))
        }
    }catch (e : Exception){
        toException(e)
    }
}
