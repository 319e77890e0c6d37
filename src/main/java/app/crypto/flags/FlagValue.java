/*
 * Read-only boolean flag contract that is implemented by the constant in BooleanFlags.
 */
package app.crypto.flags;

public interface FlagValue {
  boolean getValue();
}
