/*
 * Setters write straight into one ScanDispatcher2 created with the builder and return the builder
 * for chaining. build checks the required fields and returns that same instance on every call.
 */
package com.cyroza.engine.d.a.cloudscan;

import com.cyroza.engine.scan.core.LocalScanner;
import com.cyroza.engine.scan.core.ScanCallback;
import com.cyroza.engine.scan.core.ScanSettings;
import com.cyroza.engine.scan.core.cache.CloudScanner;
import com.cyroza.engine.scan.core.config.ScanConfig;
import com.cyroza.engine.scan.core.filter.ScanFilter;
import com.cyroza.engine.scan.core.source.ScanSource;
import com.cyroza.engine.sdk.ScanTask;

/**
 * 云扫描分配器建造器
 *
 */
public final class ScanDispatcherBuilder2 {
    private final ScanDispatcher2 dispatcher = new ScanDispatcher2((byte) 0);

    public ScanDispatcherBuilder2 setSdkModule(ScanTask sdkModule) {
        this.dispatcher.sdkModule = sdkModule;
        return this;
    }

    /**
     * The RiskChecker is read here, so a null config throws a NullPointerException before build's
     * own check can run.
     */
    public ScanDispatcherBuilder2 setCloudScanConf(ScanConfig cloudScanConf) {
        this.dispatcher.cloudScanConf = cloudScanConf;
        this.dispatcher.pendingScanner = cloudScanConf.getRiskChecker();
        return this;
    }

    /**
     * Bits 2 (local) and 4 (cloud) select the scans; build rejects 0.
     */
    public ScanDispatcherBuilder2 setScanType(int scanType) {
        this.dispatcher.scanType = scanType;
        return this;
    }

    public ScanDispatcherBuilder2 setDataSource(ScanSource dataSource) {
        this.dispatcher.dataSource = dataSource;
        return this;
    }

    public ScanDispatcherBuilder2 setScanCallback(ScanCallback scanCallback) {
        this.dispatcher.scanCallback = scanCallback;
        return this;
    }

    public ScanDispatcherBuilder2 setLocalScanner(LocalScanner localScanner) {
        this.dispatcher.localScanner = localScanner;
        return this;
    }

    public ScanDispatcherBuilder2 setCacheManager(CloudScanner cacheManager) {
        this.dispatcher.cacheManager = cacheManager;
        return this;
    }

    public ScanDispatcherBuilder2 setSweep(Sweeper sweep) {
        this.dispatcher.sweep = sweep;
        return this;
    }

    public ScanDispatcherBuilder2 setScanFilter(ScanFilter scanFilter) {
        this.dispatcher.scanFilter = scanFilter;
        return this;
    }

    public ScanDispatcherBuilder2 setScanSettings(ScanSettings scanSettings) {
        this.dispatcher.scanSettings = scanSettings;
        return this;
    }

    /**
     * Throws IllegalArgumentException for the first missing field in this order. The scan filter
     * is not required, because the dispatcher checks it for null before use.
     */
    public ScanDispatcher2 build() {
        if (this.dispatcher.sdkModule == null) {
            throw new IllegalArgumentException("sdk module not set!");
        }

        if (this.dispatcher.cloudScanConf == null) {
            throw new IllegalArgumentException("cloud scan conf not set!");
        }

        if (this.dispatcher.scanType == 0) {
            throw new IllegalArgumentException("scan type not set!");
        }

        if (this.dispatcher.dataSource == null) {
            throw new IllegalArgumentException("data source not set!");
        }

        if (this.dispatcher.scanCallback == null) {
            throw new IllegalArgumentException("scan callback not set!");
        }

        if (this.dispatcher.localScanner == null) {
            throw new IllegalArgumentException("local scanner not set!");
        }

        if (this.dispatcher.cacheManager == null) {
            throw new IllegalArgumentException("cache manager not set!");
        }

        if (this.dispatcher.sweep == null) {
            throw new IllegalArgumentException("sweep not set!");
        }

        if (this.dispatcher.scanSettings == null) {
            throw new IllegalArgumentException("scan settings not set!");
        }
        return this.dispatcher;
    }
}
