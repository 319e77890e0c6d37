/*
 * Routes each found item to a local scan, a cloud scan or both, as bits 2 and 4 of scanType
 * select, and reconciles the results before handing them to the output thread. start2 builds the
 * output thread, the cloud worker and an executor, then posts the enumeration task, which reports
 * items through onResult. onResult calls onFound at once or paces items through a HandlerThread.
 * onFound queues the item on the output thread and starts the scans, which report back through
 * onResultState, where two results for one key are merged via resultsByKey. stop or onStop sets
 * the shared started flag, which the posted tasks hold as their stop flag, and tears the workers
 * down.
 */
package com.cyroza.engine.d.a.cloudscan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cyroza.engine.report.ReportQueue;
import com.cyroza.engine.scan.core.ContextProvider;
import com.cyroza.engine.scan.core.ItemMeta;
import com.cyroza.engine.scan.core.LocalScanner;
import com.cyroza.engine.scan.core.ScanCallback;
import com.cyroza.engine.scan.core.ScanItem;
import com.cyroza.engine.scan.core.ScanSettings;
import com.cyroza.engine.scan.core.cache.CloudScanner;
import com.cyroza.engine.scan.core.config.ScanConfig;
import com.cyroza.engine.scan.core.config.option.RiskChecker;
import com.cyroza.engine.scan.core.filter.ScanFilter;
import com.cyroza.engine.scan.core.source.ScanSource;
import com.cyroza.engine.cloud.ExtraInfoUtil;
import com.cyroza.engine.cloud.ResultFilter;
import com.cyroza.engine.sdk.ScanTask;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.NamedThreadFactory;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 云扫描分配器
 */
public final class ScanDispatcher2 implements ScanListener {
    ScanTask sdkModule;
    ScanConfig cloudScanConf;
    /**
     * Bit 2 enables the local scanner and bit 4 the cloud worker; the value 4 alone means cloud
     * only and gives the executor a single thread.
     */
    int scanType;
    ScanSource dataSource;
    ScanCallback scanCallback;
    LocalScanner localScanner;
    CloudScanner cacheManager;
    Sweeper sweep;
    ScanSettings scanSettings;


    ScanFilter scanFilter;

    /**
     * 延迟多久时间去派发消息
     */
    private int delayMillis;
    /**
     * 记录下一次延迟派发的时间
     */
    private long nextDispatchTime = -1;

    /**
     * Set true only by stop and onStop; posted tasks receive it as their stop flag, and new work
     * is queued only while it is false.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    private ThreadPoolExecutor scanExecutor;

    private ScanOutputThread outputThread;
    private CloudScanWorker scanWorker;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Keys whose result has already been put into the output thread's result map; onResultState
     * sends nothing more for them.
     */
    private final Set scannedKeys = new HashSet();
    /**
     * With both scans on, holds the first result that arrives for each key until the other scan's
     * result comes in to be merged with it.
     */
    private final Map resultsByKey = new HashMap();
    RiskChecker pendingScanner;

    ScanDispatcher2(byte marker) {
        this();
    }

    private ScanDispatcher2() {
    }

    /**
     * Fixed pool with an unbounded queue, so tasks are rejected only after shutdown, and
     * DiscardPolicy then drops them silently instead of throwing.
     */
    private static ThreadPoolExecutor createExecutor(int core) {
        return new ThreadPoolExecutor(
                core,
                core,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque(),
                new NamedThreadFactory("sd"),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Shares its monitor with the block in onResult, so no result is posted while the handler is
     * being torn down; resetting nextDispatchTime to -1 restarts pacing from the current time.
     */
    private synchronized void releaseHandler() {
        if (handlerThread != null) {
            if (handler != null) {
                handler.removeMessages(1);
            }
            handlerThread.quitSafely();
            handlerThread.interrupt();
            handler = null;
            nextDispatchTime = -1L;
        }
    }

    /**
     * 发送信息到输出管理者里面
     */
    private void sendToOutput(ScanItem scanResult) {
        this.outputThread.enqueueInput(scanResult);
    }

    /**
     * 发送信息到扫描引擎输出者里面
     */
    private void sendToCallback(ScanItem scanResult) {
        this.outputThread.putResult(scanResult);
    }

    /**
     * Holds scanLock and first waits for start2 to set ready, because the output thread, worker
     * and executor shut down here are created there; action 1 also flushes reports in cloud mode
     * and saves the scan record.
     */
    public final int stop(int action) {
        scanLock.lock();
        try {
            Log2.debug("ScanDisp", "stop action :%d", action);
            // await releases scanLock while waiting, so start2 can take it; the 500 ms timeout
            // only rechecks ready.
            while (!ready) {
                try {
                    scanSet.await(500L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Log2.error(e);
                }
            }
            this.outputThread.finishWithTotal(action);
            sweep.stop();
            dataSource.setStopped(true);
            started.set(true);
            shutdownExecutor(scanExecutor);
            releaseHandler();
            if ((scanType & 4) != 0) {
                scanWorker.quit();
            }
            if (action == 1) {
                if ((scanType & 4) != 0) {
                    ReportQueue.flush();
                }
                ScanRecordUtil.save(cacheManager, scanType);
            }
        } finally {
            scanLock.unlock();
        }
        return 0;
    }

    /**
     * Must run before the enumeration task is posted, since onFound and onResultState use these
     * objects; for local scans the engine and virus database versions are also stored on the cache
     * manager.
     */
    private void initWorkers() {
        this.outputThread = new ScanOutputThreadBuilder()
                .setCallback(scanCallback)
                .setConfig(cloudScanConf)
                .setContextProvider((ContextProvider) this.sdkModule)
                .setListener(this)
                .setCacheManager(cacheManager)
                .build();
        this.outputThread.start();
        this.outputThread.initHandler();
        if ((scanType & 4) != 0) {
            this.scanWorker = new CloudScanWorkerBuilder()
                    .setCacheManager(cacheManager)
                    .setConfig(cloudScanConf)
                    .setSdkModule(sdkModule)
                    .setSettings(scanSettings)
                    .setListener(this)
                    .build();
            this.scanWorker.start();
            this.scanWorker.initHandler();
        }
        if ((scanType & 2) != 0) {
            LocalScanHelper.reset();
            cacheManager.setVersions(new String[]{
                this.localScanner.getEngineVersion(),
                this.localScanner.getVirusDbVersion(),
            });
        }
    }

    /**
     * Tells the cloud worker about items that bypass it, either missing or filtered; nothing is
     * sent once stopped or when there is no cloud worker.
     */
    private void notifyFilterDone() {
        if (!this.started.get()) {
            if (this.scanWorker != null && (scanType & 4) != 0) {
                this.scanWorker.onItemSkipped();
            }
        }
    }

    /**
     * A missing file or a filtered item is finished here and put straight into the output thread's
     * result map, so its result is found at once; any other item goes to the cloud worker and/or a
     * local task, then to the output input queue.
     */
    final void onFound(ScanItem scanResult) {
        Log2.debug("ScanDisp", "on found:%s", scanResult.meta.path);
        String path = scanResult.meta.path;
        // 文件不存在的判定
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            scanResult.result = 0;
            scanResult.state = 1;
            this.sendToOutput(scanResult);
            this.sendToCallback(scanResult);
            notifyFilterDone();
            return;
        } else {
            // 在判定下过滤
            if (scanFilter != null && scanFilter.shouldSkip(scanResult)) {
                // Filtered items get result 5, marked as skipped against the local scanner (2)
                // when it is enabled, otherwise against the cloud (4).
                scanResult.result = 5;
                int type = scanType;
                if ((type & 2) != 0) {
                    scanResult.markSkipped(type, 2, false);
                } else {
                    scanResult.markSkipped(type, 4, false);
                }
                this.sendToOutput(scanResult);
                ExtraInfoUtil.fillInfoDefault(scanResult, sdkModule.getContext(), null);
                this.sendToCallback(scanResult);
                notifyFilterDone();
                Log2.debug("ScanDisp", "skip by filter:%s", scanResult.meta.path);
                return;
            }
        }

        boolean cloud = false;

        if ((this.scanType & 4) != 0) {
            if (!this.started.get()) {
                this.scanWorker.enqueue(scanResult);
            }

            cloud = true;
        }

        if ((this.scanType & 2) != 0) {
            // With both scans on, the local task gets its own ScanItem built from scanResult.meta,
            // so the two scanners write their result fields into different objects.
            ScanItem copy = cloud ? new ScanItem(scanResult.meta) : scanResult;
            LocalScanTaskBuilder task = new LocalScanTaskBuilder();
            task.setItem(copy).setScanner(localScanner).setStopFlag(this.started).setCacheManager(cacheManager)
                .setConfig(cloudScanConf).setContext(sdkModule.getContext()).setListener(this);
            this.postTask(scanExecutor, task.build());
        }

        sendToOutput(scanResult);
    }

    private void postTask(ThreadPoolExecutor pool, Runnable task) {
        if (!started.get() && pool != null && !pool.isShutdown()) {
            pool.execute(task);
        }
    }

    /**
     * 接收扫描结果，设置了延迟时通过handler按间隔异步派发
     */
    @Override
    public void onResult(ScanItem scanResult) {
        if (this.delayMillis != 0) {
            synchronized (this) {
            if (this.handlerThread != null && this.handlerThread.isAlive()) {
                if (this.handler == null && this.handlerThread.isAlive() && this.handlerThread.getLooper() != null) {
                    this.handler = new DispatchHandler(this, this.handlerThread.getLooper());
                }

                if (this.handler != null) {
                    // The first message goes 10 ms from now and each later one delayMillis after
                    // the previous slot; with delayMillis 50 at uptime 1000 the slots are 1010,
                    // 1060 and 1110.
                    if (this.nextDispatchTime == -1L) {
                        this.nextDispatchTime = SystemClock.uptimeMillis() + 10L;
                    } else {
                        // 延迟发送
                        this.nextDispatchTime += this.delayMillis;
                    }

                    Message message = this.handler.obtainMessage(1, scanResult);
                    this.handler.sendMessageAtTime(message, this.nextDispatchTime);
                }
            }
            }
        } else {
            this.onFound(scanResult);
        }

    }

    /**
     * Zeroes the report flags and sets resultState to -1; cloudExtra is also emptied for verdict 1
     * or local (scanType 2) items. After this, deliverResult queues no report for the item.
     */
    public static void resetResult(ScanItem scanResult) {
        ItemMeta info = scanResult.meta;
        info.reportFlags = 0;
        if (scanResult.verdict == 1 || scanResult.scanType == 2) {
            info.cloudExtra = "";
        }
        info.resultState = -1;
    }

    public static void copyCloudFlags(ScanItem source, ScanItem target) {
        ItemMeta targetInfo = target.meta;
        ItemMeta sourceInfo = source.meta;
        if (targetInfo != sourceInfo) {
            targetInfo.cloudExtra = sourceInfo.cloudExtra;
        }
    }

    /**
     * 检查重复
     */
    private ScanItem resolveDuplicate(ScanItem prevEntry, ScanItem newEntry) {
        // When the stored result came from the other scan, mergeResult passes the cloud result
        // first and the local one second. A risky, unfiltered cloud result wins with state 1; a
        // cloud result that is not risky or is filtered loses, and the local one wins with state
        // 0. If the cloud gave result 1 or state 7, the local item wins with state 2 when its
        // report flag bit 1 is set. Otherwise both are reset and the local item is returned with
        // resultState -1.
        ScanItem finalResult;
        if (prevEntry.result != 1 && prevEntry.state != 7) {
            if (pendingScanner.isRisky(prevEntry.result) && !ResultFilter.isFiltered(prevEntry, cloudScanConf.getFilterRules())) {
                setResultState(prevEntry, (short) 1);
                mergeFlags(finalResult = prevEntry, newEntry);
            } else {
                setResultState(newEntry, (short) 0);
                copyCloudFlags(prevEntry, newEntry);
                mergeFlags(finalResult = newEntry, prevEntry);
            }
        } else if ((newEntry.meta.reportFlags & 1) != 0) {
            setResultState(newEntry, (short) 2);
            copyCloudFlags(prevEntry, newEntry);
            mergeFlags(finalResult = newEntry, prevEntry);
        } else {
            resetResult(prevEntry);
            finalResult = newEntry;
            resetResult(newEntry);
        }
        return finalResult;
    }

    /**
     * Returns null when nothing is to be emitted yet: the key has already been sent, or this is
     * its first result, which is stored to wait for the other scan.
     */
    private ScanItem mergeResult(int scanType, boolean hasRecord, String cacheKey, ScanItem entry) {
        if (hasRecord) {
            return null;
        }
        ScanItem prevEntry = (ScanItem) resultsByKey.get(cacheKey);
        // 首次出现先记录，等另一种扫描的结果再合并
        if (prevEntry == null) {
            resultsByKey.put(cacheKey, entry);
            return null;
        }
        return (scanType == 2)
                ? resolveDuplicate(prevEntry, entry)
                : resolveDuplicate(entry, prevEntry);
    }

    /**
     * The winner keeps the larger reportFlags of the two, so 0 and 3 give 3, and the loser is
     * reset so that only the winner can be reported. Nothing changes when both share one ItemMeta.
     */
    public static void mergeFlags(ScanItem into, ScanItem from) {
        ItemMeta intoInfo = into.meta;
        ItemMeta fromInfo = from.meta;
        if (intoInfo != fromInfo) {
            intoInfo.reportFlags = (short) Math.max(intoInfo.reportFlags, fromInfo.reportFlags);
            resetResult(from);
        }
    }

    static void setResultState(ScanItem scanResult, short state) {
        scanResult.meta.resultState = state;
    }

    @Override
    public synchronized boolean onResultFilter(ScanItem scanResult) {
        String cacheKey = scanResult.getKey();
        ScanItem cached;
        boolean changed = false;
        try {
            cached = (ScanItem) this.resultsByKey.get(cacheKey);
            if (cached == null) {
                return false;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            cached = null;
        }

        if (cached.scanType == 2 || cached.verdict == 2) {
            if (pendingScanner.isRisky(cached.result) && !ResultFilter.isFiltered(cached, cloudScanConf.getFilterRules())) {
                setResultState(cached, (short) 1);
                changed = true;
            }
        } else {
            setResultState(cached, (short) 0);
            changed = true;
        }
        if (changed) {
            sendToCallback(cached);
            scannedKeys.add(cacheKey);
        }
        return changed;
    }

    @Override
    public synchronized void onResultState(ScanItem scanResult, int scanType) {
        Log2.debug("ScanDisp", "scan finish:%s, scan mode:%d", scanResult.meta.path, scanType);

        try {
            String cacheKey = scanResult.getKey();
            boolean hasRecord = this.scannedKeys.contains(cacheKey);
            ScanItem outputEntry;
            switch (scanType) {
                case 4:
                    if ((this.scanType & 2) != 0) {
                        outputEntry = mergeResult(4, hasRecord, cacheKey, scanResult);
                        if (null == outputEntry) {
                            return;
                        }
                    } else if (scanResult.result != 1 && scanResult.state != 7) {
                        setResultState(outputEntry = scanResult, (short) 1);
                    } else {
                        outputEntry = scanResult;
                        outputEntry.meta.reportFlags = 0;
                    }

                    break;
                case 2:
                    if ((this.scanType & 4) != 0) {
                        // A local verdict of 2 is emitted at once with state 1, and a later cloud
                        // result for that key then finds it in scannedKeys and is dropped.
                        if (scanResult.verdict == 2) {
                            setResultState(outputEntry = scanResult, (short) 1);
                        } else {
                            outputEntry = mergeResult(2, hasRecord, cacheKey, scanResult);
                            if (null == outputEntry) {
                                return;
                            }
                        }
                    } else {
                        setResultState(scanResult, scanResult.verdict == 2 ? (short) 1 : (short) 0);
                        outputEntry = scanResult;
                    }
                    break;
                default:
                    return;
            }

            if (!hasRecord) {
                this.sendToCallback(outputEntry);
                this.scannedKeys.add(cacheKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        sweep.stop();
        this.started.set(true);
        shutdownExecutor(this.scanExecutor);
        this.releaseHandler();
        if (this.scanWorker != null) {
            this.scanWorker.quit();
        }
        if ((scanType & 4) != 0) {
            ReportQueue.flush();
        }
        ScanRecordUtil.save(this.cacheManager, scanType);
    }

    /**
     * Needs the executor that start2 creates; shutdown lets queued tasks run but takes no new
     * ones.
     */
    private static void shutdownExecutor(ThreadPoolExecutor executor) {
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * Returns without doing anything once the started flag is set. Setting ready last releases any
     * stop call that is waiting on scanSet.
     */
    public void start2() {
        this.scanLock.lock();
        try {
            Log2.debug("ScanDisp", "Ready to scan");

            if (started.get()) {
                return;
            }

            initWorkers();
            // Cloud only needs one thread, for the enumeration task; in the other modes the local
            // scan tasks share a pool of two with it.
            if (this.scanType == 4) {
                scanExecutor = createExecutor(1);
            } else {
                scanExecutor = createExecutor(2);
            }

            // 初始化延迟
            this.delayMillis = cloudScanConf.getDispatchDelay();
            if (this.delayMillis != 0) {
                this.handlerThread = new HandlerThread("fsd");
                this.handlerThread.start();
            }

            ScanDispatcherBuilder builder = new ScanDispatcherBuilder();
            this.postTask(scanExecutor, builder
                    .setContext(sdkModule.getContext())
                    .setSource(dataSource)
                    .setStopFlag(started)
                    .setListener(this)
                    .build());

            ready = true;
            scanSet.signalAll();
        } finally {
            scanLock.unlock();
        }
    }

    //多线程同步
    private final ReentrantLock scanLock = new ReentrantLock();
    private final Condition scanSet = this.scanLock.newCondition();
    /**
     * Volatile so that stop's waiting loop sees the value that start2 sets.
     */
    private volatile boolean ready = false;

    @Override
    public void onProgress(int total) {
        if (!this.started.get()) {
            this.outputThread.sendArgsDelayed(6, total, 0, 0L);
        }

        if ((scanType & 4) != 0) {
            this.scanWorker.setTotal(total);
        }

        if (scanType == 4) {
            shutdownExecutor(this.scanExecutor);
        }
    }

    @Override
    public void onFinish() {
        if (!this.started.get()) {
            this.outputThread.sendEmptyDelayed(1, 0L);
        }

        int type = 0;
        if ((scanType & 2) != 0) {
            type |= 1;
        }
        if ((scanType & 4) != 0) {
            type |= 2;
        }
        cacheManager.onScanFinished(type);

    }
}
