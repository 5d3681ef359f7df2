/*
 * Bundles log_id with nullable color_result, location_result and a result list of CarResult.
 */
package app.model.recognition

import java.io.Serializable

data class CarIdentyResponse(
    val color_result: String?,
    val location_result: LocationResult?,
    val log_id: Long,
    val result: List<CarResult>?
) : Serializable
