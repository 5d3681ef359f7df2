package com.jf.scan.lightning.bean.base

/**
 * Result of a data call: the data, the exception that ended it, or a message from the server.
 */
sealed class JSSResultData<out T> {
    /**
     * data may be null even on success.
     */
    data class Success<out T>(val data: T?) : JSSResultData<T>()
    /**
     * Nothing as the type lets Error stand for any JSSResultData<T>, since T is covariant.
     */
    data class Error(val exception: Exception) : JSSResultData<Nothing>()
    data class ErrorMessage(val message: String) : JSSResultData<Nothing>()
}
