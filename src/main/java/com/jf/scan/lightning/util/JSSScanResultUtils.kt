/*
 * Deletes every row of the scan-record table through the shared database's writable handle, with
 * no where clause.
 */
package com.jf.scan.lightning.util

import com.jf.scan.lightning.dao.JSSAppDatabase

/**
 * 扫描结果记录
 */
object JSSScanResultUtils {
    //清空所有扫描记录
    fun clearHistory() {
        JSSAppDatabase.getInstance().writableDatabase.delete(JSSAppDatabase.TABLE_NAME, null, null)
    }
}
