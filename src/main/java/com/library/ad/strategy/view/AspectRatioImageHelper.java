/*
 * Keeps an ImageView's layout height tied to its content's width-to-height ratio. The constructor
 * switches the view to FIT_XY and attaches a layout-change listener that copies the laid-out width
 * into the layout params and recomputes the height. setBitmap and setResource record the ratio
 * from the new content and recompute right away. Once a height has been applied, a posted task
 * removes the listener and requests layout, so the height is fixed after that first successful
 * pass.
 */
package com.library.ad.strategy.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

/**
 * Keeps the image view's height proportional to the aspect ratio of its content.
 */
public class AspectRatioImageHelper {
    private ImageView imageView;
    private Pair<Integer, Integer> ratio;

    public AspectRatioImageHelper(ImageView imageView) {
        this.imageView = imageView;
        init();
    }

    private void init() {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.addOnLayoutChangeListener(layoutChangeListener);
    }

    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The width comes from the view's actual bounds, e.g. left 0 and right 720 gives 720,
            // replacing whatever the params held.
            imageView.getLayoutParams().width = right - left;
            updateHeight();
        }
    };

    private void updateHeight() {
        final int width = imageView.getLayoutParams().width;
        // A width of zero or below (before layout, or the MATCH_PARENT and WRAP_CONTENT constants)
        // is skipped; the stored ratio is applied on the next layout pass instead.
        if (width <= 0) {
            return;
        }
        if (ratio != null) {
            int ratioWidth = ratio.first;
            int ratioHeight = ratio.second;
            if (ratioWidth > 0 && ratioHeight > 0) {
                // Integer division truncates: width 720 with content 1200x628 gives 720*628/1200 =
                // 376.
                imageView.getLayoutParams().height = width * ratioHeight / ratioWidth;
                // The task runs after the current pass: it detaches the listener so later layouts
                // stop resizing, and requestLayout applies the new height.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.removeOnLayoutChangeListener(layoutChangeListener);
                        imageView.requestLayout();
                    }
                });
            }

        }
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        ratio = new Pair<>(bitmap.getWidth(), bitmap.getHeight());
        updateHeight();
    }

    public void setResource(int resId) {
        imageView.setImageResource(resId);
        Drawable drawable = imageView.getDrawable();
        // Drawables without an intrinsic size report -1, which the positive-value check in
        // updateHeight rejects, leaving the height unchanged.
        ratio = new Pair<>(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        updateHeight();
    }
}
