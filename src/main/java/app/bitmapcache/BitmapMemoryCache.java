/*
 * Keeps decoded bitmaps in memory keyed by URL so Volley's ImageLoader can reuse them. Least
 * recently used entries are evicted once their summed byte size passes 5242880 bytes (5 MiB).
 */
package app.bitmapcache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapMemoryCache implements ImageLoader.ImageCache {
    private LruCache cache = new LruCache(5242880) {

        @Override
        protected int sizeOf(Object key, Object bitmap) {
            return bitmapSize((String) key, (Bitmap) bitmap);
        }

        protected int bitmapSize(String key, Bitmap bitmap) {
            // Size in bytes is row bytes times height, e.g. 100 rows of 400 bytes count 40000
            // toward the limit.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap) cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
