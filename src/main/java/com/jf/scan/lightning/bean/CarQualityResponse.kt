/*
 * Vehicle certificate recognition response; it and its nested Words are Serializable, so they can
 * be passed whole.
 */
package com.jf.scan.lightning.bean

import java.io.Serializable

//车辆合格证识别: words_result 以字段名为键
data class CarQualityResponse(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var words_result: HashMap<String, Words>? = null
) : Serializable {
    data class Words(var words: String? = null) : Serializable
}
