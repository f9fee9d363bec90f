/*
 * Holds one search record's strings so Android can pass it between components as a Parcelable.
 * writeToParcel writes the twelve fields in declared order. The secondary constructor reads them
 * back in that same order, and CREATOR builds instances through that constructor.
 */
package com.dalrarix.network.model

import android.os.Parcel
import android.os.Parcelable

data class SearchId(
    val id: String?,
    val question: String?,
    val mode: String? = "",
    val model: String? = "",

    /**
     * 创建时间
     */
    val createTime: String?,

    /**
     * 更新时间
     */
    val updateTime: String?,

    val languageDomain: String?,

    /**
     * 消息组ID
     */
    val groupId: String?,

    val template: String?,
    val flowId: String?,
    val searchTopicName: String?,
    val searchTopicId: String?
) : Parcelable {

    /**
     * The read order must match writeToParcel exactly, because Parcel values are positional. A
     * field added or moved out of step shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(question)
        parcel.writeString(mode)
        parcel.writeString(model)
        parcel.writeString(createTime)
        parcel.writeString(updateTime)
        parcel.writeString(languageDomain)
        parcel.writeString(groupId)
        parcel.writeString(template)
        parcel.writeString(flowId)
        parcel.writeString(searchTopicName)
        parcel.writeString(searchTopicId)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchId> {
            override fun createFromParcel(parcel: Parcel) = SearchId(parcel)
            override fun newArray(size: Int): Array<SearchId?> = arrayOfNulls(size)
        }
    }
}
