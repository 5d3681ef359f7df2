/*
 * A tapped search result is stored on the fragment as mAudioBean before its permission check runs.
 */
package com.jf.scan.lightning.ui.ring

class SearchAdapterListener (private val fragment: BLRingFragment) : BLSearchAdapter. Linstener {
    override fun onClick(bean: BLColumnListBean.Data) {
        fragment.mAudioBean = bean
        fragment.checkAndRequestPermission()
    }
}
