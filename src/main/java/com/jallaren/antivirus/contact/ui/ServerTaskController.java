package com.jallaren.antivirus.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.melrelix.antivirus20.R;

/**
 * A cloud task of the contacts main screen: start() hands it to its own screen, which shows its
 * progress and result, and returns the main screen to idle (message 10); the main screen shows
 * the new count when it comes back. It also shows the main screen's prompts.
 */
abstract class ServerTaskController {
    /** A backup needs the READ_CONTACTS permission. */
    static final int PROMPT_READ_PERMISSION = 10044;
    /** A restore needs the WRITE_CONTACTS permission. */
    static final int PROMPT_WRITE_PERMISSION = 10045;

    private final Context context;
    private final Handler handler;
    private final ContactMainActivity activity;
    private ConfirmDialog promptDialog;

    ServerTaskController(Context context, Handler handler, ContactMainActivity activity) {
        this.context = context;
        this.handler = handler;
        this.activity = activity;
    }

    /** Sets the main screen's flag that the task's screen reads, and names that screen. */
    abstract Class<?> requestStart();

    void start() {
        Intent intent = new Intent(context, requestStart());
        intent.putExtra("contact_dialog_style", true);
        activity.startActivity(intent);
        handler.sendEmptyMessage(10);
    }

    /**
     * The task runs on its own screen, which the user cancels there; nothing runs here.
     */
    void cancel() {
    }

    /**
     * A server message (arg1 27, the text in obj) is shown; other messages change nothing here.
     */
    void onMessage(Message msg) {
        if (msg.arg1 == 27 && msg.obj instanceof String) {
            showMessage((String) msg.obj);
        }
    }

    void showPrompt(int state) {
        switch (state) {
        case PROMPT_READ_PERMISSION:
        case PROMPT_WRITE_PERMISSION:
            showMessage(context.getString(R.string.unauthorized_permission));
            break;
        default:
            showMessage(context.getString(R.string.operate_failed, state));
            break;
        }
    }

    /**
     * Back from the permission settings, the prompt has done its work.
     */
    void onPermissionReturn() {
        dismissPrompt();
    }

    private void showMessage(String message) {
        dismissPrompt();
        promptDialog = ConfirmDialog.showMessage(activity, message, R.string.more_app_name,
                R.string.more_label_ok);
    }

    private void dismissPrompt() {
        if (promptDialog != null) {
            promptDialog.dismiss();
            promptDialog = null;
        }
    }
}
