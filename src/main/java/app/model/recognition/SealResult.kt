package app.model.recognition

import java.io.Serializable

//印章信息
data class SealResult(
    //印章位置
    var location: Location?,
    //印章属性识别结果
    var major: Major?,
    //印章类型识别结果
    var minor: MutableList<Minor>?,
    //印章识别概率
    var probability: Double,
    //印章图像类型
    var type: String?
):Serializable
