package com.jallaren.antivirus.contact;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.common.ProgressTextDialog;
import com.jallaren.antivirus.contact.vcard.ContactStruct;
import com.jallaren.antivirus.contact.vcard.EntryHandler;
import com.jallaren.antivirus.contact.vcard.VCardParser;
import com.melrelix.antivirus20.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Restores the contacts of a vCard file into the phone's contacts on its own thread. It reports
 * what 6 at the start, what 8 with the number of entries in arg1, what 9 with the entries done in
 * arg1, then what 12 with arg1 30 (done), 25 (cancelled) or 35 (failed, obj the reason), and the
 * number of contacts restored in arg2.
 */
public class RestoreTask implements Runnable, EntryHandler {
    private final String filePath;
    private final Context context;
    private final Handler handler;
    private final ProgressTextDialog dialog;
    private final VCardParser parser = new VCardParser();
    private volatile boolean canceled = false;
    private int restored = 0;
    private String errorReason = null;

    public RestoreTask(String filePath, Context context, Handler handler, ProgressTextDialog dialog) {
        this.filePath = filePath;
        this.context = context;
        this.handler = handler;
        this.dialog = dialog;
    }

    public void start() {
        new Thread(this).start();
    }

    public void run() {
        handler.sendMessage(handler.obtainMessage(6));
        int arg1;
        try {
            int total = countEntries();
            if (total == 0) {
                errorReason = context.getString(R.string.restore_file_damage);
                arg1 = 35;
            } else {
                handler.sendMessage(handler.obtainMessage(8, total, 0));
                parser.addHandler(this);
                if (dialog != null) {
                    parser.addHandler(new ProgressShower(dialog, context, handler));
                }
                InputStream in = new BufferedInputStream(new FileInputStream(filePath));
                boolean complete;
                try {
                    complete = parser.parse(in);
                } finally {
                    in.close();
                }
                if (errorReason != null) {
                    arg1 = 35;
                } else {
                    arg1 = complete && !canceled ? 30 : 25;
                }
            }
        } catch (IOException e) {
            errorReason = context.getString(R.string.text_fail_open_file, filePath);
            arg1 = 35;
        }
        Message msg = handler.obtainMessage(12, arg1, restored);
        if (arg1 == 35) {
            msg.obj = errorReason;
        }
        handler.sendMessage(msg);
    }

    private int countEntries() throws IOException {
        InputStream in = new FileInputStream(filePath);
        try {
            return VCardParser.countEntries(in);
        } finally {
            in.close();
        }
    }

    public void onParsingStart() {
    }

    public void onEntryCreated(ContactStruct contactStruct) {
        if (canceled || errorReason != null) {
            return;
        }
        try {
            contactStruct.pushIntoContentResolver(context.getContentResolver());
        } catch (Exception e) {
            // The contacts cannot be written: stop here, with what was restored so far.
            errorReason = String.valueOf(e.getMessage());
            parser.cancel();
            return;
        }
        restored++;
        handler.sendMessage(handler.obtainMessage(9, restored, 0));
    }

    public void onParsingEnd() {
    }

    public void cancel() {
        canceled = true;
        parser.cancel();
    }

    /**
     * Stops the restore as a cancel does, when the screen goes away.
     */
    public void stop() {
        cancel();
    }
}
