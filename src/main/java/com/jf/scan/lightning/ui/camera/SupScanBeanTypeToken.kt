/*
 * Supplies Gson with the SupScanBean type through a TypeToken subclass.
 */
package com.jf.scan.lightning.ui.camera

import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.bean.SupScanBean

class SupScanBeanTypeToken : TypeToken<SupScanBean>() {
}
