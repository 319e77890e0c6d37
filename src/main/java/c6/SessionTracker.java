package c6;

/**
 * The home screen flushes this each time it gets an intent. The program names nothing that is
 * gathered into it, so a flush has nothing to write out and it holds no work.
 */
public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void flush() {
    }
}
