/*
 * Lets the user type or scan a numeric card code and submit it for activation. initViews binds the
 * views and registers click handling. onClick starts the scanner for a result, validates and
 * submits the typed code, clears the field, opens the provisions, or flips the scanEnabled toggle.
 * onActivityResult hands a returned scan to ScanResultRunnable on the UI thread.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.insurance.DrawableRes;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.antivirus20.activity.CaptureActivity;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PointCardActivate extends BaseActivity implements View.OnClickListener {
	Context context;

	private ImageButton btnScan;
    private ImageView ivClear;
	private ImageView ivToggle;
    private Button btnHidden;
    private Button btnClose;
    private TextView tvProvisions;
    private TextView tvTitle;

	private String cardCode;
	
	/**
	 * Request code 5 used to start the scanner; onActivityResult acts only when the returned
	 * result code equals this same value.
	 */
	private final int requestCode = 5;
    EditText etCardCode;
	/**
	 * Set true in initViews; while false, the scan button only shows a toast and the submit layout
	 * is disabled.
	 */
	private boolean scanEnabled;
    private LinearLayout layoutSubmit;
    private LinearLayout layoutToggle;

	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, PointCardActivate.class);
		return i;
	}

	/**
	 * Matches the whole string against zero or more digits, so "" also passes, and callers check
	 * for empty input first; "0123" passes and "12a4" fails.
	 */
	final boolean isNumeric(String str) { 
	        Pattern pattern = Pattern.compile("[0-9]*"); 
	        Matcher isNum = pattern.matcher(str);
	        return isNum.matches();
    } 

	private void initViews(){
        scanEnabled = true;

		etCardCode = (EditText) findViewById(IdRes.et_pointcard);
		layoutSubmit = (LinearLayout) findViewById(IdRes.layout_poincard_submit);
        layoutToggle = (LinearLayout) findViewById(IdRes.layout_scan_toggle);
		btnClose = (Button) findViewById(IdRes.btn_header);		
		btnScan = (ImageButton) findViewById(IdRes.ib_scan);
        ivToggle = (ImageView) findViewById(IdRes.iv_scan_toggle_main);
        ivClear = (ImageView) findViewById(IdRes.iv_pointcard_clear);
        tvTitle = (TextView) findViewById(IdRes.tv_header_title);
        tvProvisions = (TextView) findViewById(IdRes.tv_pointcard_provisions);

		tvTitle.setText(StringRes.pointcard_title);
		
		// Looks up the same header button as btnClose, so both fields refer to one view and both
		// hide it.
		btnHidden = (Button) findViewById(IdRes.btn_header);
		btnHidden.setVisibility(View.GONE);

        layoutToggle.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvProvisions.setOnClickListener(this);
        layoutSubmit.setOnClickListener(this);
        btnScan.setOnClickListener(this);

		btnClose.setVisibility(View.GONE);
	}
	
	/**
	 * Only a non-null intent whose result code equals requestCode (5) is handled; any other result
	 * is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == this.requestCode) {
			if (intent != null) {
				runOnUiThread(new ScanResultRunnable(this, intent));
			}
		}
	}
	
	@Override
	public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == IdRes.ib_scan) {
			if (scanEnabled)
				this.startActivityForResult(new Intent(context, CaptureActivity.class), this.requestCode);
            else
                Toast.makeText(context, getString(StringRes.pointcard_scan_disabled), Toast.LENGTH_LONG).show();
		} else if (viewId == IdRes.layout_poincard_submit){
            // A code is submitted only if it is non-empty, all digits and at least 20 characters
            // long; a 19-digit code or one containing a letter shows the invalid-code dialog
            // instead.
            cardCode = etCardCode.getText().toString();
            if (TextUtils.isEmpty(cardCode)) {
				Toast.makeText(context, StringRes.pointcard_code_empty,
						Toast.LENGTH_SHORT).show();
			}else{
                if (isNumeric(cardCode) && cardCode.length() >= 20)
                    ActivationHelper.submitCardCode(this, context, cardCode);
                else{
                    ConfirmDialog.showConfirmDialog(context, StringRes.pointcard_code_invalid, StringRes.dialog_title,
                            StringRes.dialog_confirm_button);
                }
            }
		} else if(viewId == IdRes.iv_pointcard_clear){
            etCardCode.setText("");
		} else if(viewId == IdRes.tv_pointcard_provisions){
           // Started without a "type" extra, so the provisions screen treats the policy as not
           // renewed.
           startActivity(PolicyProvisionsActivity.createIntent(context));
		} else if (viewId == IdRes.layout_scan_toggle) {
            // Each click flips scanEnabled and swaps the toggle image; turning it off disables the
            // submit layout, and turning it on enables it again.
            if (scanEnabled) {
                ivToggle.setImageResource(DrawableRes.toggle_off);
                layoutSubmit.setEnabled(false);
                scanEnabled = false;
            }else {
                ivToggle.setImageResource(DrawableRes.toggle_on);
                layoutSubmit.setEnabled(true);
                scanEnabled = true;
            }
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.pointcard_activate);
		// Here context is the activity itself, used for the scanner intent, the toasts and the
		// confirm dialog.
		context = this;
		
		initViews();
	}

}
