package com.dalrarix.common.dialog

/** The single-field text-input dialog under the name the interview screen uses. */
typealias BaseDialogBuilderText = EditDialog
