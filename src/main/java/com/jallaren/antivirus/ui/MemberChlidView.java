/*
 * Animates the child views of a scrolling list item as the item moves through the window. Each
 * scroll callback compares the item's current screen top with the one saved on the previous call
 * to find the direction, then scales the icon and sign in or out and slides the text and uid in or
 * out from one side. topShown and bottomShown record which groups are showing, and the animation
 * listeners toggle a shared animating flag that holds back new animations. Items outside the
 * window skip animation and are shown or hidden at once. The child views are looked up in
 * requestLayout, so that must run before onScrolled.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import app.core.MemberPrefs;
import com.jallaren.antivirus.CustomScrollView;
import com.jallaren.antivirus.common.CommonMethod;
import com.melrelix.antivirus20.R;

/**
 * Member item whose icon, sign, text and uid animate in and out as the item
 * scrolls through the window.
 */
public class MemberChlidView extends RelativeLayout implements CustomScrollView.ScrollListener{
    /**
     * Read from the animation_able attribute, default false; when false, onScrolled returns at
     * once and nothing animates.
     */
    private boolean animationEnabled;
    /**
     * Read from animation_left, default true; chooses whether the text and uid slide from and to
     * the left or the right.
     */
    private boolean animateFromLeft;
    private View iconView;
    private View textView;
    private View signView;
    private View uidView;
    private boolean animationLocked = false;
    /**
     * Set true when any of this view's animations starts and false when any ends; while true,
     * onScrolled starts no new show or hide.
     */
    private boolean animating = false;
    /**
     * True once the text and uid are shown or sliding in; the show and hide methods check it so
     * the same slide is not restarted.
     */
    private boolean bottomShown = false;
    /**
     * True once the icon and sign are shown or scaling in, used the same way as bottomShown.
     */
    private boolean topShown = false;
    private Context context;
    private View circleView;
    /**
     * Reusable [x, y] buffers filled by getLocationOnScreen; only index 1, the y value, is read.
     */
    private int[] circleLocation = new int[2];
    private int[] iconLocation = new int[2];
    private int[] textLocation = new int[2];
    /**
     * Also keeps the item's top between calls, so at the start of onScrolled it still holds the
     * previous position; it starts at 0.
     */
    private int[] viewLocation = new int[2];
    /**
     * Defaults to the display's full pixel height; setWindowHeight can replace it.
     */
    private int windowHeight = getResources().getDisplayMetrics().heightPixels;
    public MemberChlidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Both constructors read the same two styleable flags and recycle the TypedArray once they
        // are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.member_item_attrs);
        animationEnabled = ta.getBoolean(R.styleable.member_item_attrs_animation_able, false);
        animateFromLeft = ta.getBoolean(R.styleable.member_item_attrs_animation_left, true);
        ta.recycle();
    }

    public MemberChlidView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.member_item_attrs);
        animationEnabled = ta.getBoolean(R.styleable.member_item_attrs_animation_able, false);
        animateFromLeft = ta.getBoolean(R.styleable.member_item_attrs_animation_left, true);
        ta.recycle();
    }

    /*
     * Scale-in animation for the icon and sign
     */
    private Animation createShowScaleAnimation() {
        // Grows from zero to full size around the view's centre; the overshoot interpolator
        // briefly passes full size before settling.
        Animation anim = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        anim.setInterpolator(new OvershootInterpolator());
        return anim;
    }

    /*
     * Scale-out animation for the icon and sign
     */
    private Animation createHideScaleAnimation() {
        // Shrinks to 20% around the centre without fill-after, so the view would snap back to full
        // size at the end; the hide listener makes it invisible at that point.
        Animation anim = new ScaleAnimation(1, 0.2f, 1, 0.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        return anim;
    }

    /*
     * Slide-in animation for the text and uid
     */
    private Animation createSlideInFromLeft() {
        // Starts one parent width to the left and moves into place, with no vertical move;
        // fill-after holds the end position until the listener clears it.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(400);
        anim.setFillAfter(true);
        return anim;
    }

    /*
     * Slide-out animation for the text and uid
     */
    private Animation createSlideOutToLeft() {
        // Moves from its place to one parent width to the left and is held there by fill-after.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(400);
        anim.setFillAfter(true);
        return anim;
    }

    /*
     * Slide-in animation for the text and uid
     */
    private Animation createSlideInFromRight() {
        // Mirror of the left slide-in, starting one parent width to the right.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(400);
        anim.setFillAfter(true);
        return anim;
    }

    /*
     * Slide-out animation for the text and uid
     */
    private Animation createSlideOutToRight() {
        // Mirror of the left slide-out, ending one parent width to the right.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(400);
        anim.setFillAfter(true);
        return anim;
    }

    @Override
    public void onScrolled() {
        if(!animationEnabled)
            return;

        synchronized(MemberChlidView.this)
        {
            circleView.getLocationOnScreen(circleLocation);
            iconView.getLocationOnScreen(iconLocation);
            textView.getLocationOnScreen(textLocation);
            // The previous top is saved before being overwritten, so a smaller new y means the
            // item moved up the screen.
            int previousTop = viewLocation[1];
            getLocationOnScreen(viewLocation);
            // The item counts as on screen while its top is above the window's bottom edge and
            // less than half its height above the top edge. With a 1920 px window and a 200 px
            // item, tops from -99 to 1919 take this branch.
            if(viewLocation[1] < windowHeight && viewLocation[1] > - getMeasuredHeight() / 2)
            {
                // level view is on screen and scrolling from bottom to top.
                if(viewLocation[1] < previousTop)
                {
                    // The icon and sign scale in once the circle's top is a full circle height
                    // above the window bottom, that is, once the circle is wholly inside the
                    // window.
                    if(circleLocation[1] <= windowHeight - circleView.getMeasuredHeight() && !isAnimating() && !topShown)
                        showTopViews();
                    // The text and uid slide in once the text's top rises above the window bottom
                    // less a 20 dp margin.
                    if(textLocation[1] <= (windowHeight - CommonMethod.contextDpToPx(context, 20.0F)) && !isAnimating() && !bottomShown)
                        showBottomViews(animateFromLeft);
                }
                else if(viewLocation[1] > previousTop)
                {
                    // When the item moves down, the icon and sign scale out once the icon's top
                    // comes within its own height plus 60 dp of the window bottom.
                    if(iconLocation[1] >= windowHeight - iconView.getMeasuredHeight() - CommonMethod.contextDpToPx(context, 60.0F) && !isAnimating() && topShown)
                        hideTopViews();
                    // The text and uid slide out once the text's top is within three text heights
                    // of the bottom. With a 1920 px window and 50 px text, that is a top of 1770
                    // px or more.
                    if(textLocation[1] >= windowHeight - textView.getMeasuredHeight() * 3 && !isAnimating() && bottomShown)
                        hideBottomViews(animateFromLeft);
                }
            }
            else
            {
                // Outside the window the state is set without animation: below it everything is
                // hidden, ready to animate in on the next upward scroll, and above it everything
                // is shown.
                if(viewLocation[1] >= windowHeight)
                    hideAllViews();
                else if(viewLocation[1] <= -getMeasuredHeight()/2)
                    showAllViews();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void hideAllViews(){
        iconView.setVisibility(INVISIBLE);
        signView.setVisibility(INVISIBLE);
        textView.setVisibility(INVISIBLE);
        uidView.setVisibility(INVISIBLE);
        topShown = false;
        bottomShown = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * The sign appears only when MemberPrefs.isMember is true, yet both flags are set either way,
     * so later hide calls still run.
     */
    public void showAllViews() {
        iconView.setVisibility(VISIBLE);
        if(MemberPrefs.isMember(context))
            signView.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
        uidView.setVisibility(VISIBLE);
        topShown = true;
        bottomShown = true;
    }

    public void hideTopViews() {
        // The flag is cleared before animating, so repeated calls during one scroll start only one
        // hide.
        if(topShown)
        {
            topShown = false;
            if(MemberPrefs.isMember(context))
            {
                Animation animShow = createHideScaleAnimation();
                animShow.setAnimationListener(new HideAnimationListener(signView));
                signView.startAnimation(animShow);
            }
            Animation animShow = createHideScaleAnimation();
            animShow.setAnimationListener(new HideAnimationListener(iconView));
            // The icon starts 200 ms after the sign, so the sign shrinks first, the reverse of the
            // order in showTopViews.
            animShow.setStartOffset(200);
            iconView.startAnimation(animShow);
        }
    }

    public synchronized void showTopViews() {
        if(!topShown)
        {
            topShown = true;
            Animation animShow = createShowScaleAnimation();
            animShow.setAnimationListener(new ShowAnimationListener(iconView));
            iconView.startAnimation(animShow);
            if(MemberPrefs.isMember(context))
            {
                Animation signShow = createShowScaleAnimation();
                signShow.setAnimationListener(new ShowAnimationListener(signView));
                // The sign follows the icon by 200 ms.
                signShow.setStartOffset(200);
                signView.startAnimation(signShow);
            }
        }
    }

    public void hideBottomViews(boolean fromLeft) {
        if(bottomShown)
        {
            bottomShown = false;
            // The text and uid slide out together toward the chosen side; the hide listener makes
            // each invisible at the end.
            if(fromLeft)
            {
                Animation animShow = createSlideOutToLeft();
                animShow.setAnimationListener(new HideAnimationListener(textView));
                textView.startAnimation(animShow);
                Animation animInfo = createSlideOutToLeft();
                animInfo.setAnimationListener(new HideAnimationListener(uidView));
                uidView.startAnimation(animInfo);
            }
            else
            {
                Animation animShow = createSlideOutToRight();
                animShow.setAnimationListener(new HideAnimationListener(textView));
                textView.startAnimation(animShow);
                Animation animInfo = createSlideOutToRight();
                animInfo.setAnimationListener(new HideAnimationListener(uidView));
                uidView.startAnimation(animInfo);
            }
        }
    }

    public void showBottomViews(boolean fromLeft) {
        if(!bottomShown)
        {
            bottomShown = true;
            // Both views slide in at the same time from the chosen side; the show listener clears
            // the animation and makes each visible.
            if(fromLeft)
            {
                Animation animShow = createSlideInFromLeft();
                animShow.setAnimationListener(new ShowAnimationListener(textView));
                textView.startAnimation(animShow);
                Animation animInfo = createSlideInFromLeft();
                animInfo.setAnimationListener(new ShowAnimationListener(uidView));
                uidView.startAnimation(animInfo);
            }
            else
            {
                Animation animShow = createSlideInFromRight();
                animShow.setAnimationListener(new ShowAnimationListener(textView));
                textView.startAnimation(animShow);
                Animation animInfo = createSlideInFromRight();
                animInfo.setAnimationListener(new ShowAnimationListener(uidView));
                uidView.startAnimation(animInfo);
            }
        }
    }

    @Override
    public void requestLayout() {
        // The child views are fetched again on every layout request, which sets the fields before
        // onScrolled reads them.
        iconView = findViewById(R.id.member_icon);
        textView = findViewById(R.id.member_text);
        uidView = findViewById(R.id.member_uid);
        signView = findViewById(R.id.member_sign);
        circleView = findViewById(R.id.circle_view);
        super.requestLayout();
    }

    /**
     * Replaces the bottom edge used by every threshold in onScrolled.
     */
    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    /**
     * Clearing the animation at the end drops any fill-after transform, so the view returns to its
     * layout position and is left visible.
     */
    private class ShowAnimationListener implements Animation.AnimationListener
    {
        private View targetView;
        
        public ShowAnimationListener(View targetView)
        {
            this.targetView = targetView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
            targetView.clearAnimation();
            targetView.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }
        
    }
    
    /**
     * Clears the kept transform, then hides the view, so it stays invisible at its layout position
     * until it is shown again.
     */
    private class HideAnimationListener implements Animation.AnimationListener
    {
        private View targetView;
        
        public HideAnimationListener(View targetView)
        {
            this.targetView = targetView;
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
            targetView.clearAnimation();
            targetView.setVisibility(INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }
        
    }
}
