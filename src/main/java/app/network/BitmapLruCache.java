/*
 * Caches bitmaps for Volley's ImageLoader in one process-wide instance, keyed by URL and capped at
 * 5 MiB. A holder class creates the instance when getInstance is first called.
 */
package app.network;

import android.graphics.Bitmap;

import androidx.collection.LruCache;
import androidx.core.graphics.BitmapCompat;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache implements ImageLoader.ImageCache {

    public static BitmapLruCache getInstance() {
        return SingletonHolder.instance;
    }

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(5 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes each entry by its allocated bytes, so a 100x100 ARGB_8888 bitmap costs 40,000
            // of the 5,242,880 bytes allowed.
            return BitmapCompat.getAllocationByteCount(bitmap);
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    private static abstract class SingletonHolder {
        private static final BitmapLruCache instance = new BitmapLruCache();
    }

    private BitmapLruCache() {
    }

}
