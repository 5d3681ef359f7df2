/*
 * Switches the photo screen between browsing and multi-selection, using the right-hand button's
 * text as the mode flag. On the first tap it swaps the photo area for the selection list and
 * rebuilds activity.paths as unchosen JSSFastPhotoAlbumBean items from activity.photos. It then
 * gives that list to the adapter and sets a child-click handler that keeps
 * activity.isSelectorNumber in step with each toggle. A tap while the button shows any other text
 * marks every item chosen and sets the count to the list size.
 */
package com.jf.scan.lightning.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.JSSFastPhotoAlbumBean

//点击右上角按钮：批量 / 全选
class BatchSelectClickListener(private val activity: JSSComplateActivity) : View.OnClickListener {


    override fun onClick(v: View) {
        // Only the exact trimmed text "批量" enters batch mode; this branch rewrites the button to
        // "全选", so the next tap takes the select-all branch.
        if (activity.findViewById<TextView>(R.id.tv_right).text.toString()
                .trim() == "批量"
        ) { //批量操作
            val rv = activity.findViewById<RecyclerView>(R.id.ry_photo_choose)
            rv.visibility = View.VISIBLE
            val rly_photo = activity.findViewById<RelativeLayout>(R.id.rly_photo)
            rly_photo.visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_left).text = "取消"
            val tv_left = activity.findViewById<TextView>(R.id.tv_left)
            tv_left.visibility = View.VISIBLE
            val iv_back = activity.findViewById<ImageView>(R.id.iv_back)
            iv_back.visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_title).text = "已选择0项"
            activity.findViewById<TextView>(R.id.tv_right).text = "全选"
            activity.findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            val ryPhotoChoose = activity.findViewById<RecyclerView>(R.id.ry_photo_choose)
            ryPhotoChoose.adapter = activity.adapter
            // The count and the list are reset together, so isSelectorNumber matches the freshly
            // built list, in which nothing is chosen yet.
            activity.isSelectorNumber = 0
            activity.paths =
                arrayListOf()
            //把paths 转换成JSSFastPhotoAlbumBean
            val photoPaths = activity.photos!!.paths
            // A null paths list leaves activity.paths empty, so the adapter shows no items and
            // select-all later counts zero.
            if (photoPaths != null) {
                for (i in photoPaths.indices) {
                    val bean =
                        JSSFastPhotoAlbumBean()
                    bean.path = photoPaths[i]
                    bean.isChoose = false
                    bean.isShowChoose = false
                    activity.paths.add(bean)

                }
            }
            activity.adapter.setNewInstance(activity.paths)
            // The position given to this handler is used as an index into activity.paths, the same
            // list just passed to the adapter.
            activity.adapter.setOnItemChildClickListener { adapter, view, position ->
                //判断点击的是哪个view
                if (view.id == R.id.iv_choose_state) {
                    activity.adapter.updateItems(position)

                    // The check reads isChoose after updateItems has run, so the count follows the
                    // state that call leaves; for example, 2 chosen plus one newly chosen item
                    // gives 3.
                    if (activity.paths[position].isChoose) {
                        //选中了
                        activity.isSelectorNumber = activity.isSelectorNumber + 1
                    } else {
                        //未选中
                        activity.isSelectorNumber = activity.isSelectorNumber - 1
                    }
                    activity.findViewById<TextView>(R.id.tv_title).text =
                        "已选择图片" + activity.isSelectorNumber + "张"
                }

            }
        } else { //全选图片

            // Every bean counts as chosen, so a list of 5 paths sets the count and title to 5;
            // later single toggles adjust from that number.
            activity.isSelectorNumber = activity.paths.size

            activity.findViewById<TextView>(R.id.tv_title).text =
                "已选择" + activity.isSelectorNumber + "项"

            activity.adapter.updateAllItems(true)
        }

    }

}
