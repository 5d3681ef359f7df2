package com.jf.scan.lightning.ui.ring

/**
 * 专栏下的子专栏
 */
class BLColumnSutBean(
    var data: Data? = null,
    var retcode: String? = null
) {
    class Data(var cols: List<Col>? = null) {
        /**
         * A Col can hold its own cols, so columns can nest; selected marks the highlighted one.
         */
        class Col(
            var id: String? = null,
            var name: String? = null,
            var simg: String? = null,
            var cols: List<Col>? = null,
            var selected: Boolean = false
        )
    }
}
