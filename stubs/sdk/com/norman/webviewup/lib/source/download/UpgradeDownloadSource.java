// Stand-in for WebViewUpgrade's download source (com.norman.webviewup.lib.source.download): the package's
// url and the file it is downloaded to.
package com.norman.webviewup.lib.source.download;

import android.content.Context;

import java.io.File;

public class UpgradeDownloadSource {
    public final Context context;
    public final String url;
    public final File file;

    public UpgradeDownloadSource(Context context, String url, File file) {
        this.context = context;
        this.url = url;
        this.file = file;
    }
}
