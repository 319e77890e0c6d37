/*
 * Supplies a wheel with one centred TextView per integer from minValue to maxValue, inclusive.
 * Item index i stands for value minValue + i; getItem restyles a recycled TextView or a new one
 * and writes that value's text, formatted when a pattern is given.
 */
package adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers minValue..maxValue, each written with a String.format pattern ("%02d" gives "07").
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private static final int TEXT_SIZE_SP = 24;
    private static final int PADDING_DP = 8;

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * The text of item index, or null outside the range.
     */
    public CharSequence getItemText(int index) {
        // Out-of-range indices give null rather than a clamped or wrapped value.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // With minValue 0 and format "%02d", index 5 gives value 5 and the text "05"; with a null
        // format it is "5".
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // Both ends count: a range of 0 to 59 gives 60 items.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The dp padding becomes pixels: at density 2.0 it is 16 px above and below the text.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TEXT_SIZE_SP);
        view.setPadding(0, padding, 0, padding);
        view.setLines(1);
        view.setText(getItemText(index));
        return view;
    }
}
