/*
 * Pairs a mutable text content with a mutable isComplate flag, with data-class equality and copy.
 */
package com.jf.scan.lightning.ui.phonecool

data class AllPhoneCpuScanBean(var content:String,var isComplate:Boolean)
