/*
 * Turns remote service calls for update status, feedback, image recognition and translation into
 * JSSResultData results. Update status and feedback are checked inside plain methods that treat
 * code 200 as success, and callers reach them through wrappers that run those methods inside
 * safeApiCall. The recognition calls skip any code check and wrap the response as Success inside
 * safeApiCall. Translation treats code 0 as success, rejects empty data and runs outside
 * safeApiCall. The class keeps no state between calls.
 */
package com.jf.scan.lightning.repository.datasource

import app.model.recognition.CarIdentyResponse
import app.model.recognition.SealIdentyResponse
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.NEW_URL
import com.jf.scan.lightning.bean.BusinessLicenseResponse
import com.jf.scan.lightning.bean.CarQualityResponse
import com.jf.scan.lightning.bean.JSSFastStretchRestoreResponse
import com.jf.scan.lightning.bean.JSSFastSupFeedbackBean
import com.jf.scan.lightning.bean.JSSFastSupUpdateBean
import com.jf.scan.lightning.bean.JSSFastSupUpdateRequest
import com.jf.scan.lightning.bean.RedWineResponse
import com.jf.scan.lightning.bean.TranslationResponse
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.util.JSSObjectUtils
import com.jf.scan.lightning.util.safeApiCall

import java.io.IOException
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each call builds its own JSSRetrofitClient(NEW_URL), so no client instance is shared between requests.
 */
class JSSRemoteDataSource {
    /**
     * Uses safe calls on result, so a null response fails the 200 check and gives an Error whose
     * text ends in "null"; a response with code 500 also gives an Error.
     */
    suspend fun updateStatu(request: JSSFastSupUpdateRequest): JSSResultData<JSSFastSupUpdateBean> {
        val retrofit = JSSRetrofitClient(NEW_URL)
        val service = retrofit.service
        val result = service.getUpdate(request)
        return if (result?.code == 200) {
            JSSResultData.Success(result.data)
        } else {
            JSSResultData.Error(IOException("Failed to ${result?.message}"))
        }
    }

    /**
     * The caller gets the JSSResultData that updateStatu builds, passed through safeApiCall, so a
     * status failure and a thrown failure come back the same way.
     */
    suspend fun getUpdateStatu(request: JSSFastSupUpdateRequest): JSSResultData<JSSFastSupUpdateBean> {
        return safeApiCall {
            updateStatu(request)
        }
    }

    /**
     * Reads code and message without null checks; any code other than 200, for example 404, gives
     * an Error whose text is "Failed to get feedback" followed directly by the server message.
     */
    suspend fun requestFeedback(bean: JSSFastSupFeedbackBean):JSSResultData<String>{
        val retrofit = JSSRetrofitClient(NEW_URL)
        val service = retrofit.service
        val result = service.getFeedResult(bean)
        return if (result.code == 200) {
            JSSResultData.Success(result.data)
        } else {
            JSSResultData.Error(IOException("Failed to get feedback${result.message}"))
        }
    }

    suspend fun stretchRestore(accessToken: String, params: HashMap<String, String>): JSSResultData<JSSFastStretchRestoreResponse> {
        val retrofit = JSSRetrofitClient(NEW_URL)
        val service = retrofit.service

        // No status check here: whatever the service returns is wrapped as Success, and a thrown
        // failure becomes an Error through safeApiCall.
        return safeApiCall { JSSResultData.Success(service.stretchRestore(accessToken, params)) }
    }

    /**
     * Passes accessToken and params to the service unchanged; only the endpoint and response type
     * differ from stretchRestore and the recognition methods below.
     */
    suspend fun businessLicense(accessToken: String, params: HashMap<String, String>): JSSResultData<BusinessLicenseResponse> {
        val retrofit = JSSRetrofitClient(NEW_URL)
        val service = retrofit.service

        return safeApiCall { JSSResultData.Success(service.businessLicense(accessToken, params)) }
    }

    suspend fun sealIdenty(accessToken: String, params: HashMap<String, String>): JSSResultData<SealIdentyResponse> {
        val retrofit = JSSRetrofitClient(NEW_URL)
        val service = retrofit.service

        return safeApiCall { JSSResultData.Success(service.sealIdenty(accessToken, params)) }
    }

    suspend fun carIdenty(accessToken: String, params: HashMap<String, String>): JSSResultData<CarIdentyResponse> {
        val retrofit = JSSRetrofitClient(NEW_URL)
        val service = retrofit.service

        return safeApiCall { JSSResultData.Success(service.carIdenty(accessToken, params)) }
    }

    suspend fun carQuality(accessToken: String, params: HashMap<String, String>): JSSResultData<CarQualityResponse> {
        val retrofit = JSSRetrofitClient(NEW_URL)
        val service = retrofit.service

        return safeApiCall { JSSResultData.Success(service.carQuality(accessToken, params)) }
    }

    suspend fun redWine(accessToken: String, params: HashMap<String, String>): JSSResultData<RedWineResponse> {
        val retrofit = JSSRetrofitClient(NEW_URL)
        val service = retrofit.service

        return safeApiCall { JSSResultData.Success(service.redWine(accessToken, params)) }
    }

    /**
     * Entry point for feedback; the code check happens in requestFeedback.
     */
    suspend fun feedback(bean: JSSFastSupFeedbackBean): JSSResultData<String> {
        return safeApiCall {
            requestFeedback(bean)
        }
    }

    /**
     * Success here means code 0, not the 200 that the update and feedback paths check, and no
     * safeApiCall wraps this call, so an exception from getTranslation reaches the caller.
     */
    suspend fun getTranslation(accessToken: String, params: HashMap<String, RequestBody>,image:MultipartBody.Part): JSSResultData<TranslationResponse> {
        val retrofit = JSSRetrofitClient(NEW_URL)
        val service = retrofit.service

        val result = service.getTranslation(accessToken,params, image)
        return if (result.code == 0) {
            // A code of 0 with data that JSSObjectUtils.isEmpty reports as empty still becomes
            // ErrorMessage, so Success is returned only when data is present.
            if (!JSSObjectUtils.isEmpty(result.data)) {
                JSSResultData.Success(result.data)
            } else {
                JSSResultData.ErrorMessage("failed to translation")
            }
        } else {
            // Any code other than 0 hands the server's message text to ErrorMessage unchanged.
            JSSResultData.ErrorMessage(result.message)
        }
    }

}
