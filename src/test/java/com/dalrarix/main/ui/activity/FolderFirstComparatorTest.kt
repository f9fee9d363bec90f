package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.FileContent
import org.junit.Assert.assertEquals
import org.junit.Test

/** A topic's file list (job: topic folders and files) shows folders before files, keeping their order. */
class FolderFirstComparatorTest {
    private fun item(name: String, folder: Boolean) = FileContent().apply { fileName = name; this.folder = folder }

    @Test
    fun foldersComeFirstAndKeepTheirOrder() {
        val list = listOf(item("a.pdf", false), item("notes", true), item("b.docx", false), item("papers", true))
        val sorted = list.sortedWith(FolderFirstComparator()).map { it.fileName }
        assertEquals(listOf("notes", "papers", "a.pdf", "b.docx"), sorted)
    }
}
