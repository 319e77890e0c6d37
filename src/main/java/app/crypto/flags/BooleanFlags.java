/*
 * Holds a shared FlagValue constant, FALSE, that is backed by an AtomicBoolean set to false;
 * getValue reads that boolean atomically.
 */
package app.crypto.flags;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BooleanFlags {

  public static final FlagValue FALSE = new AtomicFlag(false);

  private static class AtomicFlag implements FlagValue {

    private final AtomicBoolean value;

    AtomicFlag(boolean defaultValue) {
      this.value = new AtomicBoolean(defaultValue);
    }

    @Override
    public boolean getValue() {
      return this.value.get();
    }
  }
}
