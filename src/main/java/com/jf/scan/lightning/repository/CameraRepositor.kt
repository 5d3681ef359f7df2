/*
 * Gathers camera-related data access in one class: recognition, translation and restoration calls
 * are passed straight to the injected remote data source with an access token and request
 * parameters. Saved-file records are read and written through the app database's file DAO. Every
 * method is a suspend function that returns the delegate's result unchanged, with no error
 * handling, so callers must run them in a coroutine and deal with any thrown exception themselves.
 * The database instance is fetched lazily, on the first file operation.
 */
package com.jf.scan.lightning.repository

import com.jf.scan.lightning.bean.BusinessLicenseResponse
import com.jf.scan.lightning.bean.CarQualityResponse
import com.jf.scan.lightning.bean.JSSFastStretchRestoreResponse
import com.jf.scan.lightning.bean.RedWineResponse
import com.jf.scan.lightning.bean.TranslationResponse
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dao.JSSAppDatabase
import com.jf.scan.lightning.repository.datasource.JSSRemoteDataSource

import app.model.recognition.CarIdentyResponse
import app.model.recognition.SealIdentyResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * @Description 相机
 */
class CameraRepositor(val remoteDataSource: JSSRemoteDataSource) {

    /**
     * The only multipart call here: the image goes as a file part, while the other fields are
     * RequestBody entries keyed by form field name.
     */
    suspend fun getTranslation(
        accessToken: String,
        params: HashMap<String, RequestBody>,
        image: MultipartBody.Part
    ): JSSResultData<TranslationResponse> {
        return remoteDataSource.getTranslation(accessToken, params, image)
    }


    /**
     * Like the methods below, this takes string-only params, unlike getTranslation; these methods
     * differ only in which remote call they reach and which response type they return.
     */
    suspend fun carIdenty(accessToken: String, params: HashMap<String, String>): JSSResultData<CarIdentyResponse> {
        return remoteDataSource.carIdenty(accessToken, params)
    }

    suspend fun redWine(accessToken: String, params: HashMap<String, String>): JSSResultData<RedWineResponse> {
        return remoteDataSource.redWine(accessToken, params)
    }

    suspend fun sealIdenty(
        accessToken: String,
        params: HashMap<String, String>
    ): JSSResultData<SealIdentyResponse> {
        return remoteDataSource.sealIdenty(accessToken, params)
    }

    suspend fun carQuality(
        accessToken: String,
        params: HashMap<String, String>
    ): JSSResultData<CarQualityResponse> {
        return remoteDataSource.carQuality(accessToken, params)
    }

    suspend fun stretchRestore(
        accessToken: String,
        params: HashMap<String, String>
    ): JSSResultData<JSSFastStretchRestoreResponse> {
        return remoteDataSource.stretchRestore(accessToken, params)
    }


    suspend fun businessLicense(
        accessToken: String,
        params: HashMap<String, String>
    ): JSSResultData<BusinessLicenseResponse> {
        return remoteDataSource.businessLicense(accessToken, params)
    }


    /**
     * Resolved once, on the first file method call, and then reused by every DAO call made through
     * this instance.
     */
    private val database by lazy { JSSAppDatabase.getInstance() }

    suspend fun insertFile(file: FileDaoBean): Long {
        return database.FileDao().insertFile(file)
    }

    suspend fun getFileList(): MutableList<FileDaoBean> {
        return database.FileDao().queryFileAll()
    }

    suspend fun queryFileByType(type: String): MutableList<FileDaoBean> {
        return database.FileDao().queryFileByType(type)
    }

    suspend fun deleteFile(bean: FileDaoBean) {
        return database.FileDao().deleteFile(bean);
    }

    /**
     * Null when no row has the given id.
     */
    suspend fun queryFile(id: Int): FileDaoBean? {
        return database.FileDao().queryFile(id)
    }

    suspend fun updateFile(bean: FileDaoBean) {
        return database.FileDao().updateFile(bean);
    }
}
