/*
 * Keeps the label beside the transparency bar in step with the bar while it moves.
 */
package com.jallaren.antivirus.softsetting;

import android.widget.SeekBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;

/**
 * Shows the transparency being chosen, e.g. "Transparency 20%".
 */
class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final TrafficSetting activity;
    private final TextView valueView;

    AlphaSeekBarListener(TrafficSetting activity, TextView valueView) {
        this.activity = activity;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a progress change made by code also updates the label. Progress
        // 20 shows as the tip text, a space, then 20%.
        valueView.setText(activity.getString(R.string.tip_transparent) + " " + progress + "%");
    }

    /**
     * Touch start and stop need no action, because the label follows each step through
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
