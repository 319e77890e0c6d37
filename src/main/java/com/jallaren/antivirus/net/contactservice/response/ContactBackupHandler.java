package com.jallaren.antivirus.net.contactservice.response;

import android.content.ContentValues;

/**
 * Reads a 901 response: where to upload the backup file, in packets.
 */
public class ContactBackupHandler extends ValuesHandler {
    public ContactBackupHandler(ContentValues content) {
        super(content, "UploadUrl", "ErrorCode");
    }
}
