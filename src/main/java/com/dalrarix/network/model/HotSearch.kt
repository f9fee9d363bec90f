/*
 * Holds a hot search entry whose fields may all be null, and makes it Parcelable by hand.
 * writeToParcel and CREATOR.createFromParcel must agree field by field, in the order id, link,
 * name, order, visible. Each nullable Int is written as a 0 or 1 presence flag, followed by its
 * value only when the flag is 1, while strings are written directly.
 */
package com.dalrarix.network.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

// 首页搜索热词
data class HotSearch(
    val id: Int?,
    val link: String?,
    val name: String? = ""
    ,
    val order: Int?,
    val visible: Int?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null id writes only the flag 0, while id 7 writes 1 and then 7, so the reader must
        // check the flag first.
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        out.writeString(link)
        out.writeString(name)
        if (order == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(order)
        }
        if (visible == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(visible)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Creator<HotSearch> = object : Creator<HotSearch> {
            override fun createFromParcel(`in`: Parcel): HotSearch {
                var id: Int? = null
                // Reads follow the write order exactly, and a flag of 0 leaves the field null
                // without reading another int.
                if (`in`.readInt() != 0) {
                    id = `in`.readInt()
                }
                val link = `in`.readString()
                val name = `in`.readString()
                var order: Int? = null
                if (`in`.readInt() != 0) {
                    order = `in`.readInt()
                }
                var visible: Int? = null
                if (`in`.readInt() != 0) {
                    visible = `in`.readInt()
                }
                return HotSearch(id , link, name, order, visible)
            }

            override fun newArray(size: Int): Array<HotSearch?> {
                return arrayOfNulls(size)
            }
        }
    }
}
