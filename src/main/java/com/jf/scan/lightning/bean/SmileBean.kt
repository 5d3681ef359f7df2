package com.jf.scan.lightning.bean

//每日一笑的一条内容
class SmileBean(var content: String)
