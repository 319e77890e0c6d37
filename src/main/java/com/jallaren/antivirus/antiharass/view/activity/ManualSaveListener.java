package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;

import java.util.Collections;
import java.util.List;

/**
 * Save on AddManuallyActivity: puts the typed number (and name, if any) on the activity's list,
 * taking it off the other list first, and closes the form.
 */
class ManualSaveListener implements View.OnClickListener {

    static final String ACTION_INSERT = "com.jallaren.antiharass.insert";

    private final AddManuallyActivity activity;

    ManualSaveListener(AddManuallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String number = activity.numberEditText.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            return;
        }
        String name = activity.nameEditText.getText().toString().trim();
        BlackWhiteList item = new BlackWhiteList();
        item.setName(TextUtils.isEmpty(name) ? null : name);
        item.setNumber(number);
        item.setType(activity.listType);
        if (BlackWhiteChecker.checkConflict(item, activity.listType, activity.manager)) {
            showMoved(activity, Collections.singletonList(TextUtils.isEmpty(name) ? number : name));
        }
        activity.manager.addBlackWhiteList(item);
        BlackWhiteChecker.sendBroadcast(activity, ACTION_INSERT);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /** Tells the user which of the added numbers came off the other list; none, no message. */
    static void showMoved(Context context, List labels) {
        if (labels == null || labels.isEmpty()) {
            return;
        }
        Toast.makeText(context, context.getString(R.string.antiharass_list_conflict_moved,
                TextUtils.join(", ", labels)), Toast.LENGTH_LONG).show();
    }
}
