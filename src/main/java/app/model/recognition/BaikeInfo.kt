/*
 * Holds an optional baike_url and description; Serializable so Java serialization can carry it.
 */
package app.model.recognition

import java.io.Serializable

data class BaikeInfo(
    val baike_url: String?,
    val description: String?
) : Serializable
