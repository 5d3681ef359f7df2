/*
 * Runs a phone cooling screen as a chain of countdowns that swap views and finally open
 * AllPhoneColingFinshActivity. If the last cooling time stored in JSSMmkvUtil is under 30 minutes
 * old, it shows the cooling animation and opens the finish screen with type 0 after a 3-second
 * countdown. Otherwise getAppList fills a list with icons of installed non-system apps, and a
 * 2-second countdown hands off to scanProces. A 14-second countdown then ticks through fourteen
 * step rows and raises the percentage. Both final paths go through loadReward before navigating,
 * and the 14-second path also records the cooling time and sets result code 301.
 */
package com.jf.scan.lightning.ui.phonecool

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.ext.loadReward

import java.util.ArrayList
import java.util.Date

class AllPhoneCoolingActivity : BaseJSSActivity() {
    /**
     * Holds only the latest countdown. Each new one starts from the previous one's onFinish, so at
     * most one runs at a time and onDestroy needs only this reference.
     */
    var cdTimer: CountDownTimer? = null
    var appIcons: MutableList<Drawable> = ArrayList<Drawable>()
    private val mAdapter by lazy { AllAppListAdapter(this@AllPhoneCoolingActivity) }
    var cpus: MutableList<AllPhoneCpuScanBean> = ArrayList<AllPhoneCpuScanBean>()
    private val mPhohoCpuAdapter by lazy { AllPhohoCpuAdapter(this@AllPhoneCoolingActivity) }
    private fun getAppList() {
        findViewById<TextView>(R.id.tv_scan_tip).setText("正在扫描中")
        val recyApp = findViewById<RecyclerView>(R.id.ry_app)
        recyApp.setAdapter(mAdapter)
        mAdapter.setNewInstance(appIcons)
        val packages = getPackageManager().getInstalledPackages(0)
        for (i in packages.indices) {
            val packageInfo = packages[i]
            val appInfo = packageInfo.applicationInfo
            //Only display the third party application
            if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue
            }
            val icon = appInfo.loadIcon(getPackageManager())
            // The cap is checked after the icon is loaded and before it is added, so the list
            // stops at exactly 24 icons. The icon of a 25th non-system app is loaded but dropped.
            if (appIcons!!.size == 24) {
                break
            }
            appIcons!!.add(icon)
            mAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_scan_tip).setText("正在清理运行程序")
        findViewById<AllNumberAnimTextView>(R.id.tV_scan_progress).setText("20%")
        // Type 3 makes onFinish call scanProces after 2 seconds instead of going through
        // loadReward.
        startTimer(2000, 3)
    }

    fun scanProces() {
        findViewById<TextView>(R.id.tv_scan_tip).setText("手机CPU硬件降温")
        val recyApp = findViewById<RecyclerView>(R.id.ry_app)
        recyApp.setVisibility(View.GONE)
        val recyCpu = findViewById<RecyclerView>(R.id.ry_phone_cpu)
        recyCpu.setVisibility(View.VISIBLE)
        // Only the first row starts complete, and onTick marks the rest. Rows are appended without
        // clearing, and scanProces is reached only from the type 3 countdown.
        cpus!!.add(AllPhoneCpuScanBean("正在初始化手机内存控制程序", true))
        cpus!!.add(AllPhoneCpuScanBean("正在进行手机内存检测", false))
        cpus!!.add(AllPhoneCpuScanBean("The program began to work", false))
        cpus!!.add(AllPhoneCpuScanBean("phone menory performance test", false))
        cpus!!.add(AllPhoneCpuScanBean("Memory framents are finishing", false))
        cpus!!.add(AllPhoneCpuScanBean("Adjusting performance", false))
        cpus!!.add(AllPhoneCpuScanBean("Re acquisition memory data", false))
        cpus!!.add(AllPhoneCpuScanBean("正在初始化显示芯片散热程序", false))
        cpus!!.add(AllPhoneCpuScanBean("正在进行显示芯片检测", false))
        cpus!!.add(AllPhoneCpuScanBean("Display chip proofreading", false))
        cpus!!.add(AllPhoneCpuScanBean("Display chip performance test", false))
        cpus!!.add(AllPhoneCpuScanBean("Test are intelligent", false))
        cpus!!.add(AllPhoneCpuScanBean("The intelligent control", false))
        cpus!!.add(AllPhoneCpuScanBean("Re read the display chip data", false))
        recyCpu.setAdapter(mPhohoCpuAdapter)
        mPhohoCpuAdapter.setNewInstance(cpus)
        // A 14-second countdown with 1-second ticks gives roughly one tick for each of the
        // fourteen rows added above.
        startTimer(14000, 2)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_cooling
    }

    override fun initView(savedInstanceState: Bundle?) {
        JSSMmkvUtil.set("isFirst", true)
        JSSMmkvUtil.set("isFirst3", true)
        //透明栏沉浸式
        JSSStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_cooling))
        //处理是否跳到冷却结束页面
        if (Date().time - JSSMmkvUtil.getLong("start_cooling_time") < 30 * 60 * 1000) {
            findViewById<RelativeLayout>(R.id.al_scan).setVisibility(View.GONE)
            findViewById<LottieAnimationView>(R.id.lav_cooling).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_cooling_one).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_cooling_two).setVisibility(View.VISIBLE)
            startTimer(3000, 1)
        } else {
            findViewById<RelativeLayout>(R.id.al_scan).setVisibility(View.VISIBLE)
            findViewById<LottieAnimationView>(R.id.lav_cooling).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_cooling_one).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_cooling_two).setVisibility(View.GONE)
            getAppList()
        }
    }

    override fun initData() {}

    /**
     * This empty override does not call super, so the back key does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // A countdown left running would finish on this destroyed instance's views.
        cdTimer?.cancel()
    }

    /**
     * 开始倒计时
     */
    private fun startTimer(time: Long, type: Int) {
        // This counter is local to each call and captured by the timer, so it restarts at 30 for
        // every countdown. Only the type 2 countdown changes it.
        var num = 30
        cdTimer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                // Skips the view updates and navigation when the activity is already finishing.
                if (isFinishing()) return
                if (type == 3) {
                    scanProces()
                    return
                } else {
                    // Types 1 and 2 both wait for loadReward's callback before opening the finish
                    // screen.
                    loadReward(this@AllPhoneCoolingActivity) {
                        if (type == 2) {//扫描完成->冷却完成页面
                            // initView compares against this timestamp to skip the scan for the
                            // next 30 minutes.
                            JSSMmkvUtil.set("start_cooling_time", System.currentTimeMillis())
                            setResult(301, Intent())
                            startActivity(
                                Intent(
                                    this@AllPhoneCoolingActivity,
                                    AllPhoneColingFinshActivity::class.java
                                ).putExtra(
                                    "type",
                                    1
                                )
                            )
                            finish()
                        } else if (type != 2) {//冷却完成页面
                            startActivity(
                                Intent(
                                    this@AllPhoneCoolingActivity,
                                    AllPhoneColingFinshActivity::class.java
                                ).putExtra(
                                    "type",
                                    0
                                )
                            )
                            finish()
                        }
                    }
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                if (type == 2) {
                    // Turns the remaining time into a row index. With 9,800 ms left, 9800/1000 is
                    // 9 and pos is 5, and the first tick, near 13,999 ms, gives 1. With under
                    // 1,000 ms left the result is 14, which the guard drops because the rows run
                    // from 0 to 13.
                    var pos = 14 - (millisUntilFinished / 1000).toInt()
                    if (pos < 14) {
                        cpus!![pos].isComplate = true
                        mPhohoCpuAdapter.notifyItemChanged(pos)
                        findViewById<RecyclerView>(R.id.ry_phone_cpu).smoothScrollToPosition(pos)
                        if (pos == 3) {
                            findViewById<AllNumberAnimTextView>(R.id.tV_scan_progress).setText("25%")
                        } else if (pos == 6) {
                            findViewById<AllNumberAnimTextView>(R.id.tV_scan_progress).setText("30%")
                        } else if (pos > 6) {
                            // Positions 7 to 13 each add 10, so if each of them ticks once the
                            // text climbs from 40% to 100%.
                            num += 10
                            findViewById<AllNumberAnimTextView>(R.id.tV_scan_progress).setText(
                                "$num%"
                            )
                        }
                    }
                }
            }
        }
        cdTimer?.start()
    }
}
