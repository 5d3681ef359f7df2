/*
 * Captures the generic type List<FileDaoBean?>, so Gson can deserialize JSON lists.
 */
package com.jf.scan.lightning.ui.mine

import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.dao.FileDaoBean

class FileDaoListTypeToken2 : TypeToken<List<FileDaoBean?>?>() {

}
