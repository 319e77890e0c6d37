package com.jallaren.antivirus.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.jallaren.antivirus.widget.RoundProgressView;

/**
 * The round progress of the contacts backup/restore screen: the widget package's round
 * progress view under the name the screen uses.
 */
public class RoundProgressBar extends RoundProgressView {

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
