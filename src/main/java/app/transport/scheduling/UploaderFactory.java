/*
 * Supplies an Uploader by pulling a Context, EventStore, SchedulerConfig and Clock from four
 * providers, in that order, and passing them to UploaderModule.uploader. Each get() resolves the
 * providers again and calls the module again, and checkNotNull rejects a null result. The provider
 * order must match the constructor order, or the casts fail with a ClassCastException.
 */
package app.transport.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import di.Factory;

import di.Preconditions;

import upload.Uploader;

import persistence.EventStore;

import time.Clock;

import inject.Provider;

public final class UploaderFactory implements Factory<Uploader> {
  private final Provider contextProvider;
  private final Provider storeProvider;
  private final Provider configProvider;
  private final Provider clockProvider;

  public UploaderFactory(
      Provider Provider, Provider Provider2, Provider Provider3, Provider Provider4) {
    this.contextProvider = Provider;
    this.storeProvider = Provider2;
    this.configProvider = Provider3;
    this.clockProvider = Provider4;
  }

  public static UploaderFactory create(
      Provider Provider, Provider Provider2, Provider Provider3, Provider Provider4) {
    return new UploaderFactory(Provider, Provider2, Provider3, Provider4);
  }

  public static Uploader provideUploader(Context context, EventStore store, SchedulerConfig config, Clock clock) {
    return (Uploader) Preconditions.checkNotNull(UploaderModule.uploader(
            context, store, config, clock));
  }

  @Override
  public Uploader get() {
    return provideUploader(
        ((Context) this.contextProvider.get()),
        (EventStore) this.storeProvider.get(),
        (SchedulerConfig) this.configProvider.get(),
        (Clock) this.clockProvider.get());
  }
}
