/*
 * Holds requests weakly and starts, pauses or restarts them as a group. While paused, new requests
 * and interrupted running ones also go into pendingRequests, a strong list that keeps them
 * reachable. resume restarts each request that is not complete, cancelled or already running, then
 * empties that list. removeRequest and clearRequests clear and recycle each request they drop.
 */
package app.lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import base.request.Request2;

import util.CollectionCopier;

public class RequestTracker {
    /**
     * Weak set: a request no longer referenced elsewhere can vanish from it without being removed.
     */
    private final Set requests = Collections.newSetFromMap(new WeakHashMap());
    private final List pendingRequests = new ArrayList();
    private boolean paused;

    public RequestTracker() {
    }

    public void addRequest(Request2 request) {
        this.requests.add(request);
        if(!this.paused) {
            request.begin();
        } else {
            this.pendingRequests.add(request);
        }

    }

    public void pause() {
        this.paused = true;
        Iterator iterator = CollectionCopier.snapshot(this.requests).iterator();

        while(iterator.hasNext()) {
            Request2 r = (Request2)iterator.next();
            if(r.isRunning()) {
                r.pause();
                this.pendingRequests.add(r);
            }
        }

    }

    public void resume() {
        this.paused = false;
        Iterator iterator = CollectionCopier.snapshot(this.requests).iterator();

        while(iterator.hasNext()) {
            Request2 r = (Request2)iterator.next();
            // Decides from each request's own state rather than from pendingRequests, so paused
            // requests still held in the set restart.
            if(!r.isComplete() && !r.isCancelled() && !r.isRunning()) {
                r.begin();
            }
        }

        this.pendingRequests.clear();
    }

    public boolean removeRequest(Request2 request) {
        // Counts as removed if the request was in either collection; a null or unknown request
        // returns false and is not cleared.
        boolean wasRemoved = request != null && (this.requests.remove(request) || this.pendingRequests.remove(request));
        if(wasRemoved) {
            request.clear();
            request.recycle();
        }

        return wasRemoved;
    }

    public void clearRequests() {
        // Walks a snapshot because removeRequest changes the set during the loop.
        Iterator iterator = CollectionCopier.snapshot(this.requests).iterator();

        while(iterator.hasNext()) {
            Request2 r = (Request2)iterator.next();
            this.removeRequest(r);
        }

        this.pendingRequests.clear();
    }

    public void executeRequests() {
        Iterator iterator = CollectionCopier.snapshot(this.requests).iterator();

        while(iterator.hasNext()) {
            Request2 r = (Request2)iterator.next();
            if(!r.isComplete() && !r.isCancelled()) {
                // Each unfinished request is paused first, so a running one stops before begin
                // restarts it; while paused it is queued instead.
                r.pause();
                if(!this.paused) {
                    r.begin();
                } else {
                    this.pendingRequests.add(r);
                }
            }
        }

    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + this.requests.size() + ", isPaused=" + this.paused + "}";
    }
}
