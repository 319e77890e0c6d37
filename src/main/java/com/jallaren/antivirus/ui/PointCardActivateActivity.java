/*
 * Lets the user type or scan a numeric card number and submit it for activation, or send a member
 * upgrade request instead. onResume copies any code waiting in the scan preference into the input
 * field, then clears that preference so each scan is used once. Submitting stores the number and
 * sets the cardactivate flag to 1 before calling AppProtocolClient.activateCard. doClickNeeded
 * later reads that flag, resets it to 0, and closes the screen when the stored success value is
 * true. Preferences carry all state shared between these steps.
 */
package com.jallaren.antivirus.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.util.InputMethodHelper;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.melrelix.antivirus20.R;

import java.util.regex.Pattern;

public class PointCardActivateActivity extends BaseActivity implements
		OnClickListener {

	private TextView memberCardText;
	private ImageView memberCardImage;
	private EditText cardNumberInput;
	private LinearLayout activateButton, upgradeMemberLayout,cardShowLayout;

	/**
	 * True until the first window focus change, so the soft keyboard is forced open only once per
	 * activity instance.
	 */
	private boolean needsInputFocus = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.point_card_activate);
		
		TextView activityName = (TextView) this.findViewById(R.id.activity_name);
		activityName.setText(R.string.point_cardcharge_name);
		
		cardNumberInput = (EditText) findViewById(R.id.enter_code);
		activateButton = (LinearLayout) findViewById(R.id.activite);
		activateButton.setOnClickListener(this);
		
		upgradeMemberLayout = (LinearLayout) findViewById(R.id.cardchargeuptomember);
		memberCardImage = (ImageView) findViewById(R.id.membercardcharge_img);
		memberCardText=(TextView) findViewById(R.id.membercardcharge_text);
		upgradeMemberLayout.setOnClickListener(this);
		memberCardImage.setOnClickListener(this);
		memberCardText.setOnClickListener(this);
		
		cardShowLayout = (LinearLayout) findViewById(R.id.cardcharge_cardshowandupdate);
		// The layout is hidden only here at creation, so a member who becomes one while this
		// screen is open still sees it.
		if(AccountPrefs.isMember(mContext))
			cardShowLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String cardNumber = NQSPFManager.getInstance(mContext).jallarenPrefs.getString(NQSPFManager.EnumJallaRen.cardcharge_zxingcode, "");
		// An empty value, which is also the default, means no scan is waiting.
		if(!TextUtils.isEmpty(cardNumber)){
			if(isNumeric(cardNumber)){
				LogUtils.logDebug("test", cardNumber+"--this is card number scan by 2dimension");
				AppDataStore.saveScannedCardNumber(mContext, cardNumber);
				cardNumberInput.setText(cardNumber);
			}else {
				// A non-numeric scan such as "12A4" is not put into the field. The preference is
				// still cleared below.
				Toast.makeText(mContext, R.string.point_cardnotnumberic, Toast.LENGTH_SHORT).show();;
				LogUtils.logDebug("test", "Card number is not null , but no numberic`~~~~~~~~~~~~");
			}
			//after reading the card, the scanned code is cleared
			NQSPFManager.getInstance(mContext).jallarenPrefs.setString(NQSPFManager.EnumJallaRen.cardcharge_zxingcode, "");
		}else {
			LogUtils.logDebug("test", "Card number is null~~~~~~");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activite: {
			// Trimming makes input of only spaces count as empty in submitCardNumber.
			String cardNumberText = cardNumberInput.getText().toString().trim();
			submitCardNumber(cardNumberText);
			break;
		}
		case R.id.cardchargeuptomember:
		case R.id.membercardcharge_img:
		case R.id.membercardcharge_text:{
			// The layout, its image and its text all send the same upgrade request with code 111.
			AppProtocolClient.requestUpgradeToMember(this, null, 111);
			break;
		}
		}
	}
	
	private void submitCardNumber(String cardNumberText) {
		if (TextUtils.isEmpty(cardNumberText)) {
			createMessageDialog(getString(R.string.point_empty_card_number));
		} else {
			// The number and flag are written before activateCard so doClickNeeded can tell that a
			// submission from this screen is pending.
			NQSPFManager.getInstance(mContext).jallarenPrefs.setString(EnumJallaRen.cardchargenumber, cardNumberText);
			NQSPFManager.getInstance(mContext).jallarenPrefs.setInteger(EnumJallaRen.cardactivate, 1);
			AppProtocolClient.activateCard(this,
					mContext);
		}
	}



	private void closeActivity() {
		finish();

	}

	@Override
	public void doClickNeeded() {
		// Flag 1 marks a submission from this screen, and 2 is handled separately. Any other
		// value, including the default 0, does nothing.
		switch (NQSPFManager.getInstance(mContext).jallarenPrefs.getInteger(EnumJallaRen.cardactivate, 0)) {
		case 1: {
			// The flag is reset before the result is read, so a repeated call does not handle the
			// same result twice.
			NQSPFManager.getInstance(mContext).jallarenPrefs.setInteger(EnumJallaRen.cardactivate, 0);
			boolean cardSuccess=NQSPFManager.getInstance(mContext).jallarenPrefs.getBoolean(EnumJallaRen.cardchargesuccess, false);
			if(cardSuccess){
				AppDataStore.setCardSuccess(mContext, true);
				LogUtils.logDebug("test", "---------------card charge success ,setCardSuccess is true!");
				closeActivity();
			}else {
				LogUtils.logError("test", "cardcharge failed!");
			}
			// The success value is cleared after reading, so a later attempt starts from false.
			NQSPFManager.getInstance(mContext).jallarenPrefs.setBoolean(EnumJallaRen.cardchargesuccess, false);
			break;
		}
		case 2: {
			NQSPFManager.getInstance(mContext).jallarenPrefs.setInteger(EnumJallaRen.cardactivate, 0);
			// Both branches close the screen. Only the success branch records the card result.
			if(AccountPrefs.isCardChargeSuccess(mContext)){
				AppDataStore.setCardSuccess(mContext, true);
				closeActivity();
			}else {
				closeActivity();
				LogUtils.logDebug("test", "card charge activity ok");
			}
			break;
		}
		}
	}

	private boolean isNumeric(String str){
		 // With matches(), the whole string must be digits. onResume only calls this on non-empty
		 // strings.
		 Pattern pattern = Pattern.compile("[0-9]*"); 
		   return pattern.matcher(str).matches();    
		}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (needsInputFocus) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// setSoftInputMode
			InputMethodHelper.showSoftInput(mContext, cardNumberInput);// 弹出输入法
			needsInputFocus = false;
		}
	}
}
