/*
 * Builds each contact row in code, a check box beside name and number, and keeps a holder in the
 * row's tag for reuse; the items, the picked total and the confirm button all live on the
 * QuickContacts screen, which this adapter reads and updates directly.
 */
package com.jallaren.antivirus.freestrategy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The contacts of QuickContacts, each with a check box: ticking one picks the contact and the
 * confirm button shows how many are picked.
 */
class ContactAdapter extends BaseAdapter {
    private final Context context;
    private final QuickContacts activity;

    ContactAdapter(Context context, QuickContacts activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.contactItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.contactItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        // Only a null convertView builds a new row; any recycled view is taken to carry a
        // ContactViewHolder tag.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            holder = new ContactViewHolder();
            holder.checkBox = new CheckBox(context);
            // A non-focusable check box leaves the list row able to take the tap itself.
            holder.checkBox.setFocusable(false);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.nameText = new TextView(context);
            holder.numberText = new TextView(context);
            texts.addView(holder.nameText);
            texts.addView(holder.numberText);
            row.addView(holder.checkBox);
            row.addView(texts);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        final ContactItem item = (ContactItem) getItem(position);
        holder.nameText.setText(item.name);
        holder.numberText.setText(item.number);
        // Clearing the listener first means the recycled box keeps no handler from its previous
        // row while it is set to this item's state.
        holder.checkBox.setOnClickListener(null);
        holder.checkBox.setChecked(item.selected);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = ((CheckBox) v).isChecked();
                // The total moves by one per tap: with 2 picked, ticking a third gives 3 and
                // unticking it gives 2 again; it is never recounted from the items.
                activity.selectedCount += item.selected ? 1 : -1;
                activity.confirmButton.setText(String.format(
                        activity.getResources().getString(com.jallaren.antivirus.R.string.strSelectedCount),
                        activity.selectedCount));
            }
        });
        return convertView;
    }
}
