/*
 * Lets the user pick logged harassing calls and turn them into blacklist entries and intercept
 * records. onCreate builds the views, then loadReports shows a waiting dialog and starts
 * LoadReportsTask; collectSpamRecords fills spamRecords with calls whose number is non-empty and
 * gets no result from controller.queryNumber. Each list tap toggles an adapter item and refreshes
 * the submit button count. buildBlackList copies the adapter's selection into pendingRecords,
 * which saveAndOpenIntercept later turns into intercept records before returning to the intercept
 * list, and saveBlackList stores the blacklist entries. Back, navigation up and dialog cancel all
 * open the intercept list and finish.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.jallaren.antivirus.antiharass.model.HarassCall;
import com.jallaren.antivirus.antiharass.model.InterceptRecord;
import com.jallaren.antivirus.antiharass.view.adapter.HarassListAdapter;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.ProgressDialog2;
import com.jallaren.antivirus.ui.dialog.RespListener;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.util.PhoneNumbers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 历史拦截记录上报
public class AntiHarassReportActivity extends BaseActivity implements
        RespListener {

    Context context;
    Button submitButton;
    Button cancelButton;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    ListView listView;
    TextView emptyText;
    private TextView titleText;
    private TextView hintText;

    AntiharassController controller;
    Handler uiHandler = new ReportHandler(this);
    private ProgressDialog2 waitingDialog;
    private SaveReportsTask saveTask;
    boolean isRunning;

    private LoadReportsTask loadTask;
    private List allRecords;

    /**
     * Candidate calls filled by collectSpamRecords; saveAndOpenIntercept searches them to mark
     * saved items in the adapter.
     */
    List spamRecords;
    /**
     * Starts empty and is replaced by the adapter's selected items in buildBlackList;
     * saveAndOpenIntercept iterates whatever it holds at that time.
     */
    List pendingRecords;
    HarassListAdapter reportAdapter;
    private List reportList;
    HashSet seenNumbers = new HashSet();

    /**
     * Explicit intent that starts this screen from any Context.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, AntiHarassReportActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.antiharass_report);
        context = this;


        // Shared controller used for contact lookups, harass call storage, intercept records and
        // blacklist writes.
        controller = AntiharassController.getInstance(context);
        spamRecords = new ArrayList();
        pendingRecords = new ArrayList();


        initViews();
        loadReports();

    }

    private void initViews() {

        topLayout = (LinearLayout) findViewById(R.id.pending_msg);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_bar);
        emptyText = (TextView) findViewById(R.id.empty);

        listView = (ListView) findViewById(R.id.msg_list);
        submitButton = (Button) findViewById(R.id.select_all);
        cancelButton = (Button) findViewById(R.id.cancel);
        titleText = (TextView) findViewById(R.id.navi_title);
        hintText = (TextView) findViewById(R.id.hint_bar);
        cancelButton.setOnClickListener(new ButtonClickListener(this));
        submitButton.setOnClickListener(new ButtonClickListener(this));
        listView.setOnItemClickListener(itemClickListener);

        titleText.setText(getString(R.string.antiharass_report_title));
        // Submit starts disabled until at least one item is picked; updateSubmitButton(0) below
        // also applies the white background.
        submitButton.setEnabled(false);
        submitButton.setClickable(false);
        submitButton.setTextColor(getResources().getColor(R.color.white_button_text));
        submitButton.setText(getResources().getString(R.string.antiharass_report_submit));


        /** Update button states and texts. */
        updateSubmitButton(0);
        hintText.setVisibility(View.GONE);

    }

    /**
     * The contact id falls back to controller.getDefaultContactId when getContactId gives a
     * negative value, and the stored name prefers the local contact name, using the name argument
     * only when that lookup is empty; saveAndOpenIntercept passes null, so a number with no
     * contact gets a null name.
     */
    final InterceptRecord buildRecord(String name, String phoneNumber,
            String date, long duration, int reason, int type) {
        InterceptRecord record = new InterceptRecord();
        long contactId = 0;
        contactId = controller.getContactId(phoneNumber);
        if (contactId < 0) {
            contactId = controller.getDefaultContactId();
        }
        // If can find the name, if not find the local contact name, then use
        // the given name.
        String phoneName = controller.getContactName(phoneNumber);
        if (!TextUtils.isEmpty(phoneName)) {
            record.setName(phoneName);
        } else {
            record.setName(name);
        }
        record.setPhoneNumber(phoneNumber);
        record.setDate(date);
        record.setDuration(duration);
        record.setType(type);
        record.setReason(reason);
        record.setContactId(contactId);
        return record;

    }

    /**
     * Reload historical intercepted records and bind them with
     * {@link #reportAdapter}.
     */
    private void loadReports() {
        // Each call replaces waitingDialog with a new one; registering this activity as
        // RespListener routes a user cancel to onRespCancel.
        waitingDialog = new ProgressDialog2(this);
        waitingDialog.setMessage(getString(R.string.antiharass_report_waiting));
        waitingDialog.setRespListener(this);
        waitingDialog.show();

        loadTask = new LoadReportsTask(this);
        loadTask.execute(reportAdapter);
    }

    /**
     * Same waiting-dialog setup as loadReports, then runs SaveReportsTask with this activity.
     */
    final void saveReports() {
        waitingDialog = new ProgressDialog2(this);
        waitingDialog.setMessage(getString(R.string.antiharass_report_waiting));
        waitingDialog.setRespListener(this);
        waitingDialog.show();

        saveTask = new SaveReportsTask(this);
        saveTask.execute();
    };

    /**
     * Dismisses only when a dialog exists and is showing, so calling it twice or before any dialog
     * was created does nothing.
     */
    final void dismissDialog() {

        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Example: count 3 gives the submit label followed by "(3)", enabled, with green text and
     * background; a count of 0 or below gives the plain label, disabled, with white text and
     * background.
     */
    private void updateSubmitButton(int count) {
        String text = getString(R.string.antiharass_report_submit);
        boolean enabled = false;
        int txtColor;
        Drawable bg;
        if (count > 0) {
            enabled = true;
            text = text + "(" + count + ")";
            txtColor = getResources().getColor(R.color.button_green);
            bg = getResources().getDrawable(R.drawable.green_button);
        } else {
            txtColor = getResources().getColor(R.color.white_button_text);
            bg = getResources().getDrawable(R.drawable.white_button);
        }

        submitButton.setEnabled(enabled);
        submitButton.setClickable(enabled);
        submitButton.setText(text);
        submitButton.setTextColor(txtColor);
        submitButton.setBackgroundDrawable(bg);
    }

    /**
     * Collect spam records from system spam record database - records that not
     * name queried in local.
     */
    final void collectSpamRecords() {

        // Keeps calls with a non-empty number for which controller.queryNumber returns null; a
        // null or empty result leaves spamRecords untouched. The loop stops early once
        // isActivityExist turns false.
        allRecords = controller.getHarassCalls();
        if (allRecords != null && allRecords.size() > 0) {
            Iterator iter = allRecords.iterator();
            while (iter.hasNext() && isActivityExist) {
                HarassCall call = (HarassCall) iter.next();
                String num = call.phoneNumber;
                num = controller.queryNumber(num);
                // The emptiness check uses the call's own number, while num holds only the lookup
                // result.
                if (!call.phoneNumber.equals("") && num == null) {
                    spamRecords.add(call);
                }

            }
        }
    }

    /**
     * Save selected call records as intercept records and open the
     * intercept list.
     */
    final void saveAndOpenIntercept() {

        // Save selected records here.
        for (int i = 0; i < pendingRecords.size(); i++) {
            // Each selected call becomes an intercept record with reason 1 and type 1; the
            // duration string is parsed as a long, and a non-numeric duration throws, which the
            // catch below turns into a skipped call.
            HarassCall call = (HarassCall) pendingRecords.get(i);
            try {
                InterceptRecord record = buildRecord(null, call.phoneNumber, call.date,
                        Long.parseLong(call.duration), 1, 1);

                // A record is added only when no intercept record with the same number, date and
                // duration exists and the insert returns a positive value; only then is the harass
                // call removed, so a duplicate keeps its harass entry.
                if (!controller.hasInterceptRecord(call.phoneNumber, call.date, Long.parseLong(call.duration))
                        && controller.addInterceptRecord(record) > 0) {
                    controller.removeHarassCall(call.getId());
                    String number = call.phoneNumber;
                    String telDate = call.date;
                    String interceptContent = call.duration;
                    // Every candidate matching number, date and duration exactly is marked, so
                    // several identical calls are all marked.
                    for (int j = 0; j < spamRecords.size(); j++) {
                        if (((HarassCall) spamRecords.get(j)).phoneNumber.equals(number)
                                && ((HarassCall) spamRecords.get(j)).date
                                        .equals(telDate)
                                && ((HarassCall) spamRecords.get(j)).duration
                                        .equals(interceptContent)) {
                            reportAdapter.markItem(
                                    (HarassCall) spamRecords.get(j), true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Return to the intercept list.
        Intent intent = new Intent(this, AntiharassInterceptShowActivity.class);
        // Navigation happens whether or not any record was saved.
        startActivity(intent);

        finish();
    }

    /**
     * Turns the adapter's current selection into blacklist entries with type 1, one per distinct
     * normalized number, keeping the first call's raw number and name. Example: two selected calls
     * whose numbers PhoneNumbers.normalize maps to the same string yield a single entry with the
     * first call's number. Also overwrites pendingRecords, which saveAndOpenIntercept reads.
     */
    public List buildBlackList() {
        reportList = new ArrayList();
        Map idx = new HashMap();

        pendingRecords = reportAdapter.getSelectedItems();
        for (int i = 0; i < pendingRecords.size(); i++) {
            HarassCall call = (HarassCall) pendingRecords.get(i);
            // Null entries in the selection are skipped.
            if (call != null) {
                String realPhoneNumber = call.phoneNumber;
                String normalizedPhoneNumber = PhoneNumbers.normalize(realPhoneNumber);
                if (!idx.containsKey(normalizedPhoneNumber)) {
                    idx.put(normalizedPhoneNumber, realPhoneNumber);

                    String name = call.getName();
                    BlackWhiteList list = new BlackWhiteList();
                    list.setName(name);
                    list.setPhoneNumber(realPhoneNumber);
                    list.setType(1);
                    reportList.add(list);

                }
            }

        }
        return reportList;
    }

    /**
     * Each entry goes through BlackWhiteChecker.check with the value 1 and the controller before
     * controller.addBlackWhiteList stores it; an empty list writes nothing.
     */
    public void saveBlackList(List list) {

        for (int i = 0; i < list.size(); i++) {
            BlackWhiteList tempBlackWhiteList = (BlackWhiteList) list.get(i);
            BlackWhiteChecker.check(tempBlackWhiteList, 1,
                    controller);
            controller.addBlackWhiteList(tempBlackWhiteList);

        }
    }

    /**
     * The adapter holds the selection; after each toggle the submit button is redrawn with the new
     * selected count, and any exception is logged instead of ending the click.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            try {
                reportAdapter.toggleItem(position);
                int checkedNum = reportAdapter.getSelectedCount();
                updateSubmitButton(checkedNum);
            } catch (Exception e) {
                DebugLog.error(null, e);
            }

        }

    };

    @Override
    public void onRespCancel() {

        // Cancels the base activity's running work and its waiting dialog before opening the
        // intercept list.
        super.cancelProcessor();
        super.cancelWaitingDialog();

        DebugLog.log("AntiHarassReportActivity", "OnRespCancel");
        startActivity(new Intent(AntiHarassReportActivity.this,
                AntiharassInterceptShowActivity.class));
        finish();

    }

    @Override
    protected void onClickNaviUp() {
        startActivity(new Intent(AntiHarassReportActivity.this,
                AntiharassInterceptShowActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the intercept list and finishes, then still passes the event on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            startActivity(new Intent(AntiHarassReportActivity.this,
                    AntiharassInterceptShowActivity.class));
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRespConfirm() {

    }

    @Override
    public void onNetConnectFinished(String jsonStr) {
        super.onNetConnectFinished(jsonStr);
        // Only a response equal to this fixed string opens the retry dialog; any other response
        // gets only the base class handling above.
        if ("12321421234214211".equals(jsonStr)) {
            ConfirmDialog dialog = new ConfirmDialog(
                    context,
                    context.getString(R.string.antiharass_report_title),
                    context.getString(2131231432),
                    context.getString(2131230974),
                    context.getString(2131231433));
            // The retry listener gets both this activity and the dialog; dismissing the dialog
            // goes to DialogCancelListener.
            dialog.setButtonListener(new DialogRetryListener(this, dialog));
            dialog.setOnCancelListener(new DialogCancelListener(this));
            dialog.show();

        }
    }

    @Override
    public void onNetConnectFail(int flag) {
        // Flag 0 shows nothing; any other flag opens a confirm dialog.
        if (flag == 0) {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(
                context,
                context.getString(R.string.antiharass_report_title),
                context.getString(2131231391),
                context.getString(2131230974),
                context.getString(2131230960));
        dialog.setButtonListener(new DialogConfirmListener(this, dialog));
        dialog.show();
    }

}
