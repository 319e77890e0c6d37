package com.melrelix.insurance.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The e-mail field's suggestions: what the user typed before the '@' with each of the screen's
 * usual mail domains.
 */
class EmailSuffixAdapter extends ArrayAdapter<String> {
    private final BindEmailActivity activity;

    EmailSuffixAdapter(Context context, BindEmailActivity activity) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        this.activity = activity;
    }

    /**
     * Suggestions for the text typed so far; none for empty text.
     */
    void update(String typed) {
        setNotifyOnChange(false);
        clear();
        int at = typed.indexOf('@');
        String name = at < 0 ? typed : typed.substring(0, at);
        if (name.length() > 0) {
            for (String suffix : activity.emailSuffixes) {
                add(name + suffix);
            }
        }
        notifyDataSetChanged();
    }
}
