/*
 * Wraps an API response; apiData returns data only when code is 200, and otherwise throws
 * JSSApiException with the code and message.
 */
package com.jf.scan.lightning.api

data class JSSApiResult<T>(val code:Int,val message:String,var data:T?) {
    fun apiData(): T? {
        return if (code == 200) data
        else throw JSSApiException(code,message)
    }
}
