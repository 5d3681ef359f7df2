package com.jf.scan.lightning.ui.mine

import com.google.gson.reflect.TypeToken

//解析json 获取数据
internal class StringListType : TypeToken<List<String?>?>()
