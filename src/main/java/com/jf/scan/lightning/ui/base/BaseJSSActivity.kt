/*
 * Base activity that, in onCreate, applies the app theme, sets the layout the subclass names,
 * locks portrait orientation, passes itself to ActivityUtil, styles the status bar and then runs
 * initView followed by initData. onDestroy hands the activity to
 * ActivityUtil.INSTANCE.finishActivity. One progress dialog fragment is created lazily and reused
 * by the show and dismiss methods.
 */
package com.jf.scan.lightning.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.jf.scan.lightning.R
import com.jf.scan.lightning.ext.getAppTheme
import com.jf.scan.lightning.ui.JSSProgressDialogFragment
import com.jf.scan.lightning.util.ActivityUtil

import com.gyf.immersionbar.ImmersionBar

/**
 * Activity基类应继承自该类
 *
 */
abstract class BaseJSSActivity : AppCompatActivity() {

    /**
     * Only created on the first showProgressDialog call, so each access checks isInitialized and a
     * dismiss before any show does nothing.
     */
    private lateinit var progressDialogFragment: JSSProgressDialogFragment

    fun dismissProgressDialog() {
        if (this::progressDialogFragment.isInitialized && progressDialogFragment.isVisible()) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    /**
     * 初始化状态栏
     */
    open fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(
                true
            ); statusBarColor(R.color.white)
            init()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so views created afterwards use it.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // Any exception from setting the orientation is swallowed so creation still continues.
            requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityUtil.INSTANCE.addActivity(this)
        initImmersionBar();
        // Runs last, so subclass setup sees the layout and status bar already in place.
        initActivity(savedInstanceState)
    }

    public override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.INSTANCE.finishActivity(this)
    }

    fun showProgressDialog(resId: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment =
                JSSProgressDialogFragment.newInstance()
        }
        // The isAdded check stops the reused fragment from being shown again while still attached.
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(getSupportFragmentManager(), resId, false)
        }
    }

    /**
     * 初始化视图，类似于onCreate
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    abstract fun initData()

    @LayoutRes
    abstract fun setLayoutId(): Int
}
