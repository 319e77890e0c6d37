/*
 * Lets the user pick numbers from the call log to tag. onCreate builds the controller, the lists
 * and the tag manager; setup then shows a loading dialog, reads the tag id and display number from
 * the intent and starts a background load. loadCallLogs asks the controller for logs filtered
 * through accept. The list allows several selections, collectCheckedItems gathers the chosen
 * positions for the select task, and cancelling the loading dialog closes the screen.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.controler.CallLogFilter;
import com.jallaren.antivirus.antiharass.model.SystemCallLog;
import com.jallaren.antivirus.ui.dialog.LoadingDialog;
import com.jallaren.antivirus.ui.dialog.LoadingDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Antiharass - Select numbers
 * 
 */
public class AntiharassTagNumAddActivity extends BaseActivity implements
		CallLogFilter, LoadingDialogListener {
	private Button cancelButton;
	Button confirmButton;
	TextView infoView;
	private TextView titleView;
	List callLogs;
	ListView listView;
	List checkedPositions;
	private AntiharassController tagController;
	private LoadingDialog progressDialog;
	private CallLogLoadTask loadLogsTask;
	private TagSelectedNumbersTask selectTask;
	String phoneNumber = null;
	com.jallaren.antivirus.protection.protectionphone.PhoneTagManager phoneProtector;
	List pendingList;
	long tagId;
	String displayNumber;

	private View.OnClickListener clickListener = new TagNumAddClickListener(this);

	private void initViews() {
		this.listView = (ListView) findViewById(R.id.calllog_listview);
		this.cancelButton = (Button) findViewById(R.id.dialog_btn_cancel);
		this.confirmButton = (Button) findViewById(R.id.dialog_btn_ok);
		this.infoView = (TextView) findViewById(2131361908);
		this.titleView = (TextView) findViewById(R.id.title_text);
		// Multiple choice mode is what lets isItemChecked report selections in the counting
		// methods below.
		this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	/**
	 * Set button's background
	 * 
	 * @param button
	 *			 Button
	 * @param enable
	 *			 Button Enabled
	 */
	final void setButtonEnabled(Button button, boolean enable) {
		if (button == null) {
			return;
		}
		Context context = button.getContext();
		Resources resources = context.getResources();
		if (enable) {

			button.setBackgroundDrawable(resources
					.getDrawable(R.drawable.nq6_buttonstyle_middleground));
			button.setTextColor(resources.getColor(R.color.white));
		} else {
			button.setTextColor(resources.getColor(R.color.nq6_grey));
			button.setBackgroundDrawable(resources
					.getDrawable(R.drawable.anitivirus_button_frame));
		}
		// Style and enabled state change together, so a grey button is also unclickable.
		button.setEnabled(enable);
	}

	/**
	 * Display the call browse list.
	 */
	private void setup() {
		showProgressDialog();
		this.titleView.setText(getResources().getString(
				R.string.tag_select_from_calllog));
		startLoadTask();
		displayNumber = getIntent().getStringExtra("tag_num_display");
		// A missing tag_id extra yields 0.
		tagId = getIntent().getLongExtra("tag_id", 0L);
		this.cancelButton.setOnClickListener(clickListener);
		this.confirmButton.setOnClickListener(clickListener);
		// Confirm starts disabled because nothing is selected yet.
		setButtonEnabled(this.confirmButton, false);
	}

	final void startSelectTask() {
		// The null check means each task starts at most once per activity instance, since the
		// field is private and is never cleared in this class.
		if (this.selectTask == null) {
			this.selectTask = new TagSelectedNumbersTask(this);
			this.selectTask.execute(new List[] { this.callLogs });
		}
	}

	private void startLoadTask() {
		if (this.loadLogsTask == null) {
			this.loadLogsTask = new CallLogLoadTask(this);
			this.loadLogsTask.execute(new List[] { this.callLogs });
		}
	}

	/**
	 * Runs the controller's query with this activity as the CallLogFilter, so each log entry
	 * passes through accept.
	 */
	final void loadCallLogs() {
		this.callLogs = tagController.getCallLogs((CallLogFilter) this);
	}

	final void showProgressDialog() {
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage(getString(R.string.load_call_log));
		progressDialog.setListener(this);
		progressDialog.show();
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Get the number to check
	 * 
	 * @return int
	 * Return the number 
	 */
	final int collectCheckedItems() {
		// Clearing first stops positions from an earlier call from piling up. Example: four rows
		// with rows 0 and 2 checked leave checkedPositions as [0, 2] and return 2.
		this.checkedPositions.clear();
		int mCount = this.listView.getCount();
		for (int i = 0; i < mCount; i++) {
			if (this.listView.isItemChecked(i)) {
				this.checkedPositions.add(Integer.valueOf(i));
			}
		}
		return this.checkedPositions.size();
	}

	/**
	 * Counts without touching checkedPositions, so it can run at any time without disturbing a
	 * pending selection.
	 */
	final boolean noneChecked() {
		return countCheckedItems() == 0;
	}

	/**
	 * Calculate the number checked the number of.
	 * 
	 * @return int
	 * Return the number as counted
	 */
	private int countCheckedItems() {
		int count = 0;
		for (int i = 0; i < this.listView.getCount(); i++) {
			if (this.listView.isItemChecked(i)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public boolean accept(SystemCallLog systemCallLog) {
		String address = systemCallLog.getAddress();
		com.jallaren.antivirus.protection.protectionphone.PhoneTagManager pc = new com.jallaren.antivirus.protection.protectionphone.PhoneTagManager(
				mContext);
		boolean classified = pc.isTagged(address);
		return !classified || pc.isUserTagged(address);
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onCancel() {
		// Cancelling the loading dialog stops the base class's work and its waiting dialog before
		// closing.
		super.cancelProcessor();
		super.cancelWaitingDialog();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calllog_select_activity);
		tagController = AntiharassController.getInstance(mContext);
		// These must exist before setup, because setup starts the load that reaches tagController
		// through loadCallLogs.
		checkedPositions = new ArrayList();
		pendingList = new ArrayList();
		phoneProtector = new com.jallaren.antivirus.protection.protectionphone.PhoneTagManager(
				mContext);
		initViews();
		setup();
	}
}
