package com.melrelix.insurance.util.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a screen's pop-up menu (MenuItem2 rows, icon and title) under an anchor view; the
 * listener hears the tapped row, its item being the MenuItem2.
 */
public final class PopupHelper {
    private PopupHelper() {
    }

    public static PopupWindow showPopup(Activity activity, List items, AdapterView.OnItemClickListener listener,
            View anchor) {
        ListView list = new ListView(activity);
        // Entries must be MenuItem2, since the raw list goes to a typed adapter. Another type
        // throws ClassCastException when its row is drawn.
        list.setAdapter(new ArrayAdapter<MenuItem2>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 has a TextView as its root, which this cast relies on.
                TextView row = (TextView) super.getView(position, convertView, parent);
                MenuItem2 item = getItem(position);
                row.setText(item.title);
                // The icon sits left of the title at its intrinsic size. A null icon leaves the
                // row text-only.
                row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
                return row;
            }
        });
        list.setOnItemClickListener(listener);
        // The focusable window takes key events, so Back closes it.
        PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // With the background set, a touch outside the window closes it.
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        // The window is returned so the caller can dismiss it. A row tap only calls the listener
        // and does not close the popup.
        return popup;
    }

    public static PopupWindow show(Activity activity, List items, AdapterView.OnItemClickListener listener,
            View anchor) {
        return showPopup(activity, items, listener, anchor);
    }
}
