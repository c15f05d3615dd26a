/*
 * Drives WebViewActivity through Robolectric: start-up loads the start address with both clients
 * and requests camera and storage permissions, back goes through WebView history before showing an
 * exit toast, rotation sets fullscreen flags on the existing window, the permission answer decides
 * whether to ask again, and the lifecycle reaches the WebView. Permission answers are simulated by
 * replying to the request activity the shadow records.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Same order as the activity's request, which the first test checks with assertArrayEquals.
     */
    static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * setup runs create, start and resume, so every test starts with the page loaded and the
     * permission request pending.
     */
    final ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
    final WebViewActivity activity = controller.get();

    @Test
    public void startLoadsTheStartAddressWithBothClientsAndAsksForPermissions() {
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("http://localhost/", web.getLastLoadedUrl());
        assertSame(activity.webViewClient, web.getWebViewClient());
        assertSame(activity.popupChromeClient, web.getWebChromeClient());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3301, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void backGoesBackInHistoryElseShowsTheExitToast() {
        // With no history to go back to, back shows the exit toast.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
    }

    @Test
    public void rotationSetsTheWindowFlagsInPlace() {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Same instance after the change, so the activity handles rotation itself rather than
        // being recreated.
        assertSame(activity, controller.get());
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & 3072);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, flags & 3072);
    }

    /** Answers the pending permission request the way the system does; returns whether a new one was made. */
    boolean answerPermissions(int... results) {
        // The shadow records a permission request as a started activity; answering it with names
        // and results reaches onRequestPermissionsResult.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return shadowOf(activity).peekNextStartedActivity() != null;
    }

    @Test
    public void grantedAsksAgainWhileNeitherPermissionIsHeld() {
        // Results of 0 report a grant, yet the app still holds neither permission, so the activity
        // asks again; once the camera is actually granted it stops.
        assertTrue(answerPermissions(0, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0]);
        assertFalse(answerPermissions(0, 0));
    }

    @Test
    public void refusedOrCancelledAsksNothing() {
        assertFalse(answerPermissions(-1, -1));
        // Empty arrays are what a cancelled request delivers; they start nothing.
        activity.onRequestPermissionsResult(3301, new String[0], new int[0]);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void lifecycleReachesTheWebView() {
        ShadowWebView web = shadowOf(activity.webView);
        assertTrue(web.wasOnResumeCalled());
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        controller.stop().destroy();
        assertTrue(web.wasDestroyCalled());
    }
}
