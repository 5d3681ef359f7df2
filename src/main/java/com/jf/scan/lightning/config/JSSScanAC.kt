/*
 * Lazily created singleton whose properties read and write MMKV on every access, so nothing is
 * cached in the instance.
 */
package com.jf.scan.lightning.config

import com.jf.scan.lightning.util.JSSMmkvUtil

/**
 * 应用设置: 推送开关与当前手机温度, 保存在 MMKV
 */
class JSSScanAC private constructor() {
    companion object {
        private val scanAC by lazy { JSSScanAC() }

        @JvmStatic
        fun getInstance(): JSSScanAC = scanAC
    }

    /**
     * Defaults to true when never saved.
     */
    var push: Boolean
        get() = JSSMmkvUtil.getBoolean("push", true)
        set(value) = JSSMmkvUtil.set("push", value)

    var tem: Float
        get() = JSSMmkvUtil.getFloat("tem")
        set(value) = JSSMmkvUtil.set("tem", value)
}
