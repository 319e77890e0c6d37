package com.melrelix.insurance.appprotocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder with public mutable fields and no accessors; callers read and write the fields
 * directly.
 */
public class AppValue {

    public String name;
    public int type;
    public ArrayList recordList;
    public List tagList;
    public List bannerList;
    public List itemList;
    public int totalCount;
    public List historyList;
    /**
     * These string fields start as "" rather than null, but release() sets them to null, so
     * callers must null-check after a release.
     */
    public String appId = "";
    public String appKey = "";
    public List extraList;
    public List optionList;
    /**
     * -1 is the default until a value is assigned.
     */
    public int priority = -1;

    public boolean hasMore = false;
    public int offset = 0;
    public String content = "";
    public boolean isFree;
    public String signature;
    public boolean isVip;
    public int level;
    public String createdAt;
    public String token;
    public ArrayList commentList;

    public int rating;
    public boolean isInstalled;
    public boolean isNew;
    public String label = "";
    public List screenshots;
    public String caption = "";
    public String hint;
    public String format = "";
    public boolean isHidden;
    public boolean isHot;
    public boolean isLocked = false;
    public boolean isCached = false;
    public boolean isVisible = true;
    public boolean isSelected = false;
    public boolean isActive = true;

    public String category;
    public String md5;
    public long updateTime = 0;
    public String remarks = "";
    public boolean isDebug = false;
    public String source;
    public int state;
    public int retryCount;
    public int pageIndex;
    public int pageSize;
    public int resultCode;
    public int downloadCount;
    /**
     * Defaults to 200 unless overwritten.
     */
    public int maxCount = 200;
    public String sessionId;
    public boolean isSilent = false;

    public String address;
    public String city;
    public boolean isEnabled;
    public String bookmarks = "";
    public String appLabel = "";
    public String appName = "";
    public String appVersion = "";
    public String appSecret = "";

    public String shareScore = "";
    public String latitude;
    public String nickname;
    public String avatarUrl;
    public String email;
    public String status;
    public String phone;
    public String appIcon = "";
    public String submarketId = "";
    public String distance;
    public String longitude;

    public String title;
    public int versionCode;
    public String description;
    public String downloadUrl;
    public String iconUrl;
    public String packageName;
    public int fileSize;
    public String body;
    public String author;
    public String tip;
    public String message;
    public String detail;
    public String secret;
    public String hintText = "";
    public String alias = "";
    public String prefix = "";
    public String suffix = "";

    public String appTag = "";

    public String orderNo = "";
    public String orderId = "";
    public String productId = "";
    public String productName = "";
    public String productDesc = "";
    public int quantity = 0;
    public long expireTime = 0;
    public float score = 0;

    /**
     * Clears the lists and drops the references held by this object.
     */
    public void release() {
        // Each list is cleared before being dropped, so any other holder of the same list instance
        // also sees it empty.
        if (screenshots != null) { screenshots.clear(); screenshots = null; }
        if (itemList != null) { itemList.clear(); itemList = null; }
        if (historyList != null) { historyList.clear(); historyList = null; }
        if (recordList != null) { recordList.clear(); recordList = null; }
        if (bannerList != null) { bannerList.clear(); bannerList = null; }
        if (tagList != null) { tagList.clear(); tagList = null; }
        if (commentList != null) { commentList.clear(); commentList = null; }
        if (optionList != null) { optionList.clear(); optionList = null; }
        if (extraList != null) { extraList.clear(); extraList = null; }
        // Only the fields listed below are nulled; primitives and strings not listed here, such as
        // status, orderNo and caption, keep their values.
        name = null;
        content = null;
        message = null;
        detail = null;
        secret = null;
        label = null;
        hintText = null;
        alias = null;
        prefix = null;
        suffix = null;
        format = null;
        body = null;
        tip = null;
        title = null;
        description = null;
        packageName = null;
        iconUrl = null;
        downloadUrl = null;
        md5 = null;
        category = null;
        author = null;
        nickname = null;
        avatarUrl = null;
        signature = null;
        token = null;
        sessionId = null;
        createdAt = null;
        phone = null;
        email = null;
        city = null;
        address = null;
        appId = null;
        appKey = null;
        appSecret = null;
        appVersion = null;
        appName = null;
        appTag = null;
        remarks = null;
    }

    /**
     * The fixed serialVersionUID keeps serialized forms readable across compatible field changes.
     */
    public static class ChargeOption implements Serializable {
        private static final long serialVersionUID = 1L;

        public String desc;
        public String id;
        public int pointsPrice;
        public int chargeType = 0;
    }
}
