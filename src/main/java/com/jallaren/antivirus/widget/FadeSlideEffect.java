/*
 * Draws a bitmap that slides left while fading in, then fades it out, as a subclass of
 * AnimatedBitmapDrawable. createAnimators builds three ValueAnimators whose listeners write shift
 * and alpha2 through the static setters and call invalidate. drawContent reads those fields on
 * each draw to place and tint the bitmap. slideOffset should be set before the first draw that has
 * a bitmap, because that draw also uses it to move the drawable's bounds, and does so only once.
 */
package com.jallaren.antivirus.widget;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class FadeSlideEffect extends AnimatedBitmapDrawable {
    /**
     * Base horizontal position in units. Every draw adds it to the animated shift, and the first
     * draw with a bitmap uses it to offset the bounds.
     */
    private float slideOffset;
    private float shift;
    /**
     * Paint alpha, written by both fade animators and by setAlpha. It starts at 0, so the bitmap
     * draws fully transparent until one of them runs.
     */
    private int alpha2;

    static void setAnimatedAlpha(FadeSlideEffect effect, int animatedAlpha) {
        effect.alpha2 = animatedAlpha;
    }

    static void setShift(FadeSlideEffect effect, float shift) {
        effect.shift = shift;
    }

    private Rect originalBounds;
    private boolean boundsInitialized = false;

    /**
     * Nothing is drawn while there is no bitmap. On the first draw with one, the bounds move right
     * by (slideOffset - 226) units and stay there. For example, slideOffset 300 with unit 2 moves
     * them 148 px.
     */
    private void drawSlide(Canvas canvas, Paint paint) {
        if (getBitmap() != null) {
            if (!boundsInitialized) {
                boundsInitialized = true;
                originalBounds = getDrawBounds();
                setBounds(
                        (int) (originalBounds.left + (slideOffset - 226) * getUnit()),
                        originalBounds.top,
                        (int) (originalBounds.right + (slideOffset - 226) * getUnit()),
                        originalBounds.bottom
                );
            }

            Bitmap bitmap = getBitmap();
            paint.setAlpha(alpha2);
            // The x position is (slideOffset + shift) units. When the slide ends with shift at
            // -226, this equals the bounds offset applied on the first draw.
            canvas.drawBitmap(bitmap, (slideOffset + shift) * getUnit(), 0, paint);
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        drawSlide(canvas, paint);
    }

    @Override
    public int getAlpha() {
        return alpha2;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha2 = alpha;
    }

    public void setSlideOffset(float offset) {
        this.slideOffset = offset;
    }

    @Override
    public ArrayList createAnimators() {
        ArrayList<ValueAnimator> list = new ArrayList();

        // Runs from 180 ms to 3820 ms (180 + 3640), moving shift from 0 to -226 with easing at
        // both ends.
        ValueAnimator slide = ValueAnimator.ofFloat(0, -226);
        slide.setDuration(455 * 8);
        slide.setStartDelay(180);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        setUpdateListener(slide, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                FadeSlideEffect.setShift(FadeSlideEffect.this, (Float) valueAnimator.getAnimatedValue());
                FadeSlideEffect.this.invalidate();
            }
        });

        // Raises alpha from 153 to 255 between 80 ms and 280 ms.
        ValueAnimator fadeIn = ValueAnimator.ofInt(153, 255);
        fadeIn.setDuration(25 * 8);
        fadeIn.setStartDelay(10 * 8);
        fadeIn.setInterpolator(new LinearInterpolator());
        setUpdateListener(fadeIn, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                FadeSlideEffect.setAnimatedAlpha(FadeSlideEffect.this, (int) valueAnimator.getAnimatedValue());
                FadeSlideEffect.this.invalidate();
            }
        });

        // Starts at 3300 ms and lasts 520 ms, so alpha reaches 0 at 3820 ms, the same moment the
        // slide ends.
        ValueAnimator fadeOut = ValueAnimator.ofInt(255, 0);
        fadeOut.setDuration(65 * 8);
        fadeOut.setStartDelay(3300);
        fadeOut.setInterpolator(new LinearInterpolator());
        setUpdateListener(fadeOut, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                FadeSlideEffect.setAnimatedAlpha(FadeSlideEffect.this, (int) valueAnimator.getAnimatedValue());
                FadeSlideEffect.this.invalidate();
            }
        });


        list.add(slide);
        list.add(fadeIn);
        list.add(fadeOut);

        return list;
    }

}
