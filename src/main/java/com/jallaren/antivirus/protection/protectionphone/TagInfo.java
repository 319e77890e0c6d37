package com.jallaren.antivirus.protection.protectionphone;

import java.io.Serializable;

/**
 * Description: 标记信息对象
 */

public class TagInfo implements Serializable {

    /** 服务器预置的标记 */
    public static final String PRESET = "0";
    /** 用户自己标记的标签 */
    public static final String UNPRESET = "1";
    
    /** 未上传服务器 */
    public static final int UN_UPLOAD = 0;
    /** 已上传服务器 */
    public static final int UPLOAD = 1;
    /** 服务器标记 */
    public static final int SERVER_MARKED = 0;
    /** 用户标记 */
    public static final int USER_MARKED = 1;
    
    public long id;
    public long classId;
    public String phonenum;
    public String tagName;
    public String tagCount;
    public int useMark;
    public String isPreset;
    public String yellowMessage = "";
    /**
     * New tags start as UN_UPLOAD (0), and the yellow-page message starts empty rather than null.
     */
    public int uploadStatus = 0;
    public long updateTime;
    public boolean isClick;
    
    @Override
    public String toString() {
        StringBuffer returnStr = new StringBuffer();
        returnStr.append(" phonenum : ").append(phonenum).append(" tagInfo : ").append(tagName).append(" tagCount : ")
                .append(tagCount).append(" useMark : ").append(useMark).append(" isPreset : ").append(isPreset)
                .append(" yellowMessage : ").append(yellowMessage).append(" uploadStatus : ").append(uploadStatus);
        return returnStr.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        // Tags are matched by phone number alone, so two tags on one number are equal whatever
        // their name or class. Anything that is not a TagInfo is never equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof TagInfo)) {
            return false;
        }
        TagInfo ti = (TagInfo)o;
        return phonenum == null ? ti.phonenum == null : phonenum.equals(ti.phonenum);
    }

    @Override
    public int hashCode() {
        return phonenum == null ? 0 : phonenum.hashCode();
    }
}
