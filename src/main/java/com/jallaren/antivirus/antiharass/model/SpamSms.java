/*
 * Plain bean that carries, all as strings, the spam SMS database directory and file path, its
 * version, the black/white list file path and version, and a next-update time. The values are set
 * and read through matching accessors. No accessor validates or converts its value, so callers
 * decide the format of each string.
 */
package com.jallaren.antivirus.antiharass.model;

public class SpamSms extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * The directory and the database file path are stored separately, and nothing here derives one
     * from the other.
     */
    private String spamSmsDirPath;
    private String spamSmsDBFilepath;
    private String spamSmsVersion;
    private String nextUpdateTime;
    private String blackWhiteFilePath;
    private String blackWhiteVersion;

    public String getBlackWhiteFilePath() {
        return blackWhiteFilePath;
    }

    public String getBlackWhiteVersion() {
        return blackWhiteVersion;
    }

    public String getNextUpdateTime() {
        return nextUpdateTime;
    }

    public String getSpamSmsDBFilepath() {
        return spamSmsDBFilepath;
    }

    public String getSpamSmsDirPath() {
        return spamSmsDirPath;
    }

    public String getSpamSmsVersion() {
        return spamSmsVersion;
    }

    public void setBlackWhiteFilePath(String blackWhiteFilePath) {
        this.blackWhiteFilePath = blackWhiteFilePath;
    }

    public void setBlackWhiteVersion(String blackWhiteVersion) {
        this.blackWhiteVersion = blackWhiteVersion;
    }

    public void setNextUpdateTime(String nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }

    public void setSpamSmsDBFilepath(String spamSmsDBFilepath) {
        this.spamSmsDBFilepath = spamSmsDBFilepath;
    }

    public void setSpamSmsDirPath(String spamSmsDirPath) {
        this.spamSmsDirPath = spamSmsDirPath;
    }

    public void setSpamSmsVersion(String spamSmsVersion) {
        this.spamSmsVersion = spamSmsVersion;
    }
}
