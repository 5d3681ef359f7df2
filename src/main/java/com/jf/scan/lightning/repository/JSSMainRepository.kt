/*
 * Combines a remote update-status call through the injected data source with file-record
 * operations on the app database. Each file method fetches FileDao from a lazily resolved database
 * reference, and all methods suspend, so callers need a coroutine.
 */
package com.jf.scan.lightning.repository

import com.jf.scan.lightning.bean.JSSFastSupUpdateBean
import com.jf.scan.lightning.bean.JSSFastSupUpdateRequest
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dao.JSSAppDatabase
import com.jf.scan.lightning.repository.datasource.JSSRemoteDataSource

class JSSMainRepository(private val mainDatasource: JSSRemoteDataSource) {


    /**
     * Resolved on the first file method call, not at construction; later calls reuse the same
     * reference.
     */
    private val database by lazy { JSSAppDatabase.getInstance() }

    suspend fun getUpdate(request: JSSFastSupUpdateRequest): JSSResultData<JSSFastSupUpdateBean> {
        return mainDatasource.getUpdateStatu(request)
    }

    /**
     * FileDao is fetched anew from the database on every call.
     */
    suspend fun insertFile(bean: FileDaoBean) = database.FileDao().insertFile(bean)

    suspend fun getFileList() = database.FileDao().queryFileAll()

    suspend fun updateFile(fileDaoBean: FileDaoBean) = database.FileDao().updateFile(fileDaoBean)

    suspend fun deleteFile(fileDaoBean: FileDaoBean) = database.FileDao().deleteFile(fileDaoBean)

    suspend fun queryFileByType(type: String) = database.FileDao().queryFileByType(type)

    suspend fun queryFile(fileId: Int) = database.FileDao().queryFile(fileId)


}
