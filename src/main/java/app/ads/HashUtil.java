package app.ads;

import java.util.List;

/** Hashing utilities. */
public abstract class HashUtil {
  /**
  * Adds {@code term} to the list's hash code and multiplies the sum by {@code result}.
  *
  * @param accumulator the list whose hash code is used
  * @param term the value added to the hash code
  * @param result the number to multiply by
  */
  public static int combineHash(List accumulator, int term, int result) {
    // Int arithmetic wraps on overflow. For example, an empty list (hash 1), term 2 and result 31
    // give 93.
    term = accumulator.hashCode() + term;
    return result * term;
  }
}
