package com.jf.scan.lightning.bean

//配置查询结果: configValue 是版本信息的 JSON, status 为 1 时有更新
data class JSSFastSupUpdateBean(
    var configKey: String? = null,
    var configValue: String? = null,
    var status: Int = 0
)
