/*
 * Gson TypeToken giving the full List<String?>? type to Gson's generic conversion.
 */
package com.jf.scan.lightning.ui.home

import com.google.gson.reflect.TypeToken

class StringListType3 : TypeToken<List<String?>?>()
