/*
 * Draws a bitmap at a fixed spot, 300 units right and 60 units down, that rises 50 units and later
 * drops back. The two animators from createAnimators write offsetY and call invalidate, and
 * drawShine reads it on every draw. Alpha comes from the inherited getAlpha.
 */
package com.jallaren.antivirus.widget;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class ShineEffect extends AnimatedBitmapDrawable {
    private Rect originalBounds;
    private float offsetY;
    private boolean boundsInitialized = false;

    /**
     * Nothing is drawn without a bitmap. On the first draw with one, the bounds move once by the
     * same 300 by 60 units used for the drawing position.
     */
    private void drawShine(Canvas canvas, Paint paint) {
        if (getBitmap() != null) {
            if (!boundsInitialized) {
                boundsInitialized = true;
                originalBounds = getDrawBounds();
                setBounds(
                        (int) (originalBounds.left + getUnit() * 300),
                        (int) (originalBounds.top + getUnit() * 60),
                        (int) (originalBounds.right + getUnit() * 300),
                        (int) (originalBounds.bottom + getUnit() * 60)
                );
            }

            Bitmap bitmap = getBitmap();
            paint.setAlpha(getAlpha());
            // The y position is (60 + offsetY) units: 60 at rest and 10 at the top of the rise.
            canvas.drawBitmap(bitmap, 300 * getUnit(), (60 + offsetY) * getUnit(), paint);
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        drawShine(canvas, paint);
    }

    @Override
    public ArrayList createAnimators() {

        ArrayList<ValueAnimator> list = new ArrayList();

        // Rises from 1500 ms to 1940 ms.
        ValueAnimator slideIn = ValueAnimator.ofFloat(0, -50);
        slideIn.setDuration(440);
        slideIn.setStartDelay(1500);
        slideIn.setInterpolator(new LinearInterpolator());

        setUpdateListener(slideIn, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                offsetY = (float) valueAnimator.getAnimatedValue();
                ShineEffect.this.invalidate();
            }
        });

        // Holds at -50 from 1940 ms until this animator starts at 2720 ms, then returns to 0 by
        // 3160 ms.
        ValueAnimator slideOut = ValueAnimator.ofFloat(-50, 0);
        slideOut.setDuration(440);
        slideOut.setStartDelay(2720);
        slideOut.setInterpolator(new LinearInterpolator());
        setUpdateListener(slideOut, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                offsetY = (float) valueAnimator.getAnimatedValue();
                ShineEffect.this.invalidate();
            }
        });

        list.add(slideIn);
        list.add(slideOut);

        return list;
    }


}
