/*
 * Decides, for one scan item, whether a stored cloud result can be returned at once, whether a
 * local or "no fingerprint" result is saved, or whether the item must go to the remote scan. scan
 * takes the item from the holder and queries the cloud scanner's stored result. It fills package
 * data and hashes through ExtraInfoUtil, then either returns a finished item or writes the filled
 * item back into the holder and returns null. A null return therefore means an empty holder,
 * cancellation, or that the holder's item should be sent on.
 */
package com.cyroza.engine.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.scan.core.ScanItem;
import com.cyroza.engine.d.a.cloudscan.ScanRecord;
import com.cyroza.engine.scan.core.config.ScanConfig;
import com.cyroza.engine.scan.core.config.options.ScanOptions;
import com.cyroza.engine.scan.core.scanner.CloudScanner;
import com.cyroza.engine.util.EngineLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 
 * 云端扫描辅助类
 *
 */
public final class CloudScanUtil {

    /**
     * 传递条件云查扫描
     * @param itemholder    扫描项持有
     * @param cloudScanner  云端扫描器
     * @param config        扫描配置
     * @param context       上下文
     * @param canceled      结束标志
     * @param intvalnanotime  耗时统计
     * @param verbose       输出日志
     * @return  ScanItem or null
     */
    public static ScanItem scan(AtomicReference<ScanItem> itemholder, CloudScanner cloudScanner,
                                ScanConfig config, Context context, AtomicBoolean canceled,
            AtomicLong intvalnanotime, boolean verbose) {
        ScanItem scanItem = itemholder.get();
        if (scanItem == null) {
            return null;
        }
        scanItem.prepare();

        // config must be non-null, because its filters are read even when the cloud scanner is
        // null.
        ScanItem cloudResult = null;
        if (cloudScanner != null) {
            cloudResult = cloudScanner.query(scanItem, 2);
        }
        // 可以过滤
        boolean filter = ResultFilter.isFiltered(cloudResult, config.getFilters());
        // A stored result is used directly only if the filters do not match it and its state is
        // neither 8 nor 11. It is tagged and finished without any hashing.
        if (cloudResult != null && !filter && cloudResult.state != 8 && cloudResult.state != 11) {
            cloudResult.setTag(scanItem.meta.tag, 4, true);
            if (verbose) {
                EngineLog.info("CloudEx", "cloud scan - ESBC:%s", scanItem.meta.path);
            }
            cloudResult.finish();
            return cloudResult;
        }
        if (cloudResult == null) {
            // With no stored result, the original item itself is filled and, on the later paths,
            // saved.
            cloudResult = scanItem;
        }

        // Package info, version and label are filled for every item that reaches this point, using
        // the configured features.
        ExtraInfoUtil.fillInfo(cloudResult, context,
                ExtraInfoUtil.FILL_PACKAGEINFO | ExtraInfoUtil.FILL_VERSION | ExtraInfoUtil.FILL_LABEL,
                config.getFeatures(), verbose);

        // cancel logic
        if (canceled != null && canceled.get()) {
            // Cancellation is checked only after package info is filled, so hashing and the local
            // scan are skipped for a canceled scan.
            return null;
        }

        long start = System.nanoTime();
        boolean result = false;
        boolean missing = false;

        // 文件大小未知时从文件读取
        if (cloudResult.meta.path != null && cloudResult.fileSize <= 0) {
            File file = new File(cloudResult.meta.path);
            // A path that no longer exists marks the item missing, which leads to the
            // no-fingerprint path below.
            if (!file.exists()) {
                missing = true;
            } else {
                cloudResult.fileSize = file.length();
            }
        }
        if (missing) {
            result = false;
        } else if (cloudResult.fileSize > config.getMaxCloudFileSize()) {
            if (verbose) {
                EngineLog.info("CloudEx", "cloud scan SFTL ：" + cloudResult.meta.path);
            }
            result = false;
        } else {
            ScanOptions options = config.getOptions();
            int optionflag = 0; // 额外信息的填充标识位
            // Each hash is requested only when its option is enabled and the value is still empty.
            // The whole-file hash also requires the size to be under the hash size limit.
            if (options.isHfmEnabled() && cloudResult.fileSize < config.getHfmSizeLimit()
                    && TextUtils.isEmpty(cloudResult.hfm)) {
                optionflag |= ExtraInfoUtil.FILL_HASH;
            }
            if (options.isFshEnabled() && (TextUtils.isEmpty(cloudResult.fsh) && TextUtils.isEmpty(cloudResult.newFsh))) {
                optionflag |= ExtraInfoUtil.FILL_FSH;
            }
            if (options.isSkshEnabled() && TextUtils.isEmpty(cloudResult.sksh) && TextUtils.isEmpty(cloudResult.newSksh)) {
                optionflag |= ExtraInfoUtil.FILL_SKSH;
            }
            ExtraInfoUtil.fillInfo(cloudResult, context, optionflag, null, verbose);
            // Success means fsh or newFsh is non-empty after filling; hfm and sksh alone do not
            // count.
            if (!TextUtils.isEmpty(cloudResult.fsh) || !TextUtils.isEmpty(cloudResult.newFsh)) {
                result = true;
            }
        }

        long stop = System.nanoTime();
        if (intvalnanotime != null) {
            // Covers only the size lookup and hash filling, stored in milliseconds; for example,
            // 3,500,000 ns becomes 3.
            intvalnanotime.set((stop - start) / 1000000);
        }

        // Without an fsh, the item is saved as finished with state 0 and scan type 3, tagged
        // false, and returned so the caller never sends it on.
        if (!result) {
            cloudResult.state = 0;
            cloudResult.scanType = 3;
            cloudResult.finish();
            cloudResult.setTag(scanItem.meta.tag, 4, false);
            cloudResult.updated = 1;
            if (cloudScanner != null) {
                cloudScanner.save(cloudResult, 2, true);
            }
            return cloudResult;
        }
        if (cloudScanner != null) {
            // 本地扫描
            ScanItem localscan = cloudScanner.scanLocal(scanItem);
            long[] filter2 = config.getFilters();
            // A local hit with state 3 or 10 that the filters do not exclude is copied into the
            // result as state 10, then saved and recorded. Any other local outcome falls through
            // to the remote step.
            if (localscan != null && (localscan.state == 3 || localscan.state == 10)) {
                // 本地结果未被过滤
                boolean filter2r = ResultFilter.isFiltered(localscan, filter2);
                if (!filter2r) {
                    cloudResult.virusName = localscan.virusName;
                    cloudResult.state = 10;
                    cloudResult.updated = 1;
                    cloudResult.setTag(scanItem.meta.tag, 4, true);
                    cloudResult.finish();
                    ExtraInfoUtil.fillInfo(cloudResult, context, ExtraInfoUtil.FILL_VERSION | ExtraInfoUtil.FILL_LABEL,
                            config.getFeatures(), verbose);
                    cloudScanner.save(cloudResult, 2, true);
                    ScanRecord.update(cloudScanner, 4);
                    return cloudResult;
                }
            }

        }
        // 需要送至远端进行扫描
        itemholder.set(cloudResult);
        return null;
    }
}
