/*
 * Pairs nullable words with a Double probability; Serializable, with data-class equality.
 */
package app.model.recognition

import java.io.Serializable

data class Major(
    val probability: Double,
    val words: String?
) : Serializable
