/*
 * Saves the transparency chosen on the seek bar as an opacity under PrefKeys.bar_alpha, then
 * removes the dialog so it is rebuilt next time.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.jallaren.antivirus.util.PrefKeys;

/**
 * Saves the bar's opacity from the chosen transparency: 20 % transparent is 0.8 opaque.
 */
class AlphaConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The id under which TrafficSetting shows and removes the transparency dialog; the cancel and
     * key listeners use it too.
     */
    static final int DIALOG_ALPHA = 2131231177;

    private final TrafficSetting activity;
    private final SeekBar seekBar;

    AlphaConfirmListener(TrafficSetting activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dividing by 100f keeps the fraction: progress 20 gives 80 / 100f = 0.8, where integer
        // division would give 0.
        activity.settings.put(PrefKeys.bar_alpha, Float.valueOf((100 - seekBar.getProgress()) / 100f));
        activity.removeDialog(DIALOG_ALPHA);
    }
}
