/*
 * Draws a circular progress ring: a full circle in the track color, then an arc in the progress
 * color that starts at the top and sweeps clockwise in proportion to progress / max. Only the
 * two-argument constructor reads the ring width and color from XML attributes; the other
 * constructors keep the field defaults. setProgress redraws at once, while setMax takes effect on
 * the next draw.
 */
package com.jallaren.antivirus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.antivirus20.R;

public class RoundProgressView extends View {

    private int mWidth;
    private int mHeight;
    /**
     * Track color, fully transparent by default, so the base circle draws invisibly unless this is
     * changed.
     */
    private int mOutRoundColor = Color.argb(0, 0, 0, 0);
    private int mProgressRoundColor = Color.argb(255, 255, 255, 255);
    private int mProgressWidth = 2;
    /**
     * Progress and max both default to 1, so a fresh view shows a full ring.
     */
    private float mProgress = 1;
    private float mMax = 1;
    private Paint mPaint = new Paint();


    public RoundProgressView(Context context) {
        super(context);
        init();
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);
        // Stroke width in pixels, 5 if the attribute is absent.
        mProgressWidth = (int) a.getDimension(R.styleable.RoundProgress_roundWidth, 5);
        mProgressRoundColor = a.getColor(R.styleable.RoundProgress_roundcolor, Color.argb(255, 255, 255, 255));
        a.recycle();
        init();
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {

    }

    public float getMax() {
        return mMax;
    }

    public float getProgress() {
        return mProgress;
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();
        // The ring fits the smaller side and is centered on (center, center), so in a wide view it
        // sits in the left square. For example, a 200 x 150 view gives center 75.
        if (mWidth > mHeight) {
            mWidth = mHeight;
        }
        int center = mWidth / 2;
        // Half the stroke width is subtracted so the stroke stays inside the square. With stroke
        // 10 and center 75, the radius is 70 and the oval runs from 5 to 145.
        int radius = center - mProgressWidth / 2;

        mPaint.setAntiAlias(true);  /**设置去锯齿效果，无锯齿效果很差**/
        mPaint.setStyle(Paint.Style.FILL);  /**设置类型，此处是填充**/
        mPaint.setColor(mOutRoundColor);  /**设置外圆围颜色**/

        /**设置画笔相关属性**/
        mPaint.setStrokeCap(Paint.Cap.ROUND);   /**设置笔刷为圆笔刷**/

        RectF oval = new RectF(center - radius, center
                - radius, center + radius, center + radius);  /**定义的圆弧的形状和大小的界限**/


        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setStyle(Paint.Style.STROKE); /**设置空心**/
        canvas.drawCircle(center, center, radius, mPaint);

        mPaint.setColor(mProgressRoundColor);  /*设置圆弧的颜色**/
        // 270 degrees is the top of the circle. Progress at a quarter of max sweeps 90 degrees, to
        // the right side.
        canvas.drawArc(oval, 270, 360 * mProgress / mMax, false, mPaint);   /*根据进度画圆弧**/
    }

    public void setMax(float mMax) {
        this.mMax = mMax;
    }

    public void setProgress(float progress) {
        this.mProgress = progress;
        this.invalidate();
    }

}
