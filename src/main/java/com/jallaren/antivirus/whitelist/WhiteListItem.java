/*
 * Holds one whitelist record, mapped by the Table annotation to the nqwhitelist table with Id as
 * its key. An entry pairs a package name with its version code, APK size, certificate hash and a
 * whitelist type code. The class only carries these values through getters and setters and checks
 * none of them.
 */
package com.jallaren.antivirus.whitelist;

import com.jallaren.db.annotation.Id;
import com.jallaren.db.annotation.Table;

import java.io.Serializable;

@Table(name = "nqwhitelist")
public class WhiteListItem implements Serializable {
    /**
     * An explicit serial version, so serialized instances don't depend on a computed one.
     */
    private static final long serialVersionUID = 2;
    @Id
    private long Id;
    private long apkSize;
    private String certHash;
    private String packageName;
    private int VersionCode;
    private int whitelistType;

    public long getApkSize() {
        return this.apkSize;
    }

    public String getCertHash() {
        return this.certHash;
    }

    public long getId() {
        return this.Id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getVersionCode() {
        return this.VersionCode;
    }

    public int getWhitelistType() {
        return this.whitelistType;
    }

    public void setApkSize(long value) {
        this.apkSize = value;
    }

    public void setCertHash(String value) {
        this.certHash = value;
    }

    public void setId(long value) {
        this.Id = value;
    }

    public void setPackageName(String value) {
        this.packageName = value;
    }

    public void setVersionCode(int value) {
        this.VersionCode = value;
    }

    public void setWhitelistType(int value) {
        this.whitelistType = value;
    }
}
