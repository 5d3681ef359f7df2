/*
 * Mutable holder for one album image; every field starts null or false.
 */
package com.jf.scan.lightning.bean

//相册中的一张图片: 路径、文件名、格式与选中状态
class JSSFastPhotoAlbumBean {
    var path: String? = null
    var name: String? = null
    var format: String? = null
    var isChoose: Boolean = false
    var isShowChoose: Boolean = false
}
