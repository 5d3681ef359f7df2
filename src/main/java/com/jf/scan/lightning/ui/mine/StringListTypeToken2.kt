/*
 * Captures the generic type List<String?>, so Gson can deserialize JSON string lists.
 */
package com.jf.scan.lightning.ui.mine

import com.google.gson.reflect.TypeToken

class StringListTypeToken2 : TypeToken<List<String?>?>() {

}
