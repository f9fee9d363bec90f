/*
 * Resolves host names for OkHttp from a shared DnsCache first, then its fallback entries, then the
 * platform resolver. One lazily created instance is shared through getInstance, and each lookup
 * turns cached address strings into InetAddress objects.
 */
package com.dalrarix.network.base;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import dns.DnsCache;
import okhttp3.Dns;

public class CachedDns implements Dns {
    public static final String TAG = "d";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    public static volatile CachedDns instance;
    public static Object LOCK = new Object();

    public DnsCache cache;

    public CachedDns() {
        cache = DnsCache.getInstance();
    }

    public static CachedDns getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new CachedDns();
                }
            }
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // A null result moves on to the fallback entries. An empty array from either source ends
        // at the system resolver below.
        String[] cacheIp = cache.getIps(host, true);
        if (cacheIp == null) {
            cacheIp = cache.getFallbackIps(host);
        }
        if (cacheIp != null && cacheIp.length > 0) {
            List<InetAddress> inetAddressList = new ArrayList<>();
            for (String ip : cacheIp) {
                Log.d(TAG, "mDnsCache IP1: " + host + ip);
                // For an IP literal getByName only parses the text. A malformed string throws
                // UnknownHostException out of lookup.
                inetAddressList.add(InetAddress.getByName(ip));
            }
            return inetAddressList;
        }
        // No cached addresses: fall back to the system resolver.
        return Dns.SYSTEM.lookup(host);
    }
}
