/*
 * Shows an about screen: the base class takes the layout id from setLayoutId, the back icon closes
 * the screen, and the top bar gets status bar padding, a fixed title and the app version name.
 */
package com.jf.scan.lightning.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.util.JSSAppUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil

class JSSAboutUsActivity: BaseJSSActivity() {
    override fun initData() {
        JSSStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        JSSStatusBarUtil.darkMode(this, false)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The version name gets a V prefix, so a version name of 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + JSSAppUtils.getAppVersionName()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_about_us_sup
    }
}
