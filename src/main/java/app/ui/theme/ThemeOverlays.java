/*
 * Wraps a context in the theme overlay named by a view's materialThemeOverlay attribute, so a
 * widget can pick up overlay styling before its super constructor reads attributes. When the view
 * also sets a theme attribute, that style is applied on top of the overlay. The two arrays are the
 * attribute sets that wrapContext queries.
 */
package app.ui.theme;

import androidx.appcompat.view.ContextThemeWrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.webshell.app.R;

public class ThemeOverlays {
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    public static Context wrapContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        // Wrapping is skipped when no overlay is set or the context already uses this overlay, so
        // nested views do not stack identical wrappers.
        boolean alreadyWrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == resourceId;
        if (!(resourceId == 0 || alreadyWrapped)) {
            ContextThemeWrapper themedContext = new ContextThemeWrapper(context, resourceId);
            TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, themeAttrs);
            int resourceId2 = obtainStyledAttributes2.getResourceId(0, 0);
            int resourceId3 = obtainStyledAttributes2.getResourceId(1, 0);
            obtainStyledAttributes2.recycle();
            // The platform android:theme takes priority; the app theme attribute is used only when
            // the platform one is absent.
            if (resourceId2 == 0) {
                resourceId2 = resourceId3;
            }
            if (resourceId2 != 0) {
                // Passing true as force lets this style override values the overlay already set.
                themedContext.getTheme().applyStyle(resourceId2, true);
            }
            return themedContext;
        }
        return context;
    }
}
