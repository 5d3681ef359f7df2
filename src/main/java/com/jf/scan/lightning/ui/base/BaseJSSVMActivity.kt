/*
 * Creates the ViewModel and registers observers before handing over to the base initActivity, so
 * anything that runs afterwards can use mViewModel. Reading the lateinit property earlier throws.
 */
package com.jf.scan.lightning.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * 带 ViewModel 的 Activity 基类: 先创建 mViewModel 并注册观察, 再初始化视图与数据
 */
abstract class BaseJSSVMActivity<VM : ViewModel> : BaseJSSActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
