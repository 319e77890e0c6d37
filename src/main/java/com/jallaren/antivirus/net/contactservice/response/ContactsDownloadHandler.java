package com.jallaren.antivirus.net.contactservice.response;

import android.content.ContentValues;

/**
 * Reads a 902 response: where to download the last backup, its length in bytes and how many
 * contacts it holds.
 */
public class ContactsDownloadHandler extends ValuesHandler {
    public ContactsDownloadHandler(ContentValues content) {
        super(content, "DownloadUrl", "VCardFileLength", "ContactCount", "ErrorCode");
    }
}
