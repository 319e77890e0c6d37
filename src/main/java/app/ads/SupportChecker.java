/*
 * One method maps an int to a boolean answer about support.
 */
package app.ads;

public interface SupportChecker {
  boolean isSupported(int value);
}
