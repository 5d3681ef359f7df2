/*
 * Serializable, mutable data class for one recognition match; only the score is non-null.
 */
package app.model.recognition

import java.io.Serializable

data class CarResult(
    //百科信息
    var baike_info: BaikeInfo?,
    //车系名称
    var name: String?,
    //识别阈值
    var score: Double,
    //车系年款
    var year: String?
):Serializable
