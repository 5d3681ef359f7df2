/*
 * Holds a search response: a list of strings plus a status code and description texts.
 */
package com.jf.scan.lightning.ui.ring

class BLRmSearchBean(
        var data:List<String>? = null,
        var desc:String? = null,
        var retcode:String? = null,
        var retdesc:String? = null
        )
