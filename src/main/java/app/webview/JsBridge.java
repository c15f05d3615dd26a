/*
 * Declares the methods page script may call through a bridge object; both bodies are empty, so
 * subclasses such as the one in CustomWebViewClient supply the behavior.
 */
package app.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * JS交互基础类
 */
public class JsBridge {
    public JsBridge(Context context) {
    }

    @JavascriptInterface
    public void startFunction() {
    }

    @JavascriptInterface
    public void startFunction(String command) {
    }
}
