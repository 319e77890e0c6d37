/*
 * Draws two overlapping filled circles, one white and one black, set apart horizontally by the
 * pixel value CommonMethod.contextDpToPx returns for 10, on either side of the view's centre.
 * Their radius comes from half the view height. The second circle is painted over the first.
 * setReverse swaps which side each colour sits on and asks for a redraw.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.antivirus.common.CommonMethod;

public class CircleImageView extends View {
    private Paint paint;
    private boolean reverse;
    private Context context;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.reverse = false;
        this.context = context;
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.reverse = false;
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // For a view 200 wide and 100 tall with an offset of 20, the circles are centred at x = 80
        // and x = 120, both at y = 50.
        int offset = CommonMethod.contextDpToPx(context, 10.0F);

        // The black circle's radius is reduced by the value returned for 1, so a thin edge of the
        // white circle can show around it where they overlap.
        if (!reverse) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX - offset, centerY, centerY, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(centerX + offset, centerY, centerY - CommonMethod.contextDpToPx(context, 1.0F), paint);
        } else {
            paint.setColor(Color.BLACK);
            canvas.drawCircle(centerX - offset, centerY, centerY - CommonMethod.contextDpToPx(context, 1.0F), paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX + offset, centerY, centerY, paint);
        }
    }

    /**
     * invalidate() makes onDraw run again with the new colour order.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        invalidate();
    }
}
