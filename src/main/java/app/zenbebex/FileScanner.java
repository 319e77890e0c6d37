/*
 * Walks a storage tree level by level on a four-thread pool, keeping files that sit under the
 * download prefix, exceed 10 MB or end in .apk, and feeding size totals to a static ScanListener,
 * while a CacheScanner runs as one more pool task. Tasks queue subdirectories in pendingPaths
 * (File paths) or pendingDocuments (DocumentFile, used when AndroidVersion.isAndroid10()); a
 * coordinator thread started by start dispatches one queued entry per pass and raises
 * pendingCount, and each finished task lowers it. When both queues are empty and pendingCount is
 * 0, the listener gets onComplete with fileList and the pool is shut down. getInstance must run
 * before start, because it builds the queues, list and executor, which are static and shared.
 */
package app.zenbebex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.documentfile.provider.DocumentFile;

import apkparser.ApkParser;
import app.applist.WhiteListStore;

import com.jallaren.antivirus.data.NqFile;
import com.jallaren.antivirus.data.NqFile.FileType;
import com.jallaren.antivirus.softwaremanager.ApkManager.ApkItem;
import com.jallaren.antivirus.util.AndroidVersion;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.SystemUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class FileScanner {
	private static FileScanner instance;
    private Context context;
	private String dataDir = "";
    // Tasks submitted but not finished: +1 per dispatch and for the cache task, -1 at the end of
    // every task; 0 with empty queues means the walk is over.
    private  volatile int pendingCount = 0;
	private static ScanListener listener;
	private static ExecutorService executor;
	private CacheScanner cacheScanner; 
    // Bytes counted as removable: installed, non-whitelisted APKs plus whatever CacheScanner
    // reports.
    public static double totalSize;
    // totalSize plus only the latest item, not a running sum: with totalSize 5,000, a 300-byte
    // file shows 5,300 and a following 200-byte file shows 5,200.
    public static double displayedSize;
	public  static synchronized void addTotalSize(long reduce) {
		totalSize = totalSize + reduce;
		if (listener != null)
			listener.onSizeAdded(totalSize);
	}
	public  static synchronized void updateDisplayedSize(long reduce) {
		displayedSize = totalSize + reduce;	
		if (listener != null)
			listener.onSizeUpdated(displayedSize);
	}
	// Both queues, the list and the executor are replaced by every getInstance call, so a new
	// instance discards anything still queued.
	private static Vector pendingPaths;
	private static Vector pendingDocuments;
    private static ArrayList fileList;
	private static  int directoryCount=0;
	private static int scanDirCount = 0;
    private FileScanner() {
    	pendingPaths = new Vector();
    	pendingDocuments = new Vector();
		executor = Executors.newFixedThreadPool(4);
		fileList = new ArrayList();
    }
  

    // True only when the archive parses and its package is enabled on the device; a null context
    // or an unreadable archive gives false.
    private boolean isApkInstalled(String filePath) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                String packageName = appInfo.packageName;
				return SystemUtils.isPackageEnabled(context, packageName);
            }
        }
        return false;
    }

    // A document has no file path, so its archive is read through ApkParser's temporary copy.
    private boolean isApkInstalled(DocumentFile document) {
        ApkItem item = context == null ? null : ApkParser.parseDocument(context, document, false);
        return item != null && item.getPackageName() != null
                && SystemUtils.isPackageEnabled(context, item.getPackageName());
    }

    // Only the queue matching the platform version is drained, so entries queued in the other one
    // are never dispatched; each call submits at most one entry.
    private synchronized void dispatchNext() {
        if (AndroidVersion.isAndroid10()) {
            if (null != pendingDocuments && pendingDocuments.size() > 0) {
                try {
                    submitDocument((DocumentFile) pendingDocuments.remove(0));
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                }
            }
        } else {
            if (null != pendingPaths && pendingPaths.size() > 0) {
                try {
                    submitPath((String) pendingPaths.remove(0));
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ae.printStackTrace();
                }
            }
        }
    }

    // Always returns true; a null path or a missing executor drops the entry without any task or
    // count change.
    private boolean submitPath(String path) {
        Runnable task = createPathTask(path);
        if (task != null && executor != null) {
            executor.execute(task);
        }
        return true;
    }

    private boolean submitDocument(DocumentFile documentFile) {
        Runnable task = createDocumentTask(documentFile);
        if (task != null && executor != null) {
            executor.execute(task);
        }
        return true;
    }

    public synchronized static boolean addPendingDocument(DocumentFile document) {
	      	
        return pendingDocuments.add(document);

    }
    public synchronized static boolean addPendingPath(String path) {
        return pendingPaths.add(path);
    }  
    // Checks run in order on one NqFile, so the last match sets the type: a 20 MB .apk under the
    // download prefix ends as APKFILE, with flagged false from the earlier checks. The path is
    // lowercased but dataDir is not.
    private synchronized void scanLocalFile(File child) {

        NqFile nqFile = null;
    	if (child.getPath().toLowerCase().startsWith(dataDir+"/download")) {
            nqFile = new NqFile(child);
        	nqFile.setFileType(FileType.DOWNLOADFILE);
        	nqFile.setFlagged(false);
        }

    	if (child.length() > 10 * 1024 * 1024)//10M    以上
        {
        	if (nqFile==null) nqFile = new NqFile(child);
        	nqFile.setFileType(FileType.LARGEFILE);
        	nqFile.setFlagged(false);
        }

    	if((child.getName().toLowerCase().endsWith(".apk")))//apk文件
        {
        	if (nqFile==null) nqFile = new NqFile(child);
            nqFile.setFileType(FileType.APKFILE);
        }
    	// Hidden files are left out of the list, but their sizes still reach the totals below.
    	if (nqFile!=null && !child.isHidden()) fileList.add(nqFile);

    	if (nqFile==null) return;

    	// An installed APK is checked and flagged and counted into totalSize unless its name is
    	// whitelisted; every other kept file only moves the displayed size.
    	if (nqFile.getFileType() == FileType.APKFILE && isApkInstalled(child.getPath())){

    		LogUtils.logWarn("test", "---------get file type = apk file  isApkInstalled = true");
    		nqFile.setChecked(true);
    		nqFile.setFlagged(true);
            if((WhiteListStore.isInApkWhiteList(context, nqFile.getName())) ==false){
				addTotalSize(nqFile.getSize());
            }
		} else {
    		if (nqFile.getFileType() ==FileType.APKFILE) {
    			nqFile.setChecked(false);
    			nqFile.setFlagged(false);
    			updateDisplayedSize(nqFile.getSize());				
        		LogUtils.logWarn("test", "---------get file type = apk file  isApkInstalled = false");
    		}else{
    			updateDisplayedSize(nqFile.getSize());
    		}
    	}
    }
    // Same rules as scanLocalFile, but the download test matches the URI's last path segment
    // against dataDir + "download" with no slash, and virtual documents are kept out of the list.
    private synchronized void scanDocumentFile(DocumentFile child) {

        NqFile nqFile = null;
        String name = child.getUri().getLastPathSegment();
        if (null != name && name.toLowerCase().startsWith(dataDir + "download")) {
            nqFile = new NqFile(child);
            nqFile.setFileType(FileType.DOWNLOADFILE);
            nqFile.setFlagged(false);
        }

        if (child.length() > 10 * 1024 * 1024)//10M    以上
        {
        	if (nqFile==null) nqFile = new NqFile(child);
        	nqFile.setFileType(FileType.LARGEFILE);
        	nqFile.setFlagged(false);
        }
        if (null != child.getName() && (child.getName().toLowerCase().endsWith(".apk"))) {
        	if (nqFile==null) nqFile = new NqFile(child);
            nqFile.setFileType(FileType.APKFILE);
        }
        if (null == nqFile) return;
        if (!child.isVirtual()) fileList.add(nqFile);

        if (nqFile.getFileType() == FileType.APKFILE
                && isApkInstalled(child)) {
            nqFile.setChecked(true);
            nqFile.setFlagged(true);
            if ((WhiteListStore.isInApkWhiteList(context, nqFile.getName())) == false) {
                long totalSize = 0;
                totalSize += nqFile.getSize();
                addTotalSize(totalSize);
            }
        } else {
            if (nqFile.getFileType() == FileType.APKFILE) {
                nqFile.setChecked(false);
                nqFile.setFlagged(false);
                updateDisplayedSize(nqFile.getSize());
            } else {
                updateDisplayedSize(nqFile.getSize());
            }
        }
    }

    // Breadth-first count of directories below rootPath, not counting rootPath itself: a root with
    // two subfolders, each holding one folder, gives 4.
    public static long countDirectories(	String rootPath) {


        LinkedList<File> list = new LinkedList<File>();
        File dir = new File(rootPath);
        long countDirectoryNum = 0;
         list.add(dir);
        try{
	         while (!list.isEmpty()) {
	             File file = list.remove(0);
	             File[] files = file.listFiles();
	             if (files == null)  continue;
	             for (int i = 0; i < files.length; i++) {
	         	    if (files[i].isDirectory()) {
	         	     	countDirectoryNum++; 
	         	        list.add(files[i]);
	         	     }
	            }
	        }
	         LogUtils.logInfo("test", "get Direction Numbercount"+"DirectoryNum = "+countDirectoryNum);
	        return countDirectoryNum;
        }catch(OutOfMemoryError e){
	         LogUtils.logInfo("test", "get Direction Number count"+"DirectoryNum"+"= "+ "error "+countDirectoryNum);
	         // After an OutOfMemoryError the walk goes on from the entries still queued, but only
	         // directories accepted by directoryFilter from then on are counted and returned, not
	         // countDirectoryNum.
	         scanDirCount = 0;        
	         while (!list.isEmpty()) {
	             File file = list.remove(0);
	             File[] files = file.listFiles(directoryFilter);
	             if (files == null)  continue;
	             for (int i = 0; i < files.length; i++) {               
	       	        list.add(files[i]);
	            }
	        }
	         LogUtils.logInfo("test", "get Direction ERROR Number = "+countDirectoryNum);
	        return scanDirCount;
        }
      	       
    }
    
	// Accepts only directories and counts each one in scanDirCount as a side effect of listing.
	static FilenameFilter directoryFilter = new FilenameFilter() {
	    public boolean accept(File dir, String name) {
	    	String f = dir.getAbsolutePath()+"/"+name;
	    	if (new File(f).isDirectory()){
	    		scanDirCount++;
	    		return true;
	    	}
	    	return false;
	    }
	};
    
    // Synchronized so that changes from pool threads and the coordinator thread do not overlap.
    private synchronized void addPending(int count){
        pendingCount += count;
		LogUtils.logVerbose("test", "Start scan---- sPending.size() != 0  ----" + pendingCount + "-------count="+count);		
    }
	// Each call builds a new instance, replacing the static queues, list and executor, and zeroes
	// totalSize.
	public static FileScanner getInstance() {
		instance = new FileScanner();
        totalSize  = 0;
		LogUtils.logInfo("test", "getInstance -- scan queue");
		return instance;
	}
	public static interface ScanListener {
		public void onPathScanned(String path, int dirCount);

		public void onResult(ArrayList files); 
		public void onComplete(ArrayList files);
		public void onSizeAdded(double totalSize);
		public void onSizeUpdated(double totalSize);
	}
    // Lists the document's children, reports the display path with the running directoryCount,
    // queues subdirectories other than the one named primary:SystemAndroid/Data, and scans plain
    // files in place.
    private Runnable createDocumentTask(final DocumentFile d) {
        if (d == null)
            return null;
        return new Runnable() {
            @Override
            public void run() {
                try {
                    DocumentFile[] children = d.listFiles();
                    listener.onPathScanned(toDisplayPath(d), directoryCount);// 通知当前扫描的路径
                    for (DocumentFile child : children) {
                        boolean isDir = child.isDirectory();
                        String name = child.getUri().getLastPathSegment();
                        if (isDir) {
                            if (null != name && name.equals("primary:SystemAndroid/Data")) {
                                continue;
                            }
                            synchronized (FileScanner.class) { directoryCount++; }
                            addPendingDocument(child);
                        } else {
                            scanDocumentFile(child);
                        }
                    }
                } catch (Exception e) {
                    // 如果异常终止，不再继续扫描，等待后续扫描
                }
                // Runs after the try, so pendingCount drops even when listing or the listener
                // throws and the rest of the directory is skipped.
                addPending(-1);
            }
        };
    }



    public Runnable createPathTask(final String path) {
        if (path == null)
            return null;
        return new Runnable() {
            @Override
            public void run() {
                try {  
					// listFiles returns null for unreadable or non-directory paths, and then only
					// the path report and the decrement happen.
					File[] children = new File(path).listFiles();

					if (listener!=null)  listener.onPathScanned(path, directoryCount);// 通知当前扫描的路径
					
					if (children != null) {
					for (File child : children) {
						boolean isDir = child.isDirectory();
						if (isDir) {
							synchronized (FileScanner.class) { directoryCount++; }
							addPendingPath(child.getAbsolutePath());
						}else {
							scanLocalFile(child);
						}
					}
					}
                } catch (Exception e) {
                    // 如果异常终止，不再继续扫描，等待后续扫描
                }
                addPending(-1);
            }
        };
    }
    // Maps a primary-volume URI segment to a path, e.g. "primary:Download" becomes
    // "/storage/Download"; with no segment, the document's name is used.
    public String toDisplayPath(DocumentFile d) {
        String path;
        String name = d.getUri().getLastPathSegment();
        if (name != null)
            path = name.replace("primary:", "/storage/");
        else
            path = d.getName();
        return path;
    }
    public void addDocument(DocumentFile d) {
        addPendingDocument(d);
    }
    // On Android 10 only the path form of the root is skipped, so the root document must be queued
    // through addDocument.
    public void start(final Context ctx, final String dataShellDir, final ScanListener lister, final CacheScanner scanner)
    {    	
        this.context = ctx;
		this.dataDir = dataShellDir;
		this.listener = lister; 
		this.cacheScanner = scanner; 
		cancelled = false;
        final boolean isAndroid10 = AndroidVersion.isAndroid10();

		// 放到开始扫描得队列中
		if (!isAndroid10) addPendingPath(dataShellDir);
          
        // 开始常规扫描-------------------------------								

		if (executor != null && !executor.isShutdown()){
			executor.execute(createScanTask(scanner, lister));				
            addPending(1);
		}
        
	      // Coordinator loop that polls without waiting between passes until it is cancelled or
	      // finds the walk finished.
	      Runnable r = new Runnable(){
	            public void run() {
	                while(true){					       	
	 			    	if (cancelled ){
							LogUtils.logVerbose("test", "Start scan---- is Cancel");
							if (executor != null) executor.shutdownNow();
							LogUtils.logVerbose("test", "cancel end");
							if (cacheScanner != null) cacheScanner.cancel();
							if (listener!=null) listener.onComplete(fileList);
							reset();

							break;
	    			    }else{
						    // The count goes up before the entry leaves the queue, so pendingCount
						    // never reads 0 while an entry is between queue and task.
						    if((pendingPaths.size() != 0 || pendingDocuments.size() != 0) ){
	                        	addPending(1);
                                dispatchNext();
	                        }else if(pendingCount == 0 && pendingPaths.size() == 0 && pendingDocuments.size() == 0){
								if (!cancelled){
							 		if (listener!=null) listener.onComplete(fileList);
								}
								if(executor!=null)executor.shutdownNow();
								break;
	                        }
	    			   }
	               }      
	            }
	        };
			new Thread(r).start();


	}

	
	// Clears the static instance, executor and listener, and releases the CacheScanner after
	// resetting it.
	public  void  reset(){
		instance = null;
		executor = null;
		listener = null;
		
		if (cacheScanner!=null ){
			cacheScanner.reset();
			cacheScanner = null;
		}
	}
    // Volatile because cancel runs on the caller's thread while the coordinator thread reads the
    // flag.
    private volatile boolean cancelled = false;
	public  void cancel() {

		LogUtils.logVerbose("test", "-------------------------------cancel click-----------");

		if (cacheScanner!=null )  cacheScanner.cancel();

		cancelled = true;
	} 
    // The finally block lowers pendingCount even if scan throws, so the coordinator can still
    // reach completion.
    public Runnable createScanTask(final CacheScanner scanner, final ScanListener listener) {
		return new Runnable() {
			public void run() {
				try {
					if (scanner != null) scanner.scan(listener);
				} finally {
					addPending(-1);
				}
			}
		};
	}				
}
