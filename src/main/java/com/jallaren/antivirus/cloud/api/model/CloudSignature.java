package com.jallaren.antivirus.cloud.api.model;

/**
 * The signature data the cloud service keeps for one build of an app.
 */
public class CloudSignature {
    private String md5;
    private String sha1;
    private String versionCode;
    private String status;

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
