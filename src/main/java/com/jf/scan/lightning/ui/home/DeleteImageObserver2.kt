package com.jf.scan.lightning.ui.home

import androidx.lifecycle.Observer
import com.jf.scan.lightning.util.JSSMmkvUtil

//删除图片后关闭页面
class DeleteImageObserver2(private val owner:JSSComplateActivityEventListener) : Observer<String> {

    override fun onChanged(value: String) {

        // Matches the same "delete_iamge" value as DeleteImageObserver1 and also closes the page.
        if(value=="delete_iamge"){
            JSSMmkvUtil.set("isrefresh", true)
            owner.activity.finish()
        }

    }


}
