/*
 * Wine recognition response; Result carries Chinese and English names plus origin, colour, grape
 * and description text, and hasdetail is an integer flag defaulting to 0.
 */
package com.jf.scan.lightning.bean

import java.io.Serializable

//红酒识别
data class RedWineResponse(
    var log_id: Long = 0,
    var result: Result? = null
) : Serializable {
    data class Result(
        var wineNameCn: String? = null,
        var wineNameEn: String? = null,
        var countryCn: String? = null,
        var regionCn: String? = null,
        var wineryCn: String? = null,
        var classifyByColor: String? = null,
        var grapeCn: String? = null,
        var description: String? = null,
        var hasdetail: Int = 0
    ) : Serializable
}
