package com.jf.scan.lightning.ui.base

import androidx.lifecycle.ViewModel

/**
 * 带 ViewModel 的 Fragment 基类: 先创建 mViewModel 并注册观察, 再初始化视图与数据
 */
abstract class BaseJSSVMFragment<VM : ViewModel> : BaseJSSFragment() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initFragment() {
        mViewModel = initVM()
        // Created and observed before initView and initData, which may use mViewModel.
        startObserve()
        super.initFragment()
    }
}
