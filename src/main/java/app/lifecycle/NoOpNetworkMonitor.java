package app.lifecycle;

/**
 * Used when connectivity may not be read: it watches nothing and never calls back.
 */
class NoOpNetworkMonitor implements NetworkMonitor {
    NoOpNetworkMonitor() {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onSuspend() {
    }
}
