// Stand-in for WebViewUpgrade's error when the WebView provider can't be replaced
// (com.norman.webviewup.lib.WebViewReplaceException).
package com.norman.webviewup.lib;

public class WebViewReplaceException extends RuntimeException {
    public WebViewReplaceException(String message) { super(message); }
}
