/*
 * Holds shared string constants: keys, the notification channel id, a ring-list URL prefix that
 * ends in an open query parameter, and names for the agreement pages.
 */
package com.jf.scan.lightning.ext

/**
 * @Description 常量类
 */
object JSSConstans {
    //跳转标识
    const val FROM_STATU = "from_statu"

    //是否首次创建
    const val IS_SHOW = "isShortcutCreated"

    const val APP_SOURCE: String = "sdsmds"

    //消息的通道标签
    const val appNotifa = "zy"

    //铃声列表来源
    const val USER_RING = "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno="

    //协议
    const val AGREEMENT_USER = "user_agreement"
    const val AGREEMENT_PRIVACY = "privacy_agreement"

    //详细清单
    const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"

    //三方SDK列表
    const val AGREEMENT_SDK_LIST = "sdk_list_agreement"


}
