package com.jf.scan.lightning.util

import com.jf.scan.lightning.dao.FileDaoBean

/**
 * 新建记录的默认数据
 */
object JSSInitDataUtil {
    //名为 name 的空文件夹, 创建时间为现在; list 为同层已有的记录 (不查重名, 不改动)
    fun initDefaultFolder(name: String, cardType: String, list: MutableList<FileDaoBean>): FileDaoBean =
        FileDaoBean().also {
            it.title = name
            it.cardType = cardType
            it.isFolder = true
            it.creatTime = System.currentTimeMillis()
            it.updateTime = it.creatTime
        }
}
