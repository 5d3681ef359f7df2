/*
 * Posts the repository's file list to fileList via postValue, which may run off the main thread.
 */
package com.jf.scan.lightning.vm

/**
 * 查询文件列表 具体的数据处理 方法
 */
suspend fun JSSCameraViewModel.loadFileList() {

    fileList.postValue(cameraRepository.getFileList())

}
