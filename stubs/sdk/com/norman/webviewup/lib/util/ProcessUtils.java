// Stand-in for WebViewUpgrade's ProcessUtils (com.norman.webviewup.lib.util): the process's instruction set.
package com.norman.webviewup.lib.util;

import android.os.Build;

public final class ProcessUtils {
    private ProcessUtils() {}

    /** "arm64", "arm", "x86_64" or "x86", from the first ABI the device supports. */
    public static String getCurrentInstruction() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : System.getProperty("os.arch", "");
        if (abi.startsWith("arm64") || abi.equals("aarch64")) return "arm64";
        if (abi.startsWith("arm")) return "arm";
        if (abi.equals("x86_64") || abi.equals("amd64")) return "x86_64";
        return "x86";
    }
}
