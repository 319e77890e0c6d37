/*
 * Dialog-styled screen that tags one phone number, passed in the phonenum extra, with either a
 * class picked from the list or a new class typed into the text field. Text, focus and checkbox
 * callbacks on this activity update the action button and a checked flag. saveNumber then writes
 * the tag through PhoneTagManager, adds it to a further list when the box is ticked, shows a toast
 * and logs an event. A Handler posts a scroll runnable on each focus change, and onDestroy removes
 * it.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.view.adapter.TransferTagAdapter;
import com.jallaren.antivirus.protection.protectionphone.ClassInfo;
import com.jallaren.antivirus.protection.protectionphone.TagInfo;
import com.jallaren.antivirus.util.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class AntiharassTransferNumActivity extends BaseActivity implements
		TextWatcher, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
	ScrollView scrollView;
	EditText numberEdit;
	private Runnable focusRunnable;
	TransferTagAdapter adapter;
	/**
	 * State codes for updateButtonState: -2 disables the action button, while 4 and 3 are not
	 * negative and enable it.
	 */
	private final int emptyState;
	private final int validState;
	private final int defaultState;
	private List tagList;
	private boolean checked;
	private String phoneNumber;
	Handler handler;
	private TextView hintView;
	private CheckBox checkBox;
	private Button confirmButton;
	private ListView listView;
	private Button actionButton;

	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener clickListener;

	public AntiharassTransferNumActivity() {
		emptyState = -2;
		validState = 4;
		defaultState = 3;

		checked = false;
		handler = new Handler();
		focusRunnable = null;
		itemClickListener = new TransferItemClickListener(this);
		clickListener = new TransferClickListener(this);
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.transfer_num_scrollview);
		hintView = (TextView) findViewById(R.id.material_summary);
		listView = (ListView) findViewById(R.id.tranfer_num_listview);
		numberEdit = (EditText) findViewById(R.id.transfer_num_input);
		checkBox = (CheckBox) findViewById(R.id.transfer_num_checkbox);
		confirmButton = (Button) findViewById(R.id.transfer_num_ok);
		actionButton = (Button) findViewById(R.id.transfer_num_cancel);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Only negative states other than -1 disable the button. Example: -2 gives the light text
	 * color, the disabled background and no clicks; 4 gives the dark text, the drawable background
	 * and clicks; -1 would enable it too.
	 */
	final void updateButtonState(int state) {
		int color;
		boolean clickable = false;
		if ((state < 0) && (state != -1)) {
			color = getResources().getColor(R.color.black_light_color);
			actionButton.setBackgroundColor(mContext.getResources().getColor(
					R.color.button_disabled_bg_color));
		} else {
			color = getResources().getColor(R.color.black_color);
			actionButton.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.nq6_assistant_bg));
			clickable = true;
		}
		actionButton.setClickable(clickable);
		actionButton.setTextColor(color);
	}

	/**
	 * Creates the runnable once and reuses it, so removeCallbacks in onDestroy removes the same
	 * instance that was posted.
	 */
	final Runnable getFocusRunnable() {
		if (focusRunnable == null) {
			focusRunnable = new FocusScrollRunnable(this);
		}
		return focusRunnable;
	}

	private void setupViews() {
		com.jallaren.antivirus.protection.protectionphone.PhoneTagManager pc = new com.jallaren.antivirus.protection.protectionphone.PhoneTagManager(
				mContext);

		// Created on first use and cleared before filling, so the adapter sees each class once.
		if (tagList == null) {
			tagList = new ArrayList();
		}
		tagList.clear();
		pc.fillClassList(tagList);
		adapter = new TransferTagAdapter(
				tagList, this);
		listView.setAdapter(adapter);
		checkBox.setOnCheckedChangeListener(this);
		numberEdit.setOnFocusChangeListener(this);
		numberEdit.setOnClickListener(clickListener);
		numberEdit.addTextChangedListener(this);
		confirmButton.setOnClickListener(clickListener);
		actionButton.setOnClickListener(clickListener);
		// The number to tag comes only from the intent and is shown in the hint text.
		phoneNumber = getIntent().getStringExtra("phonenum");
		String num = phoneNumber;
		hintView.setText(getResources().getString(
				R.string.tag_number_hint, num));
	}

	final void saveNumber() {
		com.jallaren.antivirus.protection.protectionphone.PhoneTagManager pc = new com.jallaren.antivirus.protection.protectionphone.PhoneTagManager(
				mContext);
		String inputNumber = numberEdit.getText().toString().trim();
		int position = getSelectedPosition();
		ClassInfo info = null;
		// A typed name is used only when no list row is selected; a new class is then made with
		// that name and the id returned by addClass. Otherwise the selected row's class is used.
		if ((!TextUtils.isEmpty(inputNumber)) && (position < 0)) {
			info = new ClassInfo();
			info.className = inputNumber;
			info.isPerset = "1";
			info.id = pc.addClass(info);
		} else {
			info = (ClassInfo) tagList.get(position);
		}
		if (info != null) {
			TagInfo tagInfo = new TagInfo();
			tagInfo.classId = info.id;
			tagInfo.tagName = info.className;
			tagInfo.phonenum = phoneNumber;
			tagInfo.tagCount = "1";
			tagInfo.updateTime = System.currentTimeMillis();
			tagInfo.uploadStatus = 0;
			tagInfo.useMark = 1;
			tagInfo.isPreset = "1";
			// After saveTag, the tag goes to the further list only when the checkbox was ticked.
			pc.saveTag(tagInfo, true);
			Toast.makeText(mContext,
					getResources().getString(R.string.tag_number_success), 0)
					.show();

			if (checked) {
				pc.addTagToList(-9, tagInfo);
			}
		}
		String classifyId;
		// Class ids above 4 are reported as 5. Example: id 7 logs "5" and id 3 logs "3"; the
		// second value records the checkbox as 1 or 0.
		if (info.id > 4) {
			classifyId = "5";
		} else {
			classifyId = String.valueOf(info.id);
		}
		EventLogger.log(mContext, "12334",
				new String[] { classifyId, checked ? "1" : "0" });
	}

	final int getSelectedPosition() {
		return adapter.getSelectedPosition();
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// A field left empty or holding only spaces disables the action button; onTextChanged
		// enables it again once the text is not blank.
		if (numberEdit.getText().toString().trim().equals("")) {
			updateButtonState(emptyState);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence,
                                  int start, int count, int after) {
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton,
                                 boolean isChecked) {
		// Read later by saveNumber to decide whether to add the tag to the further list.
		checked = isChecked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_num_activity);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the screen behind at 0.65 and centers the window, giving the activity a dialog
		// look.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.65F;
		getWindow().setAttributes(params);
		initViews();
		setupViews();
		// Starts disabled because the input is empty at launch.
		updateButtonState(emptyState);
		EventLogger.log(mContext, "12332",
				new String[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending scroll post so it cannot run after the activity is gone.
		handler.removeCallbacks(focusRunnable);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		hasFocus = numberEdit.hasFocus();
		// Any focus change clears the list selection, disables the action button and posts the
		// scroll runnable to run after the current event.
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
		updateButtonState(emptyState);
		handler.post(getFocusRunnable());
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start,
                              int before, int count) {
		if (!numberEdit.getText().toString().trim().equals("")) {
			updateButtonState(validState);
		}
	}
}
