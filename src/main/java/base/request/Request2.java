package base.request;

/**
 * A request that RequestTracker can begin, pause and clear as its owner's lifecycle changes.
 */
public interface Request2 {
    void begin();

    void pause();

    void clear();

    boolean isRunning();

    boolean isComplete();

    boolean isCancelled();

    /**
     * Releases what the request holds so it can be reused; called after clear.
     */
    void recycle();
}
