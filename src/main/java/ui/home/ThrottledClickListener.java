package ui.home;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * Base of the home screen's button listeners: a click counts only when the screen allows it and
 * no other counted click (on any of these buttons) came within {@link #MIN_INTERVAL_MS}, so a
 * double tap can't open two screens.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL_MS = 1000L;

    private static long lastClickTime;

    protected final Context context;
    private final Callback callback;

    /** The screen the buttons sit on. */
    public interface Callback {
        boolean isCheckUpAllowed();
    }

    protected ThrottledClickListener(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** True, and the click is counted, when the screen allows it and the interval has passed. */
    protected boolean canClick() {
        if (callback != null && !callback.isCheckUpAllowed()) {
            return false;
        }
        synchronized (ThrottledClickListener.class) {
            long now = SystemClock.elapsedRealtime();
            if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
                return false;
            }
            lastClickTime = now;
            return true;
        }
    }
}
