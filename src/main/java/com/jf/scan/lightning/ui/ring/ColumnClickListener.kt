/*
 * Saves the tapped audio item on the fragment and then starts its permission check.
 */
package com.jf.scan.lightning.ui.ring

class ColumnClickListener(
    private val owner: BLRingFragment
):BLColumnListAdapter.Linstener {
    override fun onClick(bean: BLColumnListBean.Data) {
        owner.mAudioBean = bean
        owner.checkAndRequestPermission()
    }
}
