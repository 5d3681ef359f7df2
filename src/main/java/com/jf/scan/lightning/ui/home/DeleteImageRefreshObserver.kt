/*
 * On "delete_iamge", stores "isrefresh" as true, has the owner's activity run showOld, then
 * redraws every mAdapter row without closing.
 */
package com.jf.scan.lightning.ui.home

import androidx.lifecycle.Observer
import com.jf.scan.lightning.util.JSSMmkvUtil

//删除图片后刷新列表
class DeleteImageRefreshObserver(private val owner:TvDeleteEvent) : Observer<String> {

    override fun onChanged(value: String) {
        if(value=="delete_iamge"){
            JSSMmkvUtil.set("isrefresh", true)
            owner.activity.showOld()
            owner.activity.mAdapter.notifyDataSetChanged()
        }
    }


}
