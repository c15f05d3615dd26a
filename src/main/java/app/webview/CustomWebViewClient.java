/*
 * Routes page navigation for a WebView: web and file URLs load in place, and other schemes are
 * either handed to external apps or reported to the user in a long toast. The constructor also
 * registers a JsBridge subclass with page script; its one-argument startFunction shows the
 * received command in a toast. onPageFinished makes the WebView visible only when the visible flag
 * is set, and that flag starts false.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class CustomWebViewClient extends WebViewClient {
    public boolean visible = false;
    public WebView webView = null;
    public Activity activity = null;
    public Context appContext = null;
    public final SchemeEntry[] schemeHandlers;
    public String url = "";
    public void showToast(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
    }

    public CustomWebViewClient(Activity activity, WebView webView, String url) {
        this.schemeHandlers = new SchemeEntry[]{
                new SchemeEntry("http", "http")
        };
        // 收到 300 消息时隐藏并重新加载页面（该处理器未被保存）
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 300) {
                    CustomWebViewClient.this.webView.setVisibility(View.GONE);
                    CustomWebViewClient.this.webView.loadUrl(CustomWebViewClient.this.url);
                }
            }
        };
        this.activity = activity;
        appContext = activity.getApplicationContext();
        this.webView = webView;
        this.url = url;
        // The object is exposed to page script under the name given as the second argument; only
        // methods marked @JavascriptInterface can be called from JavaScript.
        webView.addJavascriptInterface(new JsBridge(appContext) {
            @Override
            @JavascriptInterface
            public void startFunction(String command) {
                String msg = "异常指令:" + command;
                showToast(msg);
            }
        }, "injectedOfcmsObject");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // If visible is false, the view keeps whatever visibility it already had.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load these URLs itself.
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
            return false;
        }
        // This scheme is caught before the generic path and only reported; returning true keeps
        // the WebView from trying to load it.
        if (url.startsWith("wtloginmqq:")) {
            String msg = "您的APP尚未支持 wtloginmqq:// 协议";
            showToast(msg);
            return true;
        }
        String pre = url.replace("//", "");
        String[] split = pre.split(":");
        String scheme = split[0];
        // For each registered entry, a parsed scheme equal to "http" hands the URL to an external
        // ACTION_VIEW intent and ends the method.
        for (int i = 0; i < schemeHandlers.length; i++) {
            if (scheme.equals("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is needed because startActivity is called on the application
                    // context, not on an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } catch (Exception e) {
                    String msg = "没有找到 " + scheme + ":// 协议的APP";
                    showToast(msg);
                    e.printStackTrace();
                }
                return true;
            }
        }
        // Unmatched schemes are reported and consumed with true, so the WebView does not attempt
        // to load them.
        String msg = "您的APP尚未支持 " + scheme + ":// 协议";
        showToast(msg);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}

}
