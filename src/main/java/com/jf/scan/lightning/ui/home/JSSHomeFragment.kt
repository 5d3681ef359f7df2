/*
 * Builds the home screen: each tile opens a camera, translation, settings or format screen, and a
 * grid of card types starts card capture. initView wires all of it at once, binding ImageViews
 * through JSSRxUtils.doubleClick and filling datas, the list the card adapter shows. Most camera
 * launches go through toCamera, which writes the "isFirst" flag to JSSMmkvUtil before sending a
 * contentType extra to JSSCameraNewActivity. The image-restore tile alone starts the camera for a
 * result, and onActivityResult then hands the returned Photo on to JSSTensileActivity.
 */
package com.jf.scan.lightning.ui.home

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.jf.scan.lightning.R
import com.jf.scan.lightning.adapter.JSSCardTypeOneAdapter
import com.jf.scan.lightning.bean.JSSFastCardTypeBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.ui.base.BaseJSSFragment
import com.jf.scan.lightning.ui.camera.JSSCameraNewActivity
import com.jf.scan.lightning.ui.camera.JSScanConstant
import com.jf.scan.lightning.ui.mine.JSSProtectActivity
import com.jf.scan.lightning.ui.translate.JSSCameraTranslateActivity
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil

class JSSHomeFragment : BaseJSSFragment(){
    var datas = mutableListOf<JSSFastCardTypeBean>()
    /**
     * Lazy, so requireActivity() runs only when initView first uses the adapter, by which time the
     * fragment is attached.
     */
    private val mAdapter by lazy { JSSCardTypeOneAdapter(requireActivity()) }
    override fun setLayoutResId() = R.layout.duod_fragment_home_sup

    override fun initData() {

    }

    override fun initView() {

        JSSStatusBarUtil.setPadding(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.ll_home_top))

        // This is written on every initView, so the flag is true from the first time the home view
        // is built onward.
        JSSMmkvUtil.set("isFirstHome", true)

        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.tv_pzfy), object :JSSRxUtils.OnEvent{
            override fun onEventClick() {
                startActivity(
                    Intent(
                        requireActivity(),
                        JSSCameraTranslateActivity::class.java
                    )
                )
            }
        })

        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_setting), object :JSSRxUtils.OnEvent{
            override fun onEventClick() {
                startActivity(
                    Intent(
                        requireActivity(),
                        JSSProtectActivity::class.java
                    )
                )
            }
        })



        // A literal 3 is passed as contentType here, while the QR and document tiles use
        // JSScanConstant names.
        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_wztq), object :JSSRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(3)
            }
        })

        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_qr), object :JSSRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(JSScanConstant.TYPE_QR)
            }
        })

        // 图像恢复: 拍照或选图后以 701 交回, 在 onActivityResult 中打开 JSSTensileActivity
        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_tensile), object :JSSRxUtils.OnEvent{
            override fun onEventClick() {
                JSSMmkvUtil.set("isFirst", true)
                // Request code 700 must match the check in onActivityResult, or the returned photo
                // would be dropped.
                startActivityForResult(Intent(requireContext(), JSSCameraNewActivity::class.java), 700)
            }
        })

        // 合格证识别 (7) 与车型识别 (8): 拍照或选图后在预览页点完成, 走云端识别
        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_hgz), object :JSSRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(7)
            }
        })

        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_cxsb), object :JSSRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(8)
            }
        })

        // 格式转换: 从相册选图后转换格式
        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_format), object :JSSRxUtils.OnEvent{
            override fun onEventClick() {
                // Format conversion opens JSSPhotoFormatListActivity directly and, unlike the
                // camera tiles, leaves "isFirst" unchanged.
                startActivity(Intent(requireContext(), JSSPhotoFormatListActivity::class.java))
            }
        })

        // datas is a field, so it outlives the view; clearing it stops a rebuilt view from listing
        // every card type twice.
        datas.clear()
        datas.add(JSSFastCardTypeBean("银行卡",false))
        datas.add(JSSFastCardTypeBean("身份证",false))
        datas.add(JSSFastCardTypeBean("户口本",false))
        datas.add(JSSFastCardTypeBean("户口本(双拼)",false))
        datas.add(JSSFastCardTypeBean("护照",false))
        datas.add(JSSFastCardTypeBean("驾驶证",false))
        datas.add(JSSFastCardTypeBean("行驶证",false))
        datas.add(JSSFastCardTypeBean("卡证",false))
        datas.add(JSSFastCardTypeBean("卡证(双拼)",false))

        val ry_child_function = requireView().findViewById<RecyclerView>(R.id.ry_child_function)
        ry_child_function.adapter = mAdapter
        // setNewInstance receives datas itself, so datas and the adapter must stay in step.
        mAdapter.setNewInstance(datas)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only taps on iv_card_bg are handled; any other child view id falls through the
                // when and does nothing.
                when(view.id){
                    R.id.iv_card_bg -> {
                        JSSMmkvUtil.set("isFirst", true)
                        val intent = Intent(requireContext(), JSSCameraNewActivity::class.java)
                        intent.putExtra("contentType", JSScanConstant.TYPE_IDCARD)
                        // position indexes the same list the adapter holds, so tapping position 2
                        // sends the type of the 户口本 entry. Every card reaches the camera with
                        // contentType TYPE_IDCARD, and only cardType tells them apart.
                        intent.putExtra("cardType", datas[position].type)
                        startActivity(intent)
                    }
                }
            }

        })


        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_document), object :JSSRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(JSScanConstant.TYPE_DOCUMENT)
            }
        })

    }

    /**
     * contentType selects the camera mode: 0 from the document tile, 1 for cards, 3, 4, 7 and 8
     * from the other home tiles.
     */
    private fun toCamera(contentType: Int) {
        // The flag is set before each launch; only onActivityResult sets it back to false, and
        // only after a 700/701 round trip.
        JSSMmkvUtil.set("isFirst", true)
        val intent = Intent(requireContext(), JSSCameraNewActivity::class.java)
        intent.putExtra("contentType", contentType)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or any other result code is ignored, and "isFirst" then stays true.
        if (requestCode == 700 && resultCode == 701) {
            JSSMmkvUtil.set("isFirst", false)
            if (data != null) {
                val intent = Intent(requireActivity(), JSSTensileActivity::class.java)
                    .putExtra("photos", data.getParcelableExtra<Parcelable>("photos") as Photo)
                startActivity(intent);
            }
        }
    }
}
