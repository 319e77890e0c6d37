package apkparser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Button;

import androidx.documentfile.provider.DocumentFile;

import com.jallaren.antivirus.softwaremanager.ApkManager.ApkItem;
import com.melrelix.antivirus20.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns .apk files into {@link ApkItem}s for the APK and recycle-bin lists, and styles their
 * action buttons. Other files give null. The item's summary is the app label; an .apk the package
 * manager cannot read comes back marked protected (damaged), with its file name as summary.
 */
public abstract class ApkParser {

    public static ApkItem parseFile(Context context, File file, boolean loadIcon) {
        if (file == null || !file.isFile() || !isApkName(file.getName())) {
            return null;
        }
        String path = file.getAbsolutePath();
        return toItem(context, readArchive(context, path), file.getName(), path, null,
                file.length(), loadIcon);
    }

    /**
     * A document from the granted storage tree is read through a temporary copy, since the
     * package manager parses archives by path. Its file path is the one its "primary:" document
     * id names on the external storage.
     */
    public static ApkItem parseDocument(Context context, DocumentFile document, boolean loadIcon) {
        if (document == null || !document.isFile() || !isApkName(document.getName())) {
            return null;
        }
        String name = document.getName();
        String path = document.getUri().toString();
        String segment = document.getUri().getLastPathSegment();
        if (segment != null && segment.startsWith("primary:")) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + segment.substring("primary:".length());
        }
        File copy = null;
        PackageInfo info = null;
        try {
            copy = File.createTempFile("apk", ".apk", context.getCacheDir());
            InputStream in = context.getContentResolver().openInputStream(document.getUri());
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            info = readArchive(context, copy.getAbsolutePath());
            return toItem(context, info, name, path, document, document.length(), loadIcon);
        } catch (IOException | RuntimeException e) {
            return toItem(context, null, name, path, document, document.length(), false);
        } finally {
            if (copy != null) {
                copy.delete();
            }
        }
    }

    /** Sets the label and the enabled look of a list's action button. */
    public static void setButtonState(Button button, String text, boolean enabled) {
        button.setText(text);
        button.setEnabled(enabled);
        button.setClickable(enabled);
        button.setTextColor(button.getResources().getColor(enabled ? R.color.white : R.color.nq_decdda));
    }

    private static boolean isApkName(String name) {
        return name != null && name.toLowerCase().endsWith(".apk");
    }

    /** The archive's package info with its label and icon readable, or null when it is damaged. */
    private static PackageInfo readArchive(Context context, String archivePath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(archivePath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = archivePath;
        info.applicationInfo.publicSourceDir = archivePath;
        return info;
    }

    private static ApkItem toItem(Context context, PackageInfo info, String fileName, String path,
            DocumentFile document, long size, boolean loadIcon) {
        PackageManager pm = context.getPackageManager();
        String summary = info == null ? fileName : info.applicationInfo.loadLabel(pm).toString();
        ApkItem item = document == null ? new ApkItem(fileName, path, size, summary)
                : new ApkItem(fileName, path, document, size, summary);
        if (info == null) {
            item.setProtected(true);
            return item;
        }
        ApplicationInfo app = info.applicationInfo;
        item.setPackageName(info.packageName);
        item.setApkVersion(info.versionName == null ? "" : info.versionName);
        if (loadIcon) {
            item.setIcon(app.loadIcon(pm));
        }
        return item;
    }
}
