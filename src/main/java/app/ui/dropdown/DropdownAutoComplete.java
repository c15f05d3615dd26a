/*
 * Provides an auto-complete text field that can show its suggestions in a separate modal
 * ListPopupWindow anchored to itself. When it sits inside a TextInputLayout, it widens to fit its
 * widest nearby suggestion. The constructor builds the popup, and setAdapter pushes each new
 * adapter into it, so both lists read the same data. onMeasure and getHint reach the nearest
 * enclosing TextInputLayout through getTextInputLayout. showDropDown chooses the popup only for
 * fields with input type 0 while touch exploration is on. Clicks in the popup go to a
 * DropdownItemListener built with this view.
 */
package app.ui.dropdown;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;

import app.ui.theme.ThemeOverlays;

import com.webshell.app.R;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

// 自动提示功能(下拉菜单)
public class DropdownAutoComplete extends AppCompatAutoCompleteTextView {
    public final AccessibilityManager accessibilityManager;
    public final ListPopupWindow popup;
    public final Rect popupPadding;

    public DropdownAutoComplete(Context context, AttributeSet attributeSet) {
        // The context is wrapped before super runs so a theme overlay from the style applies to
        // the view itself; getContext() below then returns that wrapped context.
        super(ThemeOverlays.wrapContext(context, attributeSet, R.attr.autoCompleteTextViewStyle, 0), attributeSet, R.attr.autoCompleteTextViewStyle);
        this.popupPadding = new Rect();
        Context wrappedContext = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(wrappedContext, attributeSet, R.styleable.MaterialAutoCompleteTextView, R.attr.autoCompleteTextViewStyle, R.style.Widget_AppCompat_AutoCompleteTextView);
        // When the first attribute of the styleable set is present and equals 0, removing the key
        // listener stops typed input, so the field acts as a pure selector.
        if (attributes.hasValue(0) && attributes.getInt(0, 0) == 0) {
            setKeyListener(null);
        }
        // Kept for the touch-exploration check in showDropDown.
        this.accessibilityManager = (AccessibilityManager) wrappedContext.getSystemService("accessibility");
        ListPopupWindow popupWindow = new ListPopupWindow(wrappedContext, null, R.attr.listPopupWindowStyle, 0);
        this.popup = popupWindow;
        popupWindow.setModal(true);
        popupWindow.setAnchorView(this);
        // Mode 2 is ListPopupWindow.INPUT_METHOD_NOT_NEEDED, so the popup does not interact with
        // the soft keyboard.
        popupWindow.setInputMethodMode(2);
        // setAdapter replaces this later, keeping the popup on the same adapter as the base class.
        popupWindow.setAdapter(getAdapter());
        popupWindow.setOnItemClickListener(new DropdownItemListener(this));
        attributes.recycle();
    }

    /**
     * Passing false to setText turns off filtering, so filling in a chosen item does not start a
     * new suggestion pass for the new text.
     */
    public static void setTextFromItem(DropdownAutoComplete autoCompleteTextView, Object obj) {
        autoCompleteTextView.setText(autoCompleteTextView.convertSelectionToString(obj), false);
    }

    @Override
    public CharSequence getHint() {
        TextInputLayout textInputLayout = getTextInputLayout();
        // Returns the enclosing layout's hint while that layout provides one, otherwise the
        // field's own hint, so callers see the label that is actually shown.
        return (textInputLayout == null || !textInputLayout.isProvidingHint()) ? super.getHint() : textInputLayout.getHint();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextInputLayout textInputLayout = getTextInputLayout();
        // On one manufacturer's devices, when the layout provides the hint and the field has none,
        // an empty hint is set; getHint still reports the layout's hint because it checks the
        // layout first.
        if (textInputLayout != null && textInputLayout.isProvidingHint() && super.getHint() == null && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
            setHint("");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST; widening happens only in that mode and is
        // capped by the spec size, while EXACTLY and UNSPECIFIED keep the default measurement.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == Integer.MIN_VALUE) {
            int measuredWidth = getMeasuredWidth();
            ListAdapter adapter = getAdapter();
            TextInputLayout textInputLayout = getTextInputLayout();
            int requiredWidth = 0;
            if (adapter != null && textInputLayout != null) {
                // 测量选中项附近最多 15 个下拉项，取最大宽度
                int end = Math.min(adapter.getCount(), Math.max(0, this.popup.getSelectedItemPosition()) + 15);
                // Example: with 40 items and selection 30, end = min(40, 45) = 40 and start = 25;
                // with no selection (-1), end = min(count, 15) and start = 0.
                int start = Math.max(0, end - 15);
                // Mode 0 is UNSPECIFIED, so each item reports its natural width instead of being
                // squeezed to the field's width.
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 0);
                int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 0);
                int maxItemWidth = 0;
                int viewType = 0;
                View reuseView = null;
                while (start < end) {
                    int itemViewType = adapter.getItemViewType(start);
                    // A view is reused as convertView only while the view type stays the same,
                    // because adapters expect a convertView of the matching type.
                    if (itemViewType != viewType) {
                        reuseView = null;
                        viewType = itemViewType;
                    }
                    view = adapter.getView(start, reuseView, textInputLayout);
                    if (view.getLayoutParams() == null) {
                        // Gives item views without params WRAP_CONTENT (-2) in both directions
                        // before measuring.
                        view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                    }
                    view.measure(makeMeasureSpec, makeMeasureSpec2);
                    maxItemWidth = Math.max(maxItemWidth, view.getMeasuredWidth());
                    reuseView = view;
                    start++;
                }
                Drawable background = this.popup.getBackground();
                if (background != null) {
                    // The popup background's padding is added so the widest item still fits inside
                    // the popup's frame.
                    background.getPadding(this.popupPadding);
                    Rect rect = this.popupPadding;
                    maxItemWidth += rect.left + rect.right;
                }
                // Adds the measured width of the layout's end icon view, found by id, to the
                // widest item width.
                requiredWidth = textInputLayout.findViewById(R.id.text_input_end_icon).getMeasuredWidth() + maxItemWidth;
            }
            // Example: default width 200, required 320 and spec size 300 give min(max(200, 320),
            // 300) = 300.
            setMeasuredDimension(Math.min(Math.max(measuredWidth, requiredWidth), View.MeasureSpec.getSize(widthMeasureSpec)), getMeasuredHeight());
        }
    }

    public final TextInputLayout getTextInputLayout() {
        // Checks every ancestor, not just the direct parent, and returns null when no
        // TextInputLayout is found or the view has no parent.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
        }
        return null;
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // Reads back through getAdapter() so the popup holds exactly the adapter the base class
        // stored.
        this.popup.setAdapter(getAdapter());
    }

    @Override
    public void showDropDown() {
        // With input type 0 and touch exploration on, popup.show() replaces the standard dropdown.
        // getSystemService may return null, hence the null check.
        if (getInputType() == 0) {
            if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
                this.popup.show();
                return;
            }
        }
        // All other cases use the standard filtered dropdown.
        super.showDropDown();
    }
}
