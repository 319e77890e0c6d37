package app.ads;

import ads_mobile_sdk.DataSource;

/** Supplies new {@link DataSource} instances. */
public final class DataSourceProvider implements Factory {

  @Override
  public Object get() {
    // Returns a new DataSource on every call. Nothing is cached here.
    return new DataSource();
  }
}
