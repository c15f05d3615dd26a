/*
 * Handles WebView chrome events: full-screen custom views such as video, file pickers and
 * JavaScript alerts. onShowCustomView hides the WebView, forces landscape with no status bar and
 * the screen kept on, and layers the supplied view in a container over the window's decor view.
 * onHideCustomView undoes each step and notifies the page through the saved callback.
 * onShowFileChooser stores the page's callback and starts a chooser with request code 1234;
 * WebViewActivity.onActivityResult later answers and clears that callback. Alerts appear as short
 * toasts and are confirmed at once.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ofcms.ofcms_demo.MyWebView;

public class FullscreenChromeClient extends WebChromeClient {
    /**
     * Set by onShowFileChooser, then answered and cleared by the activity's onActivityResult.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public String acceptType;
    public Activity activity;
    public MyWebView webView;
    /**
     * -1 is MATCH_PARENT for both dimensions; it is shared by the container and the custom view
     * inside it.
     */
    public static final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(-1, -1);
    public Context appContext;
    public RelativeLayout rootLayout;
    public String logTag = "ofcms_debug";
    public Window window;
    public View customView;
    public CustomViewCallback customViewCallback;
    public final ActivityHelper logHelper = new ActivityHelper();
    public FullscreenContainer fullscreenContainer;

    public FullscreenChromeClient(Activity activity, MyWebView webView, RelativeLayout relative) {
        this.activity = activity;
        this.webView = webView;
        this.rootLayout = relative;
        appContext = this.activity.getApplicationContext();
        window = this.activity.getWindow();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Returns an empty full-size frame, so no progress indicator appears while video loads.
        FrameLayout frameLayout = new FrameLayout(appContext);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        rootLayout.setBackgroundColor(Color.parseColor("#000000"));
        // Only one custom view is shown at a time; a second request is dismissed immediately
        // through its own callback, although the root is already painted black.
        if (customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        // 隐藏状态栏
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 横屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // 屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // INVISIBLE keeps the WebView's layout space while the full-screen view covers it.
        webView.setVisibility(View.INVISIBLE);
        // The decor view is cast to FrameLayout so the container can sit above all window content.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        FullscreenContainer container = new FullscreenContainer(appContext);
        this.fullscreenContainer = container;
        container.addView(view, fullscreenParams);
        decor.addView(this.fullscreenContainer, fullscreenParams);
        // onHideCustomView checks these fields; if they are not set, it returns early and nothing
        // is restored.
        customView = view;
        this.customViewCallback = customViewCallback;
    }

    @Override
    public void onHideCustomView() {
        // Does nothing when no custom view is shown, so extra hide calls have no effect.
        if (customView == null) {
            return;
        }
        // 显示状态栏
        activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Always switches to portrait, whatever the orientation was before the custom view
        // appeared.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 去掉屏幕常亮
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The page is notified only after the container is removed and the fields are cleared.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        this.filePathCallback = valueCallback;
        // getAcceptTypes() is read only on API 21 and later; on older versions, acceptType keeps
        // its previous value.
        if (Build.VERSION.SDK_INT >= 21) {
            acceptType = fileChooserParams.getAcceptTypes()[0];
        }
        logHelper.logger("InputFileHandle");
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType(acceptType.equals("") ? "*/*" : acceptType);
        // 1234 must match the request code that WebViewActivity.onActivityResult checks.
        activity.startActivityForResult(Intent.createChooser(intent, "Chooser"), 1234);
        // Returning true tells the WebView that the stored callback will be answered later, from
        // onActivityResult.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        // Confirming lets the waiting script continue, and returning true suppresses the default
        // alert dialog.
        jsResult.confirm();
        return true;
    }
}
