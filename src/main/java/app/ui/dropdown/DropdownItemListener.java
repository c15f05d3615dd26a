package app.ui.dropdown;

import android.view.View;
import android.widget.AdapterView;

// 下拉项点击
public class DropdownItemListener implements AdapterView.OnItemClickListener {
    /**
     * The field is public because the popup and its own listener are reached through it when an
     * item is chosen.
     */
    public final DropdownAutoComplete view;

    public DropdownItemListener(DropdownAutoComplete view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // A negative position means the click came from the keyboard, so the popup's selection is used.
        Object item = position < 0 ? view.popup.getSelectedItem() : view.getAdapter().getItem(position);
        DropdownAutoComplete.setTextFromItem(view, item);
        // The caller's listener runs after the text has been set and before the popup is
        // dismissed.
        AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
        if (listener != null) {
            listener.onItemClick(parent, itemView, position, id);
        }
        view.popup.dismiss();
    }
}
