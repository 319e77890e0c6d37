package app.ads;

/** Helpers for one-based ordinals in which zero stands for a missing value. */
public abstract class IntMath {

  /**
   * Returns {@code value - 1}. Throws {@link NullPointerException} if {@code value} is zero.
   */
  public static int checkedDecrement(int value) {
    // Zero means missing. For example, 3 gives 2, 1 gives 0, and 0 throws.
    if (value == 0) {
      throw new NullPointerException();
    }
    return value - 1;
  }

  /** Compares two ordinals. Throws {@link NullPointerException} if {@code before} is zero. */
  public static boolean equalsChecked(int before, int after) {
    // Only before is checked. A zero after just compares unequal.
    if (before == 0) {
      throw new NullPointerException();
    }
    return before == after;
  }
}
