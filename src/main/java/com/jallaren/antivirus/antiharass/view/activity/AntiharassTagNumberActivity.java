/*
 * Lists tag classes under a summary of how many numbers are tagged, and lets the user open a class
 * menu or add a new class. onCreate initializes the tag manager, loads the anti-harass
 * preferences, wires the views and fills the list. onResume fills it again, so the list is rebuilt
 * each time the screen returns to the front. Dialogs keep their views in fields (numberEdit,
 * alertDialog) so they can be reached after the building method returns.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.view.adapter.TagClassAdapter;
import com.jallaren.antivirus.protection.protectionphone.ClassInfo;
import app.dialog.CustomDialog;
import com.jallaren.antivirus.ui.dialog.CustomDialogBuilder;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Antiharass - List of the number tag classes.
 */
public class AntiharassTagNumberActivity extends BaseActivity {

	private View.OnClickListener clickListener = new TagNumberClickListener(this);
	private ListView listView;
	private TextView countView;
	private Button addButton;
	List tagList;
	private int totalCount;
	private int typeCount;
	EditText numberEdit;
	com.jallaren.antivirus.protection.protectionphone.PhoneTagManager phoneProtector;
	private AdapterView.OnItemClickListener itemClickListener = new TagClassItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new TagClassItemLongClickListener(this);
	CustomDialog alertDialog;
	TagClassAdapter adapter;
	PreferenceStore settings;

	private void initViews() {
		countView = (TextView) findViewById(R.id.classify_listview_number_count);
		listView = (ListView) findViewById(R.id.classify_listview);
		addButton = (Button) findViewById(R.id.classify_add_count);
		addButton.setOnClickListener(clickListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	/**
	 * Logs one event per action: ids 1 to 4 each have their own code, and any other id, including
	 * 0 or a negative one, falls to the default code.
	 */
	void reportAction(int actionId) {
		switch (actionId) {
		case 1:
			EventLogger.log(mContext, "12324",
					new String[0]);
			break;
		case 2:
			EventLogger.log(mContext, "12325",
					new String[0]);
			break;
		case 3:
			EventLogger.log(mContext, "12326",
					new String[0]);
			break;
		case 4:
			EventLogger.log(mContext, "12327",
					new String[0]);
			break;
		default:
			EventLogger.log(mContext, "12328",
					new String[0]);
		}
	}

	/**
	 * Builds a one-entry menu titled with the class name; the entry's listener is given classInfo
	 * so it is tied to this class, and the dialog is kept in alertDialog.
	 */
	void showTagDialog(ClassInfo classInfo) {
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setTitle(classInfo.className);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(
				R.layout.common_prompt_menu_view, null);
		TextView tagTextView = (TextView) view.findViewById(R.id.prompt_menu_text_1);
		tagTextView.setText(getResources().getString(R.string.tag_new));

		tagTextView
				.setOnClickListener(new TagMenuClickListener(this, classInfo));
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The summary picks one of four strings from the counts. Example: totalCount 0 gives the
	 * default text whatever typeCount is; totalCount 12 with typeCount 0 gives the no-type text
	 * with 12; a typeCount of 10000000 or more gives the over text with only totalCount; otherwise
	 * both counts appear.
	 */
	final void refreshList() {
		totalCount = phoneProtector.getTaggedNumberCount();
		typeCount = phoneProtector.getTypeCount();
		if (totalCount == 0) {
			countView.setText(getResources().getString(
					R.string.classify_listview_number_count_default));
		} else if (typeCount == 0) {
			countView.setText(getResources().getString(
					R.string.classify_listview_number_count_notype, totalCount));
		} else if (typeCount >= 10000000) {
			countView.setText(getResources().getString(
					R.string.classify_listview_number_count_over, totalCount));
		} else {
			countView.setText(getResources().getString(
					R.string.classify_listview_number_count, totalCount,
					typeCount));
		}

		// The list is created on first use and cleared before refilling, so repeated refreshes do
		// not duplicate classes; a new adapter is set each time.
		if (tagList == null) {
			tagList = new ArrayList();
		}
		tagList.clear();
		phoneProtector.fillClassList(tagList);
		adapter = new TagClassAdapter(tagList, this);
		listView.setAdapter(adapter);
	}

    /**
     * New Create Tag view
     */
	final void showAddDialog() {
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setTitle(getString(R.string.tag_add_dialog_title));
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(
				R.layout.common_black_white_input, null);
		EditText tagEditText = (EditText) view.findViewById(R.id.blackwhite_input);
		// Kept in a field so the typed text can still be read after this method returns.
		this.numberEdit = tagEditText;

		builder.setView(view);
		builder.setPositiveButton(getString(R.string.ok),
				new AddTagConfirmListener(this));
		builder.setNegativeButton(getString(R.string.cancel),
				new AddTagCancelListener(this));
		CustomDialog dialog = builder.create();
		dialog.show();

		// The event is logged as soon as the dialog is shown, whether or not the user confirms.
		EventLogger.log(mContext, "12322",
				new String[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tagnum_switch);
		phoneProtector = new com.jallaren.antivirus.protection.protectionphone.PhoneTagManager(
				mContext);
		// initialize is called before the first refreshList queries the manager.
		phoneProtector.initialize();
		settings = NQSPFManager.getInstance(mContext).antiHarassPrefs;
		initViews();
		refreshList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first launch the list is built twice, once in onCreate and again here.
		refreshList();
	}
}
