package app.model.recognition

import java.io.Serializable

//印章识别响应类
data class SealIdentyResponse(
    //请求标识码
    var log_id: String?,
    //印章识别结果
    var result: MutableList<SealResult>?,
    //返回结果数目
    var result_num: Int
):Serializable
