package app.ads;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

/** A utility to get access to sun.misc.Unsafe. */
public final class UnsafeAccess implements PrivilegedExceptionAction {

  /**
   * Returns the first static field value of {@link Unsafe} that is an instance of it, or null if
   * there is none.
   *
   * @return Unsafe
   */
  public static Unsafe getUnsafe() throws IllegalAccessException {

    // Scans every declared field rather than looking one up by name, and returns the first that
    // holds an Unsafe. Returns null if none does.
    Field[] fields = Unsafe.class.getDeclaredFields();

    for (Field field : fields) {
      // setAccessible lets get read non-public fields. get(null) works only for static fields.
      field.setAccessible(true);
      Object o = field.get(null);
      if (Unsafe.class.isInstance(o)) {
        return Unsafe.class.cast(o);
      }
    }

    return null;
  }

  @Override
  public Object run() throws IllegalAccessException {
    return getUnsafe();
  }
}
