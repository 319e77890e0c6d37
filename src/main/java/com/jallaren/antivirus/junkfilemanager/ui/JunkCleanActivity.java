/*
 * Scans storage for junk files through the shared FileScanner (package, download, large and cache
 * files) together with a CacheScanner, shows live progress, and then lists the results in an
 * expandable list where the user checks what to remove. onCreate binds the views, then either
 * starts the scan on a plain path or, on Android 10, first gets a document-tree grant. The scanner
 * callbacks hop to the UI thread through runOnUiThread and fill cleanFiles. Whichever of
 * onComplete and onResult reports second schedules showCleanResults, which builds fileGroups. The
 * clean button launches the result screen and deletes the checked files on a background thread,
 * while the stop, back and up actions all go through the same cancel-or-reset logic.
 */
package com.jallaren.antivirus.junkfilemanager.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.documentfile.provider.DocumentFile;

import com.library.ad.AdBanner;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.manager.CleanAdManager;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.data.NqFile;
import com.jallaren.antivirus.permission.SDCardTipActivity;
import com.jallaren.antivirus.util.AndroidVersion;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.SettingsUtil;
import com.jallaren.antivirus.widget.MateriaProgressWheel;
import com.jallaren.antivirus.widget.MemoryRelativeLayout;
import com.jallaren.antivirus.widget.TextProgressBar;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import app.applist.WhiteListStore;
import app.core.MemberPrefs;
import app.zenbebex.CacheScanner;
import app.zenbebex.FileScanner;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Acts as listener for the file and cache scans, for child clicks and pinned headers of the result
 * list, for its own buttons, and for the sticky header's touch hand-off.
 */
public class JunkCleanActivity extends BaseActivity
        implements FileScanner.ScanListener, OnChildClickListener, PinnedHeaderExpandableListView.HeaderUpdateListener, OnClickListener, StickyLayout.StickyListener {
    private View showDataView;
    private View gettingDataView;
    private PinnedHeaderExpandableListView expandableList;
    private StickyLayout stickyLayout;
    private MemoryRelativeLayout dataSizeView;
    private LinearLayout adContainer;

    private LinearLayout navigateUpView;
    private LinearLayout cleanupButton;
    private TextProgressBar scanProgressBar;
    private LinearLayout cancelOrCleanupView;
    private LinearLayout goBackView;
    private LinearLayout topNumberView;
    /**
     * Cleared in onComplete once both scans have reported. onPathScanned stops updating the bar
     * once it is false, and together with cacheScanRunning it decides whether stopping means
     * cancel or reset.
     */
    private boolean scanRunning = true;
    private boolean cacheScanRunning = true;
    /**
     * CacheScanner handed to scanTask.start. It is also used to request free storage when a group
     * is fully checked. It is nulled whenever it is cancelled, so later code re-creates it or
     * checks for null.
     */
    private CacheScanner wakeLockHelper;
    private FileScanner scanTask;
    /**
     * Always replaced before startScan runs: by the SD card root path below Android 10, or by the
     * tree URI's last path segment (falling back to "primary:") on Android 10.
     */
    private String scanPath = "/mnt/sdcard";

    /**
     * Latest total passed to onSizeAdded; each call replaces it instead of adding to it.
     */
    private double fileSizeTotal = 0;
    /**
     * Directory count from the counting thread in startScan. It stays 0 until that thread
     * finishes, and the thread runs only when no earlier scan duration is stored.
     */
    private long scanEstimateTotal = 0;
    private long scanStartTime = 0;
    /**
     * Starts at 1. In the count-based progress branch it is a floor below which progress is not
     * shown; in the other branches it holds the shown percent itself.
     */
    private int scanProgressPercent = 1;
    // 上次扫描的耗时, 用于显示扫描进度
    private long lastScanDuration = -1;

    /**
     * Set once the file scan has reported through onComplete. onResult checks it to know whether
     * it is the second callback.
     */
    private Boolean fileScanDone = false;
    /**
     * Set on every onResult call, empty or not. onComplete checks it to know whether it is the
     * second callback.
     */
    private Boolean cacheScanStopped = false;
    /**
     * True only when the cache scan reported a null list. onClick reports a cache count only while
     * it is false.
     */
    private Boolean cacheScanDone = false;
    /**
     * Replaced by the cache scan's own result list when it is non-empty. The clean button uses it
     * to delete the per-package cache folders.
     */
    private ArrayList cacheFiles;
    /**
     * Combined results of both scans, sorted into groups by showCleanResults.
     */
    private ArrayList cleanFiles;
    /**
     * Holds at most four groups, in a fixed order: packages, system cache, downloads, large files.
     * Empty categories are skipped.
     */
    private ArrayList fileGroups;
    private JunkFileExpandableAdapter groupAdapter;
    private Context appContext;
    private TextView progressText;
    private TextView topText;
    private TextView bottomText;
    private TextView memoryNumberText;
    private TextView memoryUnitText;
    private TextView memorySuggestText;
    private final String robotoFontPath = "fonts/Roboto-Condensed.ttf";

    /**
     * Read from the launching intent. When true, onStop finishes the activity.
     */
    private boolean destroyAfterClickHome;

    // group check boxes
    private ImageView uselessPkgCheckBox;
    private ImageView systemCacheCheckBox;
    private ImageView downloadCheckBox;
    private ImageView largeFileCheckBox;

    // group waiting wheels
    private MateriaProgressWheel uselessPkgWaitWheel;
    private MateriaProgressWheel systemCacheWaitWheel;
    private MateriaProgressWheel downloadWaitWheel;
    private MateriaProgressWheel largeFileWaitWheel;

    private TextView stopButtonText;

    private TextView activityNameView;

    private boolean fileScanFinished = false;
    private boolean hasShownSmallHeader = false;
    /**
     * Header height in pixels, set in startScan to the large header dimension and in hideScanViews
     * to the small one.
     */
    public static int headerHeight;
    private boolean headerCollapsed = false;
    /**
     * Sum of the checked sizes across all groups, recomputed on each size update and header
     * resize, and passed to the result screen.
     */
    private long totalCleanSize = 0;
    /**
     * Set by the stop button. onComplete and onResult then skip storing the scan duration, so a
     * scan cut short is not used as the next estimate.
     */
    private boolean userStopRequested = false;

    /**
     * Set by the back key. If the scan found nothing, showCleanResults then opens no result
     * screen.
     */
    private boolean backPressed = false;

    /**
     * Given to the adapter and also called from onChildClick, so any check change recomputes the
     * shown total.
     */
    private SizeUpdateListener sizeUpdateListener = new SizeUpdateListener() {
        @Override
        public void onSizeUpdate() {
            updateTotalSize();
        }
    };

    /**
     * Number of cache entries reported to the result screen; stays 0 unless cache results exist
     * and cacheScanDone is false.
     */
    private int checkedFileCount = 0;

    /**
     * Stuff that has to be done, after user changes checked
     * state of files, views, etc.
     */
    public interface SizeUpdateListener {
        void onSizeUpdate();
    }

    /**
     * Updates size of checked files
     */
    private void updateTotalSize() {
        // Sums getCheckedSize over every group; with no groups the total is 0. Passing true to
        // showMemorySize keeps the text sizes that header resizing last set.
        long totalSize = 0;
        for (int i = 0; i < fileGroups.size(); i++)
            totalSize += ((NqFileGroup) fileGroups.get(i)).getCheckedSize();

        totalCleanSize = totalSize;
        showMemorySize(totalSize, true);
    }

    /**
     * Collects selected files
     */
    private ArrayList collectSelectedFiles() {
        // Concatenates each group's checked files in group order, skipping null or empty lists. It
        // returns an empty list when nothing is checked.
        ArrayList selectedFiles = new ArrayList();

        for (int i = 0; i < fileGroups.size(); i++) {
            ArrayList list = ((NqFileGroup) fileGroups.get(i)).getCheckedFiles();
            if (list != null && list.size() > 0)
                selectedFiles.addAll(list);
        }

        return selectedFiles;
    }

    private void startScan() {
        // Android 10 sets the path only after a tree grant, so no scan starts until then.
        if (scanPath == null) {
            return;
        }
        LogUtils.logVerbose("test", "------------------------path==" + scanPath);
        // The activity is the listener and the CacheScanner is shared, so both onComplete and
        // onResult will call back here.
        scanTask.start(appContext, scanPath, JunkCleanActivity.this, wakeLockHelper);
        scanStartTime = Calendar.getInstance().getTimeInMillis();
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 180.6 becomes 181.
        headerHeight = (int) (getResources().getDimension(R.dimen.memoryview_headview_height) + 0.5f);
        // A stored duration drives time-based progress. Without one, a background thread counts
        // directories so onPathScanned can show a count-based percent instead.
        lastScanDuration = WhiteListStore.getLastScanCostTime(appContext);
        if (lastScanDuration <= 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    scanEstimateTotal = FileScanner.countDirectories(scanPath);
                }
            }).start();
        }
    }

    /**
     * Uses the tree URI stored by an earlier grant. With none stored it opens the system folder
     * picker under request code 1015, which onActivityResult matches, and shows SDCardTipActivity
     * on top as guidance.
     */
    private void requestTreePermissionOrScan() {
        String uri = (String) SettingsUtil.get("uriTree", "");
        if (TextUtils.isEmpty(uri)) {
            startActivityForResultSafely(this, new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1015);
            startActivitySafely(this, new Intent(this, SDCardTipActivity.class));
        } else {
            try {
                Uri treeUri = Uri.parse(uri);
                if (treeUri != null) {
                    grantTreeUri(treeUri);
                }
            } catch (SecurityException e) {
                startActivityForResultSafely(this, new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1015);
                startActivitySafely(this, new Intent(this, SDCardTipActivity.class));
            }
        }
    }

    /**
     * Only the read and write grant bits may be passed to takePersistableUriPermission, so exactly
     * those two are requested.
     */
    private void grantTreeUri(Uri uri) {
        int takeFlags = (Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getContentResolver().takePersistableUriPermission(uri, takeFlags);
        // The root is handed to the scanner with addDocument before startScan, so the scan walks
        // the granted tree. If no DocumentFile can be made, no scan starts.
        DocumentFile treeRoot = DocumentFile.fromTreeUri(this, uri);
        if (treeRoot != null) {
            String rootUri = treeRoot.getUri().getLastPathSegment();
            scanPath = rootUri == null ? "primary:" : rootUri;
            scanTask.addDocument(treeRoot);
            startScan();
        }
    }

    private void scheduleResultDisplay() {
        // The Handler binds to the calling thread's looper. Both callers run inside runOnUiThread,
        // so showCleanResults runs on the main thread 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showCleanResults();
            }
        }, 200);
    }

    /**
     * Initializes expandableView to display result data
     */
    private void showCleanResults() {
        LogUtils.logInfo("test", "----initCleanResultData");
        // The scanner is reset and dropped here, so later stop or destroy calls skip it.
        if (scanTask != null) {
            scanTask.reset();
            scanTask = null;
        }
        // When nothing was found, the list is skipped and the result screen opens with zero
        // counts. showInterstitialAd returning false means no ad took over, so the screen is
        // opened directly; otherwise the ad's runnable opens it.
        if (cleanFiles == null || cleanFiles.size() == 0) {
            // A back press during the scan leaves the activity to close normally without the
            // result screen.
            if (backPressed) {
                return;
            }
            FrameLayout frameLayout = new FrameLayout(this);
            if (!CleanAdManager.showInterstitialAd(frameLayout, new Runnable() {
                @Override
                public void run() {
                    startActivitySafely(JunkCleanActivity.this, JunkCleanResult
                            .createIntent(JunkCleanActivity.this, totalCleanSize, 0, 0));
                    finish();
                }
            })) {
                startActivitySafely(this, JunkCleanResult.createIntent(this, totalCleanSize, 0, 0));
                finish();
            }
            return;
        }
        hideScanViews();
        ArrayList apkfiles = new ArrayList();
        ArrayList downloadfiles = new ArrayList();
        ArrayList largefiles = new ArrayList();
        ArrayList systemcachefiles = new ArrayList();

        // Files are sorted by type. Package files whose names are on the whitelist are unflagged
        // first. Files of any other type go into no group and are not shown.
        for (int i = 0; i < cleanFiles.size(); i++) {
            NqFile.FileType type = ((NqFile) cleanFiles.get(i)).getFileType();

            if (type == NqFile.FileType.APKFILE) {
                if (WhiteListStore.isInApkWhiteList(appContext, ((NqFile) cleanFiles.get(i)).getName()))
                    ((NqFile) cleanFiles.get(i)).setFlagged(false);
                apkfiles.add(((NqFile) cleanFiles.get(i)));
            } else if (type == NqFile.FileType.DOWNLOADFILE)
                downloadfiles.add(((NqFile) cleanFiles.get(i)));
            else if (type == NqFile.FileType.LARGEFILE)
                largefiles.add(((NqFile) cleanFiles.get(i)));
            else if (type == NqFile.FileType.CACHEFILE)
                systemcachefiles.add(((NqFile) cleanFiles.get(i)));
        }

        if (apkfiles.size() > 0) {
            // Collections.sort relies on NqFile's natural ordering.
            Collections.sort(apkfiles);
            NqFileGroup uselessapk = new NqFileGroup(getString(R.string.clean_junk_uselesspkg), apkfiles);
            fileGroups.add(uselessapk);
        }

        if (systemcachefiles.size() > 0) {
            Collections.sort(systemcachefiles);
            NqFileGroup systemCacheFile = new NqFileGroup(getString(R.string.clean_junk_systemcache), systemcachefiles);
            fileGroups.add(systemCacheFile);
        }

        if (downloadfiles.size() > 0) {
            Collections.sort(downloadfiles);
            NqFileGroup downloadcatalog = new NqFileGroup(getString(R.string.clean_junk_downloadcatalog), downloadfiles);
            fileGroups.add(downloadcatalog);
        }

        if (largefiles.size() > 0) {
            Collections.sort(largefiles);
            NqFileGroup largefile = new NqFileGroup(getString(R.string.clean_junk_largefiles), largefiles);
            fileGroups.add(largefile);
        }

        groupAdapter = new JunkFileExpandableAdapter(appContext, fileGroups, sizeUpdateListener);
        // Totals are computed before the adapter is attached, so the header shows the checked size
        // at once.
        sizeUpdateListener.onSizeUpdate();
        expandableList.setAdapter(groupAdapter);
        //expand all groups by default
        int count = expandableList.getCount();
        for (int i = 0; i < count; i++) {
            expandableList.expandGroup(i);
        }
        expandableList.setOnHeaderUpdateListener(this);
        expandableList.setOnChildClickListener(this);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        gettingDataView.setVisibility(View.GONE);
        showDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Initializes interface variables
     */
    private void bindViews() {
        // appContext must already be set, since the CacheScanner created at the end of this method
        // uses it.
        gettingDataView = findViewById(R.id.junkclean_gettingdataview);
        showDataView = findViewById(R.id.junkclean_showdataview);
        adContainer = findViewById(R.id.ad_container);
        topNumberView = (LinearLayout) findViewById(R.id.top_numberView);
        //bottom memory number
        dataSizeView = (MemoryRelativeLayout) findViewById(R.id.clean_junkdatasize);
        scanProgressBar = (TextProgressBar) findViewById(R.id.clean_getdata_prgress);
        progressText = (TextView) findViewById(R.id.progress_text);
        cancelOrCleanupView = (LinearLayout) findViewById(R.id.clean_cancelorcleanup);
        stopButtonText = (TextView) findViewById(R.id.clean_cancelorcleanup_text);
        uselessPkgCheckBox = (ImageView) findViewById(R.id.clean_uselesspkg_checkbox);
        systemCacheCheckBox = (ImageView) findViewById(R.id.clean_systemcache_checkbox);
        downloadCheckBox = (ImageView) findViewById(R.id.clean_downloadcatalog_checkbox);
        largeFileCheckBox = (ImageView) findViewById(R.id.clean_largefile_checkbox);
        goBackView = (LinearLayout) findViewById(R.id.clean_result_goback);
        uselessPkgWaitWheel = (MateriaProgressWheel) findViewById(R.id.clean_uselesspkg_waitingimage);
        systemCacheWaitWheel = (MateriaProgressWheel) findViewById(R.id.clean_systemcache_waitingimage);
        downloadWaitWheel = (MateriaProgressWheel) findViewById(R.id.clean_downloadcatalog_waitingimage);
        largeFileWaitWheel = (MateriaProgressWheel) findViewById(R.id.clean_largefile_waitingimage);
        dataSizeView.setImageViewWidthandHeight(1);
        dataSizeView.setValueWithUnit(0, 0, "");
        expandableList = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
        stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
        cleanupButton = (LinearLayout) findViewById(R.id.button_cleanup);
        topText = (TextView) findViewById(R.id.top_text);
        bottomText = (TextView) findViewById(R.id.buttom_text);
        stopButtonText.setText(R.string.stop_button);
        memoryNumberText = (TextView) findViewById(R.id.memort_number_text);
        memoryUnitText = (TextView) findViewById(R.id.memort_mb_text);
        memorySuggestText = (TextView) findViewById(R.id.memort_suggest_text);
        // If the font asset fails to load, the exception is ignored and the three texts keep their
        // default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), robotoFontPath);
            memoryNumberText.setTypeface(typeface);
            memoryUnitText.setTypeface(typeface);
            memorySuggestText.setTypeface(typeface);
        } catch (Exception e) {
        }

        memoryNumberText.setIncludeFontPadding(false);
        memoryUnitText.setIncludeFontPadding(false);
        memorySuggestText.setIncludeFontPadding(false);
        // Created here so it exists before startScan passes it to the scanner.
        wakeLockHelper = new CacheScanner(appContext);
        cleanupButton.setOnClickListener(this);
        cancelOrCleanupView.setOnClickListener(this);
        goBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showScanningState() {
        // During the scan each category shows a grey spinner instead of its checkbox. onComplete
        // swaps three of them back and onResult swaps the system cache one.
        uselessPkgCheckBox.setVisibility(View.GONE);
        systemCacheCheckBox.setVisibility(View.GONE);
        downloadCheckBox.setVisibility(View.GONE);
        largeFileCheckBox.setVisibility(View.GONE);
        uselessPkgWaitWheel.setVisibility(View.VISIBLE);
        systemCacheWaitWheel.setVisibility(View.VISIBLE);
        downloadWaitWheel.setVisibility(View.VISIBLE);
        largeFileWaitWheel.setVisibility(View.VISIBLE);
        uselessPkgWaitWheel.setBarColor(getResources().getColor(R.color.nq_949494));
        systemCacheWaitWheel.setBarColor(getResources().getColor(R.color.nq_949494));
        downloadWaitWheel.setBarColor(getResources().getColor(R.color.nq_949494));
        largeFileWaitWheel.setBarColor(getResources().getColor(R.color.nq_949494));
    }

    private void initState() {
        // The lists must exist before any scanner callback can add to them, and bindViews must run
        // before showScanningState touches the views.
        fileGroups = new ArrayList();
        cleanFiles = new ArrayList();
        cacheFiles = new ArrayList();
        bindViews();
        showScanningState();
    }

    /**
     * Returns true if at least one group reports SELECTED. The loop does not stop early, but the
     * result is the same. onClick uses it to decide whether to free cache storage.
     */
    private boolean hasCheckedGroup() {
        NqFileGroup group;
        boolean checkHasCache = false;
        for (int i = 0; i < fileGroups.size(); i++) {
            group = ((NqFileGroup) fileGroups.get(i));
            if (group.getCheckedType(appContext) == NqFileGroup.GroupCheckedType.SELECTED) {
                checkHasCache = true;
            }
        }
        return checkHasCache;
    }

    @Override
    public void onSizeAdded(double size) {
        // Shows the total in one of three tiers by size/1024. Below 1000 it shows the value with
        // unit index 0. Above 1.024E06 it divides by 1.048576E06 and uses unit 2; otherwise it
        // divides by 1024 and uses unit 1. For example 512000 gives 500.00 with unit 0, and
        // 2097152 gives 2048, then 2.0 with unit 1. Rounding to two places happens before the
        // division.
        LogUtils.logInfo("test", "OnFileSizeChange--" + size + "----" + (size / 1024));
        fileSizeTotal = size;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BigDecimal decimal = new BigDecimal(fileSizeTotal / 1024.0);
                if (fileSizeTotal / 1024.0 < 1000.0) {
                    dataSizeView.setValueWithUnit(decimal.setScale(2, RoundingMode.HALF_UP).doubleValue(), 0, "");
                } else if (fileSizeTotal / 1024.0 > 1.024E06) {
                    dataSizeView.setValueWithUnit(decimal.setScale(2, RoundingMode.HALF_UP).doubleValue() / 1.048576E06, 2, "");
                } else {
                    dataSizeView.setValueWithUnit(decimal.setScale(2, RoundingMode.HALF_UP).doubleValue() / 1024.0, 1, "");
                }
            }
        });
    }

    @Override
    public void onPathScanned(final String path, final int scannedCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates arriving after both scans have finished are ignored.
                if (!scanRunning) {
                    return;
                }
                // Count-based branch. 250 of 1000 directories gives 25. The value is capped at 99
                // so only completion shows 100, and values below the floor are not applied, so the
                // bar does not move back after the time-based creep.
                if (scanEstimateTotal > 0L) {
                    int progress = (int) (((float) scannedCount / scanEstimateTotal) * 100);
                    progressText.setText(getResources().getString(R.string.clean_scaning_data) + path);
                    if (progress >= scanProgressPercent) {
                        if (progress < 99) {
                            scanProgressBar.setProgress(progress);
                        } else {
                            scanProgressBar.setProgress(99);
                        }

                    }
                } else if (lastScanDuration > 0L) {
                    scanProgressPercent = (int) ((System.currentTimeMillis() - scanStartTime) / (float) lastScanDuration * 100);
                    progressText.setText(getResources().getString(R.string.clean_scaning_data) + path);
                    if (scanProgressPercent < 96) {
                        scanProgressBar.setProgress(scanProgressPercent);
                    }
                } else {
                    long curtime = System.currentTimeMillis();
                    if (curtime - scanStartTime < 3000) {
                        if (scanProgressPercent < 5) {
                            scanProgressPercent++;
                        }
                    } else if (curtime - scanStartTime < 6000) {
                        if (scanProgressPercent < 10) {
                            scanProgressPercent++;
                        }
                    } else if (curtime - scanStartTime < 10000) {
                        if (scanProgressPercent < 15) {
                            scanProgressPercent++;
                        }
                    } else if (curtime - scanStartTime < 20000) {
                        if (scanProgressPercent < 20) {
                            scanProgressPercent++;
                        }
                    } else if (curtime - scanStartTime < 40000) {
                        if (scanProgressPercent < 26) {
                            scanProgressPercent++;
                        }
                    } else if (curtime - scanStartTime < 60000) {
                        if (scanProgressPercent < 35) {
                            scanProgressPercent++;
                        }
                    } else if (curtime - scanStartTime < 90000) {
                        if (scanProgressPercent < 50) {
                            scanProgressPercent++;
                        }
                    } else if (curtime - scanStartTime < 180000) {
                        if (scanProgressPercent < 75) {
                            scanProgressPercent++;
                        }
                    } else if (curtime - scanStartTime < 360000) {
                        if (scanProgressPercent < 90) {
                            scanProgressPercent++;
                        }
                    }
                    progressText.setText(getResources().getString(R.string.clean_scaning_data) + path);
                    scanProgressBar.setProgress(scanProgressPercent);

                }
            }
        });
    }

    @Override
    public void onSizeUpdated(double size) {
    }

    @Override
    public void onComplete(final ArrayList results) {
        LogUtils.logInfo("test", "----initCleanResultData  onFileScanEnd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (results != null && results.size() > 0) {
                    cleanFiles.addAll(results);
                }
                fileScanDone = true;
                uselessPkgCheckBox.setVisibility(View.VISIBLE);
                downloadCheckBox.setVisibility(View.VISIBLE);
                largeFileCheckBox.setVisibility(View.VISIBLE);
                uselessPkgWaitWheel.setVisibility(View.GONE);
                downloadWaitWheel.setVisibility(View.GONE);
                largeFileWaitWheel.setVisibility(View.GONE);
                // Only the second of the two callbacks finishes the scan. If the cache scan has
                // not reported yet, onResult does this later.
                if (userStopRequested) {
                    if (cacheScanStopped) {
                        scanProgressBar.setProgress(100);
                        scanRunning = false;


                        LogUtils.logInfo("test", "----initCleanResultData file click stop");
                        scheduleResultDisplay();
                    }
                } else {
                    if (cacheScanStopped) {
                        scanProgressBar.setProgress(100);
                        scanRunning = false;


                        LogUtils.logInfo("test", "----initCleanResultData file end");
                        // The duration is stored only on an uninterrupted scan; startScan reads it
                        // back for the next scan's progress.
                        WhiteListStore.setLastScanCostTime(appContext, System.currentTimeMillis() - scanStartTime);
                        scheduleResultDisplay();
                    }
                }
            }
        });
    }

    @Override
    public View createHeaderView() {
        // Inflates the same layout as a group row, spanning the list's width, so the pinned header
        // looks like the group it stands for.
        ViewGroup headerLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.junk_file_expandable_group, null);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerLayout;
    }

    @Override
    public void bindHeader(View header, int groupPosition) {
        TextView groupTitle = (TextView) header.findViewById(R.id.group_title);
        NqFileGroup item = groupAdapter.getGroup(groupPosition);
        groupTitle.setText(item.getName());
        boolean isExpand = expandableList.isGroupExpanded(groupPosition);

        ImageView imageView = (ImageView) header.findViewById(R.id.arrow);
        if (isExpand) {
            imageView.setBackgroundResource(R.drawable.list_icon_on_default);
        } else {
            imageView.setBackgroundResource(R.drawable.list_icon_down_default);
        }

        TextView totalText = (TextView) header.findViewById(R.id.group_total);
        totalText.setText(NqFile.formatSize(groupAdapter.getGroup(groupPosition).getTotalSize()));
        ImageButton checkBox = (ImageButton) header.findViewById(R.id.check_box);
        NqFileGroup.GroupCheckedType groupCheckType = groupAdapter.getGroup(groupPosition).getCheckedType(appContext);
        if (groupCheckType == NqFileGroup.GroupCheckedType.SELECTED) {
            checkBox.setBackgroundResource(R.drawable.list_checkbox_on);
        } else if (groupCheckType == NqFileGroup.GroupCheckedType.NONSELECT) {
            checkBox.setBackgroundResource(R.drawable.group_checkbox);
        } else {
            checkBox.setBackgroundResource(R.drawable.list_checkbox_off);
        }

    }

    @Override
    public void onHeaderHeightChanged(boolean isHeaderCollapsed, int height, int HEADVIEWEND_HEIGHT_BIG) {
        int textsizeBig = getResources().getInteger(R.integer.junk_show_memory_number_textsize);
        int textsizeNomal = getResources().getInteger(R.integer.junk_show_memory_kbmbgb_textsize);
        if (isHeaderCollapsed) {
            headerCollapsed = false;
            if (!fileScanFinished) {
                fileScanFinished = true;
            }
        } else {
            headerCollapsed = true;
            if (!hasShownSmallHeader) {
                hasShownSmallHeader = true;
            }
        }


        LogUtils.logInfo("StickyLayout", "---height=" + height + " HEADVIEWEND_HEIGHT_BIG=" + HEADVIEWEND_HEIGHT_BIG);
        LogUtils.logInfo("StickyLayout", "---height=" + textsizeBig + " textsizeNomal=" + textsizeNomal);
        // rate is the collapsed share of the big header height. Heights above the big height are
        // clamped, which gives 0. With a big height of 400 and a height of 100, rate is 75, so the
        // number text gets 25 percent of its full size.
        double rate = (HEADVIEWEND_HEIGHT_BIG - (height > HEADVIEWEND_HEIGHT_BIG ? HEADVIEWEND_HEIGHT_BIG : height)) / (double) HEADVIEWEND_HEIGHT_BIG * 100;
        int heightmMemorySmallHeight = (int) (100 - rate);
        LogUtils.logVerbose("StickyLayout", "----heightmMemorySmallHeight percent=" + rate + "--(int)(100 - percent)" + heightmMemorySmallHeight);
        long totalSize = 0;
        // The checked total is recomputed here as well, so the shown number stays current while
        // scrolling.
        for (int i = 0; i < fileGroups.size(); i++) {

            totalSize += ((NqFileGroup) fileGroups.get(i)).getCheckedSize();
        }
        totalCleanSize = totalSize;
        String[] ss = NqFile.formatSizeParts(totalSize);
        int mTextBigSize = textsizeBig * heightmMemorySmallHeight / 100;
        // Sizes at or below the normal size plus 3 snap to the normal size. For example, full size
        // 60 at 25 percent gives 15, which becomes the normal size 20.
        mTextBigSize = mTextBigSize <= textsizeNomal + 3 ? textsizeNomal : mTextBigSize;
        showMemoryText(ss, mTextBigSize, textsizeNomal);
    }

    private void showMemoryText(String[] ss, int mTextBigSize, int textsizeNomal) {
        // ss holds the number part at index 0 and the unit at index 1, as produced by
        // NqFile.formatSizeParts.
        memoryNumberText.setText(ss[0]);
        memoryNumberText.setTextSize(mTextBigSize);
        memoryUnitText.setText(ss[1]);
        memoryUnitText.setTextSize(textsizeNomal);
    }

    private void hideScanViews() {
        // Switches from the scanning layout to the result header. The found total is shown at full
        // text size, and headerHeight moves to the small header dimension.
        progressText.setVisibility(View.GONE);
        scanProgressBar.setVisibility(View.GONE);
        topText.setVisibility(View.GONE);
        dataSizeView.setVisibility(View.GONE);
        topNumberView.setVisibility(View.GONE);
        gettingDataView.setVisibility(View.GONE);
        showMemorySize(fileSizeTotal, false);
        headerHeight = (int) (getResources().getDimension(R.dimen.junk_show_memory_small_height) + 0.5f);
    }

    @Override
    public void onResult(final ArrayList results) {
        LogUtils.logInfo("test", "----initCleanResultData  OnCacheScanEnd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (results != null && results.size() > 0) {
                    cleanFiles.addAll(results);
                    // Keeps the scanner's own list object; the clean button later walks it to
                    // delete the cache folders.
                    cacheFiles = results;
                }
                if (results == null)
                    cacheScanDone = true;

                cacheScanStopped = true;
                systemCacheCheckBox.setVisibility(View.VISIBLE);
                systemCacheWaitWheel.setVisibility(View.GONE);
                if (userStopRequested) {
                    if (fileScanDone) {
                        scanProgressBar.setProgress(100);
                        cacheScanRunning = false;


                        LogUtils.logInfo("test", "----initCleanResultData cache click stop");
                        scheduleResultDisplay();
                    }
                } else {
                    if (fileScanDone) {
                        scanProgressBar.setProgress(100);
                        cacheScanRunning = false;

                        LogUtils.logInfo("test", "----initCleanResultData cache end");
                        WhiteListStore.setLastScanCostTime(appContext, System.currentTimeMillis() - scanStartTime);
                        scheduleResultDisplay();
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the folder picker launched with request code 1015.
        if (requestCode == 1015) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The grant is taken and the scan started before the URI is stored. If
                    // grantTreeUri throws, nothing is stored and the picker is offered again next
                    // time.
                    grantTreeUri(uri);
                    SettingsUtil.put("uriTree", uri.toString());
                }
            } else {
                // Cancelling the picker leaves no path to scan, so the activity closes.
                finish();
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        NqFile item = (NqFile) groupAdapter.getChild(groupPosition, childPosition);
        TextView childText = (TextView) v.findViewById(R.id.name);
        // Recomputes the checked total and redraws the list so the group checkboxes reflect the
        // change. Returning false leaves the click unconsumed.
        sizeUpdateListener.onSizeUpdate();
        groupAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_cleanup) { // clean button
            AnalyticsTracker.sendEventWithValue("Junk Clean", "CleanUp  Click", null, 50.0);

            // Both values are captured as finals for the ad callback and the deletion thread.
            final ArrayList selectedFiles = collectSelectedFiles();
            final boolean hasChecked = hasCheckedGroup();
            if (hasChecked || selectedFiles.size() > 0) {
                // Updates the package whitelist from the current checks before anything is
                // deleted.
                deleteCheckedFiles();
                // A fully selected group also triggers a storage free request and records when
                // cache was last deleted.
                if (hasChecked) {
                    if (wakeLockHelper == null) {
                        wakeLockHelper = new CacheScanner(appContext);
                    }
                    wakeLockHelper.requestFreeStorage(appContext);
                    WhiteListStore.setLastDeleteCacheTime(appContext, System.currentTimeMillis());
                }
                if (cacheFiles != null && !cacheScanDone && cacheFiles.size() > 0) {
                    checkedFileCount = cacheFiles.size();
                }
                FrameLayout frameLayout = new FrameLayout(this);
                // The result screen opens right away or after the interstitial. Both paths pass
                // the same totals and counts and finish the activity.
                if (!CleanAdManager.showInterstitialAd(frameLayout, new Runnable() {
                    @Override
                    public void run() {
                        startActivitySafely(JunkCleanActivity.this, JunkCleanResult.createIntent(JunkCleanActivity.this,
                                totalCleanSize, selectedFiles.size(), checkedFileCount));
                        finish();
                    }
                })) {
                    startActivitySafely(JunkCleanActivity.this, JunkCleanResult.createIntent(JunkCleanActivity.this,
                            totalCleanSize, selectedFiles.size(), checkedFileCount));
                    finish();
                }
                // Deletion runs on its own thread after the result screen has been requested, so
                // it does not block the UI.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (selectedFiles.size() > 0)
                            deleteFiles(selectedFiles);
                        // For each cache entry, the folder under the external storage root is
                        // built from its getMimeType value plus "/cache" and deleted with all of
                        // its contents. The list is then cleared. Nothing is done if external
                        // storage is not mounted.
                        if (hasChecked && cacheFiles.size() > 0) {
                            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                for (NqFile file : (ArrayList<NqFile>) cacheFiles) {
                                    String path = sdcardPath + "/android/data/" + file.getMimeType() + "/cache";
                                    File mTarget = new File(path);
                                    deleteRecursively(mTarget);
                                }
                                cacheFiles.clear();
                            }
                        }
                    }

                }).start();
            } else {
                // Nothing checked: only a short toast is shown and nothing is deleted.
                Toast.makeText(getApplicationContext(), R.string.no_checked_tip, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.clean_cancelorcleanup) { // stop btn
            AnalyticsTracker.sendEventWithValue("Junk Clean", "Stop Click", null, 50.0);
            // The flag makes onComplete and onResult finish without storing the scan duration. The
            // rest matches stopScanning.
            userStopRequested = true;
            if (cacheScanRunning || scanRunning) {
                if (scanTask != null) {
                    scanTask.cancel();
                }
                if (wakeLockHelper != null) {
                    wakeLockHelper.cancel();
                    wakeLockHelper = null;
                }
            } else {
                if (scanTask != null) {
                    scanTask.reset();
                    scanTask = null;
                    if (wakeLockHelper != null) {
                        wakeLockHelper.cancel();
                        wakeLockHelper = null;
                    }
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clean);
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("mFrom");
            if (from != null && from.equals("schedule scan")) {
                AnalyticsTracker.sendEvent("ScheduleScan Notification", "ScheduleScan Notification Click", "Junk Clean");
            }
        }
        // appContext must be set before initState, because bindViews builds the CacheScanner from
        // it.
        appContext = this.getApplicationContext();
        destroyAfterClickHome = getIntent().getBooleanExtra("key_destroy_after_click_home", false);
        initState();
        // The scanner must be fetched after initState and before either scan path, since startScan
        // and grantTreeUri both call it.
        scanTask = FileScanner.getInstance();
        if (AndroidVersion.isAndroid10()) {
            requestTreePermissionOrScan();
        } else {
            scanPath = CommonMethod.getRootSdcardPath();
            startScan();
        }
        final AdBanner ad = new AdBanner("16");
        // The banner is requested only when ads are enabled, and only once the consent helper
        // reports it is ready.
        adContainer.removeAllViews();
        if (MemberPrefs.isAdEnabled()) {
            AdConsentHelper.runWhenReadyForAdRequest(() -> showAd(ad));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels or resets any scan still held, so no further callbacks target this activity.
        if (scanTask != null) {
            stopScanning();
        }
        if (groupAdapter != null) {
            groupAdapter.clearIconCache();
            groupAdapter = null;
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // intercept back key
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Marked before stopping so an empty result doesn't open the result screen. super
            // still handles the key, so back behaves as usual.
            backPressed = true;
            stopScanning();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //title
        activityNameView = (TextView) findViewById(R.id.activity_name);
        activityNameView.setText(R.string.junk_clean_up);
        navigateUpView = (LinearLayout) findViewById(R.id.navi_go_up);
        navigateUpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopScanning();
            }
        });
    }

    @Override
    protected void onStop() {
        // Finishing before super.onStop removes the activity once it leaves the screen when the
        // launching intent asked for it.
        if (destroyAfterClickHome) {
            finish();
        }
        super.onStop();
    }

    @Override
    public boolean onGiveUpTouch(MotionEvent ev) {
        int position = expandableList.getFirstVisiblePosition();
        if (position == 0) {
            // the first item is scrolled to the top
            View firstVisibleItemView = expandableList.getChildAt(0);
            if (null != firstVisibleItemView && firstVisibleItemView.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    private void stopScanning() {
        // While either scan runs, it cancels the file scan and cancels and drops the CacheScanner.
        // Once both have finished, it resets and drops the scanner instead, and the CacheScanner
        // goes with it.
        if (cacheScanRunning || scanRunning) {
            if (scanTask != null) {
                scanTask.cancel();
            }
            if (wakeLockHelper != null) {
                wakeLockHelper.cancel();
                wakeLockHelper = null;
            }
        } else {
            if (scanTask != null) {
                scanTask.reset();
                scanTask = null;
                if (wakeLockHelper != null) {
                    wakeLockHelper.cancel();
                    wakeLockHelper = null;
                }
            }

        }
    }

    /**
     * With false, both texts return to their full sizes; with true they keep the sizes the header
     * resizing last set.
     */
    private void showMemorySize(double size, boolean whetherresultmemory) {
        String[] ss = NqFile.formatSizeParts(size);
        memoryNumberText.setText(ss[0]);
        memoryUnitText.setText(ss[1]);
        if (!whetherresultmemory) {
            memoryNumberText.setTextSize(getResources().getInteger(R.integer.junk_show_memory_number_textsize));
            memoryUnitText.setTextSize(getResources().getInteger(R.integer.junk_show_memory_kbmbgb_textsize));
        }
    }

    private void deleteFiles(ArrayList paths) {
        // On Android 10 files are removed through their DocumentFile, otherwise through their
        // absolute path. Each file's result is ignored.
        for (int i = 0; i < paths.size(); i++) {
            NqFile file = (NqFile) paths.get(i);
            if (AndroidVersion.isAndroid10()) {
                deleteDocument(file.getDocumentFile());
            } else {
                deletePath(file.getAbsolutePath());
            }
        }
    }

    /**
     * Deletes nothing. It only updates the package whitelist from every group's
     * getUncheckedApkFiles list. A file that is checked and not flagged has its name added; any
     * other file has its name removed.
     */
    public void deleteCheckedFiles() {
        NqFileGroup group;
        ArrayList apkFiles = new ArrayList();
        for (int i = 0; i < fileGroups.size(); i++) {
            group = (NqFileGroup) fileGroups.get(i);
            ArrayList list = group.getUncheckedApkFiles();
            if (list != null && list.size() > 0) {
                apkFiles.addAll(list);
            }
        }
        if (apkFiles.size() == 0) {
            return;
        }
        for (NqFile file : (ArrayList<NqFile>) apkFiles) {
            if (file.isChecked() && !file.isFlagged()) {
                WhiteListStore.addApkWhiteList(appContext, file.getName());
            } else {
                WhiteListStore.removeApkWhiteList(appContext, file.getName());
            }
        }
    }

    private boolean deleteDocument(DocumentFile file) {
        // Returns true only when the document existed and its delete call succeeded.
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    private boolean deletePath(String path) {
        // Returns true only when the file existed and its delete call succeeded.
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete fails on a
     * non-empty directory. A listFiles result of null or empty falls straight through to deleting
     * the directory itself.
     */
    private void deleteRecursively(File target) {
        if (!target.exists()) {
            return;
        }
        if (target.isFile()) {
            target.delete();
            return;
        }
        if (target.isDirectory()) {
            File[] files = target.listFiles();
            if (files == null || files.length == 0) {
                target.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                target.delete();
            }
        }
    }

    private void showAd(AdBanner ad) {
        // A banner already cached for this ad id is shown as is; otherwise a new one is loaded
        // into the container.
        if (AdBanner.hasCache("16")) {
            ad.showCache(adContainer);
        } else {
            ad.load(adContainer);
        }
    }

    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCode) {
        // Logs the forwarded call, ignores a null intent, and then starts the activity for a
        // result. Being static, it can be called from the anonymous callbacks.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs the forwarded call, ignores a null intent, and then starts the activity with the
        // given context.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
