/*
 * Shows received calls as checkable two-line rows: the name, else the number, over the call time.
 * The adapter itself keeps which row positions are picked and which calls are marked, and each
 * change redraws the list. Rows whose call is marked are drawn disabled.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.jallaren.antivirus.antiharass.model.HarassCall;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The received calls offered for reporting. The adapter keeps which rows are picked (toggleItem)
 * and which calls are already stored as intercepted (markItem); a marked row is shown disabled.
 */
public class HarassListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List items;
    /**
     * Holds row positions, not calls, so a pick belongs to a row index.
     */
    private final Set<Integer> selected = new HashSet<Integer>();
    /**
     * Holds calls, so matching depends on HarassCall's equals and hashCode.
     */
    private final Set<HarassCall> marked = new HashSet<HarassCall>();

    public HarassListAdapter(Context context, List items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /** Picks the row, or drops it when it was picked. */
    public void toggleItem(int position) {
        // remove returns false when the position was absent, so one call either drops or adds it.
        // For example, toggleItem(3) twice leaves 3 unpicked.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** The picked calls, in row order. */
    public List getSelectedItems() {
        // Walks the items in order, so the result follows row order whatever order the rows were
        // picked in. A picked position with no item is skipped.
        List result = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            if (selected.contains(i)) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    public void markItem(HarassCall call, boolean isMarked) {
        if (isMarked) {
            marked.add(call);
        } else {
            marked.remove(call);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every field is set below so no old state carries over.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent,
                        false));
        HarassCall call = (HarassCall) items.get(position);
        String title = TextUtils.isEmpty(call.getName()) ? call.phoneNumber : call.getName();
        String when;
        try {
            // date is expected as epoch milliseconds in text. A value that does not parse, such as
            // "abc" or null, is shown as it stands.
            when = DateUtils.formatDateTime(context, Long.parseLong(call.date),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        } catch (NumberFormatException e) {
            when = call.date;
        }
        view.setText(title + "\n" + when);
        // The check mark comes from selected, not from the list view's own choice state.
        view.setChecked(selected.contains(position));
        view.setEnabled(!marked.contains(call));
        return view;
    }
}
