/*
 * Holds the element and attribute names of the cloud request and reply XML as string constants.
 * CloudResponse matches reply nodes against these names with exact, case-sensitive comparison,
 * mostly through the non-final fields near the end and through LABEL_REPLY, LABEL_PKGNAME,
 * LABEL_SERVER_Id and LABEL_REPORT_SCANID. Several constants share a value, so renaming one string
 * does not change the others.
 */
package com.jallaren.antivirus.cloud.model.xml;

public final class XmlUtils {

    public static final String LABEL_REQUEST = "Request";

    /**
     * CloudResponse uses this name both to find the reply root and to search beneath it for the
     * general rating and reviews.
     */
    public static final String LABEL_REPLY = "Reply";

    public static final String LABEL_CLIENTINFO = "ClientInfo";

    public static final String LABEL_MOBILEINFO = "MobileInfo";

    public static final String LABEL_SERVICEINFO = "ServiceInfo";

    public static final String LABEL_SESSIONID = "SessionId";

    public static final String LABEL_TIMESTAMP = "Timestamp";

    public static final String LABEL_TIMEZONE = "Timezone";

    public static final String LABEL_PKGS = "Pkgs";

    public static final String LABEL_APK = "Apk";

    /**
     * This attribute is read onto each CloudApkInfo and copied onto that APK's reviews before they
     * are stored.
     */
    public static final String LABEL_SERVER_Id = "serverId";

    public static final String LABEL_APK_ID = "id";

    public static final String LABEL_APK_NAME = "name";

    /**
     * LABEL_APK_PKGNAME, LABEL_PKGNAME and PKGNAME all hold "pkgName"; CloudResponse reads the
     * attribute through LABEL_PKGNAME.
     */
    public static final String LABEL_APK_PKGNAME = "pkgName";

    public static final String LABEL_APK_SECURITY = "security";

    public static final String LABEL_APK_WANTED = "wanted";

    public static final String LABEL_PKGNAME = "pkgName";

    public static final String LABEL_RATE = "Rate";

    public static final String LABEL_REVIEW = "Review";

    public static final String LABEL_APK_ADVICE = "advice";

    public static final String LABEL_APK_SYSTEMAPP = "systemApp";

    public static final String LABEL_APK_ISAMDOWNLOAD = "isAmDownload";

    public static final String LABEL_APK_LOCALSCANVIRUSNAME =
            "localScanVirusName";

    public static final String LABEL_APK_INSTALLPATH = "installPath";

    public static final String LABEL_APK_SHA1 = "sha1";

    public static final String LABEL_APK_INSTALLTIME = "installTime";

    public static final String LABEL_APK_BACKGROUNDSERVICES =
            "BackgroundServices";

    public static final String LABEL_FILE = "File";

    public static final String LABEL_MANIFEST = "Manifest";

    public static final String LABEL_UPDATE = "update";

    public static final String LABEL_UPDATE_LAST = "last";

    public static final String LABEL_CERT = "Cert";

    public static final String LABEL_REF = "ref";

    public static final String LABEL_SCORE = "score";

    public static final String LABEL_CONTENT = "content";

    public static final String LABEL_MOBILEINFO_IMEI = "imei";

    public static final String LABEL_MOBILEINFO_IMSI = "imsi";

    public static final String LABEL_MOBILEINFO_LAC = "lac";

    public static final String LABEL_MOBILEINFO_CELLID = "cell-id";

    public static final String LABEL_MOBILEINFO_MCNC = "mcnc";

    public static final String LABEL_MOBILEINFO_APN = "apn";

    public static final String LABEL_MOBILEINGO_MODEL = "model";

    public static final String LABEL_MOBILEINFO_COUNTRY = "country";

    public static final String LABEL_MOBILEINFO_LANG = "lang";

    public static final String LABEL_MOBILEINFO_SMSCENTER = "sms-center";

    public static final String LABEL_CLIENTINFO_UID = "uid";

    public static final String LABEL_CLIENTINFO_LANG = "lang";

    public static final String LABEL_CLIENTINFO_PLATFORMID = "platform-id";

    public static final String LABEL_CLIENTINFO_SUBCOOPID = "sub-coop-id";

    public static final String LABEL_CLIENTINFO_EDITIONID = "edition-id";

    public static final String LABEL_CLIENTINFO_FIRMWAREVER = "firmware-ver";

    public static final String LABEL_CLIENTINFO_KERNELVER = "kernel-ver";

    public static final String LABEL_CLIENTINFO_BASEBANDVER = "baseband-ver";

    public static final String LABEL_CLIENTINFO_BUILDNUMBER = "build-number";

    public static final String LABEL_CLIENTINFO_CRACKED = "cracked";

    public static final String LABEL_CLIENTINFO_ALLOWUNKOWNSOURCE =
            "allowUnkownSource";

    public static final String LABEL_VERSIONCODE = "versionCode";

    public static final String LABEL_NAME = "name";

    public static final String LABEL_LENGTH = "length";

    public static final String LABEL_OFFSET = "offset";

    public static final String LANBL_VERSIONNAME = "versionName";

    public static final String LANBL_NEXTCONNECTMINUTES = "NextConnectMinutes";

    public static final String LABEL_SERVICEINFO_BUSINESS = "business";

    public static final String LABEL_REPORT = "Report";

    /**
     * The text of this element becomes the report scan id in CloudResponse.
     */
    public static final String LABEL_REPORT_SCANID = "ScanId";

    public static final String LABEL_REPORT_URL = "url";

    /**
     * The fields from here down are public static but not final, so any reassignment changes what
     * CloudResponse matches on its next parse.
     */
    public static String SClass = "SClass";
    public static String SClasses = "SClasses";
    /**
     * Read both as the SClass security id and as the Apk id attribute that indexes
     * ScanController's list.
     */
    public static String id = "id";
    public static String text = "text";
    /**
     * This has the same value as LABEL_APK; CloudResponse collects Apk elements through this
     * field.
     */
    public static String APK = "Apk";
    public static String PKGNAME = "pkgName";
    public static String SECURITY = "security";
    public static String WANTED = "wanted";
    public static String VIRUSNAME = "virusName";
    /**
     * Element names, compared with String.equals against getNodeName, so case matters: "Reviews"
     * and "Review" are different elements.
     */
    public static String RATING = "Rating";
    public static String SCORE = "score";
    public static String CNTUNIQ = "cntUniq";
    public static String NOTE = "Note";
    public static String REASON = "Reason";
    public static String ADVICE = "Advice";

    /**
     * The Review elements inside Reviews are read positionally as child element nodes; this value
     * is not used for that match.
     */
    public static String REVIEWS = "Reviews";
    public static String CNT = "cnt";
    public static String REVIEW = "Review";
    /**
     * The uid, date and score attributes of each Review element must be present, because the
     * parser reads them without a null check.
     */
    public static String uid = "uid";
    public static String DATE = "date";

    public static String Report = "Report";
    /**
     * Only the isNeed attribute of this element is read; its presence also triggers calculation of
     * the upload URL.
     */
    public static String APKWANTED = "Apk-Wanted";
    public static String URL = "url";
    public static String ISNEED = "isNeed";
    public static String FIRST = "first";
    public static String FILES="Files";
    public static String PERFORMANCE_DAT="performance.dat";
    public static String URL_PERFORMANCE_DAT="url_performance.dat";
 
}
