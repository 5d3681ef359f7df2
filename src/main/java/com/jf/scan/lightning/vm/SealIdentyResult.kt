/*
 * Hands the token and body to sealIdenty and returns its result unchanged.
 */
package com.jf.scan.lightning.vm

import com.jf.scan.lightning.repository.CameraRepositor
import java.util.HashMap

/**
 * No dispatcher switch here, so the call runs in the caller's context.
 */
suspend fun sealIdentyResult(
    repository: CameraRepositor,
    accessToken: String,
    body: HashMap<String, String>
) = repository.sealIdenty(accessToken, body)
