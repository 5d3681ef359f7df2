/*
 * Has the same shape as Major: nullable words plus a Double probability, Serializable.
 */
package app.model.recognition

import java.io.Serializable

data class Minor(
    val probability: Double,
    val words: String?
) : Serializable
