package com.dalrarix.main.ui.dialog

/** The bottom press-to-talk dialog: the streamed voice input of the PPT pages. */
typealias VoiceStreamInputDialog = PptVoiceStreamInputDialog
