package com.jallaren.antivirus.contact.vcard;

/**
 * Receives the contacts a {@link VCardParser} reads, one per vCard entry.
 */
public interface EntryHandler {
    void onParsingStart();

    void onEntryCreated(ContactStruct contactStruct);

    void onParsingEnd();
}
