package com.jallaren.antivirus.contact.vcard;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The contacts URIs the backup and restore screens read and view.
 */
public class ContactUris {
    /**
     * The aggregated contacts: counted before and after a restore, and opened in the viewer.
     */
    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
}
