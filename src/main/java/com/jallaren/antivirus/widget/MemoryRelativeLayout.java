/*
 * Compound view that shows a number as digit images followed by a suffix image and a text label,
 * all inflated from memory_relativelayout. Two paths feed it. setIncreaseValue starts a counter
 * that the handler advances every 50 ms, writing only the tens and ones images through
 * updateDigits. setValue and setValueWithUnit lay out up to four slots at once, putting a dot
 * image in one slot for values under 100. The size type stored by setImageViewWidthandHeight is
 * applied only on the next setValue or setValueWithUnit call.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.util.SystemUtils;
import com.melrelix.antivirus20.R;

import java.math.BigDecimal;

public class MemoryRelativeLayout extends RelativeLayout {
    private Context context;
    private ImageView imageThousands;
    private ImageView imageHundreds;
    private ImageView imageTens;
    private ImageView imageOnes;
    private ImageView imageSuffix;
    private TextView labelText;
    private RelativeLayout rightView;
    /**
     * Multiplies both the step and the comparison in the counter. It is 1, so current advances by
     * exactly step.
     */
    private int speed = 1;
    /**
     * Counter state: current is the value on screen, target is where counting stops, and step is
     * the increment per tick.
     */
    private double current;
    private double target;
    private double step;
    /**
     * When true, the handler stops rescheduling. Setting it back to false does not resume the
     * count; only a new setIncreaseValue call does.
     */
    private boolean stopIncrease;

    private int imageSize = 0;

    // Counts the shown value up to the target, one step every 50 ms
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick clamps current first, so the last value shown is exactly target. For
            // target 45 with step 2, the count shows 0, 2, ..., 44; 46 is then clamped and 45 is
            // shown, after which 45 < 45 fails and no further message is sent.
            if (msg.what == 1) {
                if (current > target) {
                    current = target;
                }
                updateDigits(current);
                if (current * speed < target) {
                    current += step * speed;
                    if (!stopIncrease) {
                        handler.sendEmptyMessageDelayed(1, 50);
                    }
                }
            }
        }
    };

    /**
     * Restarts the counter from 0. The step is value / 20 in integer division, with a minimum of
     * 1: value 45 gives 2, value 10 gives 1. Pending messages are removed first so that two tick
     * chains never run at once.
     */
    public void setIncreaseValue(int value) {
        current = 0;
        target = value;
        step = Math.max(1, value / 20);
        BigDecimal bd = new BigDecimal(step);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        step = bd.doubleValue();
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void setStopIncreaseNumber(boolean value) {
        stopIncrease = value;
    }

    public interface OnNotifyListener {
        void onUsedPercentUpdated();
    }

    public void setNotify(OnNotifyListener listener) {
    }

    /**
     * Inflates the layout without a parent and adds it as a child. The thousands slot is gone and
     * the hundreds slot is invisible, so the counter path shows just two digits, the
     * memory_percnet_suffix image and the used label.
     */
    public MemoryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.memory_relativelayout,
                null);

        imageThousands = (ImageView) view.findViewById(R.id.image1);
        imageHundreds = (ImageView) view.findViewById(R.id.image2);
        imageTens = (ImageView) view.findViewById(R.id.image3);
        imageOnes = (ImageView) view.findViewById(R.id.image4);
        imageSuffix = (ImageView) view.findViewById(R.id.image5);
        labelText = (TextView) view.findViewById(R.id.textview);

        rightView = (RelativeLayout) view.findViewById(R.id.memory_relativelayout_rightview);

        imageThousands.setVisibility(View.GONE);
        imageHundreds.setVisibility(View.INVISIBLE);
        labelText.setText(R.string.used);
        imageSuffix.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.memory_percnet_suffix, context));
        addView(view);
    }

    /**
     * update numbers above decimal point
     */
    private void updateDigits(double value) {

        // The cast applies before the division, so 37.8 shows 3 and 7.
        setDigitImage(this.imageTens, (int) value / 10);
        setDigitImage(this.imageOnes, (int) value % 10);
    }

    /**
     * Maps 0 to 9 onto the shadow_size_n drawables. Any other number leaves the image as it was.
     */
    private void setDigitImage(ImageView imageView, int resource) {
        switch (resource) {
            case 0:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_0, context));
                break;
            case 1:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_1, context));
                break;
            case 2:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_2, context));
                break;
            case 3:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_3, context));
                break;
            case 4:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_4, context));
                break;
            case 5:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_5, context));
                break;
            case 6:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_6, context));
                break;
            case 7:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_7, context));
                break;
            case 8:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_8, context));
                break;
            case 9:
                imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.shadow_size_n_9, context));
                break;
        }
    }

    /**
     * Position 0, 1 or 2 picks the normal, big or little dimensions, and any other value keeps the
     * normal ones. The view is made visible, and each pixel size is rounded to nearest by adding
     * 0.5 before truncating, so 23.6 px becomes 24. The existing LayoutParams object is changed in
     * place.
     */
    private void setDigitSize(ImageView imageView, int position) {
        int widthType = R.dimen.memory_image_width;
        int heightType = R.dimen.memory_image_height;
        switch (position) {
            case 0:
                widthType = R.dimen.memory_image_width;
                heightType = R.dimen.memory_image_height;
                break;
            case 1:
                widthType = R.dimen.memory_image_width_big;
                heightType = R.dimen.memory_image_height_big;
                break;
            case 2:
                widthType = R.dimen.memory_image_width_little;
                heightType = R.dimen.memory_image_height_little;
                break;
        }
        imageView.setVisibility(VISIBLE);
        LayoutParams param = (LayoutParams) imageView.getLayoutParams();
        param.width = (int) (getResources().getDimension(widthType) + 0.5f);
        param.height = (int) (getResources().getDimension(heightType) + 0.5f);
    }

    /**
     * Sizes the slot the same way as setDigitSize but with the dot widths, and also gives it the
     * dot image.
     */
    private void setSuffixDotSize(ImageView imageView, int position) {
        int widthType = R.dimen.memory_suffix_dot_width;
        int heightType = R.dimen.memory_image_height;
        switch (position) {
            case 0:
                widthType = R.dimen.memory_suffix_dot_width;
                heightType = R.dimen.memory_image_height;
                break;
            case 1:
                widthType = R.dimen.memory_suffix_dot_width_big;
                heightType = R.dimen.memory_image_height_big;
                break;
            case 2:
                widthType = R.dimen.memory_suffix_dot_width_little;
                heightType = R.dimen.memory_image_height_little;
                break;
        }
        imageView.setVisibility(VISIBLE);
        LayoutParams param = (LayoutParams) imageView.getLayoutParams();
        param.width = (int) (getResources().getDimension(widthType) + 0.5f);
        param.height = (int) (getResources().getDimension(heightType) + 0.5f);
        imageView.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.memory_shadow_dot, context));
    }

    /**
     * Sets only the height of the right-hand container, to the normal, big or little image height.
     */
    private void setRightViewHeight(int position) {
        int heightType = R.dimen.memory_image_height;
        switch (position) {
            case 0:
                heightType = R.dimen.memory_image_height;
                break;
            case 1:
                heightType = R.dimen.memory_image_height_big;
                break;
            case 2:
                heightType = R.dimen.memory_image_height_little;
                break;
        }
        LayoutParams param = (LayoutParams) rightView.getLayoutParams();
        param.height = (int) (getResources().getDimension(heightType) + 0.5f);
    }


    /**
     * Measured height of the ones image, which is 0 until the view has been measured.
     */
    public int getHeightImage4(){
        return imageOnes.getMeasuredHeight();
    }

    // Values below 100 are shown with a decimal dot in one of the digit slots
    public void setValue(double value) {
        // From 100 up, three whole digits are shown and the fraction is dropped: 256.7 shows 2, 5,
        // 6. The tens slot gets a digit again here, replacing any dot left there by an earlier
        // call.
        if (value >= 100) {
            imageThousands.setVisibility(GONE);
            setDigitSize(imageHundreds, imageSize);
            setDigitSize(imageTens, imageSize);
            setDigitSize(imageOnes, imageSize);
            setDigitImage(imageHundreds, (int) value / 100);
            setDigitImage(imageTens, (int) (value / 10 % 10));
            setDigitImage(imageOnes, (int) (value % 10));
        } else if (value >= 10) {
            setDigitSize(imageThousands, imageSize);
            setDigitSize(imageHundreds, imageSize);
            setDigitSize(imageOnes, imageSize);
            setDigitImage(imageThousands, (int) value / 10);
            setDigitImage(imageHundreds, (int) value % 10);
            setSuffixDotSize(imageTens, imageSize);
            setDigitImage(imageOnes, (int) (value * 10 % 10));
        } else {
            // Under 10, the slots read ones, dot, then two decimals, which are truncated rather
            // than rounded: 3.456 becomes 345 hundredths and shows 3, dot, 4, 5.
            // BigDecimal.valueOf works from the decimal string of the double, so 0.29 yields 29
            // hundredths rather than the 28 that casting 0.29 * 100 to int would give.
            setSuffixDotSize(imageHundreds, imageSize);
            setDigitSize(imageThousands, imageSize);
            setDigitSize(imageTens, imageSize);
            setDigitSize(imageOnes, imageSize);
            setDigitImage(imageThousands, (int) value % 10);
            int hundredths = BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_DOWN).movePointRight(2).intValue();
            setDigitImage(imageTens, hundredths / 10 % 10);
            setDigitImage(imageOnes, hundredths % 10);
        }
    }

    /**
     * A null or empty label hides the text view. Unit 0, 1 or 2 picks memory_shadow_kb,
     * memory_shadow_mb or memory_shadow_gb as the suffix. Any other unit keeps whatever suffix was
     * shown before, initially memory_percnet_suffix.
     */
    public void setValueWithUnit(double value, int unit, String label) {
        if (label != null && !TextUtils.isEmpty(label)) {
            labelText.setText(label);
            labelText.setVisibility(VISIBLE);
        } else {
            labelText.setVisibility(GONE);
        }
        setValue(value);
        setRightViewHeight(imageSize);
        switch (unit) {
            case 0:
                imageSuffix.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.memory_shadow_kb, context));
                break;
            case 1:
                imageSuffix.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.memory_shadow_mb, context));
                break;
            case 2:
                imageSuffix.setImageDrawable(SystemUtils.getCachedDrawable(R.drawable.memory_shadow_gb, context));
                break;
        }
    }

    /**
     * Stores the size type 0, 1 or 2 used by setValue and setValueWithUnit. Nothing is resized
     * until one of them runs.
     */
    public void setImageViewWidthandHeight(int types) {
        imageSize = types;
    }

}
