/*
 * Adds no members, so implementing it means implementing SignalSource alone.
 */
package app.ads;

public interface AdapterSignal extends SignalSource {}
