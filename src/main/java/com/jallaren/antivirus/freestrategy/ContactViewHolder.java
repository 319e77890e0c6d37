package com.jallaren.antivirus.freestrategy;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of a QuickContacts row, kept in the row's tag.
 */
class ContactViewHolder {
    CheckBox checkBox;
    TextView nameText;
    TextView numberText;
}
