/*
 * Passes user feedback to the remote data source, adding no logic between the caller and that
 * source.
 */
package com.jf.scan.lightning.repository

import com.jf.scan.lightning.bean.JSSFastSupFeedbackBean
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.repository.datasource.JSSRemoteDataSource

class JSSFeedbackRepository(private val feedbackRemoteDataSource: JSSRemoteDataSource) {

    /**
     * Returns the source's result wrapper unchanged.
     */
    suspend fun feedback(bean: JSSFastSupFeedbackBean): JSSResultData<String> = feedbackRemoteDataSource.feedback(bean)

}
