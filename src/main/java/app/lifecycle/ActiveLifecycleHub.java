/*
 * Tracks observers weakly and forwards start, stop and suspend events to them, remembering the
 * last state so that a newly added observer is told at once. addObserver replays suspended first,
 * then active, and otherwise stop. Each broadcast loop walks a snapshot, so observers can add or
 * remove themselves while being notified.
 */
package app.lifecycle;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import util.CollectionCopier;

class ActiveLifecycleHub implements LifecycleHub {
    private final Set observers;
    private boolean active;
    private boolean suspended;

    ActiveLifecycleHub() {
        // Weak keys let an observer be garbage-collected without a call to removeObserver.
        this.observers = Collections.newSetFromMap(new WeakHashMap());
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        this.observers.remove(observer);
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        this.observers.add(observer);
        // Suspended wins over active: no method resets suspended, so after suspendAll every newly
        // added observer gets only onSuspend.
        if (this.suspended) {
            observer.onSuspend();
        } else if (this.active) {
            observer.start();
        } else {
            observer.stop();
        }
    }

    void activateAll() {
        this.active = true;
        Iterator iterator = CollectionCopier.snapshot(this.observers).iterator();

        while (iterator.hasNext()) {
            LifecycleObserver LifecycleObserver = (LifecycleObserver) iterator.next();
            LifecycleObserver.start();
        }
    }

    void deactivateAll() {
        this.active = false;
        Iterator iterator = CollectionCopier.snapshot(this.observers).iterator();

        while (iterator.hasNext()) {
            LifecycleObserver LifecycleObserver = (LifecycleObserver) iterator.next();
            LifecycleObserver.stop();
        }
    }

    void suspendAll() {
        this.suspended = true;
        Iterator iterator = CollectionCopier.snapshot(this.observers).iterator();

        while (iterator.hasNext()) {
            LifecycleObserver LifecycleObserver = (LifecycleObserver) iterator.next();
            LifecycleObserver.onSuspend();
        }
    }
}
