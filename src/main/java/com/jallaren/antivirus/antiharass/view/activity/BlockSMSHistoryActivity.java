/*
 * Android activity that shows the list of blocked SMS senders and lets the user import entries or
 * clear them. onCreate gets the shared AntiharassController, registers a broadcast receiver for
 * delete, insert and refresh actions, wires up the views and listeners, then starts a load task
 * over pendingItems. An import result comes back through onActivityResult with request code 1. A
 * confirm dialog then passes the returned list to ImportConfirmListener. The receiver registered
 * in onCreate is unregistered in onDestroy, so the two calls stay paired.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.stats.StatsTracker;
import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.ProgressDialog2;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class BlockSMSHistoryActivity extends Activity {
	ListView historyList;

	TextView titleText;

	TextView emptyText;

	LinearLayout importLayout;

	LinearLayout clearLayout;

	LinearLayout contentLayout;

	/**
	 * Raw, untyped list handed to the load task as its execute argument.
	 */
	List pendingItems;

	/**
	 * loadHistory starts a task only while this is null, so it acts as a guard against running two
	 * loads at once.
	 */
	HistoryLoadTask loadTask;

	HistoryHelper historyHelper;

	TextView headerText;

	LinearLayout headerLayout;

	AntiharassController blockController;

	boolean hasPendingLoad = false;

	boolean importing = false;

	boolean paused = false;

	String filterType = "2";

	String defaultType = "1";

	private ProgressDialog2 progressDialog;

	private Button importButton;
	
	private Button clearButton;
	
	private HistoryReceiver historyReceiver;

	/**
	 * Must run after setContentView, because findViewById searches the layout that call inflated.
	 * The screen starts with the import layout hidden and the content layout shown.
	 */
	private void initViews() {
		headerText = (TextView) findViewById(R.id.textHeader);
		headerLayout = (LinearLayout) findViewById(R.id.layoutHeader);
		titleText = (TextView) findViewById(R.id.textHead);
		titleText.setText(R.string.title_blacksms_list);
		emptyText = (TextView) findViewById(R.id.textEmpty);
		historyList = (ListView) findViewById(R.id.listHistory);
		importLayout = (LinearLayout) findViewById(R.id.layoutImport);
		
		clearLayout = (LinearLayout) findViewById(R.id.layoutClear);
		contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
		importButton = (Button)findViewById(R.id.btnImport);
		clearButton = (Button)findViewById(R.id.btnClear);
		
		emptyText.setText(R.string.msg_no_history_contact);
		historyList.setOnItemClickListener(itemClickListener);
		importLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		importButton.setOnClickListener(importButtonClickListener);
		clearButton.setOnClickListener(clearClickListener);
		importLayout.setOnClickListener(importLayoutClickListener);
		headerText.setOnClickListener(headerClickListener);
	}

	/**
	 * Repeated calls do nothing while a task reference exists.
	 */
	final void loadHistory() {
		if (loadTask == null) {
			loadTask = new HistoryLoadTask(BlockSMSHistoryActivity.this);
			loadTask.execute(pendingItems);
		}
	}

	final int getBlockCount() {
		return blockController.getCount();
	}

	/**
	 * The dialog cannot be cancelled, so the user cannot dismiss it while the deletion it
	 * announces is running.
	 */
	final void showProgress() {
		progressDialog = new ProgressDialog2(this);
		progressDialog.setMessage(getString(R.string.msg_deleting));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The null check plus resetting the field means a second call, or a call with no dialog shown,
	 * does nothing.
	 */
	final void dismissProgress() {

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * The positive button, labelled as delete, goes to ConfirmClearListener, and the negative
	 * button to CancelClearListener. Both listeners hold this activity.
	 */
	final void showClearConfirm() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.dialog_title_clear_confirm);
		builder.setMessage(R.string.dialog_msg_clear_confirm);
		builder.setPositiveButton(R.string.menu_context_delete,
				new ConfirmClearListener(BlockSMSHistoryActivity.this));
		builder.setNegativeButton(R.string.button_cancel,
				new CancelClearListener(BlockSMSHistoryActivity.this));
		builder.create().show();
	}

	/**
	 * The filter matches three action strings. The receiver gets each matching broadcast from
	 * onCreate until onDestroy.
	 */
	private void registerActionReceiver() {
		historyReceiver = new HistoryReceiver(BlockSMSHistoryActivity.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jallaren.antiharass.delete");
		filter.addAction("com.jallaren.antiharass.insert");
		filter.addAction("com.jallaren.antiharass.refresh");
		registerReceiver(historyReceiver, filter);
	}

	private void unregisterActionReceiver() {
		// Android throws IllegalArgumentException for a receiver that is not registered; this is
		// safe here only because onCreate always registers one.
		unregisterReceiver(historyReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the import request, as the log text says.
		if (requestCode == 1) {
			DebugLog.log("BlockSMSHistoryActivity", "requestCode == REQUEST_CODE_IMPORT");
			if (resultCode == RESULT_OK) {
				DebugLog.log("BlockSMSHistoryActivity", "resultCode == RESULT_OK");
				List<BlackWhiteList> result = (ArrayList<BlackWhiteList>) data
						.getSerializableExtra("sign_extra_name");
				// A missing or empty extra skips the dialog, so nothing is imported.
				if (result != null && result.size() > 0) {
					DebugLog.log("BlockSMSHistoryActivity", "show CustomDialogButton");

					// The message is formatted with the entry count. For example, a returned list
					// of 3 entries fills 3 into the import-log string.
					final ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.title_blacksms_list),
							getString(R.string.str_sms_import_log, result.size()),
							getString(R.string.dialog_button_ok), getString(R.string.button_cancel));
					confirmDialog.setOnConfirmListener(new ImportConfirmListener(BlockSMSHistoryActivity.this, confirmDialog, result));
					confirmDialog.show();
				}
			}
		}
	}
	
	/**
	 * Entries are processed in list order. Each one goes through BlackWhiteChecker with type 1 and
	 * the controller before it is added. An empty list adds nothing. Any element that is not a
	 * BlackWhiteList throws ClassCastException.
	 */
	public void addBlackWhiteList(List list) {
		for (int i = 0; i < list.size(); i++) {
			BlackWhiteList bl = (BlackWhiteList) list.get(i);
			BlackWhiteChecker.check(bl, 1, blockController);
			blockController.addBlackWhiteList(bl);
		}
	}

	/**
	 * These listener fields are built when the activity object is constructed, before onCreate.
	 * initViews only attaches them to the views.
	 */
	private View.OnClickListener headerClickListener = new HeaderClickListener(BlockSMSHistoryActivity.this);

	private View.OnClickListener clearClickListener = new ClearClickListener(BlockSMSHistoryActivity.this);
	
	private View.OnClickListener importLayoutClickListener = new ImportLayoutClickListener(BlockSMSHistoryActivity.this);

	private View.OnClickListener importButtonClickListener = new ImportButtonClickListener(BlockSMSHistoryActivity.this);

	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(BlockSMSHistoryActivity.this);

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		DebugLog.log("BlockSMSHistoryActivity", "onCreate");
		setContentView(R.layout.block_activity);
		// The controller is fetched before registering the receiver and loading, so the code that
		// runs next already has it.
		blockController = AntiharassController.getInstance(this);
		registerActionReceiver();
		initViews();
		loadHistory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterActionReceiver();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// release runs on every back press, whatever the intercept state.
        	blockController.release();
        	// The jump to the slide panel and finish happen only in intercept state 2 with no
        	// panel running; the stats call runs in state 2 even when the panel is running.
        	if (AntiharassInterceptShowActivity.interceptState == 2) {
    			if(!SlidePanel.alive) {
    				BlockSMSHistoryActivity.this.startActivity(new Intent(BlockSMSHistoryActivity.this,SlidePanel.class));
    				BlockSMSHistoryActivity.this.finish();
    			}
    			StatsTracker.track(this);
    		}
        }
        // The default back handling still runs, even after finish has been called above.
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onPause() {
		// The flag is set before super.onPause, so it is already true while the framework pause
		// runs.
		paused = true;
		super.onPause();
		DebugLog.log("BlockSMSHistoryActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log("BlockSMSHistoryActivity", "onResume");
	}
}
