/*
 * Refreshes fileList asynchronously in viewModelScope, which is cancelled when the view model
 * clears.
 */
package com.jf.scan.lightning.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * 查询文件列表
 */
fun JSSCameraViewModel.queryFileList() {

    viewModelScope.launch {
        loadFileList()
    }

}
