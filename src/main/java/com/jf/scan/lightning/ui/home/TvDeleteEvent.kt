package com.jf.scan.lightning.ui.home

import com.google.gson.Gson
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSToastUtils

/**
 * 批量模式下删除选中的图片: 全部选中时删除整个文件 (嵌套的文件从上级的 JSON 中去掉),
 * 否则保存剩下的图片并回到浏览
 */
class TvDeleteEvent(val activity: JSSComplateActivity) : JSSRxUtils.OnEvent {

    override fun onEventClick() {
        // Throws NullPointerException if a remaining bean has a null path.
        val left = activity.paths.filter { !it.isChoose }.map { it.path!! }.toMutableList()
        // Equal sizes mean nothing is chosen; e.g. 3 beans, none chosen, leave 3 and nothing is
        // deleted.
        if (left.size == activity.paths.size) {
            JSSToastUtils.showShort("请选择图片")
            return
        }
        val vm = activity.mViewModel
        // Some pages remain, so the file is kept with only those paths.
        if (left.isNotEmpty()) {
            activity.photos!!.paths = left
            activity.mAdapter.setNewInstance(left)
            activity.updateDaoImage(left, "delete_iamge")
            vm.status.observe(activity, DeleteImageRefreshObserver(this))
        } else if (activity.level == 0) {
            vm.deleteFile(activity.fileDaoBean, "delete_all")
            vm.status.observe(activity, DeleteAllObserver(this))
        } else if (activity.level == 1) {
            // The child is removed before serializing, so the saved JSON no longer holds it.
            activity.childDatas.removeAt(activity.childPositon)
            activity.fileDaoBean.fileDaoBeans = Gson().toJson(activity.childDatas)
            vm.updateFile(activity.fileDaoBean, "delete_iamge")
            vm.status.observe(activity, DeleteChildObserver(this))
        } else {
            activity.childTwoDatas.removeAt(activity.childTwoPositon)
            activity.childDatas[activity.childPositon].fileDaoBeans = Gson().toJson(activity.childTwoDatas)
            activity.fileDaoBean.fileDaoBeans = Gson().toJson(activity.childDatas)
            vm.updateFile(activity.fileDaoBean, "delete_iamge")
            vm.status.observe(activity, DeleteChildTwoObserver(this))
        }
    }
}
