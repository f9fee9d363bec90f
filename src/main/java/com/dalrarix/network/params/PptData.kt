/*
 * Carries a presentation record between Android components by flattening it into a Parcel and
 * rebuilding it. writeToParcel emits the fields in declaration order, and the private Parcel
 * constructor reads them back in that same order, so both sides must change together. Strings and
 * ints are written directly, the two nullable objects go through Java serialization, the boolean
 * becomes 0 or 1, and the nullable sessionType carries a presence flag. CREATOR is the entry the
 * framework calls to rebuild instances.
 */
package com.dalrarix.network.params

import android.os.Parcel
import android.os.Parcelable
import com.dalrarix.network.model.PdfProtocol

data class PptData(
    var docId: String = "",
    var title: String = "",
    var author: String = "",
    var thumbUrl: String = "",
    var summary: String = "",
    var pageCount: Int = 0,
    var chapter: PptChapterVO? = null,
    var sourceUrl: String = "",
    var shareUrl: String = "",
    var chapterId: String = "",
    var pptSetting: String = "",
    var lastChapterId: String = "",
    var date: String = "",
    var sourceId: String = "",
    var sourceType: Int = 1,
    var pdfProtocol: PdfProtocol? = null,
    var toShare: Boolean = false,
    var sessionId: String = "",
    var resultId: String = "",
    var sessionType: Int? = null,
) : Parcelable {

    /**
     * Reads values in the exact order writeToParcel writes them, so reordering either side shifts
     * every later field.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readSerializable() as PptChapterVO?,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readSerializable() as PdfProtocol?,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * True only for sourceType 2, so the default of 1 gives false.
     */
    fun isQuestionV2() = sourceType == 2

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(docId)
        parcel.writeString(title)
        parcel.writeString(author)
        parcel.writeString(thumbUrl)
        parcel.writeString(summary)
        parcel.writeInt(pageCount)
        // Written with Java serialization, which keeps null, and the constructor casts it back.
        parcel.writeSerializable(chapter)
        parcel.writeString(sourceUrl)
        parcel.writeString(shareUrl)
        parcel.writeString(chapterId)
        parcel.writeString(pptSetting)
        parcel.writeString(lastChapterId)
        parcel.writeString(date)
        parcel.writeString(sourceId)
        parcel.writeInt(sourceType)
        parcel.writeSerializable(pdfProtocol)
        parcel.writeInt(if (toShare) 1 else 0)
        parcel.writeString(sessionId)
        parcel.writeString(resultId)
        // A null sessionType is written as a single 0 flag; otherwise flag 1 followed by the value
        val sessionType = sessionType
        if (sessionType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sessionType)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The framework looks up this companion by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<PptData> {
        override fun createFromParcel(parcel: Parcel): PptData = PptData(parcel)
        override fun newArray(size: Int): Array<PptData?> = arrayOfNulls(size)
    }


}
