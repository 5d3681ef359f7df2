/*
 * Starts an async lookup of one file by id.
 */
package com.jf.scan.lightning.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * 查询文件详情
 */
fun JSSCameraViewModel.queryFile(id: Int) {

    // Set first, so loadFileBean posts into this new LiveData.
    fileBean = MutableLiveData()

    viewModelScope.launch {
        loadFileBean(id)
    }

}
