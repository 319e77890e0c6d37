/*
 * Adds ripple feedback to an ordinary view. applyAttributes reads the RippleView attributes and,
 * when a ripple is enabled, wraps the view's existing background in a RippleDrawable. handleTouch
 * forwards touch events to that drawable. Used as the view's click listener, the helper holds back
 * the registered listener until the ripple's duration has passed, and run then delivers the click.
 */
package app.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melrelix.antivirus20.R;

import app.drawable.RippleDrawable;

public final class RippleViewHelper implements View.OnClickListener, Runnable {

    private View view;
    private View.OnClickListener clickListener;

    public void applyAttributes (View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (view.isInEditMode()) { return; }

        this.view = view;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView, defStyleAttr, defStyleRes);

        RippleDrawable ripple = null;
        // A ripple style takes priority over rd_enable; with neither set, the background is left
        // unchanged.
        int rippleStyle = a.getResourceId(R.styleable.RippleView_rd_style, 0);
        if (rippleStyle != 0) {
            ripple = new RippleDrawable
                    .RippleBuilder(context, rippleStyle)
                    .setBackground(this.view.getBackground())
                    .build();
        }
        else if (a.getBoolean(R.styleable.RippleView_rd_enable, false)) {
            ripple = new RippleDrawable
                    .RippleBuilder(context, attrs, defStyleAttr, defStyleRes)
                    .setBackground(this.view.getBackground())
                    .build();
        }

        a.recycle();

        if (ripple != null) {
            this.view.setBackground(ripple);
        }
    }

    public boolean handleTouch (MotionEvent event) {
        Drawable background = view.getBackground();
        // Returns false unless the background is a RippleDrawable and that drawable consumes the
        // event.
        return background instanceof RippleDrawable && ((RippleDrawable) background).onTouch(view, event);
    }

    public void setClickListener (View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick (View v) {
        // let the ripple play before the click is delivered
        long clickDelay = 0;
        Drawable background = view.getBackground();
        if (background instanceof RippleDrawable) {
            clickDelay = ((RippleDrawable) background).getDuration();
        }

        // With no handler the view is not attached to a window, so the click is delivered at once,
        // and the same happens when the duration is 0. With a 300 ms ripple, the listener runs 300
        // ms after the tap.
        if (clickDelay > 0 && view.getHandler() != null) {
            view.getHandler().postDelayed(this, clickDelay);
        }
        else {
            run();
        }
    }

    @Override
    public void run () {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

}
