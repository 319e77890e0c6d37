/*
 * Holds one FlagStore built at class initialization and exposed as the shared INSTANCE.
 */
package app.ads;

public abstract class FlagStoreHolder {
  public static final FlagStore INSTANCE = new FlagStore();
}
