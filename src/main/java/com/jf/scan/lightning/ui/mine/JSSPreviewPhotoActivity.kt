/*
 * Previews one Photo passed in the launching intent. initView reads the parcelable, loads its
 * first path into the content image with Glide, and makes the back button finish the activity.
 * initData and startObserve are empty, so this screen adds no observers to the view model that
 * initVM returns.
 */
package com.jf.scan.lightning.ui.mine

import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.ui.base.BaseJSSVMActivity
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.vm.JSSCameraViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class JSSPreviewPhotoActivity : BaseJSSVMActivity<JSSCameraViewModel>() {
    private var photo: Photo? = null
    override fun setLayoutId(): Int {
        return R.layout.duod_activity_preview_photo
    }

    override fun initVM(): JSSCameraViewModel {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        JSSStatusBarUtil.setPaddingSmart(this,findViewById(R.id.rl_top))
        intent?.let {
            photo = it.getParcelableExtra("photos")
            photo?.let {
                // paths!! throws if paths is null, and [0] throws if the list is empty.
                Glide.with(this).load(it.paths!![0]).into(findViewById<ImageView>(R.id.iv_translation_content))
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {

    }

    override fun startObserve() {

    }
}
