/*
 * The agreement flag is stored in MMKV under one key, while the token flag lives only in memory
 * and is false again after a process restart.
 */
package com.jf.scan.lightning.config

import com.jf.scan.lightning.util.JSSMmkvUtil

/**
 * 用户同意隐私协议的状态 (保存在 MMKV), 以及百度 OCR 是否已取得 token
 */
object JSSAppConfig {
    private const val AGREEMENT = "isAgreement"

    var gotToken = false

    fun isAgree(): Boolean = JSSMmkvUtil.getBoolean(AGREEMENT)

    fun saveAgreement(agree: Boolean) {
        JSSMmkvUtil.set(AGREEMENT, agree)
    }

    fun hasGotToken(): Boolean = gotToken
}
