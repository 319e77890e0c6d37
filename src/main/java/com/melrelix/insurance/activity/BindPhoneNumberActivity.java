/*
 * Takes a phone number and submits it for binding through ActivationHelper. The field is prefilled
 * from the stored secure value if one exists, otherwise from the device number cut to its last 11
 * characters. On submit a valid number is stored under two secure keys, and the upload flag is
 * cleared when the number changed. Binding only proceeds when a current id is stored. The back key
 * is intercepted to show a confirm dialog with its own listeners, and every resume posts a delayed
 * message to PhoneHandler.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.device.DeviceInfo;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.Logger;
import com.melrelix.insurance.util.SharedPrefs;

public class BindPhoneNumberActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

  private TextView titleView;
  private ImageView clearPhoneButton;
  Context context;
  EditText phoneEdit;
  private Button skipButton;
  private Button submitButton;

  private LinearLayout hiddenLayout;

  /**
   * Assigned in initViews and reused by onClick, which therefore depends on initViews having run
   * in onCreate.
   */
  private SharedPrefs prefStore;

  private void initViews() {
    titleView = (TextView) findViewById(IdRes.title_text);
    skipButton = (Button) findViewById(IdRes.right_button);
    titleView.setText(StringRes.bind_phone_title);

    hiddenLayout = (LinearLayout) findViewById(IdRes.back_layout);

    phoneEdit = (EditText) findViewById(IdRes.phone_edit);
    clearPhoneButton = (ImageView) findViewById(IdRes.clear_phone_button);
    submitButton = (Button) findViewById(IdRes.submit_button);

    skipButton.setVisibility(View.GONE);
    // The back layout is hidden, so the back key's confirm dialog is the on-screen way out.
    hiddenLayout.setVisibility(View.GONE);

    clearPhoneButton.setOnClickListener(this);
    skipButton.setOnClickListener(this);
    phoneEdit.addTextChangedListener(this);
    submitButton.setOnClickListener(this);

    prefStore = NQSPFManager.getInstance(context).isPrefs;
    String _phone_number_crypt = prefStore.getSecureString(NQSPFManager.EnumIs.user_input_phone_crypt, "");
    String _rearPhone = "";

    // A stored number takes priority; the device number is used only when the stored value is
    // empty.
    if (TextUtils.isEmpty(_phone_number_crypt)) { // 密文为空，表明输入密文为空

      String phone_number = DeviceInfo.getPhoneNumber(context);
      // A 14-character device value keeps characters 3 to 13, i.e. its last 11. Null or shorter
      // values pass through unchanged.
      if (phone_number != null && phone_number.length() > 11) {
        phone_number = phone_number.substring(phone_number.length() - 11, phone_number.length());
      }
      _rearPhone = phone_number;
    } else {
      _rearPhone = _phone_number_crypt;
    }

    phoneEdit.setText(_rearPhone);
  }

  /**
   * Holds this activity; onResume sends it what=0 after 10 ms.
   */
  Handler handler = new PhoneHandler(this);

  ConfirmDialog confirmDialog;

  private void showConfirmDialog() {
    confirmDialog =
        new ConfirmDialog(context, context.getString(StringRes.dialog_title), context.getString(StringRes.exit_bind_phone_message),
            context.getString(StringRes.exit_bind_phone_confirm), context.getString(StringRes.exit_bind_phone_cancel));
    // Both listeners are created at construction from this activity and reused for every dialog
    // shown.
    confirmDialog.setConfirmListener(confirmListener);
    confirmDialog.setCancelListener(cancelListener2);
    confirmDialog.show();
  }

  private View.OnClickListener confirmListener = new PhoneConfirmListener(this);

  private View.OnClickListener cancelListener2 = new PhoneCancelListener(this);

  @Override
  public void afterTextChanged(Editable s) {
    if (!DeviceInfo.isValidPhoneNumber(s.toString())) {
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == IdRes.clear_phone_button) {
      phoneEdit.setText("");
    } else if (id == IdRes.submit_button) {
      final String phoneNumber = phoneEdit.getText().toString();
      // Empty or invalid input leads to the toast in the else branch and nothing is stored.
      if (!TextUtils.isEmpty(phoneNumber) && DeviceInfo.isValidPhoneNumber(phoneNumber)) {
        String policyId = prefStore.getString(NQSPFManager.EnumIs.current_id, "");
        String pho = prefStore.getSecureString(NQSPFManager.EnumIs.user_input_phone_crypt, "");
        // The old value must be read before the write below. Otherwise the comparison would always
        // match, and a changed number would never clear the upload flag.
        if (!pho.equals(phoneEdit.getText().toString())) {
          prefStore.putBoolean(NQSPFManager.EnumIs.is_phonenum_upload, false);// 重置服务端对应的msisdn字段是否成功
        }
        prefStore.putSecureString(NQSPFManager.EnumIs.user_input_phone_crypt, phoneEdit.getText().toString());
        // The same number is also kept under a temporary key alongside the main one.
        prefStore.putSecureString(NQSPFManager.EnumIs.user_input_phone_crypt_temp, phoneEdit.getText().toString());

        // Without a current id the number stays saved, but only a debug log follows and no bind is
        // attempted.
        if (!TextUtils.isEmpty(policyId)) {


          // The activity is passed first and the application context second.
          ActivationHelper.bindUser(this, context.getApplicationContext(), 7);

        } else {
          Logger.d("test", "异常!!");
        }
      } else {
        Toast.makeText(context, getString(StringRes.invalid_phone_number), Toast.LENGTH_LONG).show();
      }
    }
  }

  // ///////////////////
  // Activity lifecycle
  // ///////////////////

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.activity_bind_phone_number);
    context = this;
    initViews();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      showConfirmDialog();
      // Returning true consumes the back key, so the activity is not finished here; leaving
      // depends on the dialog listeners.
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onResume() {
    // The message is queued before super.onResume, and the 10 ms delay means it is handled after
    // resume completes.
    handler.sendEmptyMessageDelayed(0, 10);
    super.onResume();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

}
