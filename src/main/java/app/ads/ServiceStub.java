package app.ads;

/** Base binder stub for the Gass service. */
public abstract class ServiceStub extends BinderStub implements GassService {
  public static final int DESCRIPTOR_VERSION = 0;

  protected ServiceStub() {
    // Passes null to the BinderStub constructor, and subclasses cannot pass another value.
    super(null);
  }
}
