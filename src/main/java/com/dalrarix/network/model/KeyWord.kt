/*
 * Keyword with an optional id, passed between Android components as a Parcelable. Its fields are
 * written to and read from the parcel in one fixed order.
 */
package com.dalrarix.network.model

import android.os.Parcel
import android.os.Parcelable

data class KeyWord(val id: String?, val keyWord: String) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This order must match createFromParcel: id first, then keyWord.
        out.writeString(this.id);
        out.writeString(this.keyWord);
    }

    companion object CREATOR : Parcelable.Creator<KeyWord> {
        override fun createFromParcel(parcel: Parcel): KeyWord {
            // Throws NullPointerException if the parcel holds null where keyWord belongs.
            return KeyWord(parcel.readString(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<KeyWord?> {
            return arrayOfNulls(size)
        }
    }
}
