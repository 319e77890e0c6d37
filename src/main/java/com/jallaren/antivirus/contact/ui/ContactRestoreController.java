/*
 * Plugs the restore screen into ServerTaskController: start() calls requestStart, which sets the
 * static startRestore flag before the intent for ServerRestoreDoing is built and launched.
 */
package com.jallaren.antivirus.contact.ui;

import android.content.Context;
import android.os.Handler;

/**
 * The contacts main screen's cloud restore, run by ServerRestoreDoing.
 */
class ContactRestoreController extends ServerTaskController {

    ContactRestoreController(Context context, Handler handler, ContactMainActivity activity) {
        super(context, handler, activity);
    }

    @Override
    Class<?> requestStart() {
        ContactMainActivity.startRestore = true;
        return ServerRestoreDoing.class;
    }
}
