/*
 * Progress bar that paints a line of white text over the standard bar. The text is left-aligned 16
 * px from the edge and centered vertically. The paint is built once in each constructor, with a
 * text size from the nq_margin_14sp dimension.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

/**
 * 
 * 自定义的ProgressBar，使得其内能够出现文字.
 */
public class TextProgressBar extends ProgressBar {
    private String text;

    private Paint paint;

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(R.dimen.nq_margin_14sp));// 此处设置字体大小
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.logVerbose("test", "TextProgressBar onDrwa");
        super.onDraw(canvas);
        Rect rect = new Rect();
        // A null text is replaced by an empty string, so measuring and drawing never receive null.
        if (this.text == null) {
            this.text = "";
        }
        this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
        // getTextBounds gives offsets from the baseline, so subtracting their center centers the
        // text. For example, height 40 with bounds from -20 to 4 has center -8, giving baseline
        // 28.
        int y = (this.getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, 16, y, this.paint);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
    }
}
