package com.jallaren.antivirus.net.netconnection;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;

/**
 * The views of one app row: its tick box, label and a line with the connection state; the row
 * view holds it as its tag.
 */
class ViewHolder {
    final View row;
    final CheckBox checkBox;
    final TextView labelView;
    final TextView detailView;

    ViewHolder(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(12, 12, 12, 12);
        checkBox = new CheckBox(context);
        checkBox.setId(R.id.main_check);
        // The row takes the tap; the box only shows the state.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        labelView = new TextView(context);
        detailView = new TextView(context);
        texts.addView(labelView);
        texts.addView(detailView);
        layout.addView(checkBox);
        layout.addView(texts);
        layout.setTag(this);
        row = layout;
    }

    void bind(Context context, AppItem item, String detail) {
        labelView.setText(item.label);
        detailView.setText(detail);
        checkBox.setChecked(item.isChecked(context));
    }
}
