/*
 * Sizes an image view to its laid-out width, with the height taken from the drawable's proportions
 * but capped at aspectRatio times the width. setImageDrawable stores the drawable's intrinsic size
 * in the view tag, and a layout listener copies the real pixel width into the layout params. Both
 * paths then call applyAspectRatio. The view stays invisible until one call succeeds. That call
 * removes the listener and shows the view on the next message-loop turn.
 */
package com.jallaren.antivirus.permission;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class FitWidthImageView extends AppCompatImageView {

    private final View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Cap on height as a fraction of width.
     */
    private float aspectRatio = 0.5802469f;

    public FitWidthImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
        setAdjustViewBounds(true);
        layoutChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Stores the real pixel width so applyAspectRatio does not see MATCH_PARENT (-1)
                // or WRAP_CONTENT (-2), which would fail its width check.
                getLayoutParams().width = ((right - left));
                FitWidthImageView.refreshLayoutSize(FitWidthImageView.this);
            }
        };
        addOnLayoutChangeListener(layoutChangeListener);
    }

    static void refreshLayoutSize(FitWidthImageView view) {
        view.applyAspectRatio();
    }

    private void applyAspectRatio() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int width = layoutParams.width;
        int maxHeight = (int) (width * aspectRatio);
        if (width <= 0) {
            return;
        }
        // The tag holds the drawable's intrinsic width and height
        Object boundsTag = getTag();
        if (boundsTag == null) {
            return;
        }
        // The tag must be the two-int array set in setImageDrawable; a tag of another type would
        // throw here.
        int[] originalSizes = (int[]) boundsTag;
        int originalWidth = originalSizes[0];
        int originalHeight = originalSizes[1];
        // A drawable reporting no intrinsic size (-1) leaves the view invisible and the listener
        // attached.
        if (originalWidth > 0 && originalHeight > 0) {
            removeOnLayoutChangeListener(layoutChangeListener);
            // Example with width 1000 and cap 580: an 800x400 image gives 500, kept with FIT_XY; a
            // 400x400 image gives 1000, capped to 580 and cropped from the centre.
            int proportionHeight = originalHeight * width / originalWidth;
            layoutParams.height = Math.min(proportionHeight, maxHeight);
            if (proportionHeight <= maxHeight) {
                setScaleType(ScaleType.FIT_XY);
            } else {
                setScaleType(ScaleType.CENTER_CROP);
            }
            // Posted so the view is shown and relaid out after the current layout callback
            // returns, with the new height in effect.
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                    FitWidthImageView.this.requestLayout();
                }
            });
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable leaves the previous tag and height in place.
        if (drawable != null) {
            setTag(new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()});
            applyAspectRatio();
        }
    }
}
