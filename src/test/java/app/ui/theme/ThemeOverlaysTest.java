/*
 * Checks ThemeOverlays.wrapContext: with no overlay attribute it returns the given context, with
 * materialThemeOverlay it wraps the context in that overlay, a context already wrapped in the same
 * overlay comes back as is, and an android:theme attribute is applied on top of the overlay.
 * autoCompleteStyle is shared with the dropdown tests to read which dropdown style a theme ends up
 * with.
 */
package app.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.webshell.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlaysTest {
    final Context activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Given as a style reference string, the form the attribute set builder takes.
     */
    static final String FILLED = "@style/ThemeOverlay.MaterialComponents.AutoCompleteTextView.FilledBox";

    @Test
    public void overlayIsAppliedOnceAndAndroidThemeGoesOverIt() {
        assertSame(activity, ThemeOverlays.wrapContext(activity, Robolectric.buildAttributeSet().build(), 0, 0));

        Context wrapped = ThemeOverlays.wrapContext(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, FILLED).build(), 0, 0);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertSame(wrapped, ThemeOverlays.wrapContext(wrapped, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, FILLED).build(), 0, 0));
        assertEquals(R.style.Widget_MaterialComponents_AutoCompleteTextView_FilledBox, autoCompleteStyle(wrapped));

        Context themed = ThemeOverlays.wrapContext(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, FILLED)
                .addAttribute(android.R.attr.theme, FILLED + ".Dense").build(), 0, 0);
        // The Dense theme's style wins over the overlay's, so the theme is applied after the
        // overlay.
        assertEquals(R.style.Widget_MaterialComponents_AutoCompleteTextView_FilledBox_Dense, autoCompleteStyle(themed));
    }

    public static int autoCompleteStyle(Context context) {
        TypedValue style = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.autoCompleteTextViewStyle, style, true);
        // Stays 0 if the theme doesn't define the attribute, since a new TypedValue starts with no
        // resource.
        return style.resourceId;
    }
}
