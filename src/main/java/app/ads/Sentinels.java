package app.ads;

/** Two mutable values that start at -1. */
public abstract class Sentinels {
  /**
   * Public and non-final, so any code can overwrite these. -1 is only the starting value.
   */
  public static long NO_VALUE_A = -1L;
  public static long NO_VALUE_B = -1L;
}
