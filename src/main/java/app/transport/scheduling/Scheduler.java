/*
 * Contract for handing one event for a transport context to scheduling, with the result reported
 * through the callback.
 */
package app.transport.scheduling;

import runtime.EventData;
import runtime.TransportContext;

import transport.CompletionCallback;

public interface Scheduler {

  void schedule(TransportContext context, EventData eventData, CompletionCallback callback);
}
