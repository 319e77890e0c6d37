/*
 * Gallery that scrolls only while the user drags, moving 1.4 times as far as the finger
 * horizontally, and that ignores flings.
 */
package com.braletor.box.ui.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class AdGallery extends Gallery {


    public AdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true with t unchanged, so each child is drawn with its static transformation
     * untouched.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        return true;
    }

    /**
     * Returning false here disables the fling-driven scroll.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A 10-pixel horizontal drag scrolls 14 pixels; vertical distance passes through
        // unchanged.
        return super.onScroll(e1, e2, distanceX * 1.4f, distanceY);
    }
}
