package com.jallaren.antivirus.freestrategy;

/**
 * A row of QuickContacts: a contact's mobile number and whether it is picked.
 */
class ContactItem {
    boolean selected;
    int position;
    String number;
    String name;

    ContactItem(QuickContacts activity) {
    }
}
