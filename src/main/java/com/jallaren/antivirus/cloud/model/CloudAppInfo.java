package com.jallaren.antivirus.cloud.model;

import java.io.Serializable;

/**
 * One app as sent to the cloud scan service and as its verdict comes back: the request fields
 * (id, names, APK path, version, signing certificate) and the verdict fields (hashes, status,
 * level, description, risk level, the risk's name, marketing and the service's id for the app).
 */
public class CloudAppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String packageName;
    private String sourceDir;
    private String fileName;
    private String versionCode;
    private String versionName;
    private byte[] certBytes;
    private boolean systemApp;
    private boolean valid;

    private String md5;
    private String sha1;
    private String status;
    private String cloudLevel;
    private String cloudDesc;
    private String riskLevel;
    private String virusName;
    private String marketing;
    private String serverId;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    /** The APK's file name, from its path. */
    public String getApkName() {
        return sourceDir == null ? null : new java.io.File(sourceDir).getName();
    }

    /** The name the certificate is cached under in the app's files. */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCertBytes(byte[] certBytes) {
        this.certBytes = certBytes;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    /** All request fields were filled. */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getMd5() {
        return md5;
    }

    public String getSha1() {
        return sha1;
    }

    public String getStatus() {
        return status;
    }

    public String getCloudLevel() {
        return cloudLevel;
    }

    public String getCloudDesc() {
        return cloudDesc;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    /** The risk's name; empty when the app is only rated. */
    public String getVirusName() {
        return virusName;
    }

    public String getMarketing() {
        return marketing;
    }

    public String getServerId() {
        return serverId;
    }
}
