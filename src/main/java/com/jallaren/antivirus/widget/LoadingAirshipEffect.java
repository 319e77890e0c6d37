/*
 * Draws a filled circle that crosses its area from right to left over three seconds, growing and
 * fading in, then fading out. The animators from createAnimators write centerX, radiusScale and
 * alpha3 through the static setters and call invalidate, and drawAirship reads those fields on
 * every draw. The first draw also fixes the base radius from getUnit and widens the bounds to 316
 * units. centerY is not animated and stays 0 unless setCenterY is called.
 */
package com.jallaren.antivirus.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class LoadingAirshipEffect extends AnimatedBitmapDrawable {
    /**
     * Multiplier on baseRadius, animated from 0.1 up to 1.0.
     */
    private float radiusScale;
    private float centerY;
    private float centerX;

    /**
     * Radius in pixels at scale 1, fixed on the first draw as 16 units.
     */
    private float baseRadius;
    private int alpha3;
    private String colorHex = "#b6abff";
    private boolean initialized2 = false;
    private Rect originalBounds;

    static void setAnimatedAlpha(LoadingAirshipEffect effect, int animatedAlpha) {
        effect.alpha3 = animatedAlpha;
    }

    static void setRadiusScale(LoadingAirshipEffect effect, float radiusScale) {
        effect.radiusScale = radiusScale;
    }

    static void setCenterX(LoadingAirshipEffect effect, float centerX) {
        effect.centerX = centerX;
    }

    /**
     * On the first draw only, radiusScale is forced back to 0.1, overwriting any value an animator
     * has already written. The bounds become x 0 to 316 units, keeping the old top and bottom,
     * which matches the range centerX travels.
     */
    private void drawAirship(Canvas canvas, Paint paint) {
        if (!initialized2) {
            radiusScale = 0.1f;
            baseRadius = getUnit() * 16;
            initialized2 = true;
            originalBounds = getDrawBounds();
            Log.i("LoadingViewAirship", "oldRect = " + originalBounds.toString());
            setBounds(
                    0,
                    originalBounds.top,
                    (int) (316 * getUnit()),
                    originalBounds.bottom
            );
        }
        paint.setColor(Color.parseColor(colorHex));
        paint.setAlpha(alpha3);
        // Radius in pixels. With unit 3 and radiusScale 1.0 it is 1.0 * 48 = 48 px.
        float radius = radiusScale * baseRadius;
        // The center is kept in units and converted to pixels here.
        canvas.drawCircle(centerX * getUnit(), getCenterY() * getUnit(), radius, paint);
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        drawAirship(canvas, paint);
    }

    @Override
    public ArrayList createAnimators() {
        ArrayList<ValueAnimator> list = new ArrayList();

        // Moves the center from 316 to 0 units at constant speed over the full 3000 ms.
        ValueAnimator move = ValueAnimator.ofFloat(316, 0);
        move.setDuration(3000);
        move.setInterpolator(new LinearInterpolator());
        setUpdateListener(move, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LoadingAirshipEffect.setCenterX(LoadingAirshipEffect.this, (Float) valueAnimator.getAnimatedValue());
                LoadingAirshipEffect.this.invalidate();
            }
        });

        // The two scale animators run back to back. The first goes from 0.1 to 0.6 in the first
        // 240 ms, speeding up. The second goes from 0.6 to 1.0 between 240 ms and 3000 ms.
        ValueAnimator scaleUp = ValueAnimator.ofFloat(0.1f, 0.6f);
        scaleUp.setDuration(240);
        scaleUp.setInterpolator(new AccelerateInterpolator(1.2f));
        setUpdateListener(scaleUp, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LoadingAirshipEffect.setRadiusScale(LoadingAirshipEffect.this, (Float) valueAnimator.getAnimatedValue());
                LoadingAirshipEffect.this.invalidate();
            }
        });

        ValueAnimator scaleNormal = ValueAnimator.ofFloat(0.6f, 1.0f);
        scaleNormal.setDuration(2760);
        scaleNormal.setStartDelay(240);
        scaleNormal.setInterpolator(new LinearInterpolator());
        setUpdateListener(scaleNormal, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LoadingAirshipEffect.setRadiusScale(LoadingAirshipEffect.this, (Float) valueAnimator.getAnimatedValue());
                LoadingAirshipEffect.this.invalidate();
            }
        });

        // The fades also split the 3000 ms. Alpha climbs from 153 to 255 during the first 2080 ms,
        // then the fade out starting at 2080 ms drops it to 0 over 920 ms.
        ValueAnimator fadeIn = ValueAnimator.ofInt(153, 255);
        fadeIn.setDuration(520 * 4);
        fadeIn.setInterpolator(new LinearInterpolator());
        setUpdateListener(fadeIn, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LoadingAirshipEffect.setAnimatedAlpha(LoadingAirshipEffect.this, (int) valueAnimator.getAnimatedValue());
                LoadingAirshipEffect.this.invalidate();
            }
        });

        ValueAnimator fadeOut = ValueAnimator.ofInt(255, 0);
        fadeOut.setDuration(230 * 4);
        fadeOut.setStartDelay(520 * 4);
        fadeOut.setInterpolator(new LinearInterpolator());
        setUpdateListener(fadeOut, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LoadingAirshipEffect.setAnimatedAlpha(LoadingAirshipEffect.this, (int) valueAnimator.getAnimatedValue());
                LoadingAirshipEffect.this.invalidate();
            }
        });


        list.add(move);
        list.add(scaleUp);
        list.add(scaleNormal);
        list.add(fadeIn);
        list.add(fadeOut);

        return list;
    }

    /**
     * Vertical center in units, read on every draw.
     */
    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

}
