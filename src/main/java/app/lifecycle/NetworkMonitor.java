package app.lifecycle;

/**
 * Watches connectivity while started and reports changes to its Callback.
 */
public interface NetworkMonitor extends LifecycleObserver {

    interface Callback {
        void onConnectivityChanged(boolean connected);
    }
}
