/*
 * Draws an indeterminate spinner whose motion follows elapsed time rather than frame count. Each
 * onDraw draws the rim, then advances the arc's start angle and its place in the grow-and-shrink
 * cycle by the milliseconds since the previous frame. It then draws the arc and asks for the next
 * frame while the view is visible. onSizeChanged fixes the circle's bounds for each size, and
 * applyPaints must run after a colour or width change for the change to show.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.antivirus20.R;

/**
 * The material "busy" wheel: an arc turning round a faint rim, its length growing and shrinking
 * once per bar cycle. Sizes, colours and speeds come from the MateriaProgressWheel attributes.
 */
public class MateriaProgressWheel extends View {

    /**
     * Arc sweep, in degrees, at the two ends of the bar cycle.
     */
    private static final int BAR_LENGTH_MIN = 16;
    private static final int BAR_LENGTH_MAX = 270;

    private int circleRadius;
    private int barWidth;
    private int rimWidth;
    /**
     * By default the bar is translucent black and the rim fully transparent, so only the bar shows
     * unless rimColor is set.
     */
    private int barColor = 0xAA000000;
    private int rimColor = 0x00FFFFFF;
    private boolean fillRadius;
    // Degrees per second.
    private float spinSpeed = 230f;
    /**
     * Milliseconds for the arc to grow from shortest to longest. Shrinking takes as long again, so
     * a full cycle is twice this.
     */
    private int barSpinCycleTime = 460;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private long lastTimeAnimated = 0;
    float progress = 0f;
    private long cycleTime = 0;

    public MateriaProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circleRadius = (int) (28 * density);
        barWidth = (int) (4 * density);
        rimWidth = (int) (4 * density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MateriaProgressWheel);
        barWidth = a.getDimensionPixelSize(R.styleable.MateriaProgressWheel_matProg_barWidth, barWidth);
        rimWidth = a.getDimensionPixelSize(R.styleable.MateriaProgressWheel_matProg_rimWidth, rimWidth);
        circleRadius = a.getDimensionPixelSize(R.styleable.MateriaProgressWheel_matProg_circleRadius, circleRadius);
        fillRadius = a.getBoolean(R.styleable.MateriaProgressWheel_matProg_fillRadius, false);
        // The attribute is in turns per second, so the default of 230 degrees is converted to
        // turns for the lookup and the result back to degrees.
        spinSpeed = a.getFloat(R.styleable.MateriaProgressWheel_matProg_spinSpeed, spinSpeed / 360f) * 360f;
        barSpinCycleTime = a.getInt(R.styleable.MateriaProgressWheel_matProg_barSpinCycleTime, barSpinCycleTime);
        barColor = a.getColor(R.styleable.MateriaProgressWheel_matProg_barColor, barColor);
        rimColor = a.getColor(R.styleable.MateriaProgressWheel_matProg_rimColor, rimColor);
        a.recycle();
        applyPaints();
    }

    public void setBarColor(int color) {
        barColor = color;
        applyPaints();
        invalidate();
    }

    private void applyPaints() {
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(rimColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the full circle plus the bar's stroke width, as far as the measure specs allow.
        int size = circleRadius * 2 + barWidth;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int innerW = w - getPaddingLeft() - getPaddingRight();
        int innerH = h - getPaddingTop() - getPaddingBottom();
        // A stroke is centred on its path, so taking barWidth off the diameter leaves half a
        // stroke of room on each side. For example, a 200 px square with radius 56 and barWidth 8
        // gives diameter min(200, 104) = 104 and left 48; with fillRadius the diameter is 192.
        int diameter = fillRadius ? Math.min(innerW, innerH) - barWidth
                : Math.min(Math.min(innerW, innerH), circleRadius * 2 - barWidth);
        float left = getPaddingLeft() + (innerW - diameter) / 2f;
        float top = getPaddingTop() + (innerH - diameter) / 2f;
        circleBounds.set(left, top, left + diameter, top + diameter);
    }

    /**
     * Arc length at a point of the bar cycle (0 to 1): from the shortest to the longest in the
     * first half and back in the second.
     */
    static float barLength(float cyclePosition) {
        // For example, position 0.25 gives half 0.5 and length 16 + 254 × 0.5 = 143. Position 0.5
        // gives 270, and 0 or 1 gives 16.
        float half = cyclePosition < 0.5f ? cyclePosition * 2f : (1f - cyclePosition) * 2f;
        return BAR_LENGTH_MIN + (BAR_LENGTH_MAX - BAR_LENGTH_MIN) * half;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        long now = SystemClock.uptimeMillis();
        // The first frame only records the time, so the wheel does not jump by the whole uptime.
        // At 230 degrees per second, a 16 ms frame turns it 3.68 degrees. Math.max keeps a zero
        // cycle time from causing a modulo by zero.
        if (lastTimeAnimated != 0) {
            long delta = now - lastTimeAnimated;
            progress = (progress + delta * spinSpeed / 1000f) % 360f;
            cycleTime = (cycleTime + delta) % Math.max(1, barSpinCycleTime * 2);
        }
        lastTimeAnimated = now;
        float length = barLength(cycleTime / (float) Math.max(1, barSpinCycleTime * 2));
        // Canvas angles start at three o'clock, so subtracting 90 starts the arc at the top.
        canvas.drawArc(circleBounds, progress - 90, length, false, barPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarting the clock here keeps the time spent hidden out of the next frame's delta.
        if (visibility == VISIBLE) {
            lastTimeAnimated = SystemClock.uptimeMillis();
        }
    }
}
