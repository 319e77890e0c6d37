/*
 * Starts each observer as soon as it is added and keeps no reference, so removal has nothing to
 * do.
 */
package app.lifecycle;

class ImmediateLifecycleHub implements LifecycleHub {
    ImmediateLifecycleHub() {
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        observer.start();
    }
}
