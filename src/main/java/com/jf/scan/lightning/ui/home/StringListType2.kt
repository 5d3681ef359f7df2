/*
 * Gson TypeToken for List<String?>?, keeping the generic element type at runtime.
 */
package com.jf.scan.lightning.ui.home

import com.google.gson.reflect.TypeToken

class StringListType2 : TypeToken<List<String?>?>()
