/*
 * Holds an integer box as left, top, width and height; Serializable.
 */
package app.model.recognition

import java.io.Serializable

data class Location(
    val height: Int,
    val left: Int,
    val top: Int,
    val width: Int
) : Serializable
