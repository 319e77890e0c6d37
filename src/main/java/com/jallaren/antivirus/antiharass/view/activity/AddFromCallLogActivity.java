/*
 * Shows the call log in a multi-choice list and adds the checked rows to the black or white list
 * named by the "black_white_list_type" extra, which defaults to 1. onCreate shows a progress
 * dialog, wires the views and starts a CallLogLoadTask. loadCallLogs pulls the entries from the
 * shared AntiharassController, and dismissProgressDialog ends the wait. Item clicks and the two
 * buttons go to listener objects built with this activity. The helpers they can use
 * (updateConfirmButton, countChecked, noneChecked, buildBlackWhiteList) are not private, so code
 * elsewhere in the package can call them.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.SystemCallLog;
import com.jallaren.antivirus.ui.dialog.ProgressDialog2;
import com.jallaren.util.PhoneNumbers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFromCallLogActivity extends BaseActivity {

    ListView listView;
    LinearLayout bottomBar;
    Button confirmButton;
    Button cancelButton;

    private AntiharassController manager;
    private CallLogLoadTask loadTask;

    /**
     * Null until loadCallLogs assigns the controller's call log list.
     */
    List callLogs;
    /**
     * Rebuilt by each buildBlackWhiteList call and holds only the items actually added, in the
     * order they were checked.
     */
    List results;
    /**
     * Scratch list of checked row indexes, cleared and refilled by collectCheckedPositions before
     * each use.
     */
    private List selectedPositions;

    /**
     * Becomes the type of every item built in buildBlackWhiteList.
     */
    private int listType;
    String typeCode = "1";
    private ProgressDialog2 progressDialog;

    private View.OnClickListener cancelListener = new CallLogCancelListener(this);

    private View.OnClickListener confirmListener = new CallLogConfirmListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new CallLogItemClickListener(this);

    /**
     * Taken from the "block_call_history" extra, defaulting to 0.
     */
    int blockCallHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_from_log);

        manager = AntiharassController.getInstance(this);
        selectedPositions = new ArrayList();
        listType = getIntent().getIntExtra("black_white_list_type", 1);
        blockCallHistory = getIntent().getIntExtra("block_call_history", 0);

        // The dialog goes up before the views are wired and the load starts, so it is already
        // showing while the call log loads.
        showProgressDialog();
        initTitle();
        initViews();
        startLoading();
    }

    /**
     * Any count above 0 enables the button, appends the count and uses the green style, so 3 gives
     * the add label followed by "(3)". A count of 0 or less disables it and shows the plain label
     * in the white style.
     */
    final void updateConfirmButton(int count) {
        boolean enable = false;
        String label = getString(R.string.create_rule_add);
        int textColor = 0;
        Drawable bg = null;
        if (count > 0) {
            enable = true;
            label = label + "(" + count + ")";
            textColor = getResources().getColor(R.color.button_green);
            bg = getResources().getDrawable(R.drawable.green_button);
        } else {
            textColor = getResources().getColor(R.color.white_button_text);
            bg = getResources().getDrawable(R.drawable.white_button);
        }
        confirmButton.setEnabled(enable);
        confirmButton.setClickable(enable);
        confirmButton.setText(label);
        confirmButton.setTextColor(textColor);
        confirmButton.setBackgroundDrawable(bg);
    }

    private void initTitle() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.quick_block_title_call_log);
    }

    private void initViews() {
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        listView = (ListView) findViewById(R.id.list_view);

        cancelButton.setOnClickListener(cancelListener);
        // Starts disabled, because no row is checked yet.
        updateConfirmButton(0);
        confirmButton.setOnClickListener(confirmListener);
        // Multiple choice mode lets the ListView keep a checked flag for each row, and
        // countChecked and collectCheckedPositions read those flags back.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * The null check makes sure at most one load task is created and run for this activity
     * instance.
     */
    private void startLoading() {
        if (loadTask == null) {
            loadTask = new CallLogLoadTask(this);
            loadTask.execute(callLogs);
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog2(this);
        progressDialog.setMessageText(getString(R.string.load_call_log));
        progressDialog.show();
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    final boolean noneChecked() {
        return countChecked() == 0;
    }

    /**
     * Scans every row on each call, so the cost grows with the size of the list.
     */
    final int countChecked() {
        int count = 0;
        int size = listView.getCount();
        for (int i = 0; i < size; i++) {
            if (listView.isItemChecked(i)) {
                count++;
            }
        }
        return count;
    }

    private int collectCheckedPositions() {
        selectedPositions.clear();
        int size = listView.getCount();
        for (int i = 0; i < size; i++) {
            if (listView.isItemChecked(i)) {
                selectedPositions.add(Integer.valueOf(i));
            }
        }
        return selectedPositions.size();
    }

    final void loadCallLogs() {
        callLogs = manager.getCallLogs();
    }

    /**
     * Takes each checked row's SystemCallLog and skips rows whose normalized number was already
     * used in this call. For each new number it builds an item, records a label if checkConflict
     * reports a clash, stores the item through the manager and appends it to results. If rows 0
     * and 2 normalize to the same string, only row 0 is added. The returned list holds the labels
     * of the clashing items only.
     */
    public List buildBlackWhiteList() {
        List autoFilterList = new ArrayList();
        results = new ArrayList();
        collectCheckedPositions();
        SystemCallLog entry;
        BlackWhiteList item;
        String number, number2;
        // Keyed by normalized number. Only the keys are looked up, and the value keeps the raw
        // address.
        Map allNumbers = new HashMap();
        int size = selectedPositions.size();
        allNumbers.clear();
        for (int i = 0; i < size; ++i) {
            // The boxed position is unboxed to an int index. A null item is skipped.
            entry = (SystemCallLog) listView.getItemAtPosition((Integer) selectedPositions.get(i));
            if (entry != null) {
                number = entry.getAddress();
                // The normalized form is used only for the duplicate check, and the item stores
                // the raw address.
                number2 = PhoneNumbers.normalize(number);
                item = new BlackWhiteList();
                // each normalized number is added only once
                if (!allNumbers.containsKey(number2)) {
                    allNumbers.put(number2, number);
                    item.setListType(entry.getType());
                    item.setNumber(number);
                    item.setType(listType);
                    if (BlackWhiteChecker.checkConflict(item, listType, manager)) {
                        // The label is the item's name when it is non-empty, otherwise its number.
                        autoFilterList
                                .add(TextUtils.isEmpty(item.getName()) ? item.getNumber() : item.getName());
                    }
                    // The item is stored whether or not a conflict was reported.
                    manager.addBlackWhiteList(item);
                    results.add(item);
                }
            }
        }
        return autoFilterList;
    }

}
