package com.dalrarix.common.utils

/** The share sheet's choices that the caller carries out itself. */
sealed class ShareType {
    /** 导出 PDF */
    object ExportPdf : ShareType()

    /** 生成长图 */
    object Image : ShareType()
}
