package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.SystemSms;

import java.util.List;

/**
 * Rows of SMS for a multiple-choice list: the sender (contact name, else the address) over the
 * text. The list view keeps the check marks.
 */
public class SmsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List items;

    public SmsAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent,
                        false));
        SystemSms sms = (SystemSms) items.get(position);
        String sender = TextUtils.isEmpty(sms.getName()) ? sms.getAddress() : sms.getName();
        view.setText(sender + "\n" + (sms.getBody() == null ? "" : sms.getBody()));
        return view;
    }
}
