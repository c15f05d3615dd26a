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
        // schemeHandlers holds one entry, and only its length is used below. The Handler created
        // next binds to the calling thread's looper, so this constructor must run on a looper
        // thread. webView and url are read when the message arrives, not at construction.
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
        // Page script reaches this object as injectedOfcmsObject. Only startFunction(String) does
        // anything, showing the received text in a toast.
        webView.addJavascriptInterface(new JsBridge(appContext) {
            @Override
            @JavascriptInterface
            public void startFunction(String metd) {
                String msg = "异常指令:" + metd;
                showToast(msg);
            }
        }, "injectedOfcmsObject");
    }

    @Override
    public void onPageFinished(WebView webView2, String str) {
        // visible starts false, so a finished page is made visible only once something sets it.
        if (visible) {
            webView2.setVisibility(View.VISIBLE);
        }
        super.onPageFinished(webView2, str);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView2, String str) {
        // Returning false lets the WebView load http, https and file URLs itself.
        if (str.startsWith("http:") || str.startsWith("https:") || str.startsWith("file:")) {
            return false;
        }
        if (str.startsWith("wtloginmqq:")) {
            String msg = "您的APP尚未支持 wtloginmqq:// 协议";
            showToast(msg);
            return true;
        }
        String pre = str.replace("//", "");
        String[] split = pre.split(":");
        String scheme = split[0];
        for (int i = 0; i < schemeHandlers.length; i++) {
            if (scheme.equals("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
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
        // Every other scheme ends here and returns true, so the WebView never tries to load it.
        String msg = "您的APP尚未支持 " + scheme + ":// 协议";
        showToast(msg);
        return true;
    }

    @Override
    public void onReceivedError(WebView webView2, int errorCode, String description, String failingUrl) {}

}
