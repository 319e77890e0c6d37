package com.jallaren.antivirus.contact.vcard;

import android.net.Uri;

/**
 * The name the old server restore screen uses for {@link ContactUris#CONTACTS_URI}.
 */
public class VCardContract {
    public static final Uri vcardUri = ContactUris.CONTACTS_URI;
}
