package com.jallaren.antivirus.materialdesign.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A flat bar: a strip of the bar colour over a faint track, as wide as the progress (0 to 100)
 * is of the view's width.
 */
public class ProgressBarDeterminate extends CustomView {

    static final int MAX = 100;

    int progress = 0;
    final int barColor = Color.parseColor("#1E88E5");
    View progressView;

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new View(context);
        progressView.setBackgroundColor(barColor);
        addView(progressView, new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The track is the bar colour at a quarter of its opacity.
        setBackgroundColor((barColor & 0x00ffffff) | 0x40000000);
    }

    /**
     * Values outside 0..100 are held to the ends.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        applyWidth(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyWidth(w);
    }

    private void applyWidth(int viewWidth) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        params.width = viewWidth * progress / MAX;
        progressView.setLayoutParams(params);
    }
}
