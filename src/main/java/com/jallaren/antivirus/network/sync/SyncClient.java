/*
 * Runs a contacts server request on its own thread via ContactService. The service's progress
 * messages go to a main-looper handler and become listener upload calls. The final outcome is
 * posted back to the main thread, where the answer's ErrorCode chooses between onTaskFailed and
 * onTaskCompleted. The cleared flag, checked on the main thread, silences both paths after
 * clear(). sendRequest resets that flag, the byte total and the kept server message.
 */
package com.jallaren.antivirus.network.sync;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallaren.antivirus.net.contactservice.ContactService;
import com.jallaren.antivirus.net.contactservice.ServerSettings;

/**
 * Runs one contacts server request at a time on a worker thread through ContactService and
 * reports its progress and outcome to the listener on the main thread. After clear() the running
 * request is cancelled and nothing more is reported.
 */
public class SyncClient {
    private final Context context;
    private final SyncListener listener;
    private final Handler mainHandler;
    /**
     * These flags are volatile because the worker thread and the calling thread both read and
     * write them.
     */
    private volatile boolean cleared = false;
    private volatile boolean running = false;
    private int command;
    private long total = 0;
    private String serverMessage;

    public SyncClient(Context context, SyncListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onProgressMessage(msg);
            }
        };
    }

    public void sendRequest(final int command, final ContentValues values) {
        this.command = command;
        cleared = false;
        running = true;
        total = 0;
        serverMessage = null;
        new Thread(new Runnable() {
            public void run() {
                ServerSettings.apply();
                final int result = ContactService.getInstance(context).request(mainHandler, values,
                        command);
                // This is set before the result is posted, so a clear() from here on no longer
                // cancels the finished request.
                running = false;
                mainHandler.post(new Runnable() {
                    public void run() {
                        onResult(command, result, values);
                    }
                });
            }
        }).start();
    }

    /**
     * Cancels the running request; its listener hears nothing more.
     */
    public void clear() {
        cleared = true;
        if (running) {
            ContactService.getInstance(context).cancel();
        }
        // Drops queued progress messages, as well as a result that was already posted but has not
        // run yet.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void onProgressMessage(Message msg) {
        // Only messages of type 12 carry progress; arg1 selects the event.
        if (cleared || msg.what != 12) {
            return;
        }
        switch (msg.arg1) {
        case 21:
            total = msg.arg2;
            listener.onUploadStarted(command, total);
            break;
        case 29:
            // The position is capped at the announced total, e.g. arg2 5000 with total 4096
            // reports 4096; before any 21 event the total is 0.
            listener.onUploadProgress(command, Math.min(msg.arg2, total), total);
            break;
        case 27:
            // The text is kept as a fallback for onTaskFailed, used when the answer has no
            // Message1.
            if (msg.obj instanceof String) {
                serverMessage = (String) msg.obj;
            }
            break;
        default:
            break;
        }
    }

    private void onResult(int command, int result, ContentValues values) {
        if (cleared) {
            return;
        }
        int errorCode = 0;
        try {
            String code = values.getAsString("ErrorCode");
            // A missing ErrorCode counts as 0 (success); an unparsable one counts as -1.
            errorCode = code == null ? 0 : Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            errorCode = -1;
        }
        // Only a delivered answer (10) with a nonzero ErrorCode is a refusal; e.g. result 8 goes
        // to onTaskCompleted whatever the values hold.
        if (result == 10 && errorCode != 0) {
            String message = values.getAsString("Message1");
            listener.onTaskFailed(command, errorCode, message != null ? message : serverMessage);
        } else {
            listener.onTaskCompleted(command, result);
        }
    }
}
