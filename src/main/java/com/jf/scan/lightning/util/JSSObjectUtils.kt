package com.jf.scan.lightning.util

/**
 * 判空: null, 空字符串, 空集合, 空数组与空 Map 都算空
 */
object JSSObjectUtils {
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        else -> false
    }

    fun isNotEmpty(obj: Any?): Boolean = !isEmpty(obj)
}
