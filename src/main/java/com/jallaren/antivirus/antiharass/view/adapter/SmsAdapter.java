package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.SystemSms;

import java.util.List;

/**
 * Rows of SMS for a multiple-choice list: the sender (contact name, else the address) over the
 * text. The list view keeps the check marks.
 */
public class SmsAdapter extends PlainRowAdapter {

    public SmsAdapter(Context context, List items) {
        super(context, items, android.R.layout.simple_list_item_multiple_choice);
    }

    @Override
    protected void bind(View row, Object item) {
        SystemSms sms = (SystemSms) item;
        String sender = TextUtils.isEmpty(sms.getName()) ? sms.getAddress() : sms.getName();
        ((TextView) row).setText(sender + "\n" + (sms.getBody() == null ? "" : sms.getBody()));
    }
}
