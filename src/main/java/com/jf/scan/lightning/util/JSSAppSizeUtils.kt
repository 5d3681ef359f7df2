package com.jf.scan.lightning.util

class JSSAppSizeUtils {
    companion object{
        /**
         * True only when serviceVersion is newer, compared numerically per dot-separated segment:
         * "1.10" vs "1.9" gives true. A null on either side gives false.
         */
        fun isUpdata(localVersion:String?,serviceVersion:String?):Boolean{
            localVersion?.let {
                serviceVersion?.let {
                    var str2Arr = it.split("\\.".toRegex()).toTypedArray()
                    var str1Arr = localVersion.split("\\.".toRegex()).toTypedArray()
                    // Loops over the server segments only, so extra local segments are ignored and
                    // "1.0.1" vs "1.0" gives false. A non-numeric segment throws
                    // NumberFormatException.
                    for (i in str2Arr.indices)
                    {
                        // 本地版本段数较少时，缺少的段按0处理
                        val num1:Int = if (i < str1Arr.size) Integer.valueOf(str1Arr[i]) else 0
                        val num2:Int = Integer.valueOf(str2Arr[i])
                        if (num2 > num1)
                        {
                            return true
                        }
                        else if (num2 < num1)
                        {
                            return false
                        }
                    }
                    return false
                }
            }
            return false
        }
    }
}
