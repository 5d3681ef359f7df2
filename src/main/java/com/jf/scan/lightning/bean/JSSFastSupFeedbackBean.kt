package com.jf.scan.lightning.bean

//意见反馈
data class JSSFastSupFeedbackBean(
    var appSource: String? = null,
    var channelName: String? = null,
    var content: String? = null,
    var contact: String? = null
)
