package ui.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jallaren.antivirus.AlphaRelativeLayout;
import com.jallaren.antivirus.BaseActivity;
import com.melrelix.antivirus20.R;
import com.nineoldandroids.animation.Animator;

import app.dialog.ProgressDialog;

/**
 * Base of the home screen's fragments (the home and its check-up report). Both sit in the home
 * activity and share its title bar: the bar's untreated-events button (the "thread" view with its
 * text) and its background, which the report turns red while dangers show.
 */
public class BaseReportFragment extends Fragment {
    protected Context context;
    protected BaseActivity activity;
    /** The activity's title bar. */
    protected View topBar;
    /** The header the report colours: the activity's title bar as well. */
    protected View headerView;
    /** The untreated-events bar of the title bar, which holds the button. */
    protected View untreatedContainer;
    protected AlphaRelativeLayout untreatedEventsView;
    protected TextView untreatedText;

    private ProgressDialog waitingDialog;

    /** Takes the activity and its title bar views; runs as the fragment's view is made. */
    protected void initBase() {
        activity = (BaseActivity) getActivity();
        context = activity;
        topBar = activity.findViewById(R.id.title_rl);
        untreatedContainer = activity.findViewById(R.id.scan_main_scan_untreated_events);
        untreatedEventsView = (AlphaRelativeLayout) activity.findViewById(R.id.thread);
        untreatedText = (TextView) activity.findViewById(R.id.txt);
    }

    /** {@link #initBase()}, with the header the report colours. */
    protected void initViews() {
        initBase();
        headerView = topBar;
    }

    protected View getRootView() {
        return getView();
    }

    /** The fragment is there and attached to its activity. */
    protected boolean isFragmentAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null;
    }

    /** Attached, with its view, in an activity that is not finishing: its views may be touched. */
    protected boolean isActive(Fragment fragment) {
        return isFragmentAlive(fragment) && fragment.getView() != null
                && !fragment.getActivity().isFinishing();
    }

    /** A key the activity offers first to its fragment; true when consumed. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** The network work the activity runs moved on; a fragment that follows it overrides this. */
    public void onProgressChanged(int progress) {
    }

    /** The network work the activity runs reported its state; a fragment that follows it overrides this. */
    public void onStatusTextChanged(String status) {
    }

    /** Shows a waiting dialog over the activity, replacing one still showing. */
    public void showWaitingDialog(String message, String title) {
        dismissWaitingDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        waitingDialog = new ProgressDialog(activity);
        if (title != null) {
            waitingDialog.setTitle(title);
        }
        waitingDialog.setMessage(message);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }

    @Override
    public void onDestroyView() {
        dismissWaitingDialog();
        super.onDestroyView();
    }

    /** Shows its view as an animation that brings the view in starts. */
    protected static class ViewAnimatorListener implements Animator.AnimatorListener {
        protected final View view;

        public ViewAnimatorListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
