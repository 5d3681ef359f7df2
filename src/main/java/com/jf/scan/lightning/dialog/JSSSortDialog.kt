/*
 * Presents the sort options as a DialogFragment whose six option views map to sort types by array
 * position. menuPosition and top are fields, so they can be set before the view exists;
 * onCreateView and the later setters all call show to mark the selected option and set the title.
 * A tap stores the position, dismisses, then reports the position to sortListen and the tapped
 * view id to onSelectSaveListener.
 */
package com.jf.scan.lightning.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jf.scan.lightning.R

/**
 * 排序: 时间、名称、大小各有升降序; 选项的位置即 sortType (0 时间降序 1 时间升序 2 名称降序 3 名称升序 4 大小升序 5 大小降序),
 * 选中后关闭并回调 sortListen(位置) 与 onSelectSaveListener.save(所点选项的 id)
 */
class JSSSortDialog(val mContext: Context) : DialogFragment() {

    var onSelectSaveListener: OnSelectSaveListener? = null
    private var sortListen: ((Int) -> Unit)? = null
    private var top = true
    private var menuPosition = 0

    //为 true 时选中项回到默认的时间降序
    var defalut = false
        set(value) {
            field = value
            if (value) setMenuPosition(0)
        }

    /**
     * Order matters here: each id's index is the position passed to sortListen and compared with
     * menuPosition.
     */
    private val ids = intArrayOf(
        R.id.tv_sort_createtime_down, R.id.tv_sort_createtime_up, R.id.tv_sort_name_down,
        R.id.tv_sort_name_up, R.id.tv_sort_filetype_up, R.id.tv_sort_filetype
    )

    //是否在顶层, 不在时标题说明只排当前文件夹
    fun setLevel(top: Boolean) {
        this.top = top
        // view stays null until onCreateView returns, so before that the value is only stored and
        // is applied when the view is built.
        view?.let { show(it) }
    }

    fun setMenuPosition(position: Int) {
        menuPosition = position
        view?.let { show(it) }
    }

    fun setSortListen(listen: (position: Int) -> Unit) {
        sortListen = listen
    }

    fun showDialog() {
        // mContext must be a FragmentActivity or the cast throws. The isAdded check keeps a
        // repeated call from adding the fragment twice.
        if (!isAdded) show((mContext as FragmentActivity).supportFragmentManager, "JSSSortDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.duod_dialog_sort, container, false)
        ids.forEachIndexed { position, id ->
            view.findViewById<TextView>(id).setOnClickListener {
                menuPosition = position
                dismiss()
                sortListen?.invoke(position)
                onSelectSaveListener?.save(id)
            }
        }
        show(view)
        return view
    }

    private fun show(view: View) {
        view.findViewById<TextView>(R.id.tv_sort_title).text = if (top) "排序" else "文件夹内排序"
        ids.forEachIndexed { position, id -> view.findViewById<TextView>(id).isSelected = position == menuPosition }
    }

    interface OnSelectSaveListener {
        fun save(viewId: Int)
    }
}
