package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.jallaren.antivirus.util.AsyncImageLoader;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App icons for long lists, by package name. An icon not loaded yet is read on a worker thread
 * and the callback hears when it is there; until then the default app icon stands in.
 */
public final class IconLoader {
    private static IconLoader instance;

    private final Context context;
    private final LruCache<String, Drawable> icons = new LruCache<String, Drawable>(100);
    private final Set<String> loading = new HashSet<String>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private IconLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized IconLoader getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new IconLoader(context);
        }
        return instance;
    }

    /**
     * The icon of packageName when it is loaded; otherwise the default icon, and with load true
     * the icon is read now and callback told when it is ready.
     */
    public Drawable loadIcon(final String packageName, boolean load,
            final AsyncImageLoader.ImageLoadCallback callback) {
        Drawable icon = packageName == null ? null : icons.get(packageName);
        if (icon != null) {
            return icon;
        }
        if (load && packageName != null) {
            synchronized (loading) {
                if (loading.add(packageName)) {
                    worker.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                icons.put(packageName, context.getPackageManager().getApplicationIcon(packageName));
                            } catch (PackageManager.NameNotFoundException e) {
                                icons.put(packageName, context.getPackageManager().getDefaultActivityIcon());
                            } finally {
                                synchronized (loading) {
                                    loading.remove(packageName);
                                }
                            }
                            if (callback != null) {
                                callback.onIconLoaded();
                            }
                        }
                    });
                }
            }
        }
        return context.getPackageManager().getDefaultActivityIcon();
    }
}
