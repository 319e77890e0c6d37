/*
 * Scans installed apps for cache usage and collects a row for each app with a nonzero cache.
 * scanCache walks the installed-application list and calls checkPackageCache per package. Below
 * Oreo, that asks getPackageSizeInfo through reflection, and each answer reaches
 * PackageStatsObserver, which adds a CacheItem and adds the size to the static total under the
 * static lock. A shared counter, guarded by the installedApps monitor, counts the finished
 * packages. When it reaches the list size, a message with what 3 carries the item count and the
 * total to the handler.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.phoneaccelerate.sysclean.CacheActivity;
import com.jallaren.antivirus.util.CollectionUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.util.AndroidVersion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * management cache class
 */
public class CacheManager {
    private Context context;
    
    private List installedApps;
    /**
     * Counts packages that have been answered; reaching installedApps.size() marks the end of a
     * scan.
     */
    private int scannedCount = 0;
    private ArrayList cacheItems = new ArrayList();
    
    /**
     * Guards totalCacheSize and cacheItems. Because it is static, all instances share one lock and
     * one byte total.
     */
    public static Object lock = new Object();
    public static long totalCacheSize = 0;
    
    private CacheActivity activity = null;
    private PackageStatsObserver observer = null;
    private PackageManager packageManager;

    private Handler handler;
    private Runnable callback;
    
    private List pendingItems;
    private boolean cancelled = false;
    
    private boolean checkWhitelist = false;
    
    // cache manager
    public CacheManager(Context context, Handler handler, Runnable callback) {
        this.context = context;
        pendingItems = new ArrayList();
        this.handler = handler;
        this.callback = callback;
        packageManager = context.getPackageManager();
    }
    
    /**
     * Only this constructor sets activity, and the progress callback is posted only while activity
     * is non-null.
     */
    public CacheManager(CacheActivity activity,Context context, Handler handler, Runnable callback) {
        this.context = context;
        pendingItems = new ArrayList();
        this.handler = handler;
        this.callback = callback;
        packageManager = context.getPackageManager();
        this.activity = activity;// cache activity
    }

    
    /**
     * For example, a total of 1572864 bytes gives "1.50MB".
     */
    public static String getTotalCacheSizeText() {
        synchronized (lock) {
            String totalSize = FileSizeFormatter.formatSize(totalCacheSize);
            return totalSize;
        }
    }
    
    /**
     * The scan loop checks the flag before each package. Because activity is cleared, later
     * completions no longer post the callback.
     */
    public void cancel() {
    	cancelled = true;
		CollectionUtil.clear(pendingItems);
		synchronized (lock) {
			CollectionUtil.clear(cacheItems);
		}
		observer = null;
		activity = null;
    }
    
    public void scheduleRefresh(Context context) {
    	// Posts an empty message with what 4 to the handler after a 200 ms delay.
    	handler.sendEmptyMessageDelayed(4, 200);
    }
    
    /**
     * Resets the byte total and the counter but not cacheItems, so rows from an earlier scan
     * remain unless cancel cleared them.
     */
    public void scanCache(boolean checkWhitelist) {
        installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        totalCacheSize = 0;
        scannedCount = 0;
        this.checkWhitelist = checkWhitelist;
        for (Object app : installedApps) {  
            if (cancelled) {
                break;
            }
            synchronized (installedApps) {
                LogUtils.logVerbose("CacheManager", "cache checke : " + ((ApplicationInfo)app).packageName);
                checkPackageCache(((ApplicationInfo)app).packageName);
            }
        }
    }
    
    
    /**
     * Returns a shallow copy taken under the lock, so callers can iterate while the observer keeps
     * adding rows.
     */
    public ArrayList getCacheItemsCopy() {
        synchronized (lock) {
            return (ArrayList) cacheItems.clone();
        }
    }
    
    public void checkPackageCache(String packageName) {
    	if (context == null) {
    		return;
    	}
        PackageManager manager = context.getPackageManager();
        try {
            if (CommonMethod.isOreoOrAbove()) {
                synchronized (installedApps) {
                    // On this path no sizes are queried. Only the counter advances, so the finish
                    // message reports whatever cacheItems already holds.
                    scannedCount++;
                    if (scannedCount == installedApps.size()) {
                        Message m = Message.obtain();
                        m.what = 3;
                        m.arg1 = cacheItems.size();
                        // The byte total is cast to int, so totals of 2^31 bytes or more wrap
                        // around.
                        m.arg2 = (int) totalCacheSize;
                        handler.sendMessage(m);
                    }
                    if (activity != null && callback != null) {
                        handler.post(callback);
                    }
                }
            } else {
                // One observer instance is created lazily and reused for all packages. Its results
                // arrive through the callback, not as a return value.
                Method getCacheSize = manager.getClass().getMethod("getPackageSizeInfo", new Class[] {String.class, IPackageStatsObserver.class});
                if (observer == null) {
                    observer = new PackageStatsObserver();                
                }
                getCacheSize.invoke(manager, packageName, observer);
            }
        } catch (Exception e) {
            // If the reflective call fails, that package is never counted, so the counter stays
            // below the list size and message 3 is not sent.
            e.printStackTrace();
        }
    }
    
    class PackageStatsObserver extends IPackageStatsObserver.Stub {
        
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            synchronized (installedApps) {
                scannedCount++;
                // Skips empty caches and, on SDK levels above 16, caches of exactly 12 KB. For
                // example, 12288 bytes is dropped on SDK 23 but kept on SDK 16.
                if (pStats != null && pStats.cacheSize > 0
						&& (AndroidVersion.getSdkInt() <= 16 || pStats.cacheSize != 12 * 1024)) {
                    ApplicationInfo info = null;
                    try {
                        info = packageManager.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If the lookup fails, info stays null: the package is still counted but gets
                    // no row.
                    if (info != null) {
                    CacheItem item = new CacheItem();
                    item.setLabel(info.loadLabel(packageManager).toString());
                    item.setSize(FileSizeFormatter.formatSize(pStats.cacheSize));
                    item.setPackageName(pStats.packageName);
                    LogUtils.logInfo("bai","检测白名单 --?"+checkWhitelist);
                    // Without the whitelist check, type stays 0, so the adapter never shows the
                    // marker.
                    if (checkWhitelist) {
                    	long star = Calendar.getInstance().getTimeInMillis();
                    	item.setType(AppInfoUtil.getAppType(context, info.packageName));
                    	LogUtils.logInfo("bai","检测白名单 耗时："+(Calendar.getInstance().getTimeInMillis()-star));
                    }
                    // This lock is taken inside the installedApps monitor, so code that needs both
                    // must take them in that order.
                    synchronized (lock) {
                        totalCacheSize += pStats.cacheSize;
                        cacheItems.add(item);
                    }
                    }
                }
                if (scannedCount == installedApps.size()) {
                    Message m = Message.obtain();
                    m.what = 3;
                    m.arg1 = cacheItems.size();
                    m.arg2 = (int) totalCacheSize;
                    handler.sendMessage(m);
                }
                // Posted after every package, not only the last, so the activity can update its
                // progress while the scan is running.
                if (activity != null && callback != null) {
                    handler.post(callback);
                }
                
            }

           
        }
    }
    
}
