/*
 * Gson TypeToken capturing List<String?>? for reading string lists from JSON.
 */
package com.jf.scan.lightning.ui.home

import com.google.gson.reflect.TypeToken

class StringListType1 : TypeToken<List<String?>?>()
