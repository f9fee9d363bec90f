/*
 * Process-wide holder for PPT chapter settings, share keys and the id of the share currently open,
 * plus a helper that fills in a voice's durationLong. When currentShareId changes from a non-empty
 * value to empty, the setter calls AppViewModel.onPptViewModelClear with the old id and wipes
 * AppPreferences.lastPptData. That cleanup happens only through the setter.
 */
package com.dalrarix.common.utils

import android.media.MediaMetadataRetriever
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.PptShareKey
import com.dalrarix.network.params.PptVoice
import logging.AppLogger
import java.io.File

object PptGlobalState {

    var defaultChapterSetting = ChapterSetting()

    var currentChapterSetting : ChapterSetting? = null

    val shareKeys = mutableMapOf<String, PptShareKey>()

    /** Java-style access: `PptGlobalState.instance.currentShareId`. */
    val instance: PptGlobalState get() = this

    var currentShareId = ""
        /**
         * The accessors are renamed for the JVM because the explicit getCurrentShareId and
         * setCurrentShareId below would otherwise clash with the property's generated getter and
         * setter.
         */
        @JvmName("currentShareIdValue") get
        @JvmName("currentShareIdValue") set(value){
            // Assigning the same id does nothing, so the cleanup runs once per change from
            // non-empty to empty.
            if(field == value) return
            if(field.isNotEmpty() && value.isEmpty()){
                ViewModelLocator.instance.get(AppViewModel::class.java).onPptViewModelClear(field)
                AppPreferences.instance.lastPptData = ""
            }
            field = value
        }

    fun getCurrentShareId(): String = currentShareId

    fun setCurrentShareId(id: String) {
        currentShareId = id
    }

    /**
     * Fills voice.durationLong. Nothing happens when errorMsg is set. A positive duration is
     * scaled by 1000, so 2.5 becomes 2500. Only when that leaves durationLong at zero or below is
     * the audio itself measured.
     */
    fun resolveDuration(voice: PptVoice) {
        if(voice.errorMsg.isNotEmpty()) return
        if(voice.duration > 0){
            voice.durationLong = runCatching { (voice.duration * 1000).toLong() }.getOrDefault(0)
        }
        if(voice.durationLong > 0) return
        var tempFile: File? = null
        try {
            tempFile = File.createTempFile("temp_audio", ".mp3")
            // audio holds the bytes as a hex string, two characters per byte. An odd-length or
            // non-hex string throws here and is logged below, leaving durationLong unchanged.
            val byteArray = voice.audio.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            tempFile.writeBytes(byteArray)
            val mediaMetadataRetriever = MediaMetadataRetriever()
            val duration = try {
                mediaMetadataRetriever.setDataSource(tempFile.absolutePath)
                val timeStr = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION
                )
                // Missing or non-numeric metadata gives 0, and that 0 is stored.
                val parsed = timeStr?.toLongOrNull() ?: 0
                parsed
            } finally {
                mediaMetadataRetriever.release()
            }
            voice.durationLong = duration
        } catch (e: Throwable) {
            AppLogger.error("getAudioDuration error",e)
        } finally {
            // The temp file is removed whether measuring succeeded or failed.
            tempFile?.delete()
        }
    }
}
