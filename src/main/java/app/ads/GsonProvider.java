/*
 * Factory whose get builds a new instance on every call rather than reusing one.
 */
package app.ads;

public final class GsonProvider implements Factory {

  @Override
  public Object get() {
    return new com.google.gson.i_2();
  }
}
