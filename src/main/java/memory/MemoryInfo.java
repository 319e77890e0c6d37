package memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.cleaner.FileSizeFormatter;

import com.jallaren.antivirus.util.SystemUtils;

/**
 * RAM and internal-storage figures, in bytes, with size text and the installed-package check the
 * app manager screens use.
 */
public abstract class MemoryInfo {

    /** Size text as the cleaner shows it, e.g. 1536 gives "1.5KB" and 1048576 gives "1MB". */
    public static String formatSize(long size) {
        return FileSizeFormatter.formatSize(size);
    }

    /** RAM available to apps now, from ActivityManager. */
    public static long getAvailableMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /** Total RAM as read from /proc/meminfo when the app started. */
    public static long getTotalMemory() {
        return SystemUtils.memTotal;
    }

    /** Free bytes of the internal data partition. */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /** Size in bytes of the internal data partition. */
    public static long getTotalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    /** Free internal storage, as the third-party app list shows it. */
    public static long getMemory() {
        return getAvailableSize();
    }

    public static boolean isInstalled(Context context, String packageName) {
        return SystemUtils.isPackageInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }
}
