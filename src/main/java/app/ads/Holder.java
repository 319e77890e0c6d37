/*
 * Holds a single ConfigStore created at class load and shared as DEFAULT_INSTANCE.
 */
package app.ads;

public abstract class Holder {
  public static final ConfigStore DEFAULT_INSTANCE = new ConfigStore();
}
