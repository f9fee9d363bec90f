/*
 * Compares entries only by the folder flag: negating it makes folders false, so they sort first,
 * and two folders or two files compare as 0.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.FileContent

// Folders sort before files.
class FolderFirstComparator : Comparator<FileContent> {
    override fun compare(o1: FileContent, o2: FileContent): Int {
        return compareValues(!o1.folder, !o2.folder)
    }
}
