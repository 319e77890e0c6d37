/*
 * Turns a server reply, given as XML bytes, into per-APK results, security classes, general
 * ratings and reviews, a report URL and a scan id, then stores the APK results in a local database
 * on a background thread. The constructor parses synchronously, so the getters have data on
 * return. SClass elements are read first because parserApk looks each APK's security value up in
 * sClasseMap; Apk elements then become CloudApkInfo objects, either new or taken from
 * ScanController's list by id. The thread started afterwards reads responseApkInfos and sClasses,
 * adds version and certificate data from PackageManager and cached files, and writes rows through
 * CloudApiInfoDb. It also sets fields on the same CloudApkInfo objects that the getters return.
 */
package com.jallaren.antivirus.cloud.model.xml;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.jallaren.antivirus.cloud.apkinfo.db.CloudApiInfoDb;
import com.jallaren.antivirus.cloud.apkinfo.domain.Review;
import com.jallaren.antivirus.cloud.apkinfo.domain.SClasse;
import com.jallaren.antivirus.cloud.model.CloudApkInfo;
import com.jallaren.antivirus.cloud.model.CloudHandler;
import com.jallaren.antivirus.cloud.model.DataUtils;
import com.jallaren.antivirus.cloud.model.Uploader;
import com.jallaren.antivirus.common.CloudPassage;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.scan.ScanController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CloudResponse {

    /**
     * Extensions of signature entries inside an APK; getSignFile searches for CERT_RSA first and
     * then for CERT_DSA.
     */
    public static final String CERT_SF = ".SF";
    public static final String CERT_DSA = ".DSA";
    public static final String CERT_RSA = ".RSA";
    /**
     * Appended to the app's files directory by cert_rsa_path() to form the destination path passed
     * to the zip extractor.
     */
    private static final String Cert_rsa_path = "/xml/META-INF/CERT.RSA";
    private static final String CACHE_AUTO_UPLOAD = "/upload_info.txt";
    private static final String TAG = "CloudResponse";
    private static final boolean DBG = false;
    public static String pakName = "";
    public static Handler handler = null;
    /**
     * Rating and reviews not tied to one APK, built by parserMoreReview from a nested Reply
     * element.
     */
    public CloudApkInfo info;

    private byte[] response = null;
    private String reportUrl = "";
    private String reportUploderUrl = "";
    private String reportScanId = "";
    private String apkIsNeed = "";
    private String NextConnectMinutes = "";

    /**
     * One entry per Apk element that parsed without throwing, in document order.
     */
    private ArrayList<CloudApkInfo> responseApkInfos = new ArrayList<CloudApkInfo>();
    private ArrayList<SClasse> sClasses = new ArrayList<SClasse>();
    /**
     * Keyed by SClass id; a repeated id replaces the earlier map entry, while sClasses keeps both.
     */
    private Map<String, SClasse> sClasseMap = new HashMap<String, SClasse>();
    private List<Review> reviews = new ArrayList<Review>();
    private Context mContext = null;

    /**
     * The database write runs on a thread that is never joined, so callers cannot assume rows are
     * stored when the constructor returns.
     */
    public CloudResponse(byte[] response, Context context) {
        this.response = response;
        // This must be assigned before parser(), which passes mContext to ScanController,
        // CloudPassage and Uploader.
        mContext = context;
        parser();
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtils.logDebug("CloudResponse", "indertApkData 1");
                insertApkData();
                LogUtils.logDebug("CloudResponse", "indertApkData 2");
            }
        }).start();
    }

    /**
     * This is the app's private files directory followed by "/upload_info.txt".
     */
    public String cache_auto_upload_path() {
        return mContext.getFilesDir() + CACHE_AUTO_UPLOAD;
    }

    /**
     * Returns the first Reply element in document order, or null if the document has none;
     * malformed input surfaces as one of the declared exceptions.
     */
    public static Element xmlToDocumentUtf(byte[] content) throws ParserConfigurationException, SAXException,
            IOException {
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so that no external entities are resolved
        try {
            domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the parser does not support this feature
        }
        DocumentBuilder dombuilder = domfac.newDocumentBuilder();
        InputStream input = new ByteArrayInputStream(content);
        Document doc = dombuilder.parse(input);
        Element node = (Element) doc.getElementsByTagName(XmlUtils.LABEL_REPLY).item(0); // parent
                                                                                         // node
        return node;
    }

    /**
     * Each SClass or Apk element is parsed inside its own try, so one bad element is logged and
     * skipped and the rest are still read. A failure in xmlToDocumentUtf leaves every field at its
     * default.
     */
    private void parser() {
        try {
            Element node = xmlToDocumentUtf(response);
            // getElementsByTagName searches all descendants, so SClass elements are found at any
            // depth, including inside an SClasses wrapper.
            NodeList sclasseChild = node.getElementsByTagName(XmlUtils.SClass);
            if (sclasseChild != null) {
                int len = sclasseChild.getLength();
                for (int i = 0; i < len; i++) {
                    try {
                        sClasses.add(parserSClass((Element) sclasseChild.item(i)));
                        // parserSClass builds a fresh SClasse on each call, so the list and the
                        // map hold different objects with equal contents.
                        sClasseMap.put(parserSClass((Element) sclasseChild.item(i)).getSecurityId(),
                                parserSClass((Element) sclasseChild.item(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after the SClass loop because parserApk needs sClasseMap to be filled.
            NodeList child = node.getElementsByTagName(XmlUtils.APK);
            if (child != null) {
                int len = child.getLength();
                for (int i = 0; i < len; i++) {
                    try {
                        responseApkInfos.add(parserApk((Element) child.item(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // The search covers only descendants of the root, so only a nested Reply matches. With
            // none, item(0) is null, parserMoreReview throws, the catch absorbs the exception and
            // info stays null.
            NodeList reviewChild = node.getElementsByTagName(XmlUtils.LABEL_REPLY);
            if (reviewChild != null) {
                try {
                    info = parserMoreReview((Element) reviewChild.item(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // getAttribute returns an empty string when url is absent.
            Element reportUrlNode = (Element) node.getElementsByTagName(XmlUtils.Report).item(0);
            if (reportUrlNode != null) {
                reportUrl = reportUrlNode.getAttribute(XmlUtils.URL);

            }
            Element reportScanIdNode = (Element) node.getElementsByTagName(XmlUtils.LABEL_REPORT_SCANID).item(0);
            if (reportScanIdNode != null) {
                // The ScanId text comes from its first child node and is also passed to a new
                // CloudPassage.
                reportScanId = reportScanIdNode.getChildNodes().item(0).getNodeValue();
                CloudPassage cloudPassage = new CloudPassage(mContext);
                cloudPassage.setScan_id(reportScanId);
            }
            Element apkWantedUrlNode = (Element) node.getElementsByTagName(XmlUtils.APKWANTED).item(0);
            if (apkWantedUrlNode != null) {
                apkIsNeed = apkWantedUrlNode.getAttribute(XmlUtils.ISNEED);
                // The upload URL is derived from reportUrl, so the Report lookup above must run
                // first or an empty URL is passed.
                reportUploderUrl = Uploader.getUploadUrl(reportUrl, mContext);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<CloudApkInfo> getAllApkInfos() {
        return responseApkInfos;
    }

    /**
     * When ApkInfoActivity.isCloud is set, a new CloudApkInfo is filled. Otherwise the id
     * attribute is used as an index into ScanController's list, and the parsed fields are written
     * onto the object the scanner already holds. Any exception, such as a non-numeric id or a
     * missing Rating attribute, makes parser skip this Apk.
     */
    private CloudApkInfo parserApk(Element node) throws Exception {
        CloudApkInfo info = null;
        if (ApkInfoActivity.isCloud) {
            info = new CloudApkInfo();
        } else {
            String id = node.getAttribute(XmlUtils.id);
            ArrayList<CloudApkInfo> mCloudApkInfoList = ScanController.getInstance(mContext).mCloudApkInfoList;
            // Example: id "2" with a list of size 4 passes the check and reuses get(2), the third
            // entry.
            if (Integer.parseInt(id) <= mCloudApkInfoList.size()) {
                info = mCloudApkInfoList.get(Integer.parseInt(id));
            }
        }
        info.setId(node.getAttribute(XmlUtils.id));
        info.setServerId(node.getAttribute(XmlUtils.LABEL_SERVER_Id));
        info.setPkgName(node.getAttribute(XmlUtils.LABEL_PKGNAME));
        info.setSecurity(node.getAttribute(XmlUtils.SECURITY));
        // An Apk whose security value has no SClass entry gets null from the map, the call throws,
        // and parser skips that Apk.
        info.setSecurityDesc(sClasseMap.get(info.getSecurity()).getText());
        info.setWanted(node.getAttribute(XmlUtils.WANTED));
        info.setVirusName(node.getAttribute(XmlUtils.VIRUSNAME));

        List<Review> reviews = new ArrayList<Review>();
        NodeList children = node.getChildNodes();
        // Children are visited from last to first, so Review elements A, B, C end up in the list
        // as C, B, A.
        int i = children.getLength();

        while (i > 0) {
            Node n = children.item(--i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                String name = n.getNodeName();
                if (name.equals(XmlUtils.RATING)) {
                    NamedNodeMap atts = n.getAttributes();
                    // getNamedItem returns null for a missing attribute, so a Rating without score
                    // or cntUniq throws.
                    info.setScore(atts.getNamedItem(XmlUtils.SCORE).getNodeValue());
                    info.setCntUniq(atts.getNamedItem(XmlUtils.CNTUNIQ).getNodeValue());
                } else if (name.equals(XmlUtils.REVIEWS)) {
                    NodeList c = n.getChildNodes();
                    // The review count is the first attribute of Reviews, read by position rather
                    // than by name.
                    info.setCnt(n.getAttributes().item(0).getNodeValue());
                    int j = c.getLength();
                    while (j > 0) {
                        Node n0 = c.item(--j);
                        if (n0.getNodeType() == Node.ELEMENT_NODE) {
                            NamedNodeMap atts = n0.getAttributes();
                            Review review = new Review();
                            review.setServerId(info.getServerId());
                            review.setPkgName(info.getPkgName());
                            review.setUid(atts.getNamedItem(XmlUtils.uid).getNodeValue());
                            review.setDate(atts.getNamedItem(XmlUtils.DATE).getNodeValue());
                            review.setScore(atts.getNamedItem(XmlUtils.SCORE).getNodeValue());
                            NodeList l = n0.getChildNodes();
                            if (l.getLength() > 0)
                                review.setContent(l.item(0).getNodeValue());

                            reviews.add(review);
                        }
                    }
                } else if (name.equals(XmlUtils.NOTE)) {
                    // Note, Reason and Advice each take only the value of their first child node;
                    // an empty element leaves the field unset.
                    if (n.getChildNodes().item(0) != null) {
                        info.setNote(n.getChildNodes().item(0).getNodeValue());
                    }
                } else if (name.equals(XmlUtils.REASON)) {
                    if (n.getChildNodes().item(0) != null) {
                        info.setReason(n.getChildNodes().item(0).getNodeValue());
                    }
                } else if (name.equals(XmlUtils.ADVICE)) {
                    if (n.getChildNodes().item(0) != null) {
                        info.setAdvice(n.getChildNodes().item(0).getNodeValue());
                    }
                }
            }
        }
        info.setReviews(reviews);
        return info;
    }

    /**
     * A missing id or text attribute yields an empty string instead of throwing.
     */
    private SClasse parserSClass(Element node) throws Exception {
        SClasse sclasse = new SClasse();
        sclasse.setSecurityId(node.getAttribute(XmlUtils.id));
        sclasse.setText(node.getAttribute(XmlUtils.text));
        return sclasse;
    }

    /**
     * Uses the same Rating and Reviews handling as parserApk, but walks the top-level children
     * forward and ignores Note, Reason and Advice; reviews are still collected in reverse order.
     */
    private CloudApkInfo parserMoreReview(Element node) throws Exception {
        CloudApkInfo info = new CloudApkInfo();

        List<Review> reviews = new ArrayList<Review>();
        NodeList children = node.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                String name = n.getNodeName();
                if (name.equals(XmlUtils.RATING)) {
                    NamedNodeMap atts = n.getAttributes();
                    info.setScore(atts.getNamedItem(XmlUtils.SCORE).getNodeValue());
                    info.setCntUniq(atts.getNamedItem(XmlUtils.CNTUNIQ).getNodeValue());
                } else if (name.equals(XmlUtils.REVIEWS)) {
                    NodeList c = n.getChildNodes();
                    info.setCnt(n.getAttributes().item(0).getNodeValue());
                    int j = c.getLength();
                    while (j > 0) {
                        Node n0 = c.item(--j);
                        if (n0.getNodeType() == Node.ELEMENT_NODE) {
                            NamedNodeMap atts = n0.getAttributes();
                            Review review = new Review();
                            review.setServerId(info.getServerId());
                            review.setPkgName(info.getPkgName());
                            review.setUid(atts.getNamedItem(XmlUtils.uid).getNodeValue());
                            review.setDate(atts.getNamedItem(XmlUtils.DATE).getNodeValue());
                            review.setScore(atts.getNamedItem(XmlUtils.SCORE).getNodeValue());
                            NodeList l = n0.getChildNodes();
                            if (l.getLength() > 0)
                                review.setContent(l.item(0).getNodeValue());

                            reviews.add(review);
                        }
                    }
                }
            }
        }
        info.setReviews(reviews);
        return info;
    }

    /**
     * Builds a new list on each call that holds the same objects, keeping those whose isHarm() is
     * true.
     */
    public ArrayList<CloudApkInfo> getHarmInfos() {
        ArrayList<CloudApkInfo> infos = new ArrayList<CloudApkInfo>();
        for (CloudApkInfo info : responseApkInfos) {
            if (info.isHarm()) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Like getHarmInfos, but filters on isAutoUpload().
     */
    public ArrayList<CloudApkInfo> getAutoUpdateInfos() {
        ArrayList<CloudApkInfo> infos = new ArrayList<CloudApkInfo>();
        for (CloudApkInfo info : responseApkInfos) {
            if (info.isAutoUpload()) {
                infos.add(info);
            }
        }
        return infos;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getNextConnectMinutes() {
        return NextConnectMinutes;
    }

    public String getApkIsNeed() {
        return apkIsNeed;
    }

    public String getReportUploderUrl() {
        return reportUploderUrl;
    }

    public String getReportScanId() {
        return reportScanId;
    }

    public void setReportScanId(String reportScanId) {
        this.reportScanId = reportScanId;
    }

    public ArrayList<CloudApkInfo> getResponseApkInfos() {
        return responseApkInfos;
    }

    public void setResponseApkInfos(ArrayList<CloudApkInfo> responseApkInfos) {
        this.responseApkInfos = responseApkInfos;
    }

    /**
     * Does nothing for an empty response. A package that is not installed is skipped. Any other
     * Throwable stops the remaining APKs and all SClass inserts, and the finally block still
     * closes the database.
     */
    private void insertApkData() {

        if (responseApkInfos.size() > 0) {
            CloudApiInfoDb mDb = null;
            try {
                PackageManager pm = mContext.getPackageManager();
                mDb = new CloudApiInfoDb(mContext);
                // scan type 6 keeps the existing table
                if (ScanController.mScanType != 6) {
                    mDb.dropTable();
                    mDb.close_virus_DB();
                    mDb = new CloudApiInfoDb(mContext);
                }
                for (int i = 0; i < responseApkInfos.size(); i++) {
                    CloudApkInfo tmp = responseApkInfos.get(i);
                    String pkgname = tmp.getPkgName();
                    // These lookups throw for a package that is not installed. That entry is
                    // skipped and the remaining entries are still stored.
                    ApplicationInfo ai;
                    PackageInfo packageif;
                    try {
                        // Both lookups are made so that ai supplies the APK path and packageif
                        // supplies the version fields.
                        ai = pm.getApplicationInfo(pkgname, PackageManager.GET_ACTIVITIES);
                        packageif = pm.getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // This is the int versionCode as text; for example, 42 becomes "42".
                    String VersionCode = new StringBuilder(String.valueOf(packageif.versionCode)).toString();
                    String VersionName = packageif.versionName;
                    // Certificate bytes are cached in the files directory under the package name.
                    // A non-empty cache file is reused; otherwise the certificate is extracted
                    // from the installed APK at publicSourceDir and written to that file for later
                    // runs.
                    byte[] filename = CloudHandler.readFileByte(mContext.getFilesDir().getAbsolutePath() + "/" + pkgname);
                    if (filename != null && filename.length > 0) {
                        tmp.setCertRSA(CloudHandler.readFileByte(mContext.getFilesDir().getAbsolutePath() + "/"
                                + pkgname));
                    } else {
                        tmp.setCertRSA(getSignFile(ai.publicSourceDir, CERT_RSA, cert_rsa_path()));
                        if (tmp != null) {
                            CloudHandler.craeteFile(mContext.getFilesDir().getAbsolutePath() + "/" + pkgname,
                                    tmp.getCertRSA());
                        }
                    }

                    // Walking the list backwards undoes the reversal from parsing: a parsed list
                    // [C, B, A] is inserted as A (j=3), B (j=2), C (j=1), which is document order.
                    for (int j = tmp.getReviews().size(); j > 0; j--) {
                        Review mTmp = tmp.getReviews().get(j - 1);
                        // Each review is re-keyed from its APK before insertion, overriding
                        // whatever parserApk copied in.
                        mTmp.setServerId(tmp.getServerId());
                        mTmp.setPkgName(pkgname);
                        mDb.insterReview(mTmp);
                    }
                    tmp.setVersionCode(VersionCode);
                    tmp.setVersionName(VersionName);
                    mDb.insert(tmp);

                }
                // SClass rows are written only after every APK row has been inserted without
                // throwing.
                if (sClasses.size() > 0)
                    for (SClasse sClasse : sClasses) {
                        mDb.insterSClass(sClasse);
                    }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                mDb.close_virus_DB();
            }
        }

    }

    /**
     * This is the files directory followed by "/xml/META-INF/CERT.RSA", used by getSignFile as the
     * extraction target.
     */
    public String cert_rsa_path() {
        return mContext.getFilesDir() + Cert_rsa_path;
    }

    /**
     * DataUtils.Zip extracts the entry of zipFile that matches extension into dPath and returns
     * its bytes. When it is called with CERT_RSA, as insertApkData does, and no RSA entry is
     * found, it searches again for CERT_DSA; it returns null if neither entry exists.
     */
    public byte[] getSignFile(String zipFile, String extension, String dPath) {
        LogUtils.logDebug("CloudResponse", "getSignFile 1");
        byte[] zipByte = DataUtils.Zip.extractFromZipFileMatchExtension(zipFile, dPath, extension);

        LogUtils.logDebug("CloudResponse", "getSignFile 2");

        if (zipByte == null && extension == CERT_RSA) {
            zipByte = DataUtils.Zip.extractFromZipFileMatchExtension(zipFile, dPath, CERT_DSA);
        }
        return zipByte;
    }
}
