package tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.data.NqFile;
import com.melrelix.antivirus20.R;

import java.io.File;
import java.util.HashMap;

/**
 * Loads the icon (and for APK files the app name) of one junk-list row off the UI thread, stores
 * it in the adapter's cache and shows it. An APK is keyed by its path and cached as
 * {name, icon-or-null}; an app cache entry is keyed by its package name and cached as {icon}.
 */
public class IconLoadTask extends AsyncTask<String, Void, Object[]> {
    private final ImageView iconView;
    private final TextView nameView;
    private final Context context;
    private final HashMap cache;
    private final NqFile.FileType fileType;
    private String key;

    public IconLoadTask(ImageView iconView, TextView nameView, Context context, HashMap cache,
            NqFile.FileType fileType) {
        this.iconView = iconView;
        this.nameView = nameView;
        this.context = context.getApplicationContext();
        this.cache = cache;
        this.fileType = fileType;
    }

    @Override
    protected Object[] doInBackground(String... params) {
        key = params[0];
        PackageManager pm = context.getPackageManager();
        if (fileType == NqFile.FileType.APKFILE) {
            PackageInfo info = pm.getPackageArchiveInfo(key, 0);
            if (info == null || info.applicationInfo == null) {
                return new Object[] {new File(key).getName(), null};
            }
            ApplicationInfo app = info.applicationInfo;
            // An archive's resources are read from its own path.
            app.sourceDir = key;
            app.publicSourceDir = key;
            return new Object[] {app.loadLabel(pm).toString(), app.loadIcon(pm)};
        }
        try {
            return new Object[] {pm.getApplicationIcon(key)};
        } catch (PackageManager.NameNotFoundException e) {
            return new Object[] {pm.getDefaultActivityIcon()};
        }
    }

    @Override
    protected void onPostExecute(Object[] result) {
        if (cache != null) {
            cache.put(key, result);
        }
        if (fileType == NqFile.FileType.APKFILE) {
            if (result[1] == null) {
                iconView.setBackgroundResource(R.drawable.mime_type_apk);
            } else {
                iconView.setBackground((Drawable) result[1]);
            }
            nameView.setText((String) result[0]);
        } else {
            iconView.setBackground((Drawable) result[0]);
        }
    }
}
