package com.dalrarix.main.ui.activity

import android.content.Context
import com.dalrarix.main.utils.RecordingFiles
import java.io.File
import kotlinx.coroutines.Deferred

suspend fun saveRecordingCoroutine(
    file: File,
    id: String,
    context: Context,
    brokenAsyncResult: Deferred<Boolean>?
): File? {
    val brokenAsync: Deferred<Boolean>? = brokenAsyncResult
    // A null deferred or a failed await gives null, and then the WAV file check decides instead.
    val isBroken = runCatching { brokenAsync?.await() }.getOrNull()
    // An empty id never saves.
    val saved = if ((isBroken == true || (isBroken == null && RecordingFiles.isValidWavFile(file))) && id.isNotEmpty()) {
        RecordingFiles.saveRecording(context, file, id)
    } else {
        null
    }

    // A temporary recording is removed once saved, or when it is no larger than a 44-byte WAV header
    if (file.name.startsWith("temp_recording_") && (saved != null || file.length() <= 44L)) {
        file.delete()
    }
    return saved
}
