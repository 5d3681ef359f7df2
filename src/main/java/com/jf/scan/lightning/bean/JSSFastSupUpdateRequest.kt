/*
 * Fields of a config lookup request, all null until set.
 */
package com.jf.scan.lightning.bean

//配置查询请求
class JSSFastSupUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
