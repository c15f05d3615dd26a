package com.ofcms.ofcms_demo;

import android.content.Context;
import android.webkit.WebView;

public class MyWebView extends WebView {
    /**
     * The setting is made in the constructor, so every instance starts with it.
     */
    public MyWebView(Context context) {
        super(context);
        // The page bridge and page alerts need JavaScript.
        getSettings().setJavaScriptEnabled(true);
    }
}
