package com.jallaren.antivirus.appprotocol;

import android.content.Context;
import android.os.Handler;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCheckCallBack;

/**
 * A request whose answer comes back to a handler. Command 17 asks whether the virus database is
 * current; the answer is message 1 with the database version in obj, or a null obj when the update
 * source could not be read. cancel drops an answer not given yet.
 */
public class ProtocolRequest {
    public static final int CMD_AVDB_CHECK = 17;

    private final Handler handler;

    public ProtocolRequest(Context context, Handler handler) {
        AVLEngine.init(context);
        this.handler = handler;
    }

    public void request(int command) {
        if (command != CMD_AVDB_CHECK) {
            return;
        }
        AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
            @Override
            public void updateCheckStart() {
            }

            @Override
            public void updateCheckEnd(AVLCheckUpdate update) {
                handler.obtainMessage(1, update == null ? null : AVLEngine.getVirusDatabaseVersion())
                        .sendToTarget();
            }
        });
    }

    public void cancel() {
        AVLEngine.stopUpdate();
    }
}
