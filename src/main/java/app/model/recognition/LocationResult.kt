/*
 * Has the same four integer box fields as Location, as a separate Serializable type.
 */
package app.model.recognition

import java.io.Serializable

data class LocationResult(
    val height: Int,
    val left: Int,
    val top: Int,
    val width: Int
) : Serializable
