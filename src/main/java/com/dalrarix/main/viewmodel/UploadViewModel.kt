package com.dalrarix.main.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** Activity-scoped: a source page hands the link the user chose to upload to whoever adds it to the topic. */
class UploadViewModel : ViewModel() {
    val uploadUrlFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
}
