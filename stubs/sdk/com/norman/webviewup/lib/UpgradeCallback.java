// Stand-in for WebViewUpgrade's callback (com.norman.webviewup.lib.UpgradeCallback).
package com.norman.webviewup.lib;

public interface UpgradeCallback {
    void onUpgradeProcess(float percent);
    void onUpgradeComplete();
    void onUpgradeError(Throwable throwable);
}
