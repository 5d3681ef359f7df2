/*
 * DialogFragment whose layout holds both the new-folder menu and a folder's own menu; the menu
 * flag picks which group is visible, and show(view) reapplies it together with the folder name and
 * item count. Construction with a title starts in folder-menu mode, showDialog switches to the
 * new-folder menu, and setContent switches back and refreshes a live view.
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.FileDaoBean

/**
 * 文件夹菜单. showDialog() 显示新建菜单: 选项关闭后回调 confirmListen, "new_fold" 新建文件夹, "sub_fold" 新建子文件夹;
 * 带标题与子项 JSON 创建或 setContent 后为该文件夹的更多菜单: 显示名称与项数, 重命名 save(0), 删除 save(2), 由调用方关闭
 */
class JSSMoreFoldDialog(
    val mContext: Context,
    private var title: String? = null,
    private var fileDaoBeans: String? = null
) : DialogFragment() {

    var onSelectSaveListener: OnSelectSaveListener? = null
    private var confirmListen: ((String) -> Unit)? = null
    /**
     * True when a title was passed, so a fragment shown without showDialog opens on the folder
     * menu.
     */
    private var menu = title != null

    fun setConfirmListen(listen: (type: String) -> Unit) {
        confirmListen = listen
    }

    fun showDialog() {
        menu = false
        // isAdded prevents adding the fragment twice; mContext must be a FragmentActivity, or the
        // cast throws.
        if (!isAdded) show((mContext as FragmentActivity).supportFragmentManager, "JSSMoreFoldDialog")
    }

    fun setContent(title: String, fileDaoBeans: String?) {
        this.title = title
        this.fileDaoBeans = fileDaoBeans
        menu = true
        // Before onCreateView the values are only stored, and they are applied when the view is
        // built.
        view?.let { show(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Transparent window background, so only the layout's own shape shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.duod_dialog_more_fold, container, false)
        view.findViewById<TextView>(R.id.tv_new_fold).setOnClickListener {
            dismiss()
            confirmListen?.invoke("new_fold")
        }
        view.findViewById<TextView>(R.id.tv_sub_fold).setOnClickListener {
            dismiss()
            confirmListen?.invoke("sub_fold")
        }
        view.findViewById<TextView>(R.id.tv_fold_rename).setOnClickListener { onSelectSaveListener?.save(0) }
        view.findViewById<TextView>(R.id.tv_fold_delete).setOnClickListener { onSelectSaveListener?.save(2) }
        show(view)
        return view
    }

    private fun show(view: View) {
        view.findViewById<View>(R.id.ly_fold_new).visibility = if (menu) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.ly_fold_menu).visibility = if (menu) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tv_fold_name).text = title
        // Parses the JSON child list only to count it; e.g. a list of three beans shows "3项", and
        // a null or empty string shows "0项".
        val count = if (fileDaoBeans.isNullOrEmpty()) 0
        else Gson().fromJson<List<FileDaoBean>>(fileDaoBeans, object : TypeToken<List<FileDaoBean>>() {}.type).size
        view.findViewById<TextView>(R.id.tv_fold_count).text = "${count}项"
    }

    interface OnSelectSaveListener {
        fun save(type: Int)
    }
}
