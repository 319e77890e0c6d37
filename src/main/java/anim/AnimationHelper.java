package anim;

import android.app.Activity;
import android.view.View;

import com.jallaren.antivirus.securityreport.SecurityReportFragment;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.antivirus20.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;

import ui.home.MainHomeFragment;

/**
 * The home screen's animations: its check-up button and status texts scaling in and out, and the
 * check-up report's header and list coming in and going. Each animator takes its duration and its
 * start delay in milliseconds, and an optional listener.
 */
public class AnimationHelper {
    private final Activity activity;
    /** Animators started through playTogether that have not ended yet. */
    private final List<Animator> running = new ArrayList<Animator>();

    public AnimationHelper(Activity activity) {
        this.activity = activity;
    }

    /** Scales and fades the view in from nothing. */
    public ObjectAnimator createShowAnimator(View view, int duration, int delay, Animator.AnimatorListener listener) {
        return build(view, duration, delay, listener,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
    }

    /** Scales and fades the view out to nothing. */
    public ObjectAnimator createHideAnimator(View view, int duration, int delay, Animator.AnimatorListener listener) {
        return build(view, duration, delay, listener,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
    }

    /** Drops the view in from above its place while it fades in. */
    public ObjectAnimator animateHeader(View view, int duration, int delay, Animator.AnimatorListener listener) {
        return build(view, duration, delay, listener,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", -view.getHeight(), 0f));
    }

    /** Raises the view from below its place while it fades in. */
    public ObjectAnimator animateListAppear(View view, int duration, int delay, Animator.AnimatorListener listener) {
        return build(view, duration, delay, listener,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", view.getHeight(), 0f));
    }

    public ObjectAnimator animateAppear(View view, int duration, int delay, Animator.AnimatorListener listener) {
        return build(view, duration, delay, listener, PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
    }

    public ObjectAnimator animateDisappear(View view, int duration, int delay, Animator.AnimatorListener listener) {
        return build(view, duration, delay, listener, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
    }

    /** Starts the animators together. */
    public void playTogether(ObjectAnimator[] animators) {
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(set);
            }
        });
        running.add(set);
        set.start();
    }

    /** Stops what playTogether started and has not ended, as a new check-up begins. */
    public void reset() {
        for (Animator animator : new ArrayList<Animator>(running)) {
            animator.cancel();
        }
        running.clear();
    }

    /** The report's drawer has opened: its header and list come in, and then its score counts. */
    public void onReportOpened() {
        SecurityReportFragment report = findReport();
        if (report != null) {
            report.animateHeaderIn();
            report.animateListIn();
        }
    }

    /** The report's drawer came back closed: the home's button and texts come back, and the report goes. */
    public void onReportClosed() {
        MainHomeFragment home = findHome();
        if (home != null) {
            home.playScaleOutAnimation();
        }
    }

    private MainHomeFragment findHome() {
        return activity instanceof SlidePanel ? ((SlidePanel) activity).getHomeFragment() : null;
    }

    private SecurityReportFragment findReport() {
        MainHomeFragment home = findHome();
        if (home == null || !home.isAdded()) {
            return null;
        }
        return (SecurityReportFragment) home.getChildFragmentManager().findFragmentById(R.id.securty_part);
    }

    private static ObjectAnimator build(View view, int duration, int delay, Animator.AnimatorListener listener,
            PropertyValuesHolder... values) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }
}
