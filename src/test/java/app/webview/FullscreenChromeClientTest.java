/*
 * Checks the activity's chrome client on three paths: page alerts are toasted and confirmed at
 * once; file uploads start a system chooser for a result and pass the picked content back through
 * the page's callback; fullscreen video moves into a black container on the window's decor view,
 * switches orientation and window flags, and everything is restored on hide.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullscreenChromeClientTest {
    final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
    final FullscreenChromeClient client = activity.popupChromeClient;

    @Test
    public void pageAlertIsToastedAndConfirmed() {
        boolean[] confirmed = {false};
        // The receiver runs when the client confirms or cancels the result, recording which one it
        // chose.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // true tells the WebView the client handled the alert itself.
        assertTrue(client.onJsAlert(activity.webView, "http://localhost/", "saved", result));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmed[0]);
    }

    /**
     * Minimal chooser parameters with one accept type; only getAcceptTypes carries data.
     */
    static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** Opens the chooser for the page, checks its intent and answers it with the given result. */
    List<Uri[]> choose(String type, String expectedType, int resultCode, Intent data) {
        List<Uri[]> received = new ArrayList<>();
        // Collects each value the client passes back, so the tests can read the first answer.
        ValueCallback<Uri[]> callback = received::add;
        assertTrue(client.onShowFileChooser(activity.webView, callback, accepting(type)));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1234, chooser.requestCode);
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals(expectedType, content.getType());
        // Delivers the result to the activity as the system would; the activity hands it to the
        // client.
        shadowOf(activity).receiveResult(chooser.intent, resultCode, data);
        // The stored callback is cleared once the result has been passed on.
        assertNull(client.filePathCallback);
        return received;
    }

    @Test
    public void fileUploadHandsThePickedUriOrNullToThePage() {
        Uri picked = Uri.parse("content://media/1");
        assertArrayEquals(new Uri[]{picked}, choose("image/*", "image/*", Activity.RESULT_OK, new Intent().setData(picked)).get(0));
        assertNull(choose("", "*/*", Activity.RESULT_OK, new Intent()).get(0));
        assertNull(choose("", "*/*", Activity.RESULT_OK, null).get(0));
        // A cancelled pick also answers with null, so the page's callback is not left waiting.
        assertNull(choose("", "*/*", Activity.RESULT_CANCELED, null).get(0));
    }

    @Test
    public void fullscreenVideoIsShownOverTheWindowAndHiddenAgain() {
        int[] hidden = {0, 0};
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        View video = new View(activity);
        // Each callback counts how often the client asks to end fullscreen for that video.
        client.onShowCustomView(video, () -> hidden[0]++);
        View container = (View) video.getParent();
        assertTrue(container instanceof FullscreenContainer);
        assertSame(activity.getWindow().getDecorView(), container.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        // A second video while one is fullscreen is refused at once by calling its own hide
        // callback, and the first stays shown.
        client.onShowCustomView(new View(activity), () -> hidden[1]++);
        assertEquals(1, hidden[1]);
        assertSame(video, client.customView);

        client.onHideCustomView();
        assertNull(container.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & flags);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(1, hidden[0]);
        // A second hide with nothing shown does nothing and does not call the old callback again.
        client.onHideCustomView();
        assertEquals(1, hidden[0]);
        assertTrue(client.getVideoLoadingProgressView() != null);
    }
}
