/*
 * A LinearLayout that hands its ripple behaviour to a RippleViewHelper. Construction passes the
 * style attributes to the helper. Each touch event goes to both the base view and the helper, and
 * click listeners are routed through the helper. When the current background is a RippleDrawable,
 * a plain drawable set later becomes its base drawable instead of replacing it.
 */
package com.jallaren.antivirus.materialdesign.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.ripple.RippleViewHelper;

import app.drawable.RippleDrawable;

public class RippleLayout extends LinearLayout {
    private RippleViewHelper rippleHelper = new RippleViewHelper();

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructors end in initView, so the helper's attributes are applied after the
        // LinearLayout itself is set up; defStyleRes is always 0 here.
        initView(context, attrs, defStyleAttr, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    private void setupRipple(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        rippleHelper.applyAttributes(this, context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        setupRipple(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first and its result is saved, so handleTouch is evaluated on every event;
        // the view reports the event consumed if either side consumed it.
        boolean superResult = super.onTouchEvent(event);
        return rippleHelper.handleTouch(event) || superResult;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Only a non-ripple drawable placed over an existing RippleDrawable is redirected; a new
        // RippleDrawable, or any drawable over a plain background, replaces the background as
        // usual.
        Drawable baseBackground = getBackground();
        if(baseBackground instanceof RippleDrawable && !(background instanceof RippleDrawable)) {
            RippleDrawable ripple = (RippleDrawable)baseBackground;
            ripple.setBaseDrawable(background);
        } else {
            super.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Any listener other than the helper is stored in the helper, and the method then calls
        // itself once with the helper, which takes this branch and installs it; passing null
        // stores null in the helper and still installs the helper.
        if (listener == rippleHelper) {
            super.setOnClickListener(listener);
        } else {
            rippleHelper.setClickListener(listener);
            setOnClickListener(rippleHelper);
        }
    }

}
