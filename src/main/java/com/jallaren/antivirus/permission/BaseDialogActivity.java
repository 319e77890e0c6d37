/*
 * Shows a subclass-built view in a dialog-styled activity window. The final onCreate takes the
 * view from createContentView, sets it, sizes and styles the window from the overridable hooks,
 * may schedule an automatic finish, and only then calls onContentReady. Subclasses customize
 * through these hooks because onCreate itself cannot be overridden. The scheduled finish and the
 * exit animator share the content view and runnable kept in fields, and onDestroy cancels any
 * finish still pending.
 */
package com.jallaren.antivirus.permission;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import handler.MainHandler;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.util.SystemUtils;

public abstract class BaseDialogActivity extends BaseActivity {
    protected boolean exitAnimationEnabled = false;
    /**
     * Built lazily on the first non-default back press and then reused, so later presses check the
     * same animator.
     */
    private Animator exitAnimator;
    private View contentView;
    /**
     * A single instance, so onDestroy can remove exactly the callback that onCreate posted.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Maps a keyframe's index and the shared start value to that keyframe's value.
     */
    public interface KeyframeValueFunction {
        float compute(int index, float startValue);
    }

    private boolean useDefaultBackPress() {
        return true;
    }

    private Animator createRotationAnimator(View contentView) {
        // Shake: rotation alternates sign on odd frames and decays toward zero
        ObjectAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView,
            PropertyValuesHolder.ofKeyframe(View.ROTATION, createKeyframes(39, 2f, new KeyframeValueFunction() {
                @Override
                public float compute(int index, float startValue) {
                    // Amplitude falls linearly from startValue at index 0 to 0 at index 39; with
                    // startValue 2, index 1 gives 2*38/39 ≈ 1.95 and index 3 gives ≈ 1.85.
                    float integer = 0 + 1f * (39 - index) * (startValue - 0) / 39;
                    // Odd indexes 1, 5, 9… turn negative and 3, 7, 11… stay positive, while even
                    // indexes return to 0, so the view swings back and forth through rest.
                    if (index % 2 != 0) {
                        return (index - 1) % 4 == 0 ? -integer : integer;
                    } else {
                        return 0;
                    }
                }
            })));
        // A null interpolator makes the animator run linearly, so the 39 evenly spaced keyframes
        // take about 1200/38 ≈ 32 ms each.
        valueAnimator.setInterpolator(null);
        valueAnimator.setDuration(1200);
        return valueAnimator;
    }

    /**
     * Fractions run evenly from 0 to 1 inclusive; count 39 gives steps of 1/38. A count of 1
     * divides by zero and yields a NaN fraction, and 0 gives an empty array.
     */
    public static Keyframe[] createKeyframes(int count, float start, KeyframeValueFunction valueFunction) {
        Keyframe[] keyframes = new Keyframe[count];
        float inc = 1f / (keyframes.length - 1);
        for (int i = 0; i < keyframes.length; i++) {
            keyframes[i] = Keyframe.ofFloat(inc * i, valueFunction.compute(i, start));
        }
        return keyframes;
    }

    private void applyWindowConfig() {
        Window window = getWindow();
        // Subtracts the margin from both sides (shift by 1 doubles it); a 1080 px screen with
        // margin 40 gives 1000 px. Height either fills the screen or wraps the content.
        window.setLayout(SystemUtils.getScreenWidth() - (getHorizontalMargin() << 1), isFullHeight() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(getGravity());
        window.setFormat(getWindowFormat());
        window.setWindowAnimations(getAnimationStyle());
        window.setDimAmount(getDimAmount());
        setFinishOnTouchOutside(shouldFinishOnTouchOutside());
    }

    protected int getAnimationStyle() {
        return android.R.style.Animation_Activity;
    }

    protected int getWindowFormat() {
        return PixelFormat.RGBA_8888;
    }

    /**
     * onCreate schedules a finish only for values above zero, so zero or negative means no
     * auto-close.
     */
    protected long getAutoFinishDelay() {
        return 0;
    }

    protected boolean shouldFinishOnTouchOutside() {
        return true;
    }

    protected float getDimAmount() {
        return 0f;
    }

    protected Animator createExitAnimator(View contentView) {
        return createRotationAnimator(contentView);
    }

    /**
     * Runs last in onCreate, after the window is configured and any auto-finish is scheduled.
     */
    protected void onContentReady() {
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getHorizontalMargin() {
        return 0;
    }

    protected boolean isFullHeight() {
        return false;
    }

    abstract protected View createContentView();

    @Override
    public void finish() {
        super.finish();
        // Clearing the pending transition makes the window close without the default exit
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (useDefaultBackPress()) {
            super.onBackPressed();
        } else {
            // In the non-default branch, back shakes the content instead of closing it; the
            // isRunning check keeps repeated presses from restarting a shake in progress.
            if (exitAnimator == null) {
                exitAnimator = createExitAnimator(contentView);
            }
            if (!exitAnimator.isRunning()) {
                exitAnimator.start();
            }
        }
    }

    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = createContentView();
        setContentView(contentView);
        applyWindowConfig();
        long autoFinishDelay = getAutoFinishDelay();
        if (autoFinishDelay > 0) {
            MainHandler.postDelayed(finishRunnable, autoFinishDelay);
        }
        onContentReady();
    }

    @Override
    protected void onDestroy() {
        // Cancels a delayed finish that has not fired yet, so it cannot run after the activity is
        // destroyed.
        MainHandler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }
}
