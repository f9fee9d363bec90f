// Stand-in for WebViewUpgrade (com.norman.webviewup.lib.WebViewUpgrade): reads the system WebView package
// and downloads the upgrade package to its file, reporting progress; swapping the WebView provider at run
// time is not possible here, so a finished download ends in WebViewReplaceException.
package com.norman.webviewup.lib;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.norman.webviewup.lib.source.download.UpgradeDownloadSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Never calls onUpgradeComplete. After progress 1, every registered callback gets onUpgradeError,
 * whereas the library swaps the WebView provider and then reports completion.
 */
public final class WebViewUpgrade {
    private static final List<UpgradeCallback> callbacks = new CopyOnWriteArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private WebViewUpgrade() {}

    private static PackageInfo current() {
        try {
            return WebView.getCurrentWebViewPackage();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getSystemWebViewPackageName() {
        PackageInfo p = current();
        return p == null ? "" : p.packageName;
    }

    public static String getSystemWebViewPackageVersion() {
        PackageInfo p = current();
        return p == null || p.versionName == null ? "" : p.versionName;
    }

    public static void addUpgradeCallback(UpgradeCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public static void removeUpgradeCallback(UpgradeCallback callback) {
        callbacks.remove(callback);
    }

    public static void upgrade(UpgradeDownloadSource source) {
        new Thread(() -> {
            try {
                File file = source.file;
                if (!file.exists()) download(source.url, file);
                post(null, 1f);
                post(new WebViewReplaceException("downloaded " + file.getName() + "; the WebView provider can't be swapped here"), -1);
            } catch (Exception e) {
                post(e, -1);
            }
        }, "webview-upgrade").start();
    }

    private static void download(String url, File file) throws Exception {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        File part = new File(file.getPath() + ".part");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
            long total = c.getContentLengthLong(), done = 0;
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) post(null, (float) done / total);
            }
        } finally {
            c.disconnect();
        }
        if (!part.renameTo(file)) throw new java.io.IOException("can't move " + part);
    }

    private static void post(Throwable error, float progress) {
        main.post(() -> {
            for (UpgradeCallback cb : callbacks) {
                if (error != null) cb.onUpgradeError(error);
                else cb.onUpgradeProcess(progress);
            }
        });
    }
}
