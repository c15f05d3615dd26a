package app.webview;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Holds the fullscreen video over the window, black behind it.
 */
public class FullscreenContainer extends FrameLayout {
    public FullscreenContainer(Context context) {
        super(context);
        // The black fills whatever part of the window the video leaves uncovered.
        setBackgroundColor(Color.BLACK);
    }
}
