package com.jallaren.antivirus.appdata;

import android.content.pm.ApplicationInfo;

import com.jallaren.antivirus.cloud.api.model.CloudSignature;
import com.jallaren.antivirus.cloud.model.CloudAppInfo;

/**
 * An installed app in the package lists, with what the cloud records say about it.
 */
public class AppItem {
    /** A cloud record exists for the app. */
    public boolean inCloud;
    /** The cloud record marks the app as malicious (status "10"). */
    public boolean dangerous;

    private final ApplicationInfo applicationInfo;
    private String cloudStatus;
    private String cloudLevel;
    private String cloudDesc;
    private CloudSignature signature;
    private CloudAppInfo scanResult;

    public AppItem(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public String getPackageName() {
        return applicationInfo.packageName;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setCloudStatus(String cloudStatus) {
        this.cloudStatus = cloudStatus;
    }

    public void setCloudLevel(String cloudLevel) {
        this.cloudLevel = cloudLevel;
    }

    public void setCloudDesc(String cloudDesc) {
        this.cloudDesc = cloudDesc;
    }

    public void setSignature(CloudSignature signature) {
        this.signature = signature;
    }

    /**
     * The verdict of a cloud scan of this app. Verdicts come only from the cloud scan service,
     * which this build does not have, so there is none.
     */
    public CloudAppInfo getScanResult() {
        return scanResult;
    }
}
