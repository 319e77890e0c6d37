package com.jallaren.antivirus.antiharass.view.activity;

import com.jallaren.antivirus.ui.SettingDialog;
import com.jallaren.antivirus.ui.wheel.CTimePicker;

/**
 * Picks the start or end of the quiet hours with a CTimePicker; OK hands the wheels' hour and
 * minute to MuteSettingActivity.onTimeSet.
 */
class TimePickerDialog extends SettingDialog {

    private final MuteSettingActivity activity;
    private final CTimePicker picker;
    private final boolean isStart;

    TimePickerDialog(MuteSettingActivity context, MuteSettingActivity activity, int iconRes,
            String title, String message, String okText, String cancelText, CTimePicker picker,
            boolean cancelable, boolean isStart) {
        super(context, iconRes, title, message, okText, cancelText, picker, cancelable);
        this.activity = activity;
        this.picker = picker;
        this.isStart = isStart;
    }

    @Override
    protected void onOk() {
        activity.onTimeSet(isStart, picker.getCurrentH(), picker.getCurrentM());
    }
}
