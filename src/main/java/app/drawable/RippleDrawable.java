/*
 * Draws a touch ripple over a base drawable from time stamps rather than animators: onTouch
 * records press and release times, and each draw works out the circle's spread and the fade from
 * the clock. While something is still changing, run reschedules itself every 16 ms through
 * scheduleSelf and invalidates; after a release, once the fade reaches zero, it resets the times
 * to idle and stops. A rounded-rectangle path rebuilt on each bounds change clips the tint and
 * circle. Instances are made only through RippleBuilder, which reads the styled attributes over
 * built-in defaults.
 */
package app.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrelix.antivirus20.R;

/**
 * A view background that draws its base drawable and, on touch, a tint plus a circle spreading
 * from the finger. After release the circle finishes spreading and both fade out. Colours,
 * durations, the largest radius and the corner radius come from the RippleDrawable attributes.
 */
public class RippleDrawable extends Drawable implements Runnable {

    /**
     * Milliseconds between animation frames.
     */
    private static final long FRAME_DELAY = 16;

    private Drawable baseDrawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Clip path rebuilt from the bounds and corner radius in onBoundsChange; a corner radius of 0
     * gives a plain rectangle.
     */
    private final Path mask = new Path();
    private final RectF maskRect = new RectF();

    private int rippleColor;
    private int backgroundColor;
    private int rippleAnimDuration;
    private int backgroundAnimDuration;
    private int maxRippleRadius;
    private float cornerRadius;
    private boolean delayClick;

    private float touchX;
    private float touchY;
    /**
     * -1 marks no press (idle: draw shows only the base) and no release (still held).
     */
    private long pressTime = -1;
    private long releaseTime = -1;
    /**
     * The 0 to 255 value from setAlpha, multiplied into the tint and circle colours in scaleAlpha.
     */
    private int alpha = 255;

    private RippleDrawable(Drawable baseDrawable, int rippleColor, int backgroundColor,
            int rippleAnimDuration, int backgroundAnimDuration, int maxRippleRadius,
            float cornerRadius, boolean delayClick) {
        this.baseDrawable = baseDrawable;
        this.rippleColor = rippleColor;
        this.backgroundColor = backgroundColor;
        this.rippleAnimDuration = rippleAnimDuration;
        this.backgroundAnimDuration = backgroundAnimDuration;
        this.maxRippleRadius = maxRippleRadius;
        this.cornerRadius = cornerRadius;
        this.delayClick = delayClick;
    }

    public void setBaseDrawable(Drawable drawable) {
        baseDrawable = drawable;
        if (baseDrawable != null) {
            // The new base gets the current bounds at once, since onBoundsChange runs only when
            // the bounds change.
            baseDrawable.setBounds(getBounds());
        }
        invalidateSelf();
    }

    /**
     * How long a click waits so the ripple can be seen: the ripple's duration, or 0 when clicks are
     * not delayed.
     */
    public long getDuration() {
        return delayClick ? rippleAnimDuration : 0;
    }

    /**
     * A press starts the ripple at the touch point; release or cancel lets it finish and fade.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                pressTime = SystemClock.uptimeMillis();
                // A new press clears any earlier release, so a fading ripple restarts at full
                // strength from the new point.
                releaseTime = -1;
                scheduleFrame();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel with no press, or a second one, leaves the times alone so the
                // fade is not restarted.
                if (pressTime >= 0 && releaseTime < 0) {
                    releaseTime = SystemClock.uptimeMillis();
                    scheduleFrame();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Radius the circle reaches: the configured one, or the distance from the touch point to the
     * farthest corner.
     */
    float targetRadius() {
        if (maxRippleRadius > 0) {
            return maxRippleRadius;
        }
        Rect b = getBounds();
        // Bounds (0,0)-(200,100) with a touch at (50,20): dx is max(50,150) = 150, dy is
        // max(20,80) = 80, and the radius is sqrt(22500 + 6400) = 170.
        float dx = Math.max(touchX - b.left, b.right - touchX);
        float dy = Math.max(touchY - b.top, b.bottom - touchY);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Spread of the circle, 0 to 1, at the given time.
     */
    float rippleProgress(long now) {
        if (pressTime < 0) {
            return 0f;
        }
        if (rippleAnimDuration <= 0) {
            return 1f;
        }
        // With a 400 ms duration, 100 ms after the press gives 0.25; from 400 ms on it stays at 1.
        return Math.min(1f, (now - pressTime) / (float) rippleAnimDuration);
    }

    /**
     * Opacity, 0 to 1, of tint and circle: full while pressed and spreading, then fading over the
     * background duration.
     */
    float fadeLevel(long now) {
        if (pressTime < 0) {
            return 0f;
        }
        if (releaseTime < 0) {
            return 1f;
        }
        // The fade waits for the later of release and full spread, so a quick tap still shows the
        // whole circle: press at 0, release at 100 and a 400 ms ripple start the fade at 400; with
        // a 200 ms fade the level is 0.5 at 500 and 0 at 600.
        long fadeStart = Math.max(releaseTime, pressTime + rippleAnimDuration);
        if (now <= fadeStart) {
            return 1f;
        }
        // A zero or negative fade duration makes tint and circle vanish right after fadeStart and
        // avoids dividing by zero.
        if (backgroundAnimDuration <= 0) {
            return 0f;
        }
        return Math.max(0f, 1f - (now - fadeStart) / (float) backgroundAnimDuration);
    }

    private void scheduleFrame() {
        // Removing any pending frame first keeps just one queued, even when touch events and run
        // both schedule.
        unscheduleSelf(this);
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        invalidateSelf();
    }

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        // Fully faded after a release: back to idle, with no further frames, and one last
        // invalidate so the base is drawn alone.
        if (releaseTime >= 0 && fadeLevel(now) <= 0f) {
            pressTime = -1;
            releaseTime = -1;
            invalidateSelf();
            return;
        }
        // While held with the circle fully spread nothing changes, so frames stop; the release in
        // onTouch schedules them again for the fade.
        if (releaseTime >= 0 || rippleProgress(now) < 1f) {
            scheduleFrame();
        } else {
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (baseDrawable != null) {
            baseDrawable.setBounds(bounds);
        }
        // draw clips with this path, so it must follow every bounds change.
        maskRect.set(bounds);
        mask.reset();
        mask.addRoundRect(maskRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (baseDrawable != null) {
            baseDrawable.draw(canvas);
        }
        long now = SystemClock.uptimeMillis();
        float level = fadeLevel(now);
        // When idle or fully faded, only the base is drawn.
        if (level <= 0f) {
            return;
        }
        // Restoring to the saved count undoes the clip, so later drawing on the same canvas is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(mask);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(scaleAlpha(backgroundColor, level));
        canvas.drawRect(getBounds(), paint);
        paint.setColor(scaleAlpha(rippleColor, level));
        // The circle grows from radius 0 to targetRadius as the spread goes from 0 to 1.
        canvas.drawCircle(touchX, touchY, targetRadius() * rippleProgress(now), paint);
        canvas.restoreToCount(save);
    }

    private int scaleAlpha(int color, float level) {
        // Colour alpha 0x33 (51) at level 0.5 with drawable alpha 255 gives round(25.5) = 26.
        int a = Math.round(Color.alpha(color) * level * alpha / 255f);
        // Keeps the colour's RGB and puts the scaled alpha in the top byte.
        return (color & 0x00ffffff) | (a << 24);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (baseDrawable != null) {
            baseDrawable.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        if (baseDrawable != null) {
            baseDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the base is.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Only the base reacts to state; the ripple is driven by onTouch alone.
        return baseDrawable != null && baseDrawable.setState(state);
    }

    @Override
    public boolean isStateful() {
        return baseDrawable != null && baseDrawable.isStateful();
    }

    public static class RippleBuilder {
        private Drawable background;
        /**
         * Defaults for attributes the style lacks: a maxRippleRadius of 0 makes the circle reach
         * the farthest corner, and delayClick true makes getDuration return the ripple duration.
         */
        private int rippleColor = 0x33000000;
        private int backgroundColor = 0x11000000;
        private int rippleAnimDuration = 400;
        private int backgroundAnimDuration = 200;
        private int maxRippleRadius = 0;
        private float cornerRadius = 0;
        private boolean delayClick = true;

        /**
         * Reads the attributes from a style resource.
         */
        public RippleBuilder(Context context, int styleRes) {
            this(context.obtainStyledAttributes(styleRes, R.styleable.RippleDrawable));
        }

        /**
         * Reads the attributes a view was inflated with.
         */
        public RippleBuilder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            this(context.obtainStyledAttributes(attrs, R.styleable.RippleDrawable, defStyleAttr, defStyleRes));
        }

        /**
         * Each read falls back to the field's current default; the array is recycled after the
         * last read, so it cannot be used again.
         */
        private RippleBuilder(TypedArray a) {
            rippleColor = a.getColor(R.styleable.RippleDrawable_rd_rippleColor, rippleColor);
            backgroundColor = a.getColor(R.styleable.RippleDrawable_rd_backgroundColor, backgroundColor);
            rippleAnimDuration = a.getInteger(R.styleable.RippleDrawable_rd_rippleAnimDuration, rippleAnimDuration);
            backgroundAnimDuration = a.getInteger(R.styleable.RippleDrawable_rd_backgroundAnimDuration,
                    backgroundAnimDuration);
            maxRippleRadius = a.getDimensionPixelSize(R.styleable.RippleDrawable_rd_maxRippleRadius, maxRippleRadius);
            cornerRadius = a.getDimension(R.styleable.RippleDrawable_rd_cornerRadius, cornerRadius);
            delayClick = a.getBoolean(R.styleable.RippleDrawable_rd_delayClick, delayClick);
            a.recycle();
        }

        public RippleBuilder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /**
         * The background may be left null, in which case draw shows only the tint and circle.
         */
        public RippleDrawable build() {
            return new RippleDrawable(background, rippleColor, backgroundColor, rippleAnimDuration,
                    backgroundAnimDuration, maxRippleRadius, cornerRadius, delayClick);
        }
    }
}
