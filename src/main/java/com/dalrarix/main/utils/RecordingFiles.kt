/*
 * Manages WAV recordings kept in the app's internal "recordings" directory. saveRecording checks a
 * temporary file's header and copies it to a hidden temp file in that directory. It checks the
 * copy again, renames it to recording_<sessionId>.mp4 and then trims the directory with
 * cleanupOldRecordings. findRecordingFile looks up the same name, and the little-endian and
 * four-character readers feed isValidWavFile.
 */
package com.dalrarix.main.utils

import android.content.Context
import logging.AppLogger
import java.io.File
import java.io.RandomAccessFile

/**
 * 录音文件管理工具类
 * 处理录音文件的有效性验证、保存、查找和清理
 * 注：使用内部存储管理文件，不使用相册/下载等公开存储。
 */
object RecordingFiles {
    private val FOUR_CC_CHARSET = Charsets.US_ASCII

    /**
     * Builds four bytes, least significant first, into an unsigned value held in a Long. Masking
     * with 0xff stops sign extension, so bytes FF 00 00 00 give 255. The caller must keep offset+3
     * inside the array.
     */
    fun readUInt32LE(bytes: ByteArray, offset: Int): Long =
        (bytes[offset].toLong() and 0xffL) or
            ((bytes[offset + 1].toLong() and 0xffL) shl 8) or
            ((bytes[offset + 2].toLong() and 0xffL) shl 16) or
            ((bytes[offset + 3].toLong() and 0xffL) shl 24)

    fun readFourCc(bytes: ByteArray, offset: Int): String =
        String(bytes, offset, 4, FOUR_CC_CHARSET)

    private class ModifiedTimeComparator : Comparator<File> {
        // Compares b against a, so the newest files sort first.
        override fun compare(a: File, b: File): Int = b.lastModified().compareTo(a.lastModified())
    }

    fun cleanupOldRecordings(context: Context) {
        val recordingsDir = File(context.filesDir, "recordings")
        if (!recordingsDir.exists()) return

        val files = recordingsDir.listFiles()
            ?.filter { it.name.startsWith("recording_") }
            ?.sortedWith(ModifiedTimeComparator())
            ?: return

        // Only files beyond the 20 newest are deleted, and delete results are ignored; for
        // example, 23 matching files lose their 3 oldest.
        if (files.size > 20) {
            files.drop(20).forEach { it.delete() }
        }
    }

    fun createTempRecordingFile(context: Context) =
        File(context.cacheDir, "temp_recording_${System.currentTimeMillis()}.mp4").apply { createNewFile() }

    fun findRecordingFile(context: Context, sessionId: String): File? {
        if (sessionId.isEmpty()) return null
        val recordingsDir = File(context.filesDir, "recordings")
        return File(recordingsDir, "recording_$sessionId.mp4").takeIf { it.exists() }
    }

    // Checks the 44-byte WAV header: RIFF/WAVE/data tags and sizes consistent with the file length
    fun isValidWavFile(file: File): Boolean = try {
        // Files of 44 bytes or fewer are rejected, so at least one data byte is required. Any
        // exception while reading also yields false.
        if (!file.isFile || file.length() <= 44L) false else {
            RandomAccessFile(file, "r").use { input ->
                val header = ByteArray(44)
                input.readFully(header)
                val dataSize = readUInt32LE(header, 40)
                readFourCc(header, 0) == "RIFF"
                    && readFourCc(header, 8) == "WAVE"
                    && readFourCc(header, 36) == "data"
                    && dataSize > 0
                    && dataSize == file.length() - 44
                    && readUInt32LE(header, 4) == file.length() - 8
            }
        }
    } catch (e: Throwable) { false }

    fun saveRecording(context: Context, tempFile: File, sessionId: String): File? {
        AppLogger.d("开始保存永久文件: temp=${tempFile.absolutePath}, sessionId=$sessionId")

        if (!tempFile.exists()) {
            AppLogger.d("错误: 临时文件不存在")
            return null
        }

        if (sessionId.isEmpty()) {
            AppLogger.d("错误: sessionId为空")
            return null
        }

        if (!isValidWavFile(tempFile)) {
            AppLogger.d("错误: 录音文件为空或 WAV 数据不完整")
            return null
        }

        return try {
            AppLogger.d("临时文件信息 - 大小: ${tempFile.length()} bytes, 可读: ${tempFile.canRead()}, 可写: ${tempFile.canWrite()}")

            val recordingsDir = File(context.filesDir, "recordings")
            if (!recordingsDir.exists()) {
                AppLogger.d("创建录音目录: ${recordingsDir.absolutePath}")
                if (!recordingsDir.mkdirs()) {
                    AppLogger.d("创建目录失败")
                }
            } else {
                AppLogger.d("录音目录已存在: ${recordingsDir.absolutePath}")
            }

            AppLogger.d("目录权限 - 可读: ${recordingsDir.canRead()}, 可写: ${recordingsDir.canWrite()}")
            val permanentFile = File(recordingsDir, "recording_$sessionId.mp4")
            AppLogger.d("目标文件路径: ${permanentFile.absolutePath}")

            // The copy lands in the target directory first, so the final rename stays inside one
            // directory and the copy is checked before it takes the permanent name.
            val tmp = File.createTempFile(".recording-", ".tmp", recordingsDir)
            try {
                tempFile.copyTo(tmp, overwrite = true)
                if (!isValidWavFile(tmp) || !tmp.renameTo(permanentFile)) {
                    AppLogger.d("错误: 文件复制或替换后验证失败")
                    return null
                }
            } finally {
                // After a successful rename the temp path no longer exists, so this only removes a
                // leftover copy after a failure.
                tmp.delete()
            }

            AppLogger.d("开始清理旧文件")
            // Cleanup runs only after a successful save, so the freshly copied file counts among
            // the newest kept.
            cleanupOldRecordings(context)
            AppLogger.d("旧文件清理完成")

            permanentFile
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.d("保存文件时出错: ${e.javaClass.simpleName} - ${e.message}")
            null
        }
    }
}
