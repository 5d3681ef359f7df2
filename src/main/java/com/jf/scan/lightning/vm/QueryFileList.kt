package com.jf.scan.lightning.vm

import u30e3uc774u7a32u30e3uc774uc774ud2b8u7a32uc774ud2b8.u7a32u30e3ud2b8uc774u7a32uc774uc774uc774.u30e3u30e3u30e3u30e3u7a32u30e3uc774ud2b8.ャ라ャ트트이
import u30e3uc774uc774uc774uc774u7a32u30e3uc774u7a32.u30e3ub77cu30e3ud2b8ud2b8uc774.u30e3u30e3ud2b8ub77cub77c.ャ이이라트라이이트트

/**
 * 查询文件列表
 */
fun JSSCameraViewModel.queryFileList() {

    // Wraps the suspend loadFileList call; unlike queryFile, fileList is not replaced first.
    ャ라ャ트트이.ャ이이라트라이이트트 {
        loadFileList()
    }

}
