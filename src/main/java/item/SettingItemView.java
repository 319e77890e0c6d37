package item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jallaren.antivirus.ui.setting.SettingItem;

/**
 * Draws one SettingItem: title and summary on the left, a switch or check box on the right when
 * the item has one. A disabled item is greyed and does not take taps.
 */
public class SettingItemView extends LinearLayout {

    private static final int PADDING_DP = 14;

    final TextView titleView;
    final TextView summaryView;
    final Switch switchView;
    final CheckBox checkView;

    public SettingItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        texts.addView(titleView);
        texts.addView(summaryView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // The row takes the tap, so the controls only show the state.
        switchView = new Switch(context);
        // The switch's ON/OFF words take the theme's text colour, as the title and summary do.
        switchView.setSwitchTextAppearance(context, android.R.style.TextAppearance_Small);
        checkView = new CheckBox(context);
        for (CompoundButton button : new CompoundButton[] {switchView, checkView}) {
            button.setClickable(false);
            button.setFocusable(false);
            addView(button);
        }
    }

    public void bind(SettingItem item) {
        titleView.setText(item.getTitle());
        String summary = item.getShownSummary();
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        switchView.setVisibility(item.getType() == SettingItem.TYPE_SWITCH ? View.VISIBLE : View.GONE);
        checkView.setVisibility(item.getType() == SettingItem.TYPE_CHECK ? View.VISIBLE : View.GONE);
        switchView.setChecked(item.isChecked());
        checkView.setChecked(item.isChecked());
        boolean enabled = item.isEnabled();
        setEnabled(enabled);
        titleView.setEnabled(enabled);
        summaryView.setEnabled(enabled);
        switchView.setEnabled(enabled);
        checkView.setEnabled(enabled);
    }
}
