/*
 * Hosts a four-tab bottom bar whose tabs swap fragments inside fl_container, and sends shortcut
 * actions passed in the "intent" extra to camera or translate screens. initView first adopts any
 * tab fragments the fragment manager restored. Then setDefaultFragment shows the home fragment,
 * and each tab listener hides every known fragment and shows, or lazily adds, its own. The four
 * nullable fragment fields and the isSelected flags of ll_one to ll_four are the shared state, and
 * after any switch exactly one tab is selected. onCreate and onNewIntent apply the same network
 * and token checks before starting the camera.
 */
package com.jf.scan.lightning.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.jf.scan.lightning.R
import com.jf.scan.lightning.config.JSSAppConfig
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.ui.camera.JSSCameraNewActivity
import com.jf.scan.lightning.ui.camera.JSScanConstant
import com.jf.scan.lightning.ui.home.JSSHomeFragment
import com.jf.scan.lightning.ui.mine.JSSMineDocumentFragment
import com.jf.scan.lightning.ui.phonecool.AllPhoneCoolingFragment
import com.jf.scan.lightning.ui.ring.BLRingFragment
import com.jf.scan.lightning.ui.ssxscan.JSSOcrUtilSup
import com.jf.scan.lightning.ui.translate.JSSCameraTranslateActivity
import com.jf.scan.lightning.util.isInternetAvailable
import com.jf.scan.lightning.util.JSSObjectUtils

import androidx.fragment.app.FragmentTransaction
import kotlinx.android.synthetic.main.duod_activity_main_sup.*
import com.gyf.immersionbar.ImmersionBar

class MainActivity : BaseJSSActivity() {

    /**
     * Layout resource handed to BaseJSSActivity; the synthetic views used below (ll_one, tv_one,
     * iv_one and the rest) come from this same layout.
     */
    override fun setLayoutId(): Int {
        return R.layout.duod_activity_main_sup
    }
    /**
     * Tab fragments are created lazily on first tap or adopted from the fragment manager after
     * recreation. The listeners treat a non-null field as a fragment already in the manager, so
     * they show it instead of adding it.
     */
    private var allPhoneCoolingFragment: AllPhoneCoolingFragment? = null
    private var XTHomeFragment: JSSHomeFragment? = null
    private var blRingFragment: BLRingFragment? = null
    private var XTMineDocumentFragment: JSSMineDocumentFragment? = null
    /**
     * Written to and read back from saved state under the key "last_position".
     */
    private var lastPosition = 0
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the 2000 ms window.
     */
    private var firstTime: Long = 0
    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity.
     */
    val handler = Handler()
    var isClose = true
    var isbz = false

    override fun initData() {}

    /**
     * Set to the current time at the start of initView.
     */
    var loadTime: Long = 0

    /**
     * Adds a hide for every created fragment, including the one about to be shown. Transaction
     * operations run in order, so a show added after this call still leaves that fragment visible.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (XTHomeFragment != null)
            transaction.hide(XTHomeFragment!!)
        if (XTMineDocumentFragment != null)
            transaction.hide(XTMineDocumentFragment!!)
        if (allPhoneCoolingFragment != null)
            transaction.hide(allPhoneCoolingFragment!!)
        if (blRingFragment != null)
            transaction.hide(blRingFragment!!)

    }

    private fun setDefaultFragment() {
        // The immersion bar is set up with keyboard handling enabled before the first fragment
        // transaction.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.keyboardEnable(true)
        immersionBar.init()
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // The home fragment is added here only (or shown, when restored with the others after a
        // recreation). The ll_one listener later shows it instead of adding it again, because the
        // field is already set.
        if (XTHomeFragment!!.isAdded) {
            hideFragment(transaction)
            transaction.show(XTHomeFragment!!)
        } else
            transaction.add(R.id.fl_container, XTHomeFragment!!)
        // commit() schedules the transaction instead of running it at once.
        transaction.commit()
        // Marks the home tab as selected, so its listener ignores taps until another tab is
        // chosen.
        tv_one.setTextColor(this.resources.getColor(R.color.colorAccent))
        iv_one.setImageResource(R.mipmap.icon_home_selector)
        ll_one.isSelected = true

    }

    override fun initView(savedInstanceState: Bundle?) {
        loadTime = System.currentTimeMillis()
        // After a recreation the fragment manager has already restored the tab fragments.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is JSSHomeFragment -> XTHomeFragment = fragment
                is JSSMineDocumentFragment -> XTMineDocumentFragment = fragment
                is AllPhoneCoolingFragment -> allPhoneCoolingFragment = fragment
                is BLRingFragment -> blRingFragment = fragment
            }
        }
        // Created here only when nothing was restored. setDefaultFragment dereferences this field
        // with !!, so it must be non-null before that call.
        if (XTHomeFragment == null)
            XTHomeFragment = JSSHomeFragment()
        setDefaultFragment()

        // Every tab listener follows the same steps. It ignores taps on the tab already selected,
        // greys all tabs through updateDefault and hides all fragments. It then adds its fragment
        // on first use or shows the existing one, so a tab's fragment keeps its state between
        // switches.
        ll_one.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ll_one.isSelected)
                    return
                val fm = supportFragmentManager
                val transaction = fm.beginTransaction()
                updateDefault()
                hideFragment(transaction)
                if (XTHomeFragment == null) {
                    XTHomeFragment = JSSHomeFragment()
                    transaction.add(R.id.fl_container, XTHomeFragment!!)
                } else
                    transaction.show(XTHomeFragment!!)

                tv_one.setTextColor(resources.getColor(R.color.colorAccent))
                iv_one.setImageResource(R.mipmap.icon_home_selector)
                ll_one.isSelected = true
                transaction.commit()
            }
        })

        // Documents tab; its fragment is created on the first tap here and reused afterwards.
        ll_two.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ll_two.isSelected)
                    return
                val fm = supportFragmentManager
                val transaction = fm.beginTransaction()
                updateDefault()
                hideFragment(transaction)
                if (XTMineDocumentFragment == null) {
                    XTMineDocumentFragment = JSSMineDocumentFragment()
                    transaction.add(R.id.fl_container, XTMineDocumentFragment!!)
                } else
                    transaction.show(XTMineDocumentFragment!!)

                tv_two.setTextColor(resources.getColor(R.color.colorAccent))
                iv_two.setImageResource(R.mipmap.icon_document_selector)
                ll_two.isSelected = true
                transaction.commit()
            }
        })

        // Cooling tab, with the same lazy add-then-show pattern.
        ll_three.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ll_three.isSelected)
                    return
                val fm = supportFragmentManager
                val transaction = fm.beginTransaction()
                updateDefault()
                hideFragment(transaction)
                if (allPhoneCoolingFragment == null) {
                    allPhoneCoolingFragment = AllPhoneCoolingFragment()
                    transaction.add(R.id.fl_container, allPhoneCoolingFragment!!)
                } else
                    transaction.show(allPhoneCoolingFragment!!)

                tv_three.setTextColor(resources.getColor(R.color.colorAccent))
                iv_three.setImageResource(R.mipmap.icon_cooling_selector)
                ll_three.isSelected = true
                transaction.commit()
            }
        })

        // Ring tab, with the same lazy add-then-show pattern.
        ll_four.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ll_four.isSelected)
                    return
                val fm = supportFragmentManager
                val transaction = fm.beginTransaction()
                updateDefault()
                hideFragment(transaction)
                if (blRingFragment == null) {
                    blRingFragment = BLRingFragment()
                    transaction.add(R.id.fl_container, blRingFragment!!)
                } else
                    transaction.show(blRingFragment!!)

                tv_four.setTextColor(resources.getColor(R.color.colorAccent))
                iv_four.setImageResource(R.mipmap.icon_ring_selector)
                ll_four.isSelected = true
                transaction.commit()
            }
        })
    }

    /**
     * Android calls this after onCreate, and so after initView, has run. lastPosition is therefore
     * set only after the tabs are built. The key must match the one written in
     * onSaveInstanceState.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lastPosition = savedInstanceState.getInt("last_position")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("last_position", lastPosition)
    }

    /**
     * Example: a first press at time t shows the toast and stores t. A second press at t+1500 ms
     * (1500 ≤ 2000) finishes the activity, while a press at t+2500 ms shows the toast again and
     * restarts the window. super.onBackPressed is never called, so finish() is the only exit here.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Resets all four tabs to unselected, with grey text and the plain icons. Callers then
     * recolour only the chosen tab, which keeps exactly one tab selected.
     */
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_three.isSelected = false
        ll_four.isSelected = false
        tv_one.setTextColor(resources.getColor(R.color.color_cccccc))
        tv_two.setTextColor(resources.getColor(R.color.color_cccccc))
        tv_three.setTextColor(resources.getColor(R.color.color_cccccc))
        tv_four.setTextColor(resources.getColor(R.color.color_cccccc))
        iv_one.setImageResource(R.mipmap.icon_home)
        iv_two.setImageResource(R.mipmap.icon_document)
        iv_three.setImageResource(R.mipmap.icon_cooling)
        iv_four.setImageResource(R.mipmap.icon_ring)
    }


    /**
     * Starts JSSCameraNewActivity with an int "contentType" extra chosen from the action. "DCScan"
     * falls to the else branch and so gets TYPE_DOCUMENT.
     */
    private fun toCamera(type: String) {
        // Camera content type for the shortcut action; anything else uses 0
        val contentType = when (type) {
            "wztq" -> 3
            "ewmsm" -> JSScanConstant.TYPE_QR
            else -> JSScanConstant.TYPE_DOCUMENT
        }

        val intent = Intent(this@MainActivity, JSSCameraNewActivity::class.java)
        intent.putExtra("contentType", contentType)
        startActivity(intent)

    }

    /**
     * Shortcut handling runs after super.onCreate. The three camera actions need a network, and
     * return early with a toast when offline. If no OCR token is held, JSSOcrUtilSup.initOcr runs
     * first and the camera opens from its callback; otherwise toCamera is called at once. "trans"
     * opens the translate screen without checks, and other values do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shortcutAction = intent.getStringExtra("intent")
        if (JSSObjectUtils.isNotEmpty(shortcutAction)) {
            when (shortcutAction) {
                "wztq", "ewmsm", "DCScan" -> {
                    if (!isInternetAvailable()) {
                        Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                        return
                    }

                    if (!JSSAppConfig.hasGotToken()) {
                        JSSOcrUtilSup.initOcr(this, object : JSSOcrUtilSup.InitListener {
                            override fun onResult(success: Boolean?) {
                                // success is dereferenced with !!, so a null result throws, and a
                                // false result leaves the user on this screen.
                                if (success!!) {
                                    toCamera(shortcutAction)
                                }
                            }
                        })
                    } else {
                        toCamera(shortcutAction)
                    }
                }

                "trans" -> {
                    // This local intent shadows the activity's intent only inside this branch; the
                    // removeExtra below still acts on the activity's own intent.
                    val intent = Intent(this, JSSCameraTranslateActivity::class.java)
                    startActivity(intent)
                }
            }

            // Removes the action from the activity's intent, so later reads of getIntent no longer
            // carry it. The offline return above skips this line and leaves the extra in place.
            intent.removeExtra("intent")
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Reads the action from the newly delivered intent and applies the same rules as onCreate.
     * super.onNewIntent does not replace the activity's intent, so getIntent still returns the
     * earlier one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val shortcutAction = intent.getStringExtra("intent")
        if (JSSObjectUtils.isNotEmpty(shortcutAction)) {
            when (shortcutAction) {
                "wztq", "ewmsm", "DCScan" -> {
                    if (!isInternetAvailable()) {
                        Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!JSSAppConfig.hasGotToken()) {
                        JSSOcrUtilSup.initOcr(this, object : JSSOcrUtilSup.InitListener {
                            override fun onResult(success: Boolean?) {
                                if (success!!) {
                                    toCamera(shortcutAction)
                                }
                            }
                        })
                    } else {
                        toCamera(shortcutAction)
                    }
                }

                "trans" -> {
                    val intent = Intent(this, JSSCameraTranslateActivity::class.java)
                    startActivity(intent)
                }
            }

            // this.intent is the activity's current intent, not the parameter, so the extra is
            // removed from the earlier intent while the delivered one keeps it.
            this.intent.removeExtra("intent")
        }
    }

}
