/*
 * Builds DefaultScheduler instances from five raw Providers for dependency injection, and creates
 * a fresh scheduler on every get(). The providers are read in constructor order: executor, backend
 * registry, uploader, event store, guard. The third provider, stored as clockProvider, must supply
 * an Uploader. Any provider yielding the wrong type fails with a ClassCastException at get(), not
 * at construction.
 */
package app.transport.scheduling;

import java.util.concurrent.Executor;

import backend.BackendRegistry;

import di.Factory;

import upload.Uploader;

import persistence.EventStore;

import synchronization.SynchronizationGuard;

import inject.Provider;

public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
  private final Provider executorProvider;
  private final Provider backendsProvider;
  private final Provider clockProvider;
  private final Provider storeProvider;
  private final Provider guardProvider;

  public DefaultSchedulerFactory(
      Provider Provider,
      Provider Provider2,
      Provider Provider3,
      Provider Provider4,
      Provider Provider5) {
    this.executorProvider = Provider;
    this.backendsProvider = Provider2;
    this.clockProvider = Provider3;
    this.storeProvider = Provider4;
    this.guardProvider = Provider5;
  }

  public static DefaultSchedulerFactory create(
      Provider Provider,
      Provider Provider2,
      Provider Provider3,
      Provider Provider4,
      Provider Provider5) {
    return new DefaultSchedulerFactory(
        Provider, Provider2, Provider3, Provider4, Provider5);
  }

  /**
   * Static path that builds a scheduler directly from already-resolved dependencies, bypassing the
   * providers.
   */
  public static DefaultScheduler createScheduler(
      Executor executor, BackendRegistry backendRegistry, Uploader uploader, EventStore eventStore, SynchronizationGuard eventGuard) {
    return new DefaultScheduler(
        executor, backendRegistry, uploader, eventStore, eventGuard);
  }

  @Override
  public DefaultScheduler get() {
    return createScheduler(
        ((Executor) this.executorProvider.get()),
        (BackendRegistry) this.backendsProvider.get(),
        (Uploader) this.clockProvider.get(),
        (EventStore) this.storeProvider.get(),
        (SynchronizationGuard) this.guardProvider.get());
  }
}
