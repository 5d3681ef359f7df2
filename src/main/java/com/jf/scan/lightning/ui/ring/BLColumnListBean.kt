package com.jf.scan.lightning.ui.ring

/**
 * 铃声列表 (专栏资源与搜索结果)
 */
class BLColumnListBean(
    var data: List<Data>? = null,
    var retcode: String? = null,
    var retdesc: String? = null
) {
    /**
     * isPlaying is set by the fragments' play handlers to mark the row that is playing.
     */
    class Data(
        var id: String? = null,
        var title: String? = null,
        var singer: String? = null,
        var aword: String? = null,
        var audiourl: String = "",
        var imgurl: String? = null,
        var name: String? = null,
        var isPlaying: Boolean = false
    )
}
