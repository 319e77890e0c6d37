package app.ads;

/** Supplies new {@link RequestState} instances. */
public final class RequestProvider implements Factory {

  @Override
  public Object get() {
    // Returns a new RequestState on every call. No instance is cached or shared here.
    return new RequestState();
  }
}
