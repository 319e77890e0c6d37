/*
 * Plugs the backup screen into ServerTaskController: start() calls requestStart, which sets the
 * static startBackup flag before the intent for ServerBackupDoing is built and launched.
 */
package com.jallaren.antivirus.contact.ui;

import android.content.Context;
import android.os.Handler;

/**
 * The contacts main screen's cloud backup, run by ServerBackupDoing.
 */
class ContactBackupController extends ServerTaskController {

    ContactBackupController(Context context, Handler handler, ContactMainActivity activity) {
        super(context, handler, activity);
    }

    @Override
    Class<?> requestStart() {
        ContactMainActivity.startBackup = true;
        return ServerBackupDoing.class;
    }
}
