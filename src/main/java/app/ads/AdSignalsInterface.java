/*
 * Interface that adds no members to SignalContract.
 */
package app.ads;

public interface AdSignalsInterface extends SignalContract {
}
