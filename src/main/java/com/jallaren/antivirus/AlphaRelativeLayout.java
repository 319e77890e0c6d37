/*
 * A RelativeLayout that takes a two-state StateListDrawable background apart and swaps the halves
 * itself. State 0 is shown normally and state 1 while a touch is down, each with a stored alpha
 * applied. The drawable comes from a styleable attribute at construction or from
 * setBackgroundResource, and setVisibilityWithAlpha sets the alpha that later swaps reuse.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.melrelix.antivirus20.R;

/**
 * 
 * Alpha状态监测的RelativeLayout类
 */
public class AlphaRelativeLayout extends RelativeLayout {

    /**
     * This constructor reads the attribute as a drawable; a missing attribute leaves the
     * background as the layout set it.
     */
    public AlphaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.error_thread_background_attr);
        Drawable backgroundId = a.getDrawable(R.styleable.error_thread_background_attr_background_img);
        if (backgroundId != null) {
            setStateDrawables(backgroundId);
        }
        a.recycle();
    }
    
    /**
     * Only a StateListDrawable with at least two states is used; anything else leaves both fields
     * as they were. Index 0 becomes the background right away, and index 1 is kept for presses.
     */
    public void setStateDrawables(Drawable backgroundId){
        if (backgroundId != null && backgroundId instanceof StateListDrawable) {
            StateListDrawable drawable = (StateListDrawable) backgroundId;
            if(drawable .getStateCount() > 1){
               normalDrawable = drawable.getStateDrawable(0);
               if(normalDrawable != null){
                   setBackgroundDrawable(normalDrawable);
               }
               pressedDrawable = drawable.getStateDrawable(1);
               
            }
        }
    }
    
    private int alpha = 255;
    
    /**
     * A background must already be set, since the alpha goes to getBackground() at once; the value
     * is also kept for the next touch swap.
     */
    public void setVisibilityWithAlpha(int visibility, int alpha) {
        this.getBackground().setAlpha(alpha);
        this.alpha = alpha;
        super.setVisibility(visibility);
    }
    
    /**
     * The stored alpha is applied again on each swap, because each half is a separate drawable.
     * Only down and up swap, and the event still goes on to RelativeLayout's handling.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if(pressedDrawable != null){
                pressedDrawable.setAlpha(alpha);
                setBackgroundDrawable(pressedDrawable);
            }
            break;
        case MotionEvent.ACTION_UP:
            if(normalDrawable != null){
                normalDrawable.setAlpha(alpha);
                setBackgroundDrawable(normalDrawable);
            }
            break;
        }
        
        return super.onTouchEvent(event);
    }
    
    public void setBackgroundResource(int resid)
    {
        super.setBackgroundResource(resid);
        
        // A resid of 0 reaches super but leaves the stored halves in place.
        if(resid != 0){
            Drawable backgroundId = getResources().getDrawable(resid);
            setStateDrawables(backgroundId);
        }
        
    }
    
    private Drawable normalDrawable;
    private Drawable pressedDrawable;
    
    public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.error_thread_background_attr);
        // This constructor reads the attribute as a resource id. Values of 0 or below are ignored.
        int backgroundId = a.getResourceId(R.styleable.error_thread_background_attr_background_img, 0);
        if (backgroundId > 0) {
            setStateDrawables(getResources().getDrawable(backgroundId));
        }
        a.recycle();
    }

}
