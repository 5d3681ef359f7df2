/*
 * Shows the phone temperature kept in JSSScanAC as a whole number, a circular progress and a tip
 * line. It picks warning or normal colours from how long ago cooling last started. showData reads
 * the value when the view is built, on every event from the activity-scoped AllBatteryViewModel,
 * and when the fragment is unhidden. The cooling button runs loadGGIN, whose block starts
 * AllPhoneCoolingActivity with request code 300. Only a result of 301 reruns refreshUi, which
 * compares now with the "start_cooling_time" long kept in JSSMmkvUtil.
 */
package com.jf.scan.lightning.ui.phonecool

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jf.scan.lightning.R
import com.jf.scan.lightning.config.JSSScanAC
import com.jf.scan.lightning.ext.loadGGIN
import com.jf.scan.lightning.ui.base.BaseJSSFragment
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import java.util.Date

class AllPhoneCoolingFragment : BaseJSSFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.fragment_phone_cooling
    }

    override fun initData() {
    }

    override fun initView() {
        JSSMmkvUtil.set("isFirst3", true)
        JSSStatusBarUtil.setPaddingSmart(requireContext(),requireView().findViewById<RelativeLayout>(R.id.rl_cool_top))

        // Drawn once up front so the screen has a reading before the first battery event arrives.
        showData()
        // The battery monitor keeps each reading in JSSScanAC; redraw when one arrives.
        ViewModelProviders.of(requireActivity()).get(AllBatteryViewModel::class.java)
            .batteryChangeEventMutableLiveData.observe(viewLifecycleOwner, Observer { showData() })

        JSSRxUtils.doubleClick(requireView().findViewById(R.id.tv_to_cooling),object :JSSRxUtils.OnEvent{
            override fun onEventClick() {

               loadGGIN(requireActivity()){
                   // Started for a result with code 300, which onActivityResult checks before
                   // restyling.
                   startActivityForResult(Intent(requireActivity(),AllPhoneCoolingActivity::class.java),300)
               }
            }

        })
        // Colours are chosen here and again only after a 301 result; onResume and unhiding leave
        // them as they are.
        refreshUi()
    }

    override fun onResume() {
        super.onResume()
    }

    // Warning colours once 30 minutes have passed since the last cooling, the normal ones before
    private fun refreshUi() {
        // 30 * 60 * 1000 is 1,800,000 ms: if cooling started 20 minutes ago (1,200,000 ms) the
        // normal branch runs, and at 31 minutes the warning one does.
        if (Date().time - JSSMmkvUtil.getLong("start_cooling_time") >= 30 * 60 * 1000) {
            requireView().findViewById<AllCircleProgressView>(R.id.circle_progress)
                .setBackgroundCircleColor(resources.getColor(R.color.color_FEF3E9))

            requireView().findViewById<AllCircleProgressView>(R.id.circle_progress)
                .setProgressColor(resources.getColor(R.color.color_FA7A48))

            requireView().findViewById<ImageView>(R.id.iv_tem)
                .setImageResource(R.mipmap.ic_tem_label)


            requireView().findViewById<TextView>(R.id.tv_temp_one)
                .setTextColor(resources.getColor(R.color.color_FA7A48))

            requireView().findViewById<TextView>(R.id.tv_temp_c)
                .setTextColor(resources.getColor(R.color.color_FA7A48))

            requireView().findViewById<TextView>(R.id.tv_to_cooling)
                .setBackgroundResource(R.drawable.shape_phone_22)
        } else {
            requireView().findViewById<AllCircleProgressView>(R.id.circle_progress)
                .setBackgroundCircleColor(resources.getColor(R.color.color_E8F0FF))
            requireView().findViewById<AllCircleProgressView>(R.id.circle_progress)
                .setProgressColor(resources.getColor(R.color.colorPrimary))
            requireView().findViewById<ImageView>(R.id.iv_tem)
                .setImageResource(R.mipmap.ic_tem_label_normal)
            requireView().findViewById<TextView>(R.id.tv_temp_one)
                .setTextColor(resources.getColor(R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.tv_temp_c)
                .setTextColor(resources.getColor(R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.tv_to_cooling)
                .setBackgroundResource(R.drawable.bg_button)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request or result code, such as from a cancelled activity, leaves the colours
        // unchanged.
        if (requestCode == 300 && resultCode == 301) {
            refreshUi()
        }
    }

    private fun showData() {
        // toInt drops the fraction, so a reading of 36.8 shows as 36.
        requireView().findViewById<TextView>(R.id.tv_temp_one).text =
            JSSScanAC.getInstance().tem.toInt().toString()

        // The progress is twice the temperature, so 40° sets it to 80.
        requireView().findViewById<AllCircleProgressView>(R.id.circle_progress)
            .setProgress(JSSScanAC.getInstance().tem * 2, true)

        // The tip embeds the same truncated temperature as the number above.
        requireView().findViewById<TextView>(R.id.tv_tem_tip).text =
            "当前手机温度${JSSScanAC.getInstance().tem.toInt()}°，降温可缓解手机发热"
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Re-reads the temperature when a hide/show transaction brings the fragment back; colours
        // are not rechecked.
        if (!hidden) {
            showData()
        }
    }
}
