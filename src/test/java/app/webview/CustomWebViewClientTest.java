/*
 * Checks the activity's web view client, which leaves http, https and file links to the WebView
 * and consumes other schemes with a toast naming the scheme, and the JavaScript bridge registered
 * on the page, which toasts the command it receives.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewClientTest {
    final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();

    @Test
    public void webLinksLoadInPlaceOtherSchemesGiveTheirToast() {
        CustomWebViewClient client = activity.webViewClient;
        // false means the WebView loads the address itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://localhost/a"));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "file:///android_asset/a.html"));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "wtloginmqq://ptlogin/qlogin"));
        assertEquals("您的APP尚未支持 wtloginmqq:// 协议", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "weixin://pay"));
        assertEquals("您的APP尚未支持 weixin:// 协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageBridgeShowsTheCommand() {
        // The bridge is looked up under the name pages use to reach it.
        JsBridge bridge = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("injectedOfcmsObject");
        bridge.startFunction("reload");
        assertEquals("异常指令:reload", ShadowToast.getTextOfLatestToast());
    }
}
