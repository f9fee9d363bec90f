/*
 * Names a topic folder by name and id, flags whether it is the root, and implements Parcelable by
 * hand so instances can travel between Android components.
 */
package com.dalrarix.main.bean

import android.os.Parcel
import android.os.Parcelable

data class TopicFolder(
    val name: String,
    val id: String = "",
    val isRoot: Boolean = false
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes name, id, then isRoot as 1 or 0; createFromParcel must read in this same order.
        out.writeString(name); out.writeString(id); out.writeInt(if (isRoot) 1 else 0)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicFolder> = Creator()
    }
    class Creator : Parcelable.Creator<TopicFolder> {
        override fun createFromParcel(parcel: Parcel) = TopicFolder(
            parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0
        )
        override fun newArray(size: Int) = arrayOfNulls<TopicFolder>(size)
    }
}
