/*
 * Lets the user pick contacts with mobile numbers from the phone provider before moving on to
 * ContactsToSendSMS. onCreate reads the intent extras and loads each matching phone row into a
 * ContactItem, preselecting rows that match the names and numbers passed in. It then labels the
 * confirm button with the preselected count. sendSelectedContacts collects the checked items in
 * list order and passes them on with the SMS count and any prefix and suffix. Back asks for exit
 * confirmation.
 */
package com.jallaren.antivirus.freestrategy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jallaren.antivirus.HomeActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;

import java.util.ArrayList;

public class QuickContacts extends Activity implements android.widget.AdapterView.OnItemClickListener
{
	private static final Uri phoneUri = Phone.CONTENT_URI;
	/**
	 * Column order is relied on: loadContacts reads the name at index 1 and extractPhoneNumber
	 * reads the number at index 2.
	 */
	static final String[] phoneProjection = { RawContacts._ID, Contacts.DISPLAY_NAME, Phone.NUMBER, };

	static final String[] contactProjection = { RawContacts._ID, Contacts.DISPLAY_NAME, Contacts.STARRED,
			Contacts.TIMES_CONTACTED, Contacts.CONTACT_PRESENCE, Contacts.PHOTO_ID, Contacts.LOOKUP_KEY,
			Contacts.HAS_PHONE_NUMBER, };

	/**
	 * Sorts by display name in ascending order with localized collation.
	 */
	public static String getSortOrder()
	{
		return Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	}

	Cursor cursor;
	private ArrayList selectedNames;
	private ArrayList selectedNumbers;

	/**
	 * When set, the query keeps only mobile-type numbers; filterLongNumbers, taken from
	 * needsUnicode in onCreate, also keeps only numbers longer than 10 characters.
	 */
	private boolean useTypeFilter = true;
	private boolean filterLongNumbers;
	private ContactAdapter contactAdapter;
	Button confirmButton;
	private Button cancelButton;
	int smsCount = 0;
	ArrayList contactItems;
	private String prefix = null;
	private String suffix = null;
	int selectedCount = 0;

	/**
	 * Removes separators and a leading +86, e.g. "+86 123-4567" becomes "1234567"; an empty result
	 * becomes the empty string.
	 */
	final String extractPhoneNumber(Cursor cursor)
	{
		String phoneNum = PhoneNumberUtils.stripSeparators(cursor.getString(2));

		if (TextUtils.isEmpty(phoneNum))
		{
			phoneNum = "";
		}
		else if (phoneNum.startsWith("+86"))
		{
			phoneNum = phoneNum.substring("+86".length());
		}

		return phoneNum;
	}

	private void readIntentExtras()
	{
		// The lists are cleared, then replaced by the intent's lists where those extras exist.
		contactItems.clear();
		selectedNumbers.clear();
		selectedNames.clear();
		final Intent intent = getIntent();

		if (intent.hasExtra("com.jallaren.antivirus.SMS_COUNT"))
		{
			// Without SMS_COUNT, HomeActivity takes over and no other extras are read.
			smsCount = intent.getIntExtra("com.jallaren.antivirus.SMS_COUNT", 10);
			Context applicationContext = getApplicationContext();
			Toast.makeText(applicationContext, applicationContext.getString(R.string.strContactsSelectCount, smsCount), Toast.LENGTH_LONG).show();
		}
		else
		{
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			return;
		}

		if (intent.hasExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER"))
		{
			selectedNumbers = intent.getStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER");
			// Names are read only when numbers are present. If the names extra is absent,
			// selectedNames stays empty and no row is preselected.
			if (intent.hasExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NAME"))
				selectedNames = intent.getStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NAME");
		}

		// prefix and suffix stay null when absent, and sendSelectedContacts then leaves them out
		// of its intent.
		if (intent.hasExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX"))
		{
			prefix = intent.getStringExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX");
		}

		if (intent.hasExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX"))
		{
			suffix = intent.getStringExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX");
		}
	}

	private void initButtons()
	{
		confirmButton = (Button) findViewById(R.id.Button_Confirm);
		String str = String.format(getResources().getString(R.string.strSelectedCount), selectedCount);
		confirmButton.setText(str);
		confirmButton.setOnClickListener(new SelectClickListener(this));

		cancelButton = (Button) findViewById(R.id.Button_Cancel);
		cancelButton.setOnClickListener(new CancelButtonListener(this));
	}

	private void loadContacts()
	{
		try
		{
			if (useTypeFilter)
			{
				// The clauses join as "(...)AND(...)"; the parentheses keep the SQL valid without
				// spaces.
				String selection = "(" + Phone.TYPE + "=" + Phone.TYPE_MOBILE + ")";
				if (filterLongNumbers)
				{
					selection += "AND";
					selection += "(LENGTH(" + Phone.NUMBER + ")>10)";
				}
				cursor = getContentResolver().query(phoneUri, phoneProjection, selection, null, getSortOrder());
			}
			else
			{
				cursor = getContentResolver().query(phoneUri, phoneProjection, null, null, getSortOrder());
			}
			startManagingCursor(cursor);
		}
		catch (Exception e)
		{
			// A failed query closes the screen before any item or adapter is set up.
			e.printStackTrace();
			finish();
			return;
		}

		// Matching is skipped when either selection list is null.
		final boolean searchExist = (selectedNames != null && selectedNumbers != null) ? true : false;
		ContactItem item;
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++)
		{
			item = new ContactItem(this);
			cursor.moveToPosition(i);
			item.selected = false;
			item.position = i;
			item.number = extractPhoneNumber(cursor);
			item.name = cursor.getString(1);
			// A row is preselected only when its name and number are first found at the same
			// index. E.g. names ["A","B"] and numbers ["1","2"]: row B/1234 is not selected, while
			// row B/2 finds index 1 in both, is selected, and nulls both slots so a duplicate B/2
			// row is not selected again.
			if (searchExist && selectedNames.contains(item.name) && selectedNumbers.contains(item.number))
			{
				int index_names = selectedNames.indexOf(item.name);
				int index_numbers = selectedNumbers.indexOf(item.number);
				if (index_names == index_numbers)
				{
					item.selected = true;
					selectedCount++;
					selectedNames.set(index_names, null);
					selectedNumbers.set(index_names, null);
				}
			}
			contactItems.add(item);
		}
		cursor.moveToFirst();

		contactAdapter = new ContactAdapter(this, this);
		final ListView listView = (ListView) findViewById(R.id.ListView_Contacs);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(this);
	}

	protected void sendSelectedContacts()
	{
		// Rebuilds both lists from the checked items in list order; each pair is added in the same
		// step, so index i of numbers and names always describes the same contact.
		selectedNumbers.clear();
		selectedNames.clear();

		for (int i = 0; i < contactItems.size(); i++)
		{
			if (((ContactItem) contactItems.get(i)).selected)
			{
				selectedNumbers.add(((ContactItem) contactItems.get(i)).number);
				selectedNames.add(((ContactItem) contactItems.get(i)).name);
			}
		}

		Intent intent = new Intent(this, ContactsToSendSMS.class);
		intent.putStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER", selectedNumbers);
		intent.putStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NAME", selectedNames);
		intent.putExtra("com.jallaren.antivirus.SMS_COUNT", smsCount);
		if (prefix != null)
			intent.putExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX", prefix);
		if (suffix != null)
			intent.putExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX", suffix);
		this.startActivity(intent);
		// This screen finishes so that ContactsToSendSMS replaces it.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.sms_quick_contacts);

		contactItems = new ArrayList();
		selectedNumbers = new ArrayList();
		selectedNames = new ArrayList();
		filterLongNumbers = CommonUtils.needsUnicode();

		// Order matters: readIntentExtras supplies the lists that loadContacts uses for
		// preselection, and initButtons runs last so its label includes selectedCount.
		readIntentExtras();
		loadContacts();
		initButtons();

	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		final DialogInterface.OnClickListener onCancelClickListener = new CancelClickListener(this);
		final DialogInterface.OnClickListener onConfirmClickListener = new ConfirmClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (id == R.string.strExitConfirm)
		{
			builder.setMessage(id);
			builder.setIcon(R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.app_name);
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
		// Releases the cursor that loadContacts handed to the activity.
		stopManagingCursor(cursor);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// A row click is forwarded to its check box; rows without a holder or check box ignore the
		// click.
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		if(holder != null && holder.checkBox != null){
			holder.checkBox.performClick();
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retValue;
		// Back is consumed and opens the exit confirmation built in onCreateDialog.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			showDialog(R.string.strExitConfirm);
			retValue = true;
		}
		else
		{
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}
}
