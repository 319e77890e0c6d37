package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.util.PreferenceStore;

/**
 * Sends the final backup file of ServerBackupDoing to the contacts server (command 901) with the
 * kept account, on its own thread; the server's progress and result reach the screen's handler.
 */
class UploadFinalRunnable implements Runnable {
    private final ServerBackupDoing activity;
    private final PreferenceStore prefs;

    UploadFinalRunnable(ServerBackupDoing activity, PreferenceStore prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        upload(activity, prefs);
    }

    /**
     * The screen's stage is 10 while the final file goes up and after the server took it, so the
     * success step (23) finds it so; a failed request leaves its code there.
     */
    static void upload(final ServerBackupDoing activity, PreferenceStore prefs) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity.progressHelper != null) {
                    activity.progressHelper.show();
                }
            }
        });
        activity.values.clear();
        activity.values.put("IMEI", CommonUtils.getImei(activity));
        activity.values.put("IMSI", CommonUtils.getImsi(activity));
        activity.values.put("ContentType", "AV_VCARD");
        activity.values.put("Username", prefs.getString(Keys.user));
        activity.values.put("Password", prefs.getString(Keys.password));
        activity.values.put("IsAutoBackup", false);
        activity.values.put("UploadFileName", activity.finalName);
        activity.values.put("UID", CommonUtils.getUid(activity));
        activity.stage = 10;
        int ret = activity.netClient.request(activity.getHandler(), activity.values, 901);
        if (ret != 10) {
            activity.stage = ret;
        }
    }
}
