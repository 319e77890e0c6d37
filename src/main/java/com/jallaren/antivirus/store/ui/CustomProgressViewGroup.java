/*
 * A RelativeLayout that switches between a centred spinner, a centred message line and hiding
 * itself, for the loading, empty, failed and loaded states of a list screen. init must run before
 * any other state method, since the spinner and message view stay null until then. Every state
 * method except stopProgress hides whichever child it does not show. Message text is read through
 * the context kept by the constructor, not the one passed to init.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomProgressViewGroup extends RelativeLayout{

    /**
     * Kept from the constructor and used only to look up the empty and error strings.
     */
    private Context context;
    /**
     * Stored by setmOnClickListener and attached to the message line only by showError.
     */
    private OnClickListener onClickListener;

    public CustomProgressViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public void setmOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    private android.widget.ProgressBar progressBar;
    private android.widget.TextView messageView;

    /** Adds the centred progress bar and message line, both hidden; a second call does nothing. */
    public void init(Context context) {
        if (progressBar != null) {
            return;
        }
        progressBar = new android.widget.ProgressBar(context);
        messageView = new android.widget.TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(progressBar, params);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        addView(messageView, textParams);
        progressBar.setVisibility(GONE);
        messageView.setVisibility(GONE);
    }

    /**
     * Hides the message first because both children are centred in the same spot and would
     * overlap.
     */
    public void startProgress() {
        setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Hides only the spinner; the group itself stays visible until another state method runs.
     */
    public void stopProgress() {
        progressBar.setVisibility(GONE);
    }

    public void showEmpty() {
        // Passing a null listener clears any tap handler an earlier showError left on the message
        // line.
        showMessage(context.getString(com.melrelix.antivirus20.R.string.points_mall_no_products), null);
    }

    /** The error line; a tap on it goes to the listener set with setmOnClickListener. */
    public void showError() {
        showMessage(context.getString(com.melrelix.antivirus20.R.string.points_mall_load_failed), onClickListener);
    }

    /** Steps aside for the content, fading out when animate. */
    public void showContent(boolean animate) {
        progressBar.setVisibility(GONE);
        messageView.setVisibility(GONE);
        if (animate) {
            android.view.animation.AlphaAnimation fade = new android.view.animation.AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            startAnimation(fade);
        }
        setVisibility(GONE);
    }

    /**
     * Makes the group visible again in case showContent had hidden it, then replaces both the text
     * and the click handler.
     */
    private void showMessage(String text, OnClickListener listener) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(text);
        messageView.setOnClickListener(listener);
        messageView.setVisibility(VISIBLE);
    }

}
