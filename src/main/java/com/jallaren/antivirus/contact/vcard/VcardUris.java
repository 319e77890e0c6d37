package com.jallaren.antivirus.contact.vcard;

/**
 * The name the server restore screen uses for {@link ContactUris}; CONTACTS_URI is inherited.
 */
public class VcardUris extends ContactUris {
}
