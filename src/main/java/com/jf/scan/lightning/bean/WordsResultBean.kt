package com.jf.scan.lightning.bean

//一页识别出的文字
class WordsResultBean(var words: String)
