/*
 * Holds one CacheStore created at class initialization and shared through INSTANCE.
 */
package app.ads;

public abstract class CacheStoreHolder {
  public static final CacheStore INSTANCE = new CacheStore();
}
