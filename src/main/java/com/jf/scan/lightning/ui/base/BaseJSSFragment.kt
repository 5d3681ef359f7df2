/*
 * Inflates the subclass layout and, once the view exists, runs initFragment, which calls initView
 * and then initData. Subclasses may override initFragment to run steps first, as the ViewModel
 * variant does.
 */
package com.jf.scan.lightning.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Fragment 基类: 加载 setLayoutResId() 的布局, 视图创建后先 initView 再 initData
 */
abstract class BaseJSSFragment : Fragment() {

    @LayoutRes
    abstract fun setLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragment()
    }

    open fun initFragment() {
        initView()
        initData()
    }
}
