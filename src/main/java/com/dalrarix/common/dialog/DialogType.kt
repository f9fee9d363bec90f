package com.dalrarix.common.dialog

/** What an [EditDialog] asks for: a web address to add, or the name of a new file or folder. */
sealed class DialogType {
    /** 上传网址 / 重命名 */
    object UploadUrl : DialogType()

    /** 新建文件（夹） */
    object CreateFile : DialogType()
}

/** The input kinds of the text-input dialog: the same as [DialogType]. */
typealias InputDialogType = DialogType
