/*
 * Robolectric tests of the dropdown text view hosted in a Material TextInputLayout with the
 * exposed-dropdown style. Each test builds it through create, then checks its theme and read-only
 * input, how the popup opens and applies a chosen item, how the width is measured from the items,
 * and where the hint comes from. The popup checks need touch exploration switched on first.
 */
package app.ui.dropdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.theme.ThemeOverlaysTest;

import com.google.android.material.textfield.TextInputLayout;
import com.webshell.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropdownAutoCompleteTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh, resumed
     * activity.
     */
    final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    TextInputLayout layout;

    /** The README's example: the layout's attributes, then the adapter set from code. */
    DropdownAutoComplete create(String inputType) {
        layout = new TextInputLayout(activity, Robolectric.buildAttributeSet()
                .setStyleAttribute("@style/Widget.MaterialComponents.TextInputLayout.FilledBox.ExposedDropdownMenu")
                .addAttribute(android.R.attr.hint, "Size").build());
        Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet();
        if (inputType != null) {
            attributes.addAttribute(android.R.attr.inputType, inputType);
        }
        // Built from the layout's context, so the first test reads the theme that context passes
        // on to the dropdown.
        DropdownAutoComplete size = new DropdownAutoComplete(layout.getContext(), attributes.build());
        layout.addView(size);
        activity.setContentView(layout);
        size.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"Small", "Large"}));
        return size;
    }

    @Test
    public void createdInATextInputLayoutIsThemedAndReadOnlyWhenInputTypeIsNone() {
        DropdownAutoComplete size = create("none");
        assertEquals(R.style.Widget_MaterialComponents_AutoCompleteTextView_FilledBox, ThemeOverlaysTest.autoCompleteStyle(size.getContext()));
        assertNull(size.getKeyListener());
        assertNotNull(create(null).getKeyListener());
    }

    @Test
    public void popupShowsTheAdapterAndChoosingAnItemSetsItsText() {
        DropdownAutoComplete size = create("none");
        size.showDropDown();
        assertTrue(size.isPopupShowing());
        // Without touch exploration the view reports its dropdown as showing, yet its popup field
        // stays hidden.
        assertFalse(size.popup.isShowing());
        size.dismissDropDown();

        shadowOf((AccessibilityManager) activity.getSystemService("accessibility")).setTouchExplorationEnabled(true);
        size.showDropDown();
        assertTrue(size.popup.isShowing());
        assertSame(size.getAdapter(), size.popup.getListView().getAdapter());
        // Starts at -2, not the clicked index 1, so the later check proves the listener ran with
        // the clicked position.
        int[] clicked = {-2};
        size.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        size.popup.performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Large", size.getText().toString());
        // Setting the chosen text does not filter the adapter; both items remain.
        assertEquals(2, size.getAdapter().getCount());
        assertEquals(1, clicked[0]);
        assertFalse(size.popup.isShowing());
    }

    @Test
    public void atMostWidthFitsTheWidestItemPaddingAndEndIconWithinTheSpec() {
        DropdownAutoComplete size = create("none");
        size.setAdapter(new ArrayAdapter<String>(activity, 0, new String[20]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = new View(activity);
                // The widest item, at 17, is past the 15 that are measured.
                item.setMinimumWidth(position == 1 ? 250 : position == 17 ? 280 : 10);
                return item;
            }
        });
        // Insets of 8 on the left and right of the popup background count toward the width, as
        // does the end icon fixed at 48 below.
        size.popup.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(), 8, 0, 8, 0));
        int exactly48 = View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY);
        layout.findViewById(R.id.text_input_end_icon).measure(exactly48, exactly48);
        // With room to spare the width is 250 (item 1) + 8 + 8 (background insets) + 48 (end icon)
        // = 314; counting item 17 would have given 280 + 16 + 48 = 344.
        assertEquals(314, measuredWidth(size, View.MeasureSpec.AT_MOST, 400));
        assertEquals(300, measuredWidth(size, View.MeasureSpec.AT_MOST, 300));
        assertEquals(200, measuredWidth(size, View.MeasureSpec.EXACTLY, 200));
        size.setMinWidth(350);
        // A minimum width above the computed 314 wins while it fits within the limit.
        assertEquals(350, measuredWidth(size, View.MeasureSpec.AT_MOST, 400));
    }

    static int measuredWidth(View view, int mode, int size) {
        // Height is left unspecified so only the width spec constrains the result.
        view.measure(View.MeasureSpec.makeMeasureSpec(size, mode), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    @Test
    public void hintComesFromTheTextInputLayoutThatProvidesIt() {
        // Inside the layout the hint comes from the layout's hint attribute; on its own the view
        // keeps the hint set on it.
        assertEquals("Size", create("none").getHint().toString());
        DropdownAutoComplete alone = new DropdownAutoComplete(activity, null);
        alone.setHint("Colour");
        assertEquals("Colour", alone.getHint().toString());
    }
}
