package com.jf.scan.lightning.ui.home

import androidx.lifecycle.Observer
import com.jf.scan.lightning.util.JSSMmkvUtil

//删除图片后关闭页面
class DeleteChildTwoObserver(private val owner:TvDeleteEvent) : Observer<String> {

    /**
     * Registered by TvDeleteEvent after a level-2 child is removed; any other value is ignored.
     */
    override fun onChanged(value: String) {

        // Matches the same "delete_iamge" value as DeleteChildObserver and also closes the page.
        if(value=="delete_iamge"){
            JSSMmkvUtil.set("isrefresh", true)
            owner.activity.finish()
        }

    }


}
