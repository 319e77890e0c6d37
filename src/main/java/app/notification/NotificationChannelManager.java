/*
 * Registers the app's Android notification channels and maps logical keys such as JUNK_CLEAN to
 * the channel IDs used when posting. createChannels fills a static map of NotificationChannelSpec
 * entries on first use. It then builds one NotificationChannel per spec and submits all of them to
 * the NotificationManager in a single call. getChannelId later reads that map, so it returns null
 * in any process where createChannels has not yet run. NotificationChannel exists only from API
 * level 26, so callers must reach createChannels only on such devices.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public abstract class NotificationChannelManager {

    /**
     * Maps logical key strings to NotificationChannelSpec values; it stays null until the first
     * createChannels call and is shared by the whole process.
     */
    private static HashMap channels = null;

    /**
     * The argument is a map key, not a channel ID. For example, after createChannels,
     * getChannelId("JUNK_CLEAN") returns "1com.melrelix.antivirus20.JUNK_CLEAN", while an unknown
     * key, or any key before createChannels, returns null.
     */
    public static String getChannelId(String channelId){
        if(channels != null && channels.containsKey(channelId)){
            LogUtils.logDebug("NotificationChannelIdManager","channelId = "+((NotificationChannelSpec)channels.get(channelId)).getId());
            return ((NotificationChannelSpec)channels.get(channelId)).getId();
        }
        LogUtils.logDebug("NotificationChannelIdManager","channelId = null");
        return null;
    }

    public static void createChannels(Context context) {
        // The map is created once and kept for the life of the process.
        if (channels == null) {
            channels = new HashMap();
        }
        // Each containsKey guard keeps an existing spec. Later calls therefore neither replace
        // entries nor re-read their names, and channel names stay as they were resolved on the
        // first call.
        if (!channels.containsKey("JUNK_CLEAN")) {
            channels.put("JUNK_CLEAN", new NotificationChannelSpec("1com.melrelix.antivirus20.JUNK_CLEAN", CommonMethod.getString2(R.string.noti_junk_clean), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channels.containsKey("SCHEDULED_SCAN")) {
            channels.put("SCHEDULED_SCAN", new NotificationChannelSpec("2com.melrelix.antivirus20.SCHEDULED_SCAN", CommonMethod.getString2(R.string.noti_schedule_scan), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channels.containsKey("UNINSTALL_REMINDER")) {
            channels.put("UNINSTALL_REMINDER", new NotificationChannelSpec("3com.melrelix.antivirus20.UNINSTALL_REMINDER", CommonMethod.getString2(R.string.noti_uninstall_reminder), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channels.containsKey("UPDATE_NOTIFICATION")) {
            channels.put("UPDATE_NOTIFICATION", new NotificationChannelSpec("4com.melrelix.antivirus20.UPDATE_NOTIFICATION", CommonMethod.getString2(R.string.noti_update), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channels.containsKey("DEFAULT_NOTIFICATION")) {
            channels.put("DEFAULT_NOTIFICATION", new NotificationChannelSpec("5com.melrelix.antivirus20.DEFAULT_NOTIFICATION", CommonMethod.getString2(R.string.noti_default_notification), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channels.containsKey("REAL_TIME_PROTECTION")) {
            channels.put("REAL_TIME_PROTECTION", new NotificationChannelSpec("6com.melrelix.antivirus20.REAL_TIME_PROTECTION", CommonMethod.getString2(R.string.noti_real_time_protection), NotificationManager.IMPORTANCE_LOW));
        }

        // Nine keys are registered in all. The ID prefixes do not follow the order in which the
        // keys are inserted, and nothing here depends on that order.
        if (!channels.containsKey("FLASH_NOTIFICATION")) {
            channels.put("FLASH_NOTIFICATION", new NotificationChannelSpec("8com.melrelix.antivirus20.FLASH", CommonMethod.getString2(R.string.noti_flash), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channels.containsKey("DOWNLOAD_NOTIFICATION")) {
            channels.put("DOWNLOAD_NOTIFICATION", new NotificationChannelSpec("9com.melrelix.antivirus20.DOWNLOAD", CommonMethod.getString2(R.string.noti_download), NotificationManager.IMPORTANCE_LOW));
        }
        if (!channels.containsKey("PERMANENT_NOTIFICATION")) {
            channels.put("PERMANENT_NOTIFICATION", new NotificationChannelSpec("7com.melrelix.antivirus20.PERMANENT_NOTIFICATION", CommonMethod.getString2(R.string.noti_permanent_notification), NotificationManager.IMPORTANCE_LOW));
        }

        ArrayList<NotificationChannel> notificationChannels = new ArrayList<>();
        // HashMap iteration order is unspecified, so the channels are submitted in no fixed order.
        for (String name : (Set<String>) channels.keySet()) {
            NotificationChannelSpec spec = (NotificationChannelSpec)channels.get(name);
            if (spec != null) {
                NotificationChannel channel = new NotificationChannel(spec.getId(),spec.getName(),spec.getImportance());
                // Private visibility shows notifications on a secure lock screen but hides their
                // content.
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                notificationChannels.add(channel);
            }
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager no channel is registered, and nothing reports the failure.
        // Android treats an existing channel ID as an update, so repeated calls create no
        // duplicate channels.
        if(notificationManager != null){
            notificationManager.createNotificationChannels(notificationChannels);
        }
    }

}
