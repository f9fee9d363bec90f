package com.dalrarix.main.ui.dialog

/** Adding files from a knowledge base's chat is the upload sheet. */
typealias AddFileDialog = UploadFileDialog
