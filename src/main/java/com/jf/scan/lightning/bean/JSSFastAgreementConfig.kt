package com.jf.scan.lightning.bean

//协议配置: 1 隐私政策, 2 用户协议, 7 三方SDK列表, 8 个人信息收集清单
data class JSSFastAgreementConfig(
    var protocolType: Int? = null,
    var protocolUrl: String? = null
)
