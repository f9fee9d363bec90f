package com.dalrarix.main.utils

/** Where a media download stands, as its label says. */
enum class DownloadStage { DOWNLOADING, SAVED_TO_GALLERY, FAILED }
