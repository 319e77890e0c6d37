package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.SystemCallLog;

import java.util.List;

/**
 * Rows of call log entries for a multiple-choice list: the contact name (else the number) over
 * the number and the time of the call. The list view keeps the check marks.
 */
public class CallLogAdapter extends PlainRowAdapter {

    public CallLogAdapter(Context context, List items) {
        super(context, items, android.R.layout.simple_list_item_multiple_choice);
    }

    @Override
    protected void bind(View row, Object item) {
        SystemCallLog log = (SystemCallLog) item;
        String title = TextUtils.isEmpty(log.getName()) ? log.getAddress() : log.getName();
        ((TextView) row).setText(title + "\n" + log.getAddress() + "  " + DateUtils.formatDateTime(
                row.getContext(), log.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
    }
}
