/*
 * A long press on a tag class opens that class's menu dialog.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.protection.protectionphone.ClassInfo;

/**
 * A long press on a tag class: its menu.
 */
class TagClassItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final AntiharassTagNumberActivity activity;

    TagClassItemLongClickListener(AntiharassTagNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showTagDialog((ClassInfo) activity.tagList.get(position));
        // Returning true consumes the long press, so the item-click listener does not also open
        // the class's numbers.
        return true;
    }
}
