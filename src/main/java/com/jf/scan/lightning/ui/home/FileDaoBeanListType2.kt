/*
 * Gson TypeToken holding List<FileDaoBean?>?, so the element type survives erasure at runtime.
 */
package com.jf.scan.lightning.ui.home

import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.dao.FileDaoBean

class FileDaoBeanListType2 : TypeToken<List<FileDaoBean?>?>()
