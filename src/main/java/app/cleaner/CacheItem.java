/*
 * Holds one row of cache scan results: the app's display label, its cache size as already
 * formatted text, its package name and an integer type that the list adapter treats as whitelisted
 * when it equals 2.
 */
package app.cleaner;

public class CacheItem {
    private String label;
    private String size;
    String packageName;
    private int type;

    public String getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
