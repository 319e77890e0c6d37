/*
 * Stand-in for the vendor's app server (Value.AppServerURL, the A-AV/5.0 protocol) and update
 * server (Value.UpdateServerURL), which this build cannot reach. A local HTTP server on 127.0.0.1
 * with an ephemeral port, built on the JDK's com.sun.net.httpserver, that answers each command
 * from its request.
 *
 * App server, POST of the request XML through Security.ecrypt, answered the same way. Every
 * answer echoes the Command, gives a fresh SessionInfo, the request's UID (or a new one when it
 * has none), IsDataIgnore N and ErrorCode 0, unless said otherwise:
 *   2 card charge: a card activation is a licence check, and this server refuses every card:
 *     ErrorCode 301, a Prompt, MemberInfo isMember="N".
 *   5 feedback: the FeedbackContent is kept (getFeedbacks); a Prompt that thanks the user.
 *   9 upgrade to member: a request without SelectedCharges answers as Command 21 with a
 *     Description and one Option per plan; a request that names a plan in SelectedCharges
 *     answers OperationType 82 with the PaymentCentreUrl of this server. The payment centre page
 *     says that payment is not available here, so no charge ever completes.
 *   15 query order: the order is not paid: PaymentResult 2, MemberInfo isMember="N", a Prompt.
 *   11 check virus DB: LatestVirusVersion and PurchasedVirusVersion, the published DB version
 *     or else the client's own LocalVirusVersion.
 *   12 update virus DB: LocalVirusFile name, version and size of the published DB.
 *   13 download virus DB: the raw bytes of the published DB named by VirusFileName, not
 *     encrypted; HTTP 404 for any other name.
 *   16 periodic connect, 18 uninstall connect, 19 register: MemberInfo isMember="N" and
 *     NextConnectTime 1440 (minutes).
 *   43 score apps: one SoftInfo per published app. Its DownLoadUrl, /apk/<id>.apk on this
 *     server, serves by GET a small APK made from the app: a zip holding an AndroidManifest.xml
 *     (plain XML, unsigned) with its package name, version 1.0 (code 1) and name.
 *   44 points mall: one PointsProduct per published product, and the user's points (MemberInfo
 *     score).
 *   45 sync points: the user's points (MemberInfo score).
 *   any other command: the common elements only.
 *
 * Update server, POST of the request XML through Security.ecrypt (Command 6, or 20010 in the
 * background), answered the same way: when an app version newer than the request's EditionID is
 * published, AppUpdateSrc (a URL on this server), AppUpdateType 20, AppUpdateNecessary,
 * AppUpdateFileLength, display 1 and a Prompt; always NextConnectTime 4320. The APK is served by
 * GET and honours "Range: bytes=s-" and "bytes=s-e" with 206 and Content-Range.
 */
package com.jallaren.server;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer extends LocalHttpServer {
    /** An app offered by the score-apps command. */
    public static class SoftInfo {
        final long id;
        final String name;
        final String packageName;
        final int points;

        public SoftInfo(long id, String name, String packageName, int points) {
            this.id = id;
            this.name = name;
            this.packageName = packageName;
            this.points = points;
        }
    }

    /** A product of the points mall. */
    public static class Product {
        final long id;
        final String name;
        final int amount;

        public Product(long id, String name, int amount) {
            this.id = id;
            this.name = name;
            this.amount = amount;
        }
    }

    private static final String[][] PLANS = {
            {"1", "1 month\n$2.99"},
            {"2", "3 months\n$7.99"},
            {"3", "12 months\n$23.99"},
    };

    private final Random random = new Random();

    private volatile String appVersion;
    private volatile byte[] apk;
    private volatile int necessary;

    private volatile String virusVersion;
    private volatile String virusFileName;
    private volatile byte[] virusFile;

    private final List<SoftInfo> softInfos = new ArrayList<SoftInfo>();
    private final List<Product> products = new ArrayList<Product>();
    /** Points per UID. */
    private final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();
    private final List<String> commands = new ArrayList<String>();
    /** The FeedbackContent of each feedback (command 5) received. */
    private final List<String> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<String>();

    private AppServer() throws IOException {
    }

    public static AppServer start() throws IOException {
        final AppServer app = new AppServer();
        app.route("/app/app.htm", app::handleApp);
        app.route("/update/BOSS_USServlet", app::handleUpdate);
        app.route("/apk/", app::handleApk);
        app.route("/paycenter", app::handlePayCenter);
        app.serve();
        return app;
    }

    public String getAppServerUrl() {
        return base + "/app/app.htm";
    }

    public String getUpdateServerUrl() {
        return base + "/update/BOSS_USServlet";
    }

    /** Offers an app version to update checks; necessary is the AppUpdateNecessary sent (11 forced, 12 or 13 optional). */
    public void publishApp(String versionName, byte[] apkBytes, int updateNecessary) {
        apk = apkBytes;
        necessary = updateNecessary;
        appVersion = versionName;
    }

    public void publishVirusDb(String version, String fileName, byte[] data) {
        virusFile = data;
        virusFileName = fileName;
        virusVersion = version;
    }

    public synchronized void publishSoftInfo(SoftInfo info) {
        softInfos.add(info);
    }

    public synchronized void publishProduct(Product product) {
        products.add(product);
    }

    public void setScore(String uid, int score) {
        scores.put(uid, score);
    }

    /** The commands received so far on the app and update servers, in order. */
    public synchronized List<String> getCommands() {
        return new ArrayList<String>(commands);
    }

    /** The feedback texts received so far, in order. */
    public List<String> getFeedbacks() {
        return new ArrayList<String>(feedbacks);
    }

    /** Notes the request's command among those received. */
    private synchronized String received(Document doc) {
        String command = text(doc, "Command");
        commands.add(command);
        return command;
    }

    // ---- app server

    private void handleApp(HttpExchange exchange) throws IOException {
        Document doc = readRequest(exchange, true);
        if (doc == null) {
            return;
        }
        String command = received(doc);
        String uid = text(doc, "UID");
        if (uid == null || uid.length() == 0 || uid.equals("0") || uid.equals("null")) {
            uid = String.valueOf(100000000 + random.nextInt(900000000));
        }
        int errorCode = 0;
        String responseCommand = command;
        StringBuilder body = new StringBuilder();
        if ("2".equals(command)) {
            errorCode = 301;
            body.append("<MemberInfo isMember=\"N\"/>");
            body.append("<Prompt>This card cannot be activated.</Prompt>");
        } else if ("5".equals(command)) {
            feedbacks.add(text(doc, "FeedbackContent"));
            body.append("<Prompt>Thank you for your feedback.</Prompt>");
        } else if ("9".equals(command)) {
            String selected = text(doc, "SelectedCharges");
            if (!isEmpty(selected) && findPlan(selected) != null) {
                String chargeId = UUID.randomUUID().toString();
                body.append("<OperationType>82</OperationType>");
                body.append("<PaymentCentreUrl openType=\"1\">").append(base).append("/paycenter?charge=").append(chargeId)
                        .append("</PaymentCentreUrl>");
                body.append("<NextStepCmd-YES times=\"1\">9</NextStepCmd-YES>");
            } else {
                responseCommand = "21";
                body.append("<Description>Choose a membership plan.</Description>");
                for (String[] plan : PLANS) {
                    body.append("<Option id=\"").append(plan[0]).append("\">")
                            .append(escape(plan[1])).append("</Option>");
                }
                body.append("<NextStepCmd-YES times=\"1\">9</NextStepCmd-YES>");
                body.append("<NextStepCmd-NO>0</NextStepCmd-NO>");
            }
        } else if ("15".equals(command)) {
            body.append("<MemberInfo isMember=\"N\"/>");
            body.append("<PaymentResult>2</PaymentResult>");
            body.append("<Prompt>The payment was not completed.</Prompt>");
        } else if ("11".equals(command)) {
            String version = virusVersion != null ? virusVersion : text(doc, "LocalVirusVersion");
            body.append("<PurchasedVirusVersion>").append(escape(version)).append("</PurchasedVirusVersion>");
            body.append("<LatestVirusVersion>").append(escape(version)).append("</LatestVirusVersion>");
        } else if ("12".equals(command)) {
            if (virusFile != null) {
                body.append("<LocalVirusFile name=\"").append(escape(virusFileName))
                        .append("\" version=\"").append(escape(virusVersion))
                        .append("\" size=\"").append(virusFile.length).append("\"/>");
            }
        } else if ("13".equals(command)) {
            byte[] file = virusFile;
            if (file == null || !String.valueOf(virusFileName).equals(text(doc, "VirusFileName"))) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, file);
            }
            return;
        } else if ("16".equals(command) || "18".equals(command) || "19".equals(command)) {
            body.append("<MemberInfo isMember=\"N\" score=\"").append(score(uid)).append("\"/>");
            body.append("<NextConnectTime>1440</NextConnectTime>");
        } else if ("43".equals(command)) {
            synchronized (this) {
                for (SoftInfo info : softInfos) {
                    body.append("<SoftInfo id=\"").append(info.id).append("\"><SoftName>")
                            .append(escape(info.name)).append("</SoftName><SoftDesc>")
                            .append(escape(info.name)).append("</SoftDesc><Version Code=\"1\">1.0</Version><Points>")
                            .append(info.points).append("</Points><DownLoadUrl>").append(base)
                            .append("/apk/").append(info.id).append(".apk</DownLoadUrl><PackageName>")
                            .append(escape(info.packageName)).append("</PackageName></SoftInfo>");
                }
            }
        } else if ("44".equals(command)) {
            synchronized (this) {
                for (Product product : products) {
                    body.append("<PointsProduct id=\"").append(product.id).append("\"><ProductName>")
                            .append(escape(product.name)).append("</ProductName><ProductDesc>")
                            .append(escape(product.name)).append("</ProductDesc><ProductAmount>")
                            .append(product.amount).append("</ProductAmount><Type>1</Type></PointsProduct>");
                }
            }
            body.append("<MemberInfo score=\"").append(score(uid)).append("\"/>");
        } else if ("45".equals(command)) {
            body.append("<MemberInfo score=\"").append(score(uid)).append("\"/>");
        }
        String xml = "<Response><Command>" + responseCommand + "</Command><SessionInfo>"
                + UUID.randomUUID() + "</SessionInfo><UID>" + uid
                + "</UID><IsDataIgnore>N</IsDataIgnore><ErrorCode>" + errorCode + "</ErrorCode>"
                + body + "</Response>";
        sendEncrypted(exchange, xml);
    }

    private int score(String uid) {
        Integer score = scores.get(uid);
        return score == null ? 0 : score;
    }

    private static String[] findPlan(String id) {
        for (String[] plan : PLANS) {
            if (plan[0].equals(id)) {
                return plan;
            }
        }
        return null;
    }

    private void handlePayCenter(HttpExchange exchange) throws IOException {
        readBody(exchange);
        String html = "<html><body><p>Payment is not available.</p></body></html>";
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(exchange, 200, html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- update server

    private void handleUpdate(HttpExchange exchange) throws IOException {
        Document doc = readRequest(exchange, true);
        if (doc == null) {
            return;
        }
        String command = received(doc);
        StringBuilder body = new StringBuilder();
        String version = appVersion;
        byte[] file = apk;
        if (version != null && file != null && compareVersions(version, text(doc, "EditionID")) > 0) {
            body.append("<AppUpdateSrc>").append(base).append("/apk/update-").append(escape(version))
                    .append(".apk</AppUpdateSrc>");
            body.append("<AppUpdateType>20</AppUpdateType>");
            body.append("<AppUpdateNecessary>").append(necessary).append("</AppUpdateNecessary>");
            body.append("<AppUpdateFileLength>").append(file.length).append("</AppUpdateFileLength>");
            body.append("<display>1</display>");
            body.append("<Prompt>Version ").append(escape(version)).append(" is available.</Prompt>");
        }
        body.append("<NextConnectTime>4320</NextConnectTime>");
        sendEncrypted(exchange, "<Response><Command>" + command + "</Command>" + body + "</Response>");
    }

    private void handleApk(HttpExchange exchange) throws IOException {
        readBody(exchange);
        String path = exchange.getRequestURI().getPath();
        byte[] data = null;
        String version = appVersion;
        if (version != null && path.equals("/apk/update-" + version + ".apk")) {
            data = apk;
        } else {
            data = softApk(path);
        }
        if (data == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long[] range = parseRange(exchange.getRequestHeaders().getFirst("Range"), data.length);
        if (range == null) {
            send(exchange, 200, data);
            return;
        }
        if (range[0] >= data.length || range[1] < range[0]) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(exchange, 416, new byte[0]);
            return;
        }
        int start = (int) range[0];
        int end = (int) Math.min(range[1], data.length - 1);
        byte[] part = new byte[end - start + 1];
        System.arraycopy(data, start, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Range",
                "bytes " + start + "-" + end + "/" + data.length);
        send(exchange, 206, part);
    }

    /** The APK of the published app at /apk/<id>.apk; null for any other path. */
    private synchronized byte[] softApk(String path) throws IOException {
        for (SoftInfo info : softInfos) {
            if (path.equals("/apk/" + info.id + ".apk")) {
                String manifest = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                        + escape(info.packageName) + "\" android:versionCode=\"1\" android:versionName=\"1.0\">"
                        + "<application android:label=\"" + escape(info.name) + "\"/></manifest>";
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(bytes);
                ZipEntry entry = new ZipEntry("AndroidManifest.xml");
                // A fixed time, so that every request (and every range of one) gets the same bytes.
                entry.setTime(0L);
                zip.putNextEntry(entry);
                zip.write(manifest.getBytes(StandardCharsets.UTF_8));
                zip.close();
                return bytes.toByteArray();
            }
        }
        return null;
    }

    /** "bytes=s-" or "bytes=s-e" to {s, e}; null when absent or unreadable. */
    private static long[] parseRange(String header, long length) {
        if (header == null || !header.trim().startsWith("bytes=")) {
            return null;
        }
        String value = header.trim().substring(6);
        int dash = value.indexOf('-');
        if (dash <= 0) {
            return null;
        }
        try {
            long start = Long.parseLong(value.substring(0, dash).trim());
            String endText = value.substring(dash + 1).trim();
            long end = endText.length() == 0 ? length - 1 : Long.parseLong(endText);
            return new long[] {start, end};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Compares dotted version names part by part as numbers; a missing version is the oldest. */
    private static int compareVersions(String a, String b) {
        if (b == null || b.length() == 0) {
            return 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? number(pa[i]) : 0;
            long vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- plumbing

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
