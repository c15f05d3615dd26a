package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void startLoadsTheStartAddressWithBothClientsAndAsksForPermissions() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("http://localhost/", web.getLastLoadedUrl());
        assertSame(activity.webViewClient, web.getWebViewClient());
        assertSame(activity.popupChromeClient, web.getWebChromeClient());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3301, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, request.requestedPermissions);
    }
}
