/*
 * Compares two dot-separated numeric versions segment by segment and returns true only when the
 * server version is higher than the local one.
 */
package com.jf.scan.lightning.util

class JSSAppSizeUtils {
    companion object{
        fun isUpdata(localVersion:String?,serviceVersion:String?):Boolean{
            localVersion?.let {
                serviceVersion?.let {
                    var serviceParts = it.split("\\.".toRegex()).toTypedArray()
                    var localParts = localVersion.split("\\.".toRegex()).toTypedArray()
                    // Only the server's segments are compared. For example, local 1.2.3 against
                    // server 1.3 returns true at the second segment, and local 1.2.1 against
                    // server 1.2 returns false because the extra local segment is never read.
                    for (i in serviceParts.indices)
                    {
                        // 本地版本段数较少时，缺少的段按0处理
                        val localNum:Int = if (i < localParts.size) Integer.valueOf(localParts[i]) else 0
                        // A segment that is not numeric makes Integer.valueOf throw
                        // NumberFormatException, which reaches the caller.
                        val serviceNum:Int = Integer.valueOf(serviceParts[i])
                        if (serviceNum > localNum)
                        {
                            return true
                        }
                        else if (serviceNum < localNum)
                        {
                            return false
                        }
                    }
                    return false
                }
            }
            // A null version on either side gives false.
            return false
        }
    }
}
