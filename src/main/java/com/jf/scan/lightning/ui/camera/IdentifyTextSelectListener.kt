/*
 * Handles the actions chosen in the text-identify dialog of the photo preview screen. Action 0
 * shows the back tip, and 3, 7 and 8 page through the ViewPager2. Action 1 finishes the session,
 * using the activity's photos, marketPhotos, dialogGX and mViewModel. In edit mode it returns the
 * pages to the caller at once. Otherwise it stores them as a new file record and finishes only
 * after the view model reports the "save_insert" status. currentType sets which result the
 * finished screen returns.
 */
package com.jf.scan.lightning.ui.camera

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dialog.JSSIdentifyTextDialog
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.util.JSSMmkvUtil

/**
 * 文本识别点击事件
 */
class IdentifyTextSelectListener(
    private val activity: JSSPhotoPreviewActivity,
    private val currentType: Int
) : JSSIdentifyTextDialog.OnSelectActionListener {
    override fun sure(action: Int) {
        when (action) {
            // Action 0 saves nothing; it only shows the back tip.
            0 -> {
                activity.showBackTip()
            }
            1 -> {
                // With no photos, action 1 does nothing at all, not even the progress dialog.
                if (activity.photos != null) {
                    if (activity.dialogGX == null) {
                        activity.dialogGX = JSSProgressDialog(activity)
                    }
                    activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                    // Edit mode writes nothing to the database: the dialog is closed at once and
                    // the pages go back under result code 1009, with watermarked pages taking
                    // precedence.
                    if (activity.isEdit) {
                        if (activity.dialogGX != null) {
                            activity.dialogGX?.dismiss()
                        }
                        JSSMmkvUtil.set("isrefresh", true)
                        val intentPre = Intent()
                        if (activity.marketPhotos != null) {
                            intentPre.putExtra("photos", activity.marketPhotos)
                        } else {
                            intentPre.putExtra("photos", activity.photos)
                        }
                        activity.setResult(1009, intentPre)
                        activity.finish()
                    } else {
                        // Progress starts at 0 and then counts the copied pages, so three pages
                        // report 1, 2 and 3.
                        activity.updateProgress(0)
                        // The record is a top-level file, not a folder; its creation time is the
                        // moment of saving.
                        val data = FileDaoBean()
                        val time = System.currentTimeMillis()
                        data.isFolder = false
                        data.title = activity.photos!!.title
                        data.creatTime = time
                        data.level = 0
                        data.type = activity.contentType
                        data.cardType = activity.cardType
                        val images: MutableList<String?> = ArrayList()
                        var j = 0
                        // Watermarked pages are saved when there are any, as in edit mode; an
                        // empty list stores "[]" as the image JSON.
                        val pages = (activity.marketPhotos ?: activity.photos)!!.paths!!
                        val size = pages.size
                        while (j < size) {
                            images.add(pages.get(j))
                            activity.updateProgress(j + 1)
                            j++
                        }
                        // The page list is stored as one JSON array string, for example
                        // ["a.jpg","b.jpg"].
                        val json: String = Gson().toJson(images)
                        data.images = json
                        // The "save_insert" tag passed here is the status value that the observer
                        // below waits for.
                        activity.mViewModel.insertFile(data, "save_insert")
                        // The observer is bound to the activity's lifecycle; status values other
                        // than "save_insert" are ignored.
                        activity.mViewModel.status.observe(activity, object :
                            Observer<String> {
                            override fun onChanged(t: String) {
                                if (t == "save_insert") {
                                    if (activity.dialogGX != null) {
                                        activity.dialogGX?.dismiss()
                                    }
                                    JSSMmkvUtil.set("isrefresh", true)
                                    val intentPre = Intent()
                                    // Type 2 returns 999 with no extras, and type 4 returns 999
                                    // with the pages. Any other type sets no result here, so the
                                    // screen just finishes.
                                    when (currentType) {
                                        2 -> {
                                            activity.setResult(999, intentPre)
                                        }
                                        4 -> {
                                            if (activity.marketPhotos != null) {
                                                intentPre.putExtra("photos", activity.marketPhotos)
                                            } else {
                                                intentPre.putExtra("photos", activity.photos)
                                            }
                                            activity.setResult(999, intentPre)
                                        }
                                    }
                                    activity.finish()
                                }
                            }
                        })
                    }
                }
            }
            // Moves one page back from the current ViewPager2 item.
            3 -> {
                //上一页
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem() - 1
                )
            }
            // Actions 7 and 8 both move one page forward.
            7, 8 -> {
                //下一页
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                    activity.findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem() + 1
                )
            }

        }
    }
}
