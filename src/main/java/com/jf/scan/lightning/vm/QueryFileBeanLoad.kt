/*
 * Posts the repository's file for this id into fileBean.
 */
package com.jf.scan.lightning.vm

/**
 * 查询文件详情的具体数据 方法
 */
suspend fun JSSCameraViewModel.loadFileBean(id: Int) {
    fileBean.postValue(cameraRepository.queryFile(id))
}
