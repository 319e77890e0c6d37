/*
 * Lists SMS messages in a multi-choice list and adds the senders of checked rows to the black or
 * white list chosen by the "black_white_list_type" extra, which defaults to 1. onCreate shows a
 * progress dialog and starts an SmsLoadTask. loadSmsList fetches messages from the shared
 * AntiharassController and drops WAP push entries. Confirm can be triggered from the bottom button
 * or from the title bar's right-hand frame. buildBlackWhiteList stores each distinct checked
 * number once and collects labels for entries that clash.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.SystemSms;
import com.jallaren.antivirus.antiharass.view.adapter.SmsAdapter;
import com.jallaren.antivirus.ui.dialog.ProgressDialog2;
import com.jallaren.util.PhoneNumbers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddFromSmsActivity extends Activity {

    ListView listView;
    LinearLayout bottomBar;
    Button confirmButton;
    Button cancelButton;

    /**
     * Set to "3". The call-log screen uses "1".
     */
    String typeCode = "3";

    private AntiharassController manager;
    private SmsLoadTask loadTask;

    /**
     * Rebuilt by each buildBlackWhiteList call. Items are inserted at the front, so the last
     * checked item comes first.
     */
    List results;
    private List selectedPositions;

    private int listType;
    SmsAdapter adapter;
    /**
     * Null until loadSmsList assigns it.
     */
    List smsList;

    ProgressDialog2 progressDialog;

    private View.OnClickListener cancelListener = new SmsCancelListener(this);

    private View.OnClickListener confirmListener = new SmsConfirmListener(this);

    /**
     * Built with this activity like the other listeners.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SmsItemClickListener2(this);

    /**
     * Taken from the "block_call_history" extra, defaulting to 0.
     */
    int blockCallHistory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_from_log);

        initTitle();
        manager = AntiharassController.getInstance(this);
        selectedPositions = new ArrayList();
        // The load task starts before the intent extras are read and before initViews wires the
        // list and buttons.
        loadTask = new SmsLoadTask(this);
        progressDialog = new ProgressDialog2(this);
        progressDialog.setMessageText(getString(R.string.load_call_log));
        progressDialog.show();
        // At this point smsList has not been assigned yet.
        loadTask.execute(smsList);

        listType = getIntent().getIntExtra("black_white_list_type", 1);
        blockCallHistory = getIntent().getIntExtra("block_call_history", 0);
        initViews();
    }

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
        titleText.setText(R.string.quick_block_title_message);

        FrameLayout checkerLayout = (FrameLayout) findViewById(R.id.img_bt_right);
        // confirmListener is set by its field initializer before onCreate runs, so it is already
        // non-null here. Tapping the title bar frame therefore does the same as the confirm
        // button.
        checkerLayout.setOnClickListener(confirmListener);
    }

    private void initViews() {
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        listView = (ListView) findViewById(R.id.list_view);

        cancelButton.setOnClickListener(cancelListener);
        updateConfirmButton(0);
        confirmButton.setOnClickListener(confirmListener);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(itemClickListener);
    }

    final boolean noneChecked() {
        return countChecked() != 0;
    }

    final void loadSmsList() {
        smsList = manager.getSmsList();
        if (smsList != null) {
            // WAP push messages are not offered for adding
            Iterator smsEntry = smsList.iterator();
            while (smsEntry.hasNext()) {
                if (((SystemSms) (smsEntry.next())).getAddress().equals("WAPPUSH")) {
                    smsEntry.remove();
                }
            }
        }
    }

    /**
     * Scans every row and counts those whose checked flag is set in multiple choice mode.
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

    /**
     * Clears and refills selectedPositions with checked indexes in ascending order and returns how
     * many there are.
     */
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

    /**
     * Works like the call-log version, with two differences. The item's name comes from the
     * message's name, and each new item is inserted at index 0 of results. If rows 1 and 4 are
     * checked with different numbers, results ends as [row 4's item, row 1's item]. A later row
     * whose normalized number matches an earlier one is skipped.
     */
    public List buildBlackWhiteList() {
        List autoFilterList = new ArrayList();
        results = new ArrayList();
        collectCheckedPositions();

        SystemSms entry;
        BlackWhiteList item;
        String number, number2, type;
        Map allNumbers = new HashMap();
        int size = selectedPositions.size();
        allNumbers.clear();
        for (int i = 0; i < size; ++i) {
            entry = (SystemSms) listView
                    .getItemAtPosition((Integer) selectedPositions.get(i));
            if (entry != null) {
                number = entry.getAddress();
                // The normalized number is only the duplicate key, and the raw address is stored.
                number2 = PhoneNumbers.normalize(number);
                // each normalized number is added only once
                if (!allNumbers.containsKey(number2)) {
                    allNumbers.put(number2, number);
                    // The message's name becomes the item's name, so it can serve as the conflict
                    // label.
                    type = entry.getName();
                    item = new BlackWhiteList();
                    item.setName(type);
                    item.setNumber(number);
                    item.setType(listType);
                    if (BlackWhiteChecker.checkConflict(item, listType, manager)) {
                        autoFilterList
                                .add(TextUtils.isEmpty(item.getName()) ? item.getNumber() : item.getName());
                    }
                    // Stored whether or not checkConflict returned true.
                    manager.addBlackWhiteList(item);
                    results.add(0, item);
                }
            }
        }
        return autoFilterList;
    }

}
