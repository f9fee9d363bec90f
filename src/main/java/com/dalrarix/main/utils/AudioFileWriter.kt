/*
 * Streams PCM audio into a WAV file. The constructor recreates the file, writes a 44-byte header
 * with zero lengths and checks the file size. write appends raw sample bytes and counts them.
 * close checks the file length against header plus counted bytes, then patches the two length
 * fields in place. write and close are synchronized and close acts once; setup or close failures
 * go through discardIncompleteFile before rethrowing.
 */
package com.dalrarix.main.utils

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

/**
 * 音频文件写入器
 * 负责将 PCM 音频数据写入 WAV 文件
 */
class AudioFileWriter(
    private val outputFile: File,
    private val sampleRate: Int,
    private val channels: Int = 1,
    private val bitsPerSample: Int = 16
) {
    /**
     * Opened in append mode, so the header and every later write land at the end of the file; set
     * to null once closed or discarded.
     */
    private var outputStream: FileOutputStream? = null
    /**
     * Counts only bytes whose write returned normally; this feeds both the close-time size check
     * and the header length fields.
     */
    private var bytesWritten = 0L
    /**
     * Set in the finally block of close, so a failed close still makes later write calls throw and
     * later close calls return early.
     */
    private var closed = false

    companion object {
        private const val TAG = "AudioFileWriter"
        private const val HEADER_SIZE = 44
    }

    init {
        try {
            Log.d(TAG, "开始初始化，文件路径: ${outputFile.absolutePath}")
            
            // 确保父目录存在
            outputFile.parentFile?.mkdirs()
            
            // 如果文件已存在，先删除
            if (outputFile.exists()) {
                outputFile.delete()
                Log.d(TAG, "已删除旧文件")
            }
            
            // 创建文件
            outputFile.createNewFile()
            
            // 打开流
            outputStream = FileOutputStream(outputFile, true)
            
            // 写入头
            writeHeader(0)
            // The flush makes outputFile.length() below include the header bytes.
            outputStream?.flush()
            
            // 验证头写入成功
            val actualSize = outputFile.length()
            Log.d(TAG, "初始化完成，文件大小: $actualSize bytes (期望: $HEADER_SIZE)")
            
            // A size other than 44 here means the header write did not reach the file as a whole,
            // so construction fails.
            if (actualSize != HEADER_SIZE.toLong()) {
                throw IOException("WAV 头写入失败，期望 $HEADER_SIZE 字节，实际 $actualSize 字节")
            }
        } catch (e: Exception) {
            Log.e(TAG, "初始化失败", e)
            // Cleanup runs before the exception is rethrown, so a failed constructor leaves no
            // open stream behind.
            discardIncompleteFile()
            throw e
        }
    }

    /**
     * 写入 PCM 数据
     */
    @Synchronized
    fun write(buffer: ByteArray, length: Int) {
        // 已关闭或流为空时不写入
        if (closed) {
            throw IOException("AudioFileWriter 已关闭")
        }
        val out = outputStream ?: throw IOException("输出流为空")
        try {
            out.write(buffer, 0, length)
            // The count grows only after out.write succeeds, so bytes from a throwing write are
            // never added.
            bytesWritten += length
            Log.d(TAG, "已写入 $length 字节，累计 $bytesWritten 字节")
        } catch (e: Exception) {
            Log.e(TAG, "写入数据失败", e)
            throw IOException("写入数据失败: ${e.message}", e)
        }
    }

    /**
     * 关闭文件并更新头信息（仅一次，重复调用安全）
     */
    @Synchronized
    fun close() {
        if (closed) {
            Log.d(TAG, "文件已经关闭，跳过")
            return
        }
        try {
            Log.d(TAG, "开始关闭文件，累计数据: $bytesWritten 字节")
            outputStream?.flush()
            outputStream?.close()
            outputStream = null
            val actualFileSize = outputFile.length()
            // For example, 1000 counted bytes give an expected size of 44 + 1000 = 1044.
            val expectedFileSize = (HEADER_SIZE + bytesWritten).toLong()
            Log.d(TAG, "关闭流后文件大小: $actualFileSize bytes")
            if (actualFileSize != expectedFileSize) {
                throw IOException("文件大小不符，期望: $expectedFileSize, 实际: $actualFileSize")
            }
            // The header is patched only after the stream is closed and the size matches, through
            // a separate RandomAccessFile.
            updateHeader(bytesWritten)
            Log.d(TAG, "文件关闭成功，最终大小: ${outputFile.length()} bytes")
        } catch (e: Exception) {
            Log.e(TAG, "关闭文件失败", e)
            discardIncompleteFile()
            throw IOException("关闭失败: ${e.message}", e)
        } finally {
            closed = true
        }
    }

    /**
     * 失败路径清理：关闭流，不更新头，文件不完整时删除
     */
    fun discardIncompleteFile() {
        try {
            outputStream?.flush()
            outputStream?.close()
        } catch (e: Exception) {
            Log.w(TAG, "关闭流时出错: ${e.message}")
        } finally {
            outputStream = null
            // 文件小于头加已写数据的大小时删除
            if (outputFile.exists() && outputFile.length() < HEADER_SIZE + bytesWritten) {
                outputFile.delete()
            }
        }
    }

    /**
     * 写入 WAV 头
     */
    private fun writeHeader(dataLength: Long) {
        val audioFormat = 1 // PCM
        // For example, 16000 Hz mono 16-bit gives a byteRate of 32000 and a blockAlign of 2.
        val byteRate = sampleRate * channels * bitsPerSample / 8
        val blockAlign = channels * bitsPerSample / 8
        val header = ByteArray(HEADER_SIZE)
        
        // RIFF 头
        writeAscii(header, 0, "RIFF")
        // The RIFF size is the whole file minus its first 8 bytes, which is 36 header bytes plus
        // the data; with no data it is 36.
        writeIntLE(header, 4, (36 + dataLength).toInt())
        writeAscii(header, 8, "WAVE")
        
        // fmt 子块
        writeAscii(header, 12, "fmt ")
        writeIntLE(header, 16, 16) // fmt 子块大小
        writeShortLE(header, 20, audioFormat.toShort())
        writeShortLE(header, 22, channels.toShort())
        writeIntLE(header, 24, sampleRate)
        writeIntLE(header, 28, byteRate)
        writeShortLE(header, 32, blockAlign.toShort())
        writeShortLE(header, 34, bitsPerSample.toShort())
        
        // data 子块
        writeAscii(header, 36, "data")
        writeIntLE(header, 40, dataLength.toInt())
        
        outputStream?.write(header)
    }

    /**
     * 更新 WAV 头中的数据长度
     */
    private fun updateHeader(dataLength: Long) {
        try {
            RandomAccessFile(outputFile, "rw").use { file ->
                // 更新 RIFF 块大小
                file.seek(4)
                // Offsets 4 and 40 are the same RIFF-size and data-size fields that writeHeader
                // filled with zero-length values.
                writeIntToFile(file, (36 + dataLength).toInt())
                
                // 更新 data 子块大小
                file.seek(40)
                writeIntToFile(file, dataLength.toInt())
                
                Log.d(TAG, "WAV 头已更新，数据长度: $dataLength")
            }
        } catch (e: Exception) {
            Log.e(TAG, "更新 WAV 头失败", e)
            throw IOException("更新 WAV 头失败: ${e.message}", e)
        }
    }

    private fun writeIntToFile(file: RandomAccessFile, value: Int) {
        // Bytes go out low-order first, because RandomAccessFile.writeInt would write big-endian
        // while WAV fields are little-endian.
        file.writeByte(value and 0xFF)
        file.writeByte((value shr 8) and 0xFF)
        file.writeByte((value shr 16) and 0xFF)
        file.writeByte((value shr 24) and 0xFF)
    }

    private fun writeShortLE(buffer: ByteArray, offset: Int, value: Short) {
        buffer[offset] = (value.toInt() and 0xFF).toByte()
        buffer[offset + 1] = ((value.toInt() shr 8) and 0xFF).toByte()
    }

    private fun writeIntLE(buffer: ByteArray, offset: Int, value: Int) {
        buffer[offset] = (value and 0xFF).toByte()
        buffer[offset + 1] = ((value shr 8) and 0xFF).toByte()
        buffer[offset + 2] = ((value shr 16) and 0xFF).toByte()
        buffer[offset + 3] = ((value shr 24) and 0xFF).toByte()
    }

    private fun writeAscii(buffer: ByteArray, offset: Int, text: String) {
        val bytes = text.toByteArray()
        // The copy is capped at the space left after offset; the four-character ASCII tags encode
        // to one byte per character.
        bytes.copyInto(buffer, offset, 0, minOf(bytes.size, buffer.size - offset))
    }
}
