/*
 * Schedules transport events asynchronously. schedule hands each event to the executor, and on
 * that thread scheduleEvent looks up the backend named by the context, lets it prepare the event,
 * and then persists it and requests an upload inside the synchronization guard. Each outcome goes
 * to the CompletionCallback: null on success, or an exception for a missing backend or any
 * failure.
 */
package app.transport.scheduling;

import runtime.EventData;
import runtime.TransportContext;
import runtime.TransportRuntime;

import transport.CompletionCallback;

import backend.BackendRegistry;
import backend.TransportBackend;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import upload.Uploader;

import persistence.EventStore;

import synchronization.SynchronizationGuard;

public class DefaultScheduler implements Scheduler {

  /**
   * Logs under the TransportRuntime class name, so warnings appear with that runtime's logger
   * settings.
   */
  private static final java.util.logging.Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

  private final java.util.concurrent.Executor executor;
  private final BackendRegistry backends;
  private final Uploader uploader;

  private final EventStore store;

  private final SynchronizationGuard guard;

  public DefaultScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      Uploader uploader,
      EventStore eventStore,
      SynchronizationGuard eventGuard) {
    this.executor = executor;
    this.backends = backendRegistry;
    this.uploader = uploader;
    this.store = eventStore;
    this.guard = eventGuard;
  }

  /**
   * Persisting and requesting the upload (with 1 as its second argument) run together inside the
   * guard. The method returns null so it can serve as the value-returning block that runCritical
   * runs.
   */
  private Object persistEvent(TransportContext context, EventData event) {
    store.persist(context, event);
    uploader.upload(context, 1);
    return null;
  }

  private void scheduleEvent(TransportContext context, CompletionCallback callback, EventData event) {
    try {
      TransportBackend backend = backends.get(context.getBackendName());

      // A missing backend is reported to the callback as an IllegalArgumentException instead of
      // being thrown, because this runs on the executor thread.
      if (backend == null) {
        String message = String.format("Transport backend '%s' is not registered", context.getBackendName());
        LOGGER.warning(message);
        callback.complete(new IllegalArgumentException(message));
        return;
      }

      EventData prepared = backend.prepare(event);

      guard.runCritical(() -> persistEvent(context, prepared));

      callback.complete(null);

    } catch (Exception ex) {

      LOGGER.warning("Error scheduling event " + ex.getMessage());

      callback.complete(ex);
    }

  }

  @Override
  public void schedule(TransportContext context, EventData event, CompletionCallback callback) {
    executor.execute(() -> scheduleEvent(context, callback, event));
  }
}
