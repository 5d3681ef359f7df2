package com.jf.scan.lightning.util

//记录的卡证类型; 文档与文件夹不是卡证
object CardType {
    const val CARD_TYPE_DOCUMENT = "文档"
}
