/*
 * Stand-in for the vendor's user server (Value.UserServerURL) and contacts server
 * (Value.ContactServerURL, Value.ContactAccountInfoURL), which this build cannot reach. A local
 * HTTP server on 127.0.0.1 with an ephemeral port, built on the JDK's com.sun.net.httpserver,
 * that keeps accounts and each account's last uploaded vCard in memory.
 *
 * User server, POST of the request XML, plain: Command 1 create (password arrives as its
 * SHA-1), 2 sign in and 3/4 change password (passwords arrive as SHA-1), 5 check a user name.
 * Answer: <Response><Command/><ResultCode/></Response>, ResultCode 1003 created, 1001 name taken,
 * 1002 name free, 0 passed, 2001 no such user, 2002 wrong password.
 *
 * Contacts server, POST of the request XML through Security.ecrypt, answers the same way:
 * 901 gives an UploadUrl, where the file arrives in packets (POST, "Range: bytes s-e/total"), each
 * answered by a 903 (ThisTimeStatus, TotalStatus); 902 gives a DownloadUrl, VCardFileLength and
 * ContactCount, and the DownloadUrl serves "Range: bytes=s-e" of the stored file. A request whose
 * user name and password do not match an account gets a 909 with ErrorCode 102; a 902 for an
 * account with no backup, ErrorCode 111. getBackUpInfo.htm?userName= answers the count and time
 * of the stored backup, plain.
 */
package com.jallaren.server;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VendorServer extends LocalHttpServer {
    private static class Upload {
        final String user;
        final long total;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(String user, long total) {
            this.user = user;
            this.total = total;
        }
    }

    private static class Backup {
        final byte[] data;
        final String time;

        Backup(byte[] data, String time) {
            this.data = data;
            this.time = time;
        }
    }

    /** User name to the SHA-1 hex of the password. */
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private final Map<String, Backup> backups = new ConcurrentHashMap<String, Backup>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<String, Upload>();
    private final Map<String, byte[]> downloads = new ConcurrentHashMap<String, byte[]>();

    private VendorServer() throws IOException {
    }

    public static VendorServer start() throws IOException {
        final VendorServer vendor = new VendorServer();
        vendor.route("/uc/service/http", vendor::handleUser);
        vendor.route("/contacts/app.htm", vendor::handleContacts);
        vendor.route("/contacts/upload", vendor::handleUpload);
        vendor.route("/contacts/download", vendor::handleDownload);
        vendor.route("/contacts/getBackUpInfo.htm", vendor::handleInfo);
        vendor.serve();
        return vendor;
    }

    public String getUserServerUrl() {
        return base + "/uc/service/http";
    }

    public String getContactServerUrl() {
        return base + "/contacts/app.htm";
    }

    public String getContactAccountInfoUrl() {
        return base + "/contacts/getBackUpInfo.htm?userName=";
    }

    /** The vCard last stored for userName, or null. */
    public byte[] getBackup(String userName) {
        Backup backup = backups.get(userName);
        return backup == null ? null : backup.data;
    }

    // ---- user server

    private void handleUser(HttpExchange exchange) throws IOException {
        Document doc = readRequest(exchange, false);
        if (doc == null) {
            return;
        }
        String command = text(doc, "Command");
        Map<String, String> props = properties(doc);
        String user = props.get("username");
        String password = props.get("password");
        int code;
        if ("1".equals(command)) {
            if (user == null || user.length() == 0 || accounts.containsKey(user)) {
                code = 1001;
            } else {
                accounts.put(user, password == null ? "" : password);
                code = 1003;
            }
        } else if ("2".equals(command)) {
            code = check(user, password);
        } else if ("3".equals(command) || "4".equals(command)) {
            code = check(user, password);
            if (code == 0) {
                accounts.put(user, props.get("newPassword") == null ? "" : props.get("newPassword"));
            }
        } else if ("5".equals(command)) {
            code = accounts.containsKey(user) ? 1001 : 1002;
        } else {
            send(exchange, 400, new byte[0]);
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Command>" + command
                + "</Command><ResultCode>" + code + "</ResultCode></Response>";
        send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
    }

    private int check(String user, String password) {
        String stored = user == null ? null : accounts.get(user);
        if (stored == null) {
            return 2001;
        }
        return stored.equalsIgnoreCase(password == null ? "" : password) ? 0 : 2002;
    }

    // ---- contacts server

    private void handleContacts(HttpExchange exchange) throws IOException {
        Document doc = readRequest(exchange, true);
        if (doc == null) {
            return;
        }
        String command = text(doc, "Command");
        String user = text(doc, "Username");
        if (check(user, text(doc, "Password")) != 0) {
            sendEncrypted(exchange, error(102, "Please sign in again."));
            return;
        }
        if ("901".equals(command)) {
            long total;
            try {
                total = Long.parseLong(text(doc, "FileLength"));
            } catch (NumberFormatException e) {
                total = 0;
            }
            if (total <= 0) {
                sendEncrypted(exchange, error(103, "The backup is empty."));
                return;
            }
            String token = UUID.randomUUID().toString();
            uploads.put(token, new Upload(user, total));
            sendEncrypted(exchange, "<Response><Command>901</Command><UploadUrl>" + base
                    + "/contacts/upload?token=" + token + "</UploadUrl></Response>");
        } else if ("902".equals(command)) {
            Backup backup = backups.get(user);
            if (backup == null) {
                sendEncrypted(exchange, error(111, "There is no backup on the server."));
                return;
            }
            String token = UUID.randomUUID().toString();
            downloads.put(token, backup.data);
            sendEncrypted(exchange, "<Response><Command>902</Command><DownloadUrl>" + base
                    + "/contacts/download?token=" + token + "</DownloadUrl><VCardFileLength>"
                    + backup.data.length + "</VCardFileLength><ContactCount>"
                    + countEntries(backup.data) + "</ContactCount></Response>");
        } else {
            sendEncrypted(exchange, error(100, "Unknown command."));
        }
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        Upload upload = uploads.get(query(exchange).get("token"));
        byte[] body = readBody(exchange);
        boolean stored = false;
        boolean complete = false;
        if (upload != null) {
            // "bytes start-end/total": the packet must continue the file where it stands.
            long[] range = parseRange(exchange.getRequestHeaders().getFirst("Range"));
            synchronized (upload) {
                if (range != null && range[0] == upload.data.size()
                        && range[1] - range[0] + 1 == body.length
                        && upload.data.size() + body.length <= upload.total) {
                    upload.data.write(body, 0, body.length);
                    stored = true;
                }
                complete = upload.data.size() == upload.total;
                if (complete) {
                    uploads.values().remove(upload);
                    backups.put(upload.user, new Backup(upload.data.toByteArray(),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                                    .format(new Date())));
                }
            }
        }
        if (upload == null) {
            sendEncrypted(exchange, error(104, "The upload is unknown."));
            return;
        }
        sendEncrypted(exchange, "<Response><Command>903</Command><ThisTimeStatus>"
                + (stored ? "Y" : "N") + "</ThisTimeStatus><TotalStatus>"
                + (complete ? "Y" : "N") + "</TotalStatus></Response>");
    }

    private void handleDownload(HttpExchange exchange) throws IOException {
        readBody(exchange);
        byte[] data = downloads.get(query(exchange).get("token"));
        if (data == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long[] range = parseRange(exchange.getRequestHeaders().getFirst("Range"));
        if (range == null) {
            send(exchange, 200, data);
            return;
        }
        int start = (int) Math.min(range[0], data.length);
        int end = (int) Math.min(range[1], data.length - 1);
        if (end < start) {
            send(exchange, 416, new byte[0]);
            return;
        }
        byte[] part = new byte[end - start + 1];
        System.arraycopy(data, start, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Range",
                "bytes " + start + "-" + end + "/" + data.length);
        send(exchange, 206, part);
    }

    private void handleInfo(HttpExchange exchange) throws IOException {
        String user = query(exchange).get("userName");
        Backup backup = user == null ? null : backups.get(user);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ContactCount>"
                + (backup == null ? 0 : countEntries(backup.data)) + "</ContactCount><BackupTime>"
                + (backup == null ? "0" : backup.time) + "</BackupTime></Response>";
        send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String error(int code, String message) {
        return "<Response><Command>909</Command><ErrorCode>" + code + "</ErrorCode><Message>"
                + message + "</Message></Response>";
    }

    private static int countEntries(byte[] vcard) {
        String text = new String(vcard, StandardCharsets.UTF_8);
        int count = 0;
        for (String line : text.split("\r?\n")) {
            if (line.trim().equalsIgnoreCase("BEGIN:VCARD")) {
                count++;
            }
        }
        return count;
    }

    /** "bytes s-e/total" or "bytes=s-e" to {s, e}; null when unreadable. */
    private static long[] parseRange(String header) {
        if (header == null) {
            return null;
        }
        String value = header.trim();
        if (!value.startsWith("bytes")) {
            return null;
        }
        value = value.substring(5).replace("=", " ").trim();
        int slash = value.indexOf('/');
        if (slash >= 0) {
            value = value.substring(0, slash);
        }
        String[] ends = value.split("-");
        try {
            return new long[] {Long.parseLong(ends[0].trim()), Long.parseLong(ends[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- plumbing

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static Map<String, String> properties(Document doc) {
        Map<String, String> props = new HashMap<String, String>();
        NodeList nodes = doc.getElementsByTagName("Property");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                props.put(((Element) node).getAttribute("name"), node.getTextContent().trim());
            }
        }
        return props;
    }
}
