package com.jf.scan.lightning.dao

/**
 * 扫描文件记录; 文件夹的子项以 JSON 存在 fileDaoBeans, 图片路径以 JSON 存在 images
 */
class FileDaoBean {
    /**
     * Taken from the ID column on read; never written by FileDao.
     */
    var id: Int = 0
    var title: String = ""
    var creatTime: Long? = null
    var updateTime: Long? = null
    var isFolder: Boolean = false
    var level: Int = 0
    var type: Int = 0
    var cardType: String = ""
    /**
     * JSON array of image paths; FileDao sums their file sizes into SIZE.
     */
    var images: String? = null
    var fileDaoBeans: String? = null
    var size: Long = 0

    //仅界面使用, 不入库
    @Transient
    var isChoose: Boolean = false
}
