/*
 * Reacts only to "delete_iamge": stores "isrefresh" as true, then finishes the owning
 * TvDeleteEvent's activity.
 */
package com.jf.scan.lightning.ui.home

import androidx.lifecycle.Observer
import com.jf.scan.lightning.util.JSSMmkvUtil

class DeleteChildObserver(private val owner: TvDeleteEvent) : Observer<String> {

    override fun onChanged(value: String) {

        if(value=="delete_iamge"){
            JSSMmkvUtil.set("isrefresh", true)
            owner.activity.finish()
        }

    }


}
