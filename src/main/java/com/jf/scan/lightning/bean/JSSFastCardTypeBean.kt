package com.jf.scan.lightning.bean

//首页证件类型卡片
class JSSFastCardTypeBean(var type: String, var isChoose: Boolean)
