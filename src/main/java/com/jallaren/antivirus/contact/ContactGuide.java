/*
 * Main screen for contact backup and restore. onResume shows the logged-in account, the local
 * contact count, the last remote backup count and the date part of the last backup time, all read
 * from preferences and the contacts provider. Clicks on the rows and menu items go to the backup,
 * restore and SD-card methods. Server actions check CardUtils.loginAccount: with no account they
 * set a static pending flag and open ContactAccountLogin with a session extra. Otherwise they set
 * a static flag on the target activity and start it. ServerBackupDoing reads loginPending and its
 * own promptPending in onCreate. The auto-backup checkbox mirrors the need_auto_backup preference
 * and is forced off while no account is logged in.
 */
package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.DeclareNote;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.contact.vcard.ContactUris;
import com.jallaren.antivirus.core.AboutDialog;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.core.Logger;
import com.jallaren.antivirus.util.PreferenceStore;

import java.io.File;

/**
 * <pre>
 * Main Intro
 * </pre>
 */
public class ContactGuide extends Activity {

	/**
	 * <pre>
	 * Number of contacts last backed up to remote
	 * </pre>
	 */
	private TextView networkCountText;

	/**
	 * <pre>
	 * Timing containner  for last backup to remote
	 * </pre>
	 */
	private LinearLayout lastBackupLayout;

	/**
	 * <pre>
	 * Session showing account name
	 * </pre>
	 */
	private TextView accountText;

	/**
	 * <pre>
	 * Contact number session
	 * </pre>
	 */
	private TextView contactCountText;

	/**
	 * <pre>
	 * Backup time session for last backup to remote
	 * </pre>
	 */
	private TextView backupTimeText;

	/**
	 * <pre>
	 * Title session
	 * </pre>
	 */
	private TextView titleText;

	/**
	 * <pre>
	 * Info text with links
	 * </pre>
	 */
	private TextView infoText;

	/**
	 * <pre>
	 * Whether user preference contact backup automatically
	 * </pre>
	 */
	CheckBox autoBackupCheck;

	/**
	 * <pre>
	 * restore on server container
	 * </pre>
	 */
	private RelativeLayout restoreRow;
	//backup on sever containner
	private RelativeLayout backupRow;
	//restore on sd card containner
	private RelativeLayout cardRestoreRow;
	//backup on sd card containner
	private RelativeLayout cardBackupRow;
	//account 
	private RelativeLayout accountRow;
	// user gesture control for Guideview screen
	private GestureDetector gestureDetector = null;

	// tag whether restore starts automatically after a user successfully login 
	public static boolean restorePending = false;
	// tag whether backup starts automatically after a user successfully login 
	public static boolean loginPending = false;
	
	/**
	 * <pre>
	 * contacts backup
	 * </pre>
	 */
	final void startBackup() {

		// Without an account, loginPending is set and session 1 marks the request as a backup.
		// ServerBackupDoing.onCreate later clears loginPending and starts beginBackup directly.
		if (TextUtils.isEmpty(CardUtils.loginAccount)) {//if login account is null
			loginPending = true;
			Intent iLogin = new Intent(this, ContactAccountLogin.class);
			// 1 backup
			iLogin.putExtra("session", 1);
			startActivity(iLogin);
		}else //if login account isn't null
		{
			// With an account, promptPending makes ServerBackupDoing open its confirmation dialog
			// instead of starting the backup at once.
			ServerBackupDoing.promptPending = true;
			Intent iNetworkDoing = new Intent(this, ServerBackupDoing.class);
			startActivity(iNetworkDoing);
		}
	}
	
	/**
	 * <pre>
	 * restore information from network server
	 * </pre>
	 */
	final void startRestore() {
		
		//if login account is empty
		if (TextUtils.isEmpty(CardUtils.loginAccount)) {
			// Mirror of startBackup for restore: restorePending is set and the session extra is 2.
			restorePending = true;
			Intent iLogin = new Intent(this, ContactAccountLogin.class);
			// 2 restore
			iLogin.putExtra("session", 2);
			startActivity(iLogin);
		}else 
		{
			// Static flag set before ServerRestoreDoing starts, so the new activity can read it
			// when it is created.
			ServerRestoreDoing.shouldRestore = true;
			Intent iNetworkDoing = new Intent(this, ServerRestoreDoing.class);
			startActivity(iNetworkDoing);
		}
	}
	
	/**
	 * <pre>
	 * show help web page information
	 * </pre>
	 */
	final void showHelp() {
		Intent iDeclare = new Intent(this, DeclareNote.class);
		iDeclare.putExtra("webview_type", 2);
		startActivity(iDeclare);
	}
	
	/**
	 * <pre>
	 * open account admin guide
	 * </pre>
	 */
	final void openAccountAdminGuide() {
		Intent iAccAdmin = new Intent(this,AccountAdminGuide.class);
		startActivity(iAccAdmin);
	}
	
	/**
	 * Restore from SD card
	 */
	void restoreCardData() {
		//check if sd card exists
		File path = new File("/sdcard"); 
		// Any one of these fails the card check: the path is missing, is not a directory, or
		// cannot be read.
		if(!path.exists() || !path.isDirectory() || !path.canRead()) {
			
			CommonUtils.showAlertDialog(ContactGuide.this,
					R.string.ContactUtils_4, 
					R.string.attention);
		}else {
			// The no-backup alert appears only when both the stored card backup path and
			// CardUtils.getCardBackupFile are empty; either source alone lets the restore start.
			if(TextUtils.isEmpty(AppContext.getInstance(this).prefs.getString(Keys.bpfile_card))
					&& TextUtils.isEmpty(CardUtils.getCardBackupFile(this))) {
				CommonUtils.showAlertDialog(ContactGuide.this, R.string.contacts_noRecoverPath, 
						R.string.attention);
			}else {
				CardRestoreDoing.restoreRequested = true;
				Intent cardRestore = new Intent(this, CardRestoreDoing.class);
				startActivity(cardRestore);
			}
		}
	}
	
	/**
	 * Backup to SD card
	 */
	void backupCardData() {
		//check if sd card is exist
		File path = new File("/sdcard"); 
		if(!path.exists() || !path.isDirectory() || !path.canRead()) {
			CommonUtils.showAlertDialog(ContactGuide.this,
					R.string.ContactUtils_4, 
					R.string.attention);
		}else {
			// Static flag set before CardBackupDoing starts, in the same way as the other launch
			// methods.
			CardBackupDoing.restoreRequested = true;
					
			Intent cardBackup = new Intent(this, CardBackupDoing.class);
			startActivity(cardBackup);
		}
	}
	
	/**
	 * Inverts the checkbox and stores the new value, so checked becomes unchecked with the
	 * preference false, and the reverse. With no logged-in account, the box and the preference are
	 * forced to false and a toast explains why.
	 */
	final void toggleAutoBackup() {
		
		if(TextUtils.isEmpty(CardUtils.loginAccount)) {
			autoBackupCheck.setChecked(false);
			AppContext.getInstance(this).prefs.putBoolean(Keys.need_auto_backup, false);
			Toast.makeText(getApplicationContext(), R.string.notice_auto_backup_but_logout, Toast.LENGTH_SHORT).show();
		}else {
			if(autoBackupCheck.isChecked()) {
				AppContext.getInstance(this).prefs.putBoolean(Keys.need_auto_backup, false);
				autoBackupCheck.setChecked(false);
			}else {
				AppContext.getInstance(this).prefs.putBoolean(Keys.need_auto_backup, true);
				autoBackupCheck.setChecked(true);
			}
		}
	}
	
	/**
	 * Called from onResume after the checkbox has been set from preferences; each call replaces
	 * the listener with a new AutoBackupCheckListener.
	 */
	private void bindAutoBackupListener() {
		autoBackupCheck.setOnCheckedChangeListener(new AutoBackupCheckListener(this));
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.action_about);
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.mainmenu_14);

		accountText = (TextView)findViewById(R.id.currentAccount);
		contactCountText = (TextView)findViewById(R.id.countText);
		backupTimeText = (TextView)findViewById(R.id.backupTimeText);
		networkCountText = (TextView)findViewById(R.id.networkCountText);
		lastBackupLayout = (LinearLayout)findViewById(R.id.lastBackupLayout);
		// Row ids map as follows: fg1 is the account, fg3 server restore, fg4 server backup, fg2
		// card restore and fg5 card backup.
		accountRow = (RelativeLayout)findViewById(R.id.background_fg1);
		
		infoText = (TextView)findViewById(R.id.infoText);
		
		accountRow.setOnClickListener(new AccountRowClickListener(this));
		
		restoreRow = (RelativeLayout)findViewById(R.id.background_fg3);
		restoreRow.setOnClickListener(new RestoreRowClickListener(this));
		
		backupRow = (RelativeLayout)findViewById(R.id.background_fg4);
		backupRow.setOnClickListener(new BackupRowClickListener(this));
		
		cardRestoreRow = (RelativeLayout)findViewById(R.id.background_fg2);
		cardRestoreRow.setOnClickListener(new CardRestoreRowClickListener(this));
		
		cardBackupRow = (RelativeLayout)findViewById(R.id.background_fg5);
		cardBackupRow.setOnClickListener(new CardBackupRowClickListener(this));
		
		autoBackupCheck = (CheckBox)findViewById(R.id.autoBackupCheck);

		// Fed from onTouchEvent, so gestures anywhere on the screen reach GestureListener.
		gestureDetector = new GestureDetector(new GestureListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.contact_guide, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// Card backup and restore are reachable from this menu as well as from their rows; unknown
		// items return false.
		switch (menuItem.getItemId()) {
		case R.id.menu_help:
			showHelp();
			break;
		case R.id.menu_backup_card:
			backupCardData();
			break;
		case R.id.menu_restore_card:
			restoreCardData();
			break;
		case R.id.menu_about:
			AboutDialog.show(this);
			break;
		default:
			return false;
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		PreferenceStore pref = AppContext.getInstance(this).prefs;
		
		// Both default to "0" when nothing is stored yet; a remote count of "0" later hides the
		// last-backup row entirely.
		String numInNetwork = pref.getString(Keys.contacts_network, "0");
		String lastBackupTime = pref.getString(Keys.contacts_backup_time, "0");
		
		//login account administrator
		if (TextUtils.isEmpty(CardUtils.loginAccount)) {
			this.accountText.setText(R.string.current_account_none);
		}else {
			this.accountText.setText(CardUtils.loginAccount);
		}
		
		//auto backup
		if(AppContext.getInstance(this).prefs.getBoolean(Keys.need_auto_backup, false) 
				&& !TextUtils.isEmpty(CardUtils.loginAccount)) {
			autoBackupCheck.setChecked(true);
		}else {
			autoBackupCheck.setChecked(false);
			AppContext.getInstance(this).prefs.putBoolean(Keys.need_auto_backup, false);
		}
		
		bindAutoBackupListener();
		
		String[] constant = new String[] { "_id" };
		Cursor cursor = getContentResolver().query(ContactUris.CONTACTS_URI, constant, null, null, null);
		if(cursor == null) {
			Uri uri = Uri.parse("content://contacts/people");
			cursor = getContentResolver().query(uri, constant, null, null, null);
		}
		// The default " 0" also covers a null cursor or zero rows; for example, 37 contacts show "
		// 37". The leading space matches the other count labels.
		contactCountText.setText(" 0");
		if(cursor != null){
			cursor.moveToFirst();
			Integer countInt = cursor.getCount();
			if(countInt > 0) {
				contactCountText.setText(" " + countInt.toString());
			}
			cursor.close();
		}

		if (numInNetwork.equals("0")) {
			this.networkCountText.setText(" 0");
		}else {
			this.networkCountText.setText(" " + numInNetwork);
		}

		// Only the text before the first space of the stored time is shown; a value with no space
		// is shown whole.
		if (numInNetwork.equals("0")) {
			this.lastBackupLayout.setVisibility(View.GONE);
		}else {
			this.backupTimeText.setText(" " + lastBackupTime.split(" ")[0]);
			this.lastBackupLayout.setVisibility(View.VISIBLE);
		}
		
    	// The guide text from CardUtils is formatted into an HTML string, and LinkMovementMethod
    	// makes its links tappable.
    	String info = getString(R.string.ContactGuide_info, CardUtils.getGuideInfo(this));
    	Logger.info(null, info);
		infoText.setText(Html.fromHtml(info));
    	infoText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * intercept touch event
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored and false is always returned.
		gestureDetector.onTouchEvent(event);
		return false;
	}
}
