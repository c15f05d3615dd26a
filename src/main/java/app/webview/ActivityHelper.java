/*
 * Writes debug text to the Android log under one fixed tag.
 */
package app.webview;

import android.util.Log;

public class ActivityHelper {
    public void logger(String text) {
        Log.d("ofcms_debug", text);
    }
}
