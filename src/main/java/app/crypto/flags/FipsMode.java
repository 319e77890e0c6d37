/*
 * Reports FIPS mode by returning whatever TinkFipsUtil.c() returns, without caching it.
 */
package app.crypto.flags;

import com.google.crypto.tink.config.internal.TinkFipsUtil;

public abstract class FipsMode {
  public static boolean isFipsEnabled() {
    return TinkFipsUtil.c();
  }
}
