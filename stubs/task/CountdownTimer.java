/*
 * Stand-in for the Boku carrier-billing SDK's transaction timer, which can't be had: when the time is up the panel gets an
 * error result (message 306 without a result).
 */
package task;

import android.os.Handler;
import android.os.SystemClock;

public class CountdownTimer {
    private final long millis;
    private final Handler handler;
    private long endsAt;
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(306).sendToTarget();
        }
    };

    public CountdownTimer(long millis, Handler handler) {
        this.millis = millis;
        this.handler = handler;
    }

    public void start() {
        endsAt = SystemClock.uptimeMillis() + millis;
        handler.postAtTime(timeUp, endsAt);
    }

    public void cancel() {
        handler.removeCallbacks(timeUp);
    }

    public long getRemainingMillis() {
        return Math.max(0L, endsAt - SystemClock.uptimeMillis());
    }
}
