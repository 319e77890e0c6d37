package com.jallaren.antivirus.contact;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jallaren.antivirus.common.CommonMethod;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import scan.report.LogDatabase;

/**
 * Where contact backups live and what the contact screens count and log. An SD-card backup is
 * written to TEMP_FILE_NAME in the backup folder and renamed to contacts_yyyyMMdd_HHmmss.vcf once
 * it is complete; a server backup is staged in the app's own files.
 */
public class CardUtils {
    /** The backup folder under the shared storage root. */
    static final String CARD_FOLDER = "jallaren/contacts";
    /** The backup being written; it becomes a dated .vcf file when complete. */
    static final String TEMP_FILE_NAME = "contacts_backup.tmp";
    /** The staged copy of a server backup, in the app's files. */
    static final String SERVER_BACKUP_NAME = "jallaren_network_up.vcf";

    /**
     * The account the old contact screens signed in with, "" before a sign-in in this process.
     */
    public static String loginAccount = "";

    /**
     * The backup folder, made if missing; "" when the shared storage is not mounted writable.
     */
    public static String getCardPath(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File folder = new File(Environment.getExternalStorageDirectory(), CARD_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "";
        }
        return folder.getPath();
    }

    /**
     * Gives the finished backup in cardPath its dated name and returns its path; "" when no
     * finished backup is there.
     */
    public static String getBackupFilePath(Context context, String cardPath) {
        File temp = new File(cardPath, TEMP_FILE_NAME);
        if (!temp.isFile() || temp.length() == 0) {
            return "";
        }
        String name = "contacts_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".vcf";
        File target = new File(cardPath, name);
        if (!temp.renameTo(target)) {
            return "";
        }
        return target.getPath();
    }

    /**
     * Removes a backup left unfinished in cardPath.
     */
    public static void cleanUp(String cardPath) {
        File temp = new File(cardPath, TEMP_FILE_NAME);
        if (temp.exists()) {
            temp.delete();
        }
    }

    /**
     * The newest .vcf file in the backup folder, "" when there is none.
     */
    public static String findBackupFile(Context context) {
        String cardPath = getCardPath(context);
        if (cardPath.length() == 0) {
            return "";
        }
        File[] files = new File(cardPath).listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".vcf")
                        && (newest == null || file.lastModified() > newest.lastModified()
                        || (file.lastModified() == newest.lastModified()
                        && file.getName().compareTo(newest.getName()) > 0))) {
                    newest = file;
                }
            }
        }
        return newest == null ? "" : newest.getPath();
    }

    public static String getCardBackupFile(Context context) {
        return findBackupFile(context);
    }

    public static int getContactCount(Context context) {
        return CommonMethod.getContactsCount(context);
    }

    public static int getMaxCount(Context context) {
        return getContactCount(context);
    }

    /**
     * The backup folder, shown on the old guide screen.
     */
    public static String getGuideInfo(Context context) {
        return getCardPath(context);
    }

    /**
     * Where a server backup is composed before its upload; "" when the app's files are not
     * available.
     */
    public static String getBackupPrefix(Context context) {
        File dir = context.getFilesDir();
        if (dir == null) {
            return "";
        }
        return new File(dir, SERVER_BACKUP_NAME).getPath();
    }

    /**
     * A size in KB with one decimal, e.g. 12.345 gives "12.3".
     */
    public static String formatSize(float size) {
        return String.format(Locale.US, "%.1f", size);
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss"; the screens show the part before the space.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Writes a contact event (its type code) to the event log in the app's files at path.
     */
    public static void recordLog(int type, String path) {
        LogDatabase.saveEvent(type, "", path);
    }

    public static void setStatus(int type, String path) {
        recordLog(type, path);
    }

    public static void writeLog(int type, String path) {
        recordLog(type, path);
    }

    public static boolean isIntentAvailable(Intent intent, PackageManager packageManager) {
        return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }

    public static boolean isIntentHandled(Intent intent, PackageManager packageManager) {
        return isIntentAvailable(intent, packageManager);
    }
}
