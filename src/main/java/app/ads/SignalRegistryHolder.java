/*
 * Holds one SignalRegistry created at class initialization and shared through INSTANCE.
 */
package app.ads;

public abstract class SignalRegistryHolder {
  public static final SignalRegistry INSTANCE = new SignalRegistry();

}
