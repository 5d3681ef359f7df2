package com.jf.scan.lightning.ui.home

import com.jf.scan.lightning.dialog.JSSEditContentDialog
import com.jf.scan.lightning.dialog.JSSShareDialog
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSToastUtils

/**
 * 分享: 导出为一个 PDF, 保存图片到相册, 或重命名文件
 */
class TvShareEvent(private val activity: JSSComplateActivity) : JSSRxUtils.OnEvent {

    override fun onEventClick() {
        val dialog = JSSShareDialog(activity)
        dialog.setOnSelectListener { type ->
            when (type) {
                // Types 1 and 2 go through the permission check first; any other type besides 3
                // does nothing.
                1, 2 -> activity.checkAndRequestPermission(type)
                3 -> JSSEditContentDialog(activity, "重命名", contents = activity.photos!!.title).apply {
                    setConfirmListen { name ->
                        if (name.isEmpty()) JSSToastUtils.showShort("文件名不能为空") else activity.updateNameDao(name)
                    }
                    show()
                }
            }
        }
        dialog.show()
    }
}
