/*
 * Builds an encrypted client token and reads two pieces of device information. The token is a JSON
 * object with a siteKey field and the current time in milliseconds, encrypted with
 * AES/CBC/PKCS7Padding under a fixed key and IV, then Base64-encoded. It is rebuilt on every call,
 * so the timestamp and the ciphertext change between calls made in different milliseconds. The
 * four public token getters return the same value, and any failure while encrypting yields an
 * empty string instead of an exception. The IP and user-agent helpers stand alone and do not touch
 * the token.
 */
package com.dalrarix.network.interceptor

import android.os.Build
import android.webkit.WebSettings
import com.dalrarix.framework.utils.ViewModelLocator
import logging.AppLogger
import org.json.JSONObject
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ClientInfoUtils {

    /**
     * 加密
     */
    fun buildEncryptedPayload(): String = try {
        // Callers cannot tell a failed encryption from an absent token, because both come back as
        // an empty string.
        encryptPayload()
    } catch (e: Exception) {
        // The site key is not part of this source (it is empty), so AES refuses it: no token then.
        ""
    }

    /** The same client token under the other names callers use. */
    fun getToken(): String = buildEncryptedPayload()
    fun getInfo(): String = buildEncryptedPayload()
    fun encryptedInfo(): String = buildEncryptedPayload()
    fun getClientId(): String = buildEncryptedPayload()

    private fun encryptPayload(): String {
        val obj = JSONObject()
        obj.put("siteKey", "")
        obj.put("time", Date().time)
        val secretKeySpec = SecretKeySpec("".toByteArray(), "AES")
        val ivParameterSpec = IvParameterSpec("1234567890123456".toByteArray())
        val c = Cipher.getInstance("AES/CBC/PKCS7Padding")
        c.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
        val encode = c.doFinal(obj.toString().toByteArray(StandardCharsets.UTF_8))
        // 使用系统的 Base64 编码方法
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getEncoder().encodeToString(encode)
        } else {
            android.util.Base64.encodeToString(encode, android.util.Base64.NO_WRAP)
        }
    }

    /**
     * 获取IP地址
     *
     * @param useIPv4  是否用IPv4
     * @return  IP地址
     */
    fun getIpAddress(useIPv4: Boolean): String {
        // Any exception here, including one from the enumeration calls, falls through to the
        // empty-string return.
        try {
            val interfaces = Collections.list<NetworkInterface>(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                val addrs = Collections.list<InetAddress>(networkInterface.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val hostAddress = addr.hostAddress
                        // An address counts as IPv4 when its text has no colon; the first
                        // non-loopback address of the requested family wins, in the order the
                        // interfaces are listed.
                        val isIPv4 = hostAddress.indexOf(':') < 0

                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress
                            }
                        } else {
                            if (!isIPv4) {
                                // For example, fe80::1%wlan0 becomes FE80::1, and an address
                                // without '%' is only uppercased.
                                val end = hostAddress.indexOf('%') // drop ip6 zone suffix
                                return if (end < 0)hostAddress.uppercase(Locale.ROOT) else hostAddress.substring(
                                    0,
                                    end
                                ).uppercase(Locale.ROOT)
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        } // eat exceptions
        return ""
    }

    /**
     * 获取UserAgent
     *
     * @return 设置WebView的UA值
     */
    fun getUserAgent(): String {
        // Falls back to the fixed text "2.1.0" when the property is absent.
        val vmVersion: String = System.getProperty("java.vm.version") ?: "2.1.0" // Dalvik version
        val rawUserAgent = ("Dalvik/" + vmVersion + " (Linux; U; Android "
                + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.MANUFACTURER + Build.ID + ")")
        val encodeRawUserAgent = URLEncoder.encode(
            rawUserAgent,
            StandardCharsets.UTF_8.toString()
        )
        // The returned value is the WebView default user agent for the application context; the
        // Dalvik-style string built above reaches only the log.
        val defaultUA = WebSettings.getDefaultUserAgent(ViewModelLocator.applicationContext)
        AppLogger.log("rawUserAgent:$rawUserAgent encodeRawUserAgent:$encodeRawUserAgent$defaultUA")
        return defaultUA
    }

}
