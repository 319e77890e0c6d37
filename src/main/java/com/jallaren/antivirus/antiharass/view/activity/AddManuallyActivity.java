/*
 * Form for adding one entry by hand, with a name field and a number field, to the list type given
 * by the "black_white_list_type" extra (default 1). The activity acts as its own TextWatcher on
 * the number field and enables Save only while that field is non-empty. Save and cancel clicks go
 * to listener objects built with this activity. The fields they can use (the two inputs, listType
 * and manager) are package-visible.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;

public class AddManuallyActivity extends Activity implements TextWatcher {

    EditText nameEditText;
    EditText numberEditText;
    private Button saveButton;
    private Button cancelButton;

    int listType;
    AntiharassController manager;

    private View.OnClickListener saveListener = new ManualSaveListener(this);

    private View.OnClickListener cancelListener = new ManualCancelListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manually);

        initTitle();
        initViews();

        // listType and manager are assigned after the views are wired. Both are set before
        // onCreate returns, which is ahead of any click.
        listType = getIntent().getIntExtra("black_white_list_type", 1);
        manager = AntiharassController.getInstance(this);
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.add_manual_title);
    }

    private void initViews() {
        nameEditText = (EditText) findViewById(R.id.name_input_edit);
        numberEditText = (EditText) findViewById(R.id.number_input_edit);
        saveButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);

        // Only the number field is watched, so the name may stay empty.
        numberEditText.addTextChangedListener(this);

        // Save starts disabled with the unavailable colour to match an empty number field.
        saveButton.setTextColor(getResources().getColor(R.color.dialog_button_unavailable));
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(saveListener);
        cancelButton.setOnClickListener(cancelListener);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than the changed span. TextUtils.isEmpty checks only for
        // null or zero length, so a single space still enables Save.
        String number = numberEditText.getText().toString();
        if (TextUtils.isEmpty(number)) {
            saveButton.setTextColor(getResources().getColor(R.color.dialog_button_unavailable));
            saveButton.setEnabled(false);
        } else {
            saveButton.setTextColor(getResources().getColor(R.color.button_default_color));
            saveButton.setEnabled(true);
        }
    }

}
