/*
 * Parcelable scan page passed between screens; writeToParcel and createFromParcel must keep the
 * same field order.
 */
package com.jf.scan.lightning.dao

import android.os.Parcel
import android.os.Parcelable

/**
 * 一次扫描的页面: 图片路径、类型名称、标题、证件类型、层级与创建时间; 二维码扫描时 qrtext 为识别出的内容
 */
class Photo(
    var paths: MutableList<String>?,
    var type: String,
    var title: String,
    var cardType: String?,
    var level: Int,
    var creatTime: Long
) : Parcelable {
    /**
     * Declared outside the constructor, so it is written and read last.
     */
    var qrtext: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(paths)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(cardType)
        dest.writeInt(level)
        dest.writeLong(creatTime)
        dest.writeString(qrtext)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(source: Parcel): Photo {
            val paths = ArrayList<String>()
            source.readStringList(paths)
            // Kotlin evaluates arguments left to right, so the reads follow the write order; a
            // null type or title comes back as an empty string.
            return Photo(paths, source.readString() ?: "", source.readString() ?: "", source.readString(), source.readInt(), source.readLong())
                .also { it.qrtext = source.readString() }
        }

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
}
