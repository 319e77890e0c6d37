package com.jallaren.antivirus.cloud.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.core.RomSettingKeys;
import com.jallaren.antivirus.util.DebugLog;

/**
 * MainService's "upload wanted apps" command. The report goes to the address the ROM settings
 * hold under upload_suspect_2_server_url (the sender is cloud.model.UploadWantedApp). Each upload
 * runs on its own thread and then signals the service's handler, which moves the service's
 * pending-package queue on. Nothing in the program writes that address, so an upload finds no
 * target and ends there.
 */
public class CloudUploader {
    private static final String TAG = "CloudUploader";

    private final Context context;
    private final Handler doneHandler;

    public CloudUploader(Context context, Handler doneHandler) {
        this.context = context.getApplicationContext();
        this.doneHandler = doneHandler;
    }

    public void upload() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String target = AppContext.getInstance(context).romSettings
                            .getString(RomSettingKeys.upload_suspect_2_server_url);
                    if (TextUtils.isEmpty(target) || target.trim().length() == 0) {
                        DebugLog.log(TAG, "no upload address");
                    } else {
                        DebugLog.log(TAG, "upload address set, but its sender is not in this build");
                    }
                } finally {
                    doneHandler.obtainMessage().sendToTarget();
                }
            }
        }.start();
    }
}
