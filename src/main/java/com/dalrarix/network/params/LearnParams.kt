/*
 * Groups the document data classes: DocumentData describes one document, and its type getter reads
 * the nested Reference and its FileMeta to choose a type.
 */
package com.dalrarix.network.params

import com.dalrarix.network.model.FileMeta

class LearnParams {

    data class DocumentData(
        val docId: String,
        val title: String,
        val authors: String?,
        val summary: String,
        val coverBase64: String,
        val coverUrl: String?,
        val publisher: String?,
        val date: String?,
        val reads: Int?,
        val pageCount: Int,
        val originUrl: String?,
        val topic: String?,
        var chapterId: String? = null,
        var pptSetting: String? = null,
        var reference : Reference? = null
    ) {
        /**
         * Declared in the body, so this mutable selection flag is left out of equals, hashCode,
         * copy and toString.
         */
        var isSelect:Boolean = false
        /**
         * Built afresh on each read from docId alone; coverUrl and coverBase64 play no part in it.
         */
        val thumbnail: String
            get() = "https://app.example/api/document/$docId/cover/thumbnail"

        // Prefers the file meta type, falls back to the document type.
        val type: String
            get() = reference?.file_meta?.type?.takeIf { it.isNotEmpty() }
                ?: reference?.docType?.takeIf { it.isNotEmpty() } ?: "" 
    }

    /**
     * A plain mutable holder: title starts empty and every other field starts null until it is
     * set.
     */
    class Reference {
        var docId: String? = null
        var title :String = ""
        var docType: String? = null
        var file_meta: FileMeta? = null
    }
}
