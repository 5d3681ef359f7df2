/*
 * Saves a finished scan. It reads the photos extra and shows its title and first page. On save it
 * builds a file record (not a folder, level 0, current time, contentType as type, page paths as
 * JSON) for JSSCameraViewModel to insert. When the status emits, it sets the isrefresh flag
 * through JSSMmkvUtil, shows a toast and finishes.
 */
package com.jf.scan.lightning.ui.home

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.ui.base.BaseJSSVMActivity
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import com.jf.scan.lightning.vm.JSSCameraViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 保存结果: 显示 photos 的第一页与标题, "保存到文件列表" 以 contentType 为类型存入文件记录后关闭
 */
class JSSScanSaveActivity : BaseJSSVMActivity<JSSCameraViewModel>() {
    var photos: Photo? = null

    override fun setLayoutId() = R.layout.duod_activity_scan_save

    override fun initVM(): JSSCameraViewModel = getViewModel()

    override fun startObserve() {
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        JSSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        photos = intent.getParcelableExtra("photos")
        val contentType = intent.getIntExtra("contentType", 0)
        findViewById<TextView>(R.id.tv_title).text = photos?.title
        photos?.paths?.firstOrNull()?.let { Glide.with(this).load(it).into(findViewById(R.id.iv_save_image)) }
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_save)) {
            // With no photos extra, the tap does nothing.
            val photo = photos ?: return@doubleClick
            val bean = FileDaoBean()
            bean.isFolder = false
            bean.title = photo.title
            bean.creatTime = System.currentTimeMillis()
            bean.level = 0
            bean.type = contentType
            bean.cardType = ""
            // Paths are stored as one JSON array string, such as ["/a.jpg","/b.jpg"], so readers
            // must parse it back with Gson.
            bean.images = Gson().toJson(photo.paths)
            mViewModel.insertFile(bean, "save_insert")
            // The observer is added after the insert call and finishes on any emitted value; it is
            // bound to this activity's lifecycle.
            mViewModel.status.observe(this, Observer {
                JSSMmkvUtil.set("isrefresh", true)
                JSSToastUtils.showShort("保存成功")
                finish()
            })
        }
    }
}
