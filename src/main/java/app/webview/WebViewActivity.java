/*
 * Hosts a full-screen WebView and wires it to CustomWebViewClient and FullscreenChromeClient,
 * loading the start URL from string resources. onCreate builds the layout and clients, then asks
 * for camera and storage permissions with code 3301, whose answer arrives in
 * onRequestPermissionsResult. File-chooser results with code 1234 come back in onActivityResult
 * and go to the chrome client's stored callback. The back key steps back through WebView history;
 * once history is exhausted, a second press within two seconds ends the process. Pause, resume and
 * destroy are forwarded to the WebView.
 */
package app.webview;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ofcms.ofcms_demo.MyWebView;
import com.webshell.app.R;

public class WebViewActivity extends AppCompatActivity {
    public final ActivityHelper helper;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds; it starts at 0, so
     * the first press at the start of history always shows the toast.
     */
    public long lastBackPressTime;
    public FullscreenChromeClient popupChromeClient;
    public CustomWebViewClient webViewClient;
    public MyWebView webView;

    public WebViewActivity() {
        helper = new ActivityHelper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 开始处理返回
        helper.logger("onActivityResult");
        helper.logger(String.valueOf(resultCode));
        super.onActivityResult(requestCode, resultCode, intent);
        FullscreenChromeClient chromeClient = popupChromeClient;
        // Only the file chooser's request code is handled, and only while a callback is pending.
        if (requestCode == 1234 && chromeClient.filePathCallback != null) {
            chromeClient.logHelper.logger("返回调用方法--chooseAbove > 21");
            chromeClient.logHelper.logger(String.valueOf(resultCode));
            // -1 is Activity.RESULT_OK; any other result, including cancel, answers the page with
            // null.
            if (-1 == resultCode) {
                chromeClient.logHelper.logger("RESULT_OK");
                // A media scan broadcast is sent before the result is delivered; its data URI is
                // null.
                Intent scanMediaFile = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                // 设置数据
                Uri scanUri = null;
                scanMediaFile.setData(scanUri);
                chromeClient.activity.sendBroadcast(scanMediaFile);
                if (intent == null) {
                    chromeClient.logHelper.logger("RESULT_NO_OK");
                    // 缺少自定义结果返回
                    Uri resultUri = null;
                    chromeClient.logHelper.logger("自定义结果：" + resultUri);
                    chromeClient.filePathCallback.onReceiveValue(null);
                } else {
                    // 系统返回的结果
                    Uri data = intent.getData();
                    // A single chosen file arrives as getData() and is wrapped in a one-element
                    // array, the form the callback takes.
                    if (data != null) {
                        Uri[] uris = {data};
                        for (Uri uri : uris) {
                            Log.e(chromeClient.logTag, "系统返回URI：" + uri.toString());
                        }
                        chromeClient.filePathCallback.onReceiveValue(uris);
                    } else {
                        chromeClient.filePathCallback.onReceiveValue(null);
                    }
                }
            } else {
                chromeClient.filePathCallback.onReceiveValue(null);
            }
            // Cleared after being answered, so a later result with code 1234 is not delivered to
            // the same callback again.
            chromeClient.filePathCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] grantResults) {
        // 开始处理返回
        FullscreenChromeClient chromeClient = popupChromeClient;
        // 3301 matches the request sent in onCreate.
        if (requestCode == 3301) {
            // 0 is PERMISSION_GRANTED. A cancelled request delivers no results.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // Runs when the first result is granted but a recheck finds neither camera nor
                // storage permission held; both are then requested again with the same code.
                if (ContextCompat.checkSelfPermission(chromeClient.appContext, "android.permission.CAMERA") != 0
                        && ContextCompat.checkSelfPermission(chromeClient.appContext, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    Activity activity = chromeClient.activity;
                    String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                    // From API 23, the framework Activity.requestPermissions is called directly
                    // after an optional request-code validation; on older versions, the compat
                    // request is posted to the main looper.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
                            ((ActivityCompat.RequestPermissionsRequestCodeValidator) activity).validateRequestPermissionsRequestCode(3301);
                        }
                        activity.requestPermissions(permissions, 3301);
                    } else if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                        new Handler(Looper.getMainLooper()).post(() -> ActivityCompat.requestPermissions(activity, permissions, 3301));
                    }
                }
            } else {
                Log.e(chromeClient.logTag, "请求权限被拒绝");
            }
        }
        super.onRequestPermissionsResult(requestCode, strArr, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation 1 is portrait and 2 is landscape; flag 1024 is FLAG_FULLSCREEN and 2048 is
        // FLAG_FORCE_NOT_FULLSCREEN, so landscape hides the status bar and portrait shows it.
        switch (configuration.orientation) {
            case 1:
                getWindow().clearFlags(1024);
                getWindow().addFlags(2048);
                return;
            case 2:
                getWindow().clearFlags(2048);
                getWindow().addFlags(1024);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RelativeLayout layout = new RelativeLayout(this);
        webView = new MyWebView(this);
        layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        // The web client is created before loadUrl because loadUrl reads the URL stored in it.
        webViewClient = new CustomWebViewClient(this, webView, getString(R.string.start_url));
        popupChromeClient = new FullscreenChromeClient(this, webView, layout);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(popupChromeClient);
        webView.loadUrl(webViewClient.url);
        // Requested on every creation; the answer comes back in onRequestPermissionsResult under
        // the same code.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 3301);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the WebView suspend and restart its own work along with
        // the activity.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
