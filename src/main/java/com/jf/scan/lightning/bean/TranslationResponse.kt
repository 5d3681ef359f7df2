/*
 * Each Content pairs a source segment with its translation; rect stays a raw string, and every
 * field may be null.
 */
package com.jf.scan.lightning.bean

//图片翻译: 每段原文与译文, 以及贴合译文的图片 (base64)
data class TranslationResponse(
    var from: String? = null,
    var to: String? = null,
    var sumSrc: String? = null,
    var sumDst: String? = null,
    var content: List<Content>? = null,
    var pasteImg: String? = null
) {
    data class Content(var src: String? = null, var dst: String? = null, var rect: String? = null)
}
