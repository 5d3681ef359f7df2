/*
 * Declares the app's HTTP endpoints as suspend functions, so callers run them inside coroutines
 * and get back the converted body. Methods whose path is a full URL ignore the Retrofit base URL;
 * relative paths, such as the config, feedback and search ones, are resolved against it. The image
 * endpoints share one shape: an access token in the query string plus form or multipart fields.
 * Some methods return a bean directly and others wrap it in JSSApiResult.
 */
package com.jf.scan.lightning.api

import com.jf.scan.lightning.bean.BusinessLicenseResponse
import com.jf.scan.lightning.bean.CarQualityResponse
import com.jf.scan.lightning.bean.JSSFastAgreementConfig
import com.jf.scan.lightning.bean.JSSFastStretchRestoreResponse
import com.jf.scan.lightning.bean.JSSFastSupFeedbackBean
import com.jf.scan.lightning.bean.JSSFastSupUpdateBean
import com.jf.scan.lightning.bean.JSSFastSupUpdateRequest
import com.jf.scan.lightning.bean.RedWineResponse
import com.jf.scan.lightning.bean.TranslationResponse
import com.jf.scan.lightning.ui.ring.BLColumnListBean
import com.jf.scan.lightning.ui.ring.BLColumnSutBean
import com.jf.scan.lightning.ui.ring.BLRmSearchBean

import java.util.HashMap

import app.model.recognition.CarIdentyResponse
import app.model.recognition.SealIdentyResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.QueryMap
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.Query
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.FormUrlEncoded
import retrofit2.http.PartMap
import retrofit2.http.FieldMap

/**
 * Retrofit generates the implementation at runtime, and the interface holds no state of its own.
 */
interface JSSApiService {
    /**
     * Every entry in params is sent as a query parameter of a POST with no body. The return type
     * Any leaves the caller to work out the parsed shape.
     */
    @POST("oauth/2.0/token")
    suspend fun getAcessToken(
        @QueryMap params: MutableMap<String, Any>?,
    ):Any

    /**
     * Each FieldMap entry becomes a form field in the body, while the token goes in the URL. The
     * raw response bean comes back with no wrapper.
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-process/v1/stretch_restore")
    suspend fun stretchRestore(
        @Query("access_token") token: String?,
        @FieldMap maps: HashMap<String, String>,
    ): JSSFastStretchRestoreResponse

    /**
     * Returns CarIdentyResponse directly, with no JSSApiResult wrapper, so any error fields come back
     * inside that bean.
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/car")
    suspend fun carIdenty(
        @Query("access_token") token: String?,
        @FieldMap maps: HashMap<String, String>,
    ): CarIdentyResponse

    /**
     * Uses the same token-plus-form shape as stretchRestore and returns RedWineResponse unwrapped.
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/redwine")
    suspend fun redWine(
        @Query("access_token") token: String?,
        @FieldMap maps: HashMap<String, String>,
    ): RedWineResponse

    /**
     * Uses the same form shape and returns CarQualityResponse directly.
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/vehicle_certificate")
    suspend fun carQuality(
        @Query("access_token") token: String?,
        @FieldMap maps: HashMap<String, String>,
    ): CarQualityResponse

    /**
     * Uses the same form shape and returns BusinessLicenseResponse directly.
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/business_license")
    suspend fun businessLicense(
        @Query("access_token") token: String?,
        @FieldMap maps: HashMap<String, String>,
    ): BusinessLicenseResponse

    /**
     * Uses the same form shape and returns SealIdentyResponse directly.
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/seal")
    suspend fun sealIdenty(
        @Query("access_token") token: String?,
        @FieldMap maps: HashMap<String, String>,
    ): SealIdentyResponse


    /**
     * Each PartMap entry is sent as its own named part, and image is added as one more part.
     * Unlike the form endpoints, the reply is parsed into JSSApiResult.
     */
    @Multipart
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(
        @Query("access_token") token: String?,
        @PartMap maps: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part,
    ): JSSApiResult<TranslationResponse>

    /**
     * 获取协议配置
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): JSSApiResult<MutableList<JSSFastAgreementConfig>>

    /**
     * 更新
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body  request: JSSFastSupUpdateRequest?): JSSApiResult<JSSFastSupUpdateBean>?


    /**
     * 反馈接口
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body jssFastSupFeedbackBean: JSSFastSupFeedbackBean?): JSSApiResult<String>

    /**
     * 全局搜索
     */
    @GET("p/q_skw")
    suspend fun getRmSearchList(
        @QueryMap params: MutableMap<String, Any>
    ): BLRmSearchBean

    /**
     * 列表获取
     */
    @GET("p/search")
    suspend fun getSearchLbList(
        @QueryMap params: MutableMap<String, Any>
    ): BLColumnListBean

    /**
     * 专栏列表获取
     */
    @GET("p/q_colres")
    suspend fun getColumnList(
        @QueryMap params: MutableMap<String, Any>
    ): BLColumnListBean

    /**
     * 专栏下列表获取
     */
    @GET("p/q_col_sub")
    suspend fun getColumnSub(
        @QueryMap params: MutableMap<String, Any>
    ): BLColumnSutBean
}
