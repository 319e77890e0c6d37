package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.SystemSms;

import java.util.List;

/**
 * The rows of BlockSMSHistoryActivity: each blocked SMS with its sender (contact name, else the
 * address) and time over the text.
 */
class HistoryHelper extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List items;

    HistoryHelper(Context context, List items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    static String sender(SystemSms sms) {
        return TextUtils.isEmpty(sms.getName()) ? sms.getAddress() : sms.getName();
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
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        SystemSms sms = (SystemSms) items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(sender(sms) + "  "
                + DateUtils.formatDateTime(context, sms.getDate(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) view.findViewById(android.R.id.text2)).setText(sms.getBody());
        return view;
    }
}
