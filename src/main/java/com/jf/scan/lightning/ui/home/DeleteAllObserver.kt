/*
 * On the "delete_all" value, stores "isrefresh" as true and finishes the owner's activity; other
 * values do nothing.
 */
package com.jf.scan.lightning.ui.home

import androidx.lifecycle.Observer
import com.jf.scan.lightning.util.JSSMmkvUtil

//删除所有
class DeleteAllObserver(private val owner: TvDeleteEvent) : Observer<String> {

    override fun onChanged(value: String) {

        if(value=="delete_all"){
            JSSMmkvUtil.set("isrefresh", true)
            owner.activity.finish()
        }

    }


}
