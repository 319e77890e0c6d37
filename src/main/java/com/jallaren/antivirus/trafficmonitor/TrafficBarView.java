/*
 * The floating bar lives in its own window added through WindowManager, whose LayoutParams hold
 * the bar's place and opacity. readPrefs loads those values from the traffic settings. show and
 * destroy add and remove the window and record this in showing, and the other calls check that
 * flag before touching the window. Touch events move the window and save where it ends up.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.PrefStore;

/**
 * The floating traffic bar over other apps: a text (speed or used traffic), the share of the limit
 * as a bar, and the number of open connections. It can be dragged, and stays where it is left
 * (bar_pos_x, bar_pos_y); its opacity is bar_alpha (0.8 when not set). A long press closes it.
 */
public class TrafficBarView extends LinearLayout {

    public interface TrafficBarListener {
        /** The user closed the bar. */
        void notifyTrafficBarClosed();
    }

    private final WindowManager windowManager;
    private final TrafficBarListener listener;
    private final PrefStore<EnumTrafficStats> prefs;
    private final WindowManager.LayoutParams params;
    private final TextView textView;
    private final ProgressBar percentBar;
    private final TextView connView;
    private boolean showing = false;
    private int connCount = 0;

    private float downX;
    private float downY;
    private int downPosX;
    private int downPosY;

    public static TrafficBarView create(Context context, TrafficBarListener listener) {
        // The view is built on the application context rather than on the caller's.
        return new TrafficBarView(context.getApplicationContext(), listener);
    }

    @SuppressWarnings("unchecked")
    TrafficBarView(Context context, TrafficBarListener listener) {
        super(context);
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        prefs = NQSPFManager.getInstance(context).trafficStatsPrefs;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // An alpha of 200 of 255 gives the background its own translucency, apart from the window
        // alpha that comes from bar_alpha.
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        setPadding(8, 4, 8, 4);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        percentBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        percentBar.setMax(100);
        connView = new TextView(context);
        connView.setTextColor(Color.WHITE);
        connView.setPadding(8, 0, 0, 0);
        addView(textView);
        // The progress bar gets a fixed width of 120 pixels; the two texts take whatever width
        // their content needs.
        addView(percentBar, new LayoutParams(120, LayoutParams.WRAP_CONTENT));
        addView(connView);

        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath; TRANSLUCENT lets the alpha
        // and the background show through.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which are the
        // values saved while dragging.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // This must follow the creation of params, because readPrefs writes into it.
        readPrefs();

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The window is removed before the listener hears that the bar closed.
                destroy();
                TrafficBarView.this.listener.notifyTrafficBarClosed();
                return true;
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    /** Puts the bar on screen; without the overlay permission it stays hidden. */
    public void show() {
        if (showing) {
            return;
        }
        // addView throws when the overlay is not allowed; showing then stays false, so a later
        // call tries again.
        try {
            windowManager.addView(this, params);
            showing = true;
        } catch (RuntimeException e) {
            showing = false;
        }
    }

    /** The text and the share of the limit (0 to 100; more fills the bar). */
    public void update(String text, int percent) {
        textView.setText(text);
        // For example, 150 shows as 100 and -5 as 0.
        percentBar.setProgress(Math.max(0, Math.min(percent, 100)));
        // Every update also shows the latest count stored by setConnCount.
        connView.setText(String.valueOf(connCount));
    }

    /** The count shows with the next update, or at once when showNow. */
    public void setConnCount(int count, boolean showNow) {
        connCount = count;
        if (showNow) {
            connView.setText(String.valueOf(connCount));
        }
    }

    /** Reads opacity and place again. */
    public void refresh() {
        readPrefs();
        if (showing) {
            // updateViewLayout needs the view to be attached, so it runs only while showing;
            // otherwise the new params take effect at the next show.
            windowManager.updateViewLayout(this, params);
        }
    }

    public void destroy() {
        if (showing) {
            try {
                windowManager.removeView(this);
            } catch (RuntimeException e) {
                // already gone with its window
            }
            showing = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay steady while the window moves
                // under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                downPosX = params.x;
                downPosY = params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move is measured from where the gesture began, not from the last event: a
                // press at raw x 300 with params.x at 50, followed by a move to raw x 340, gives x
                // 90.
                params.x = downPosX + (int) (event.getRawX() - downX);
                params.y = downPosY + (int) (event.getRawY() - downY);
                if (showing) {
                    windowManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The place is saved only when the finger lifts, not on every move.
                prefs.put(EnumTrafficStats.bar_pos_x, Integer.valueOf(params.x));
                prefs.put(EnumTrafficStats.bar_pos_y, Integer.valueOf(params.y));
                break;
        }
        // Passing the event on lets the long-press listener fire; returning true keeps the rest of
        // the gesture coming to this view.
        super.onTouchEvent(event);
        return true;
    }

    private void readPrefs() {
        params.x = prefs.getInt(EnumTrafficStats.bar_pos_x, 0);
        params.y = prefs.getInt(EnumTrafficStats.bar_pos_y, 0);
        // An unset opacity gives 0.8, and an unset place gives the top-left corner.
        params.alpha = prefs.getFloat(EnumTrafficStats.bar_alpha, 0.8f);
    }
}
