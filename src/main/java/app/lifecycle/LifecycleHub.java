/*
 * Contract for registering and unregistering lifecycle observers with a hub.
 */
package app.lifecycle;

public interface LifecycleHub {
    void removeObserver(LifecycleObserver LifecycleObserver);

    void addObserver(LifecycleObserver LifecycleObserver);
}
