/*
 * Shows the contacts chosen in QuickContacts with an SMS text to edit: the prefix sits in the edit
 * box, the suffix in a separate view, and a counter shows how many characters remain in the
 * current message part. onCreate picks the part length, reads the intent extras and, unless that
 * sent the user home, builds the views. The send button is enabled only while at least smsCount
 * contacts remain past selectedOffset.
 */
package com.jallaren.antivirus.freestrategy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.HomeActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;

import java.util.ArrayList;

public class ContactsToSendSMS extends Activity
{
	private ImageButton confirmButtonView;
	private Button sendButton;
	EditText messageEditText;
	TextView suffixView;
	private TextView remainingCountView;
	ArrayList selectedNumbers;
	ArrayList selectedNames;
	/**
	 * Entries before this index are left out of the count in updateSendButtonState.
	 */
	int selectedOffset = 0;
	int smsCount = 10;

	// max length of one message: 70 if unicode is needed, else 140
	private int maxLength;

	private String fullMessage = null;
	private String prefix = null;
	String suffix = null;

	/**
	 * Counts the edited text plus the suffix. With maxLength 70 and 150 characters, 150 % 70 = 10,
	 * so 60 remain; an exact multiple such as 140 shows 0.
	 */
	final void updateRemainingCount()
	{
		fullMessage = messageEditText.getText().toString() + suffixView.getText().toString();
		int mod = Integer.valueOf(fullMessage.length()) % maxLength;
		int remaining = (maxLength - mod) % maxLength;
		remainingCountView.setText(getString(R.string.strRemainCount, remaining));
	}

	private void readIntentExtras(Intent intent)
	{
		// The lists are cleared first, then replaced by the intent's lists when both extras are
		// present.
		selectedNumbers.clear();
		selectedNames.clear();

		if (intent.hasExtra("com.jallaren.antivirus.SMS_COUNT"))
		{
			smsCount = intent.getIntExtra("com.jallaren.antivirus.SMS_COUNT", 10);
			// Names and numbers are taken only as a pair, so both stay empty when either extra is
			// missing.
			if (intent.hasExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER") && intent.hasExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NAME"))
			{
				selectedNumbers = intent.getStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER");
				selectedNames = intent.getStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NAME");
				selectedOffset = 0;
			}

			// A missing prefix or suffix falls back to resource text; the default suffix joins two
			// strings.
			if (intent.hasExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX"))
			{
				prefix = intent.getStringExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX");
			}
			else
			{
				prefix = getResources().getString(R.string.sms_send_prefix);
			}

			if (intent.hasExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX"))
			{
				suffix = intent.getStringExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX");
			}
			else
			{
				suffix = getResources().getString(R.string.sms_send_suffix_prefix) + getResources().getString(R.string.sms_send_suffix);
			}
		}
		else
		{
			// Without SMS_COUNT nothing else is read; the home screen opens, and onCreate sees
			// isFinishing and skips initViews.
			Intent activityIntent = new Intent();
			activityIntent.setClass(this, HomeActivity.class);
			startActivity(activityIntent);
			finish();
		}

	}

	final void updateSendButtonState()
	{
		// With 12 names, offset 0 and smsCount 10 the button is enabled; with offset 3 only 9
		// count, so it is disabled.
		boolean enable = (selectedNames.size() - selectedOffset) >= smsCount ? true : false;
		if (sendButton.isEnabled() != enable)
			sendButton.setEnabled(enable);
	}

	private void populateContactList()
	{
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
		// Rows are rebuilt from scratch; each row's id is its index in selectedNames, and one
		// listener serves every row.
		linearLayout.removeAllViews();

		ContactItemClickListener onclickListener = new ContactItemClickListener(this);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view;
		for (int i = 0; i < selectedNames.size(); i++)
		{
			view = (LinearLayout) layoutInflater.inflate(R.layout.selected_contact_item, null);
			TextView name = (TextView) view.findViewById(R.id.TextView02);
			name.setText((String) selectedNames.get(i));

			view.setId(i);
			view.setOnClickListener(onclickListener);
			linearLayout.addView(view);
		}
	}

	@SuppressWarnings("deprecation")
	public void initViews(Bundle savedInstanceState, Intent intent)
	{
		confirmButtonView = (ImageButton) findViewById(R.id.ImageButton_Confirm);
		BackClickListener onClickListener = new BackClickListener(this);
		confirmButtonView.setOnClickListener(onClickListener);

		if (sendButton != null && selectedNames.size() < smsCount)
		{
			sendButton.setEnabled(false);
		}

		messageEditText = (EditText) findViewById(R.id.EditText_Message);
		messageEditText.setText(prefix);
		// The cursor goes after the prefix so typing continues it.
		int selection = prefix.length();
		messageEditText.setSelection(selection);

		messageEditText.addTextChangedListener(new SmsTextWatcher(this));

		suffixView = (TextView) findViewById(R.id.sms_suffix_view);
		suffixView.setText(suffix);
		sendButton = (Button) findViewById(R.id.Button_Send);
		sendButton.setOnClickListener(new SendClickListener(this));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int lineheight = suffixView.getLineHeight();
		int LineCount;
		// Estimates how many lines the suffix takes and pads the edit box by that height. E.g.
		// width 480 and density 1.5 give 480 - 70.2 * 1.5, truncated to 374; a 20 px text size and
		// 30 characters give 600, which is one full line plus a remainder, so 2 lines.
		int lineWidth = (int) (dm.widthPixels - (55 + 15.2) * dm.density);
		int ViewWidth = (int) (suffixView.getTextSize() * suffix.length());
		LineCount = ViewWidth / lineWidth;
		if (ViewWidth % lineWidth != 0)
		{
			LineCount += 1;
		}
		int translateHeight = lineheight * LineCount;
		messageEditText.setCompoundDrawablePadding(translateHeight);

		remainingCountView = (TextView) findViewById(R.id.TextView_RemainingCount);
		// Runs after suffixView is set, since the count includes the suffix.
		updateRemainingCount();

		populateContactList();
		updateSendButtonState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_of_send_sms);

		selectedNumbers = new ArrayList();
		selectedNames = new ArrayList();
		// maxLength must be set before initViews, because updateRemainingCount divides by it.
		if (CommonUtils.needsUnicode())
		{
			maxLength = 70;
		}
		else
		{
			maxLength = 140;
		}
		
		Intent intent = getIntent();
		readIntentExtras(intent);
		if (isFinishing())
		{
			return;
		}
		initViews(savedInstanceState, intent);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		final DialogInterface.OnClickListener onCancelClickListener = new CancelDialogListener(this);
		final DialogInterface.OnClickListener onConfirmClickListener = new ConfirmDialogListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if (id == R.string.strExitConfirm)
		{
			builder.setIcon(R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.app_name);
			builder.setMessage(id);
			builder.setPositiveButton(R.string.strDialogOK, onConfirmClickListener);
			builder.setNegativeButton(R.string.strDialogCancel, onCancelClickListener);
			dialog = builder.create();
		}
		else
		{
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean r;
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Back is consumed and asks for exit confirmation, answered through
			// ConfirmDialogListener or CancelDialogListener.
			showDialog(R.string.strExitConfirm);
			r = true;
		}
		else
		{
			r = super.onKeyUp(keyCode, event);
		}
		return r;
	}
}
