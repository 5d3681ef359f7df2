/*
 * Each Item's words holds one recognised line; the list may be null.
 */
package com.jf.scan.lightning.bean

//通用文字识别结果: words_result 每行一项
class SupScanBean(var words_result: List<Item>? = null) {
    class Item(var words: String? = null)
}
