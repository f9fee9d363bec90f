package dns

import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's host → IP cache behind CachedDns: addresses resolved once are kept for [TTL_MS] and
 * served from memory after that (expired ones too when the caller allows it).
 */
class DnsCache private constructor() {

    private class Entry(val ips: Array<String>, val time: Long)

    private val entries = ConcurrentHashMap<String, Entry>()

    /** The cached addresses of [host], or null when none are cached (or only expired ones and [allowExpired] is false). */
    fun getIps(host: String, allowExpired: Boolean): Array<String>? {
        val entry = entries[host] ?: return null
        if (!allowExpired && System.currentTimeMillis() - entry.time > TTL_MS) return null
        return entry.ips
    }

    /** Resolves [host] now through the system resolver and caches the result; null when it can't be resolved. */
    fun getFallbackIps(host: String): Array<String>? {
        val ips = runCatching { InetAddress.getAllByName(host).mapNotNull { it.hostAddress }.toTypedArray() }
            .getOrNull()?.takeIf { it.isNotEmpty() } ?: return null
        entries[host] = Entry(ips, System.currentTimeMillis())
        return ips
    }

    companion object {
        private const val TTL_MS = 10 * 60 * 1000L

        @JvmStatic
        val instance: DnsCache by lazy { DnsCache() }
    }
}
