/*
 * Holds one whitelist record for an app file identified by path rather than by package, mapped to
 * the nqwhitelistsdapp table with Id as its key. It stores the file path, certificate hash and
 * whitelist type code without validating them.
 */
package com.jallaren.antivirus.whitelist;

import com.jallaren.db.annotation.Id;
import com.jallaren.db.annotation.Table;

import java.io.Serializable;

@Table(name = "nqwhitelistsdapp")
public class WhiteListSdAppItem implements Serializable {
    private static final long serialVersionUID = 3;
    @Id
    private long Id;
    private String sdPath;
    private String sdcertHash;
    private int sdwhitelistType;

    public long getId() {
        return this.Id;
    }

    public String getSdPath() {
        return this.sdPath;
    }

    public String getSdcertHash() {
        return this.sdcertHash;
    }

    public int getSdwhitelistType() {
        return this.sdwhitelistType;
    }

    public void setId(long value) {
        this.Id = value;
    }

    public void setSdPath(String value) {
        this.sdPath = value;
    }

    public void setSdcertHash(String value) {
        this.sdcertHash = value;
    }

    public void setSdwhitelistType(int value) {
        this.sdwhitelistType = value;
    }
}
