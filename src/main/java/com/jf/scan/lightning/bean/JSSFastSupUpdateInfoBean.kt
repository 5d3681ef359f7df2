package com.jf.scan.lightning.bean

//版本信息 (配置项 version_message_info 的值)
data class JSSFastSupUpdateInfoBean(
    var versionId: String? = null,
    var versionBody: String? = null,
    var downloadUrl: String? = null,
    var mustUpdate: String? = null
)
