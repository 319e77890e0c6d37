// Stand-in for androidx.collection.LruCache (androidx.collection is not served here).
// The framework's android.util.LruCache has the same contract and does the work.
package androidx.collection;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
