/*
 * Names the contentType integers shared across the scan screens. Values 5 to 8 have no name here,
 * so bare numbers appear in checks, and a check for 4 means TYPE_QR.
 */
package com.jf.scan.lightning.ui.camera

/**
 * 扫描类型 (contentType); 0 到 8 与相册、首页用的一致
 */
object JSScanConstant {
    const val TYPE_DOCUMENT = 0
    const val TYPE_IDCARD = 1
    const val TYPE_IDENTIFY_TEXT = 2
    const val TYPE_BUSINESS_LICENSE = 3
    const val TYPE_QR = 4
    const val TYPE_INVOICE = 9
    const val TYPE_CLASSPPT = 10
    const val TYPE_BOOK_LIBRARY = 11
    const val TYPE_VEHICLE_NUMBER = 12
    const val TYPE_RENTAL_CERTIFICATE = 13
    const val TYPE_CUSTOMS_FINDING = 14
    const val TYPE_WXDOCUMENTMANAGEMENT = 15
    const val TYPE_WXIDCARD = 16
    const val TYPE_WXQR = 17
    const val TYPE_WXBUSINESSLICENSE = 18
    const val TYPE_WXISTUDENTID = 19
    const val TYPE_WXPOETICAILIMAGES = 20
    const val TYPE_WXSWORDNOTEBOOK = 21
    const val TYPE_INFORMATION = 22
}
