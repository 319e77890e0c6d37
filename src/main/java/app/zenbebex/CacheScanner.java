/*
 * Sums the app cache sizes of installed packages and reports each package that has cache as an
 * NqFile of type CACHEFILE. scan fetches the installed applications and calls queryPackageSize
 * once per package; on Oreo and above that call only counts the package, while older releases
 * invoke getPackageSizeInfo through reflection with one shared StatsObserver whose callback
 * records the sizes. Both paths increment scannedCount under the packages monitor, and the call
 * that makes it equal packages.size() pushes the total into FileScanner.addTotalSize and hands
 * cacheFiles to the listener. cancel sets a flag that makes the next count step drop packages and
 * report null.
 */
package app.zenbebex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.StatFs;

import app.applist.WhiteListStore;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.data.NqFile;
import com.jallaren.antivirus.data.NqFile.FileType;
import com.jallaren.antivirus.util.CollectionUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CacheScanner {
	private Context context;
	private PackageManager packageManager;
	private List results; 
	private int scannedCount = 0;
	/**
	 * Monitor guarding cacheFiles and totalCacheSize; being static, it is shared by every
	 * instance.
	 */
	public static Object lock = new Object(); 
	/**
	 * Reset to 0 by each scan and raised only by the stats callback, so on Oreo and above it stays
	 * 0.
	 */
	public static long totalCacheSize = 0;
	private List packages ;
	private FileScanner.ScanListener listener; // 设置接口变量  
	/**
	 * Handed to the listener by reference when the scan ends; it is not emptied by scan, only by
	 * cancel.
	 */
	private ArrayList cacheFiles = new ArrayList(); 
	private StatsObserver statsObserver = null;
	private boolean cancelled = false;
    public CacheScanner(Context context) {
		this.context  = context;
     	this.results  = new ArrayList(); 
		packageManager = this.context.getPackageManager(); 

    }
    /**
     * Total capacity of the data partition as block count times block size, e.g. 1,000,000 blocks
     * of 4096 bytes give 4,096,000,000.
     */
    private long getDataDirectorySize() {
        File dir = Environment.getDataDirectory();
        String dataDir = dir.getPath();
        StatFs fs = new StatFs(dataDir);
        long blockSize = fs.getBlockSize();
        long count = fs.getBlockCount();
        return count * blockSize;
    }
    public  void reset(){
        listener = null;
        statsObserver = null;
    }
	/**
	 * results and cacheFiles are emptied here; cacheFiles is emptied under lock because stats
	 * callbacks add to it under that monitor.
	 */
	public  void cancel(){
        cancelled = true;
        CollectionUtil.clear(results);
        synchronized (lock) {
            CollectionUtil.clear(cacheFiles);
        }
        statsObserver = null;
    }
    /**
     * The method is looked up by name at run time, and any failure, including its absence, is only
     * printed.
     */
    public void requestFreeStorage(Context context) {
        try {
            scannedCount = 0;

            PackageManager pm = context.getApplicationContext()
                    .getPackageManager();
            Method mFreeStorageAndNotify = pm.getClass().getMethod(
                    "freeStorageAndNotify", new Class[] { long.class,
                            IPackageDataObserver.class });
            // The amount requested is one byte less than the partition's whole capacity; the
            // observer ignores the outcome.
            mFreeStorageAndNotify.invoke(pm, getDataDirectorySize() - 1,
                    new ClearUserDataObserver());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    class ClearUserDataObserver extends IPackageDataObserver.Stub {
        public void onRemoveCompleted(final String packageName,
                final boolean succeeded) {


        }
    }		
	public void scan(   	FileScanner.ScanListener listener
    ) {
		this.listener = listener; 
		// The size of this list is the count that scannedCount must reach before any result is
		// reported.
		packages  = this.packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES );
		totalCacheSize = 0;
		scannedCount=0;
		for (Object packageInfoObj : packages) { 
			if (cancelled) break; // is cancelled, quit scanning
            ApplicationInfo applicationInfo = (ApplicationInfo) packageInfoObj;
			// Holding the packages monitor while a query is issued orders it against the counting
			// done in the callbacks.
			synchronized (this.packages) { 
				queryPackageSize(applicationInfo.packageName);
			}
		}
	}
	public void queryPackageSize(String pkgName) {
		if (context==null) return;
		try {			
			// No size is read on this branch, so the final report carries an empty list and a
			// total of 0.
			if (CommonMethod.isOreoOrAbove()){
				synchronized (this.packages) { 
					if (cancelled) { // is cancelled, quit scanning
						this.packages = null; // clean up
				        if (listener!=null) listener.onResult(null); // notify the result
						return;
					}
					scannedCount++;
					// Math.abs makes the check symmetric: a deletion 30 s ago gives 30,000 ms, not
					// above 60,000, so 0 and null are reported instead of the list.
					if (scannedCount==packages.size()) {			
		            	long time = WhiteListStore.getLastDeleteCacheTime(context); 
					    if( Math.abs(System.currentTimeMillis() - time)>60*1000 ){
					    	
					    	FileScanner.addTotalSize(totalCacheSize);
					        if (listener!=null) listener.onResult(this.cacheFiles);
					    }else{
					    	FileScanner.addTotalSize(0);
					        if (listener!=null) listener.onResult(null);
					    }

					}
				}				
			}else{		
		        Method getPackageSizeInfoMethod = packageManager.getClass().getMethod(
		                "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		        // Created lazily and reused for every package; reset clears it, so the next query
		        // builds a new one.
		        if (statsObserver==null) statsObserver = new StatsObserver();
		        // The call returns at once; sizes arrive later in onGetStatsCompleted, possibly on
		        // another thread.
		        if (!cancelled) getPackageSizeInfoMethod.invoke(packageManager, pkgName, statsObserver);
			}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	class StatsObserver extends IPackageStatsObserver.Stub {
		
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// Read into a local first because cancellation sets packages to null; the field is
			// checked again once the monitor is held.
			List pkgs = packages;
			if (pkgs == null) return;
			synchronized (pkgs) { 
				if (packages == null) return;
				if (cancelled) { // is cancelled, quit scanning
					packages = null; // clean up
			        if (listener!=null) listener.onResult(null); // notify the result
					
					return;
				}
				// Counted even when the stats are null or carry no cache, so completion depends
				// only on how many callbacks arrived.
				scannedCount++;
				if(pStats != null) {
					boolean ifHaveCahceFiles = (pStats.externalCacheSize > 0);
					// Internal cache counts only when positive and not exactly 12288; any positive
					// external cache counts on its own.
					ifHaveCahceFiles = ifHaveCahceFiles || (pStats.cacheSize > 0 && pStats.cacheSize!= 12288);
					if(ifHaveCahceFiles) {
						PackageItemInfo p = null;
						try {
							// When the package cannot be found, no entry is made, but the package
							// has already been counted.
							p = packageManager.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA);
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}
						if (p != null) {
						NqFile file = new NqFile();
						file.setFileType(FileType.CACHEFILE);
						file.setTag(p.loadLabel(packageManager).toString());
						// Internal plus external cache, e.g. 2,000,000 + 500,000 = 2,500,000
						// bytes; the mime-type field carries the package name.
						long totalSize = pStats.cacheSize + pStats.externalCacheSize;
						file.setFormattedSize(totalSize);
						file.setSize(totalSize);
						file.setMimeType(pStats.packageName);						
						file.setFlagged(true);

                        // 不统计本应用自身的缓存
                        {
                            synchronized (lock) {
                                // The entry is built for every package with cache but is kept and
                                // summed only when the package is not this app.
                                if (!pStats.packageName.equals(context.getPackageName())) {
                                    totalCacheSize += totalSize;
                                    cacheFiles.add(file);
                                }
                            }
                        }
						}
					}
				}
				// The same one-minute rule as the Oreo branch decides between reporting the list
				// and reporting null.
				if (scannedCount==packages.size()) {
            		long time = WhiteListStore.getLastDeleteCacheTime(context); 
				   if( Math.abs(System.currentTimeMillis() - time)>60*1000 ){
						FileScanner.addTotalSize(totalCacheSize);
				        if (listener!=null) listener.onResult(cacheFiles);
				   }else{
						FileScanner.addTotalSize(0);				   
				        if (listener!=null) listener.onResult(null);
				   }
				}
			}
        }
    }
}
