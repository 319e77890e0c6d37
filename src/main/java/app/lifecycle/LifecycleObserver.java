package app.lifecycle;

/**
 * Told by a LifecycleHub when its owner starts, stops or is suspended.
 */
public interface LifecycleObserver {
    void start();

    void stop();

    void onSuspend();
}
