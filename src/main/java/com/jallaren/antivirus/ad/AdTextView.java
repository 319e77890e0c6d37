/*
 * Text view that passes a touch to normal TextView handling only when it lands on one of its drawn
 * text lines, so a tap on empty space beside short ad text is not consumed.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallaren.antivirus.util.LogUtils;

/**
 * facebook ad textView
 * touches outside the bounds of the text lines are not handled.
 */
public class AdTextView extends AppCompatTextView {

    /**
     * Reused for each line test so that touch handling does not allocate.
     */
    private final RectF mBounds = new RectF();

    public AdTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTextView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final float x = event.getX();
        final float y = event.getY();

        final Layout layout = this.getLayout();
        if (layout == null) {
            // deliver event in the absence of Layout
            return super.onTouchEvent(event);
        }

        // Each line's box runs from its left to right text edge and from its top to its bottom
        // line position; a touch inside any box is handled as usual.
        for (int i = 0; i < layout.getLineCount(); i++) {
            final float left = layout.getLineLeft(i);
            final float top = layout.getLineTop(i);
            final float right = layout.getLineRight(i);
            final float bottom = layout.getLineBottom(i);

            mBounds.set(left, top, right, bottom);
            if (mBounds.contains(x, y)) {
                return super.onTouchEvent(event);
            }
        }

        LogUtils.logVerbose("AdTextView", "AdTextView 收到点击事件,但点击位置无内容");
        // Returning false leaves the event unconsumed, so it can go on to the parent view.
        return false;
    }
}
