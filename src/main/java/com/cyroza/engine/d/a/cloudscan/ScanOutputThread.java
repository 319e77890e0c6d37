/*
 * Emits scan results to outputHandler in the order the items were queued, moving to the next item
 * after each delivery. onFound queues items through enqueueInput, and the dispatcher stores
 * finished results with putResult. Message 2 takes the next item and announces it to
 * outputHandler; it then schedules a check (4) after batchDelay and a timeout (5) after batchSize
 * milliseconds. When processedCount reaches the total from message 6, outputHandler gets message
 * 5, the listener's onStop runs and the thread quits. Read-write locks let clearHandlers null
 * outputHandler and listener while other threads are sending.
 */
package com.cyroza.engine.d.a.cloudscan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.engine.report.ReportQueue;
import com.cyroza.engine.report.request.RequestBase;
import com.cyroza.engine.scan.core.ResultListener;
import com.cyroza.engine.scan.core.ScanItem;
import com.cyroza.engine.scan.core.cache.CloudScanner;
import com.cyroza.engine.scan.core.config.option.ScanOptions2;
import com.cyroza.engine.cloud.ExtraInfoUtil;
import com.cyroza.engine.util.Log2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ScanOutputThread extends BaseWorkerThread {
    Handler outputHandler;
    Context appContext;
    ScanListener listener;
    CloudScanner cacheManager;
    /**
     * Drives which item is handled next.
     */
    private final BlockingQueue inputQueue = new LinkedBlockingQueue();
    /**
     * Holds the same items, which message 3 polls to fill in info ahead of their turn.
     */
    private final BlockingQueue pendingQueue = new LinkedBlockingQueue();
    /**
     * Written by dispatcher threads through putResult and read here, hence mapLock.
     */
    private final Map resultMap = new HashMap();
    private final ReentrantLock mapLock = new ReentrantLock();
    /**
     * Stays -1 until message 6 arrives, and processedCount starts at 0, so checkInputDone cannot
     * match before the total is known.
     */
    private int expectedTotal = -1;
    private int processedCount = 0;
    ScanOptions2 dbCache;
    ResultListener resultListener;
    /**
     * batchDelay and batchSize are both used as delays in milliseconds, for messages 4 and 5.
     */
    int batchDelay;
    int batchSize;
    /**
     * Set by quit and finishWithTotal, and checked before each scheduling step so that nothing new
     * is queued after a stop.
     */
    private volatile boolean stopped = false;
    /**
     * Every use of outputHandler takes the read lock and only clearHandlers takes the write lock,
     * so the handler is never nulled in the middle of a send.
     */
    private final ReentrantReadWriteLock handlerLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock listenerLock = new ReentrantReadWriteLock();

    ScanOutputThread(byte marker) {
        this();
    }

    /**
     * 按key查找已记录的扫描结果
     */
    private ScanItem findInResults(ScanItem item) {
        mapLock.lock();
        try {
            return (ScanItem) resultMap.get(item.getKey());
        } finally {
            mapLock.unlock();
        }
    }

    /**
     * Returns false once the listener has been cleared.
     */
    private boolean filterResult(ScanItem item) {
        Lock rl = this.listenerLock.readLock();
        rl.lock();
        try {
            return this.listener != null && this.listener.onResultFilter(item);
        } finally {
            rl.unlock();
        }
    }

    @Override
    public boolean quit() {
        this.stopped = true;
        this.scheduleBatch();
        this.clearHandlers();
        return super.quit();
    }

    /**
     * If the result is not stored yet, it is checked again every 20 ms through message 3. On
     * delivery the pending timeout (5) and retry (3) are removed and the next input is scheduled.
     */
    private void processResult(ScanItem item) {
        if (stopped) {
            return;
        }

        // 这里需要找到更加详细的扫描结果
        ScanItem entry = this.findInResults(item);
        if (entry == null) {
            scheduleMessage(3, item, 20L);
            return;
        }

        this.deliverResult(entry);
        super.removeMessages(new int[]{5, 3});
        this.scheduleNext();
        processedCount++;
    }

    /**
     * Fills in default info only for an item with no digest and returns fillInfoDefault's result;
     * an item that has a digest returns false and is left untouched.
     */
    private boolean isEmptyPath(ScanItem entry) {
        return TextUtils.isEmpty(entry.meta.getDigest())
                ? ExtraInfoUtil.fillInfoDefault(entry, this.appContext, this.dbCache)
                : false;
    }

    private void deliverResult(ScanItem entry) {
        if (this.resultListener != null) {
            this.resultListener.onResultReady(entry);
        }

        if (entry != null) {
            // Result 1 becomes state 8 when timed out and 7 otherwise; 2, 3, 4, 5 and 10 become 0;
            // 8 and 11 keep their state; any other result becomes 3. The timeout item built in
            // message 5 therefore ends in state 8.
            switch (entry.result) {
                case 1:
                    if (entry.timedOut) {
                        entry.state = 8;
                    } else {
                        entry.state = 7;
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 10:
                    entry.state = 0;
                    break;
                case 8:
                case 11:
                    break;
                default:
                    entry.state = 3;
                    break;
            }
        }
        entry.fillInfo(appContext, dbCache);
        // resetResult then zeroes reportFlags, so delivering the same item again queues no second
        // report.
        if (entry.meta.reportFlags != 0) {
            RequestBase request = entry.createRequest();
            entry.fillRequest(request);
            entry.fillRequestOptions(request, this.dbCache);
            ReportQueue.add(request);
            ScanDispatcher2.resetResult(entry);
        }

        Lock readLock = this.handlerLock.readLock();
        readLock.lock();
        if (entry.result == 4 || entry.needsCache) {
            this.cacheManager.put(entry, 4, false);
        }

        try {
            if (!this.stopped && outputHandler != null) {
                Message message = outputHandler.obtainMessage(4, entry);
                outputHandler.sendMessage(message);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (stopped) {
            return true;
        }
        switch (msg.what) {
            case 1:
                Log2.debug("ScanOutput", "batch scan start");
                Lock readLock = this.handlerLock.readLock();
                readLock.lock();
                try {
                    if (!this.stopped && this.outputHandler != null) {
                        this.outputHandler.sendEmptyMessage(1);
                    }
                } finally {
                    readLock.unlock();
                }
                this.scheduleNext();
                break;
            case 2:
                // An empty queue ends the run only when checkInputDone finds every expected item
                // processed; otherwise it is polled again in 20 ms.
                ScanItem handleStartItem = (ScanItem) this.inputQueue.poll();
                Log2.debug("ScanOutput",
                        "handle the next meta:%s",
                        handleStartItem == null ? "null" : handleStartItem.meta.path);
                if (null == handleStartItem) {
                    if (!this.checkInputDone() && !stopped) {
                        this.scheduleDelayed(20L);
                    }
                    return true;
                }
                // A cached result of type 3 replaces the input in the start announcement and keeps
                // the input's scanFlags.
                ScanItem dbResult = this.cacheManager.get(handleStartItem, 3);
                if (dbResult != null) {
                    dbResult.meta.scanFlags = handleStartItem.meta.scanFlags;
                }
                ScanItem startResult = dbResult == null ? handleStartItem : dbResult;
                this.isEmptyPath(startResult);
                Lock startReadLock = this.handlerLock.readLock();
                startReadLock.lock();
                try {
                    if (!this.stopped && this.outputHandler != null) {
                        Message handleStartMsg = outputHandler.obtainMessage(3, startResult);
                        outputHandler.sendMessage(handleStartMsg);
                    }
                } finally {
                    startReadLock.unlock();
                }
                if (stopped) {
                    Log2.debug("ScanOutput", "Scan stopped");
                } else {
                    // With batchDelay 300 and batchSize 3000, the result is first checked at 300
                    // ms, then every 20 ms, until the timeout at 3000 ms.
                    this.scheduleMessage(4, handleStartItem, this.batchDelay);
                    this.scheduleMessage(5, handleStartItem, this.batchSize);
                }
                break;
            case 3:
                Object startObj = msg.obj;
                if (!(startObj instanceof ScanItem)) {
                    return false;
                }

                ScanItem startScanItem = (ScanItem) startObj;
                boolean empty = false;
                // Fills in default info for up to 20 queued items, stopping early at the first for
                // which fillInfoDefault returns true.
                for (int i = 0; !empty && i < 20; i++) {
                    ScanItem waitingItem = (ScanItem) this.pendingQueue.poll();
                    if (waitingItem == null) {
                        break;
                    }
                    empty = this.isEmptyPath(waitingItem);
                }
                // 第一结果输出
                processResult(startScanItem);
                break;
            case 4:
                Object dispatchObj = msg.obj;
                if (!(dispatchObj instanceof ScanItem)) {
                    return false;
                }
                ScanItem dispatchScanItem = (ScanItem) dispatchObj;
                // 第一结果输出
                processResult(dispatchScanItem);
                break;
            case 5:
                // 找到第一个结果，当有更加详细的结果取详细的
                Object finalObj = msg.obj;
                if (!(finalObj instanceof ScanItem)) {
                    return false;
                }
                ScanItem itemEntry = (ScanItem) finalObj;
                ScanItem finalResult = this.findInResults(itemEntry);
                if (null == finalResult) {
                    // For a cloud-flagged item the dispatcher may emit the result of the scan that
                    // did finish, which lands in resultMap to be read again. Otherwise a timed-out
                    // result 1 is built, typed local when scanFlags bit 2 is set and cloud
                    // otherwise.
                    if ((itemEntry.meta.scanFlags & 4) != 0
                            && filterResult(itemEntry)) {
                        String cacheKey = itemEntry.meta.path;

                        finalResult = findInResults(itemEntry);
                    } else {
                        itemEntry.timedOut = true;
                        finalResult = new ScanItem(itemEntry.meta);
                        finalResult.timedOut = true;
                        finalResult.result = 1;
                        finalResult.resultName = null;
                        finalResult.resultDetail = null;
                        if ((itemEntry.meta.scanFlags & 2) != 0) {
                            finalResult.scanType = 2;
                        } else {
                            finalResult.scanType = 4;
                        }
                    }
                }
                this.deliverResult(finalResult);
                if (!stopped) {
                    super.removeMessages(new int[]{4, 3});
                    this.scheduleNext();
                    processedCount++;
                }
                break;
            case 6:
                Object[] logArgs = new Object[]{msg.arg1};
                Log2.debug("ScanOutput", "scan input find finish, total:%d", logArgs);
                Lock lock = this.handlerLock.readLock();
                lock.lock();
                try {
                    if (!this.stopped && this.outputHandler != null) {
                        outputHandler.sendMessage(outputHandler.obtainMessage(2, msg.arg1, 0));
                    }
                } finally {
                    lock.unlock();
                }
                // The total is stored after it is forwarded as message 2, then checked at once in
                // case every item has already been processed.
                this.expectedTotal = msg.arg1;
                this.checkInputDone();
                break;

            default:
                return false;
        }
        return true;
    }

    final void putResult(ScanItem item) {
        mapLock.lock();
        try {
            resultMap.put(item.getKey(), item);
        } finally {
            mapLock.unlock();
        }
    }

    /**
     * Each write lock waits for any send holding the read lock to finish, so once this returns
     * neither the handler nor the listener is used again.
     */
    private void clearHandlers() {
        Lock lock = this.handlerLock.writeLock();
        lock.lock();
        this.outputHandler = null;
        lock.unlock();
        Lock listenerWriteLock = this.listenerLock.writeLock();
        listenerWriteLock.lock();
        this.listener = null;
        listenerWriteLock.unlock();
    }

    /**
     * With a total of 3, processedCount reaches 3 after the third delivery, so the next empty poll
     * sends message 5, calls onStop and quits. When already stopped, it returns true without
     * sending or calling anything.
     */
    private boolean checkInputDone() {
        if (this.processedCount != this.expectedTotal) {
            return false;
        } else {
            Lock readLock = this.handlerLock.readLock();
            readLock.lock();
            try {
                if (!this.stopped && this.outputHandler != null) {
                    this.outputHandler.sendEmptyMessage(5);
                }
            } finally {
                readLock.unlock();
            }

            if (!this.stopped) {
                Lock rl = this.listenerLock.readLock();
                rl.lock();
                try {
                    if (this.listener != null) {
                        this.listener.onStop();
                    }
                } finally {
                    rl.unlock();
                }
                this.quit();
            }
            return true;
        }
    }

    private void scheduleNext() {
        if (stopped) {
            return;
        }
        this.scheduleDelayed(0L);
    }

    /**
     * The add to this unbounded queue returns true.
     */
    final boolean enqueueInput(ScanItem item) {
        this.pendingQueue.add(item);
        return this.inputQueue.add(item);
    }

    private void scheduleDelayed(long delay) {
        if (stopped) {
            return;
        }
        super.sendEmptyDelayed(2, delay);
    }

    private void scheduleMessage(int messageId, Object obj, long delay) {
        if (stopped) {
            return;
        }
        super.sendObjectDelayed(messageId, obj, delay);
    }

    /**
     * Called from the dispatcher's stop. It passes total to outputHandler as message 6 before
     * detaching it, and returns 0 if the base quit succeeds, otherwise -1.
     */
    public int finishWithTotal(int total) {
        this.stopped = true;
        this.scheduleBatch();
        Lock lock = this.handlerLock.readLock();
        lock.lock();
        try {
            if (null != this.outputHandler) {
                Handler handler = this.outputHandler;
                handler.sendMessage(handler.obtainMessage(6, total, 0));
            }
        } finally {
            lock.unlock();
        }
        this.clearHandlers();
        return super.quit() ? 0 : -1;
    }

    private ScanOutputThread() {
        super("sop");
    }

    /**
     * Clears every message code this thread uses, 1 through 6.
     */
    private void scheduleBatch() {
        super.removeMessages(new int[]{1, 6, 2, 4, 5, 3});
    }
}
