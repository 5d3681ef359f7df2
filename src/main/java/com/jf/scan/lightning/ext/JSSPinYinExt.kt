/*
 * Builds a sortable key by passing each character through pinyin4j with one shared format.
 * Characters with no reading pass through unchanged, so "a张" becomes "azhang".
 */
package com.jf.scan.lightning.ext

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

private val pinYinFormat = HanyuPinyinOutputFormat().apply {
    caseType = HanyuPinyinCaseType.LOWERCASE
    toneType = HanyuPinyinToneType.WITHOUT_TONE
}

//汉字换成不带声调的小写拼音 (多音字取第一个读音), 其他字符不变; 用于按名称排序
fun String.getPinYin(): String = map { c ->
    PinyinHelper.toHanyuPinyinStringArray(c, pinYinFormat)?.firstOrNull() ?: c.toString()
}.joinToString("")
