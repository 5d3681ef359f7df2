/*
 * Holds a piece of content together with its lable text.
 */
package com.jf.scan.lightning.ui.translate

data class JSSTranslationBean(var content: String, var lable: String) {
}
