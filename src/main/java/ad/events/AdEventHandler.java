/*
 * Declares an optional close notification whose default implementation does nothing.
 */
package ad.events;

public interface AdEventHandler {
    default void onClosed(){}
}
