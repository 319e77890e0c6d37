/*
 * Factory whose get returns a newly constructed LoaderState on each call.
 */
package app.ads;

public final class LoaderStateProvider implements Factory {

  @Override
  public Object get() {
    return new LoaderState();
  }
}
