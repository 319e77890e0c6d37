package com.jallaren.antivirus.scan;

import android.content.Context;

import com.cyroza.engine.AVLEngine;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The virus database the scans look things up in. The engine keeps it in the app's files as
 * avl/virus.db (copied there from the assets on first use, replaced by an update, the previous one
 * kept as virus.db.bak). It is text, one entry a line:
 *
 * <pre>
 * version 20240301.01
 * package com.example.bad  a.payment.Example     (an app's package name)
 * hash    &lt;sha-256&gt;       a.remote.Example      (the SHA-256 of an APK or any other file)
 * cert    &lt;sha-256&gt;       a.privacy.Example     (the SHA-256 of a signing certificate)
 * white   com.example.ok   123456                (a known-good build: package and APK size)
 * </pre>
 *
 * Hex digests are lower case; "#" starts a comment line.
 */
public class VirusDatabase {
    private static final String TAG = "VirusDatabase";

    private static VirusDatabase loaded;

    private final long modified;
    private final long length;
    private final File file;
    String version;
    final Map<String, String> packages = new HashMap<String, String>();
    final Map<String, String> hashes = new HashMap<String, String>();
    final Map<String, String> certs = new HashMap<String, String>();
    final Map<String, Long> whiteBuilds = new HashMap<String, Long>();

    private VirusDatabase(File file) {
        this.file = file;
        this.modified = file.lastModified();
        this.length = file.length();
    }

    static File getFile(Context context) {
        return new File(new File(context.getFilesDir(), "avl"), "virus.db");
    }

    static File getBackupFile(Context context) {
        return new File(new File(context.getFilesDir(), "avl"), "virus.db.bak");
    }

    /**
     * The database as it is now on disk, read again when an update has replaced the file. The
     * first use also records its version as the installed one.
     */
    public static synchronized VirusDatabase get(Context context) {
        AVLEngine.init(context);
        File file = getFile(context);
        if (loaded == null || !loaded.file.equals(file) || loaded.modified != file.lastModified()
                || loaded.length != file.length()) {
            VirusDatabase db = new VirusDatabase(file);
            try {
                db.read();
            } catch (IOException e) {
                LogUtils.logWarn(TAG, "cannot read the virus database: " + e);
            }
            loaded = db;
        }
        NQSPFManager prefs = NQSPFManager.getInstance(context);
        if (loaded.version != null
                && prefs.imConfigPrefs.getString(NQSPFManager.EnumIMConfig.virusDBVer) == null) {
            prefs.imConfigPrefs.putString(NQSPFManager.EnumIMConfig.virusDBVer, loaded.version);
        }
        return loaded;
    }

    private void read() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+");
                if (parts.length == 2 && parts[0].equals("version")) {
                    version = parts[1];
                } else if (parts.length == 3) {
                    if (parts[0].equals("package")) {
                        packages.put(parts[1], parts[2]);
                    } else if (parts[0].equals("hash")) {
                        hashes.put(parts[1].toLowerCase(Locale.US), parts[2]);
                    } else if (parts[0].equals("cert")) {
                        certs.put(parts[1].toLowerCase(Locale.US), parts[2]);
                    } else if (parts[0].equals("white")) {
                        try {
                            whiteBuilds.put(parts[1], Long.parseLong(parts[2]));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        } finally {
            reader.close();
        }
    }

    public String getVersion() {
        return version;
    }

    /** The virus name for the package name, or null. */
    public String findPackage(String packageName) {
        return packageName == null ? null : packages.get(packageName);
    }

    /** The virus name for a file's SHA-256, or null. */
    public String findHash(String sha256) {
        return sha256 == null ? null : hashes.get(sha256);
    }

    /** The virus name for a signing certificate's SHA-256, or null. */
    public String findCert(String sha256) {
        return sha256 == null ? null : certs.get(sha256);
    }

    /** The package at this APK size is a known-good build. */
    public boolean isKnownGood(String packageName, long apkSize) {
        Long size = whiteBuilds.get(packageName);
        return size != null && size.longValue() == apkSize;
    }

    // ---- digests ----

    /** Lower-case hex SHA-256 of the bytes. */
    public static String sha256(byte[] data) {
        MessageDigest md = newDigest();
        return md == null ? null : hex(md.digest(data));
    }

    /** Lower-case hex SHA-256 of the file, or null when it cannot be read. */
    public static String sha256(File file) {
        MessageDigest md = newDigest();
        if (md == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
