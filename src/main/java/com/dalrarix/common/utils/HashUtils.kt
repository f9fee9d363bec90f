package com.dalrarix.common.utils

import java.io.File
import java.security.MessageDigest

/** MD5 digests as lower-case hex: of text (UTF-8), or of a file's bytes (read in chunks). */
object HashUtils {

    val instance: HashUtils get() = this

    fun md5(text: String): String = hex(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))

    /** The file's MD5, or "" when it can't be read. */
    fun md5(file: File): String = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        hex(digest.digest())
    } catch (e: Exception) {
        ""
    }

    /** A stable key for [text] (its MD5), for ids built from content. */
    fun hash(text: String?): String = md5(text.orEmpty())

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
