/*
 * Gson TypeToken capturing the generic type List<FileDaoBean?>? for list deserialization.
 */
package com.jf.scan.lightning.ui.home

import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.dao.FileDaoBean

class FileDaoBeanListType1 : TypeToken<List<FileDaoBean?>?>()
