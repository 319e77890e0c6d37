/*
 * Runs the screen where a user either signs in to or registers an account by email and password,
 * or starts a third-party login, showing one of two tabbed forms that share a single execute
 * button. The field operationId records which form is active: 0 for sign in, 1 for sign up. Every
 * click handler, the text watcher and the reply handling branch on it. On submit, the input is
 * checked locally, then a PlatformAccount is handed to AccountController. Replies come back as
 * Messages through MessageHandler into handleSignInMessage, which either finishes via
 * onAccountSuccess or restores the form and shows an error or a retry dialog.
 */
package com.jallaren.antivirus.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.crypto.EncryptUtil;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.DeclareNote;
import com.jallaren.antivirus.account.OAuthProcessor;
import com.jallaren.antivirus.account.PlatformAccount;
import com.jallaren.antivirus.account.controller.AccountController;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.EmailValidator;
import com.jallaren.antivirus.common.UrlConstants;
import com.jallaren.antivirus.contact.ui.ContactMainActivity;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAccount;
import com.jallaren.antivirus.util.NQSPFManager.EnumContact;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.PrefStore;
import com.jallaren.validation.CommonValidator;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

import java.lang.ref.WeakReference;

public class SignInActivity extends BaseActivity {
    private AccountController accountController; // 联网注册到服务器
    /**
     * Read from the "operation_id" intent extra in onCreate (default 0), then overwritten by
     * showSignInTab and showSignUpTab, so after a tab switch it always matches the visible form.
     */
    private int operationId;                     // 用于标识登陆的类型（sign in 还是sign up）
    /**
     * Created with the field initialiser so it exists before onCreate passes it to the
     * AccountController; it holds this activity only weakly.
     */
    private MessageHandler handler = new MessageHandler(this);  // 消息处理
    /**
     * Set to true once showAccountError has shown a server-side error, and reset only by
     * onAccountSuccess. While it is true, submitAccountForm leaves the error banner and field
     * backgrounds as they are when a new request starts.
     */
    private boolean errorShown;

    // Sign in components
    private TextView errorMsgText;               // 提示错误用户
    private TextView progressText;               // 进度提示
    private TextView agreeLicenseText;           // 用户协议
    private CheckBox agreeLicenseCheckBox;       // 是否选中接受用户协议
    private EditText signInAccountEdit;		     // email输邮箱地址
    private EditText signInPasswordEdit;	     // 密码输入框
    private EditText signUpAccountEdit;          // sign up 界面邮箱输入框
    private EditText signUpPasswordEdit;		 // 密码输入框
    private EditText signUpConfirmPswEdit;       // 再次输入新密码框
    private Button executeButton;			     // 登录/注册按钮
    private Button signInTab;
    private Button signUpTab;
    private View progressLayout;
    private View signInLayout;
    private View signUpLayout;
    private ImageView signInClearAccount;
    private ImageView signInClearPsw;
    private ImageView signUpClearAccount;
    private ImageView signUpClearPsw;
    private ImageView signUpClearConfirmPsw;
    private ImageView progressImage;
    private LinearLayout errorLayout;
    private RelativeLayout signInWayLayout;
    private TextView forgotPswText;
    private Animation flashAnimation;
    /**
     * Holds each tab's error-banner visibility and text under "sign_in_error*" and
     * "sign_up_error*" keys, so switching tabs hides one form's error and brings back the other's.
     * A key not yet written reads as false or null, so the banner starts hidden.
     */
    private Bundle stateBundle;

    /**
     * The intent that launched this activity, returned with RESULT_OK or RESULT_CANCELED when the
     * screen was opened for a contact backup or restore.
     */
    private Intent startIntent;
    /**
     * Both flags are read from intent extras in onResume and default to false. They are passed to
     * every OAuthProcessor and decide the result and next screen in onKeyDown and
     * onAccountSuccess.
     */
    private boolean restoreSignIn;
    private boolean backupSignIn;

    /**
     * Closes this activity when the finish action is broadcast. onAccountSuccess sends that same
     * action, so it reaches this instance as well as other screens listening for it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		    if (intent.getAction().equals("com.melrelix.action.FINISH_ACTIVITY")) {
		        SignInActivity.this.finish();
		    }
		}
	};
	
	private OnClickListener executeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only a connected device submits; otherwise the form stays untouched and a
			// network-error toast is shown, so no request and no input lock happen offline.
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				submitAccountForm();
            } else {
            	Toast.makeText(mContext, 
            			getString(R.string.more_send_receive_net_error_toast), 
            			Toast.LENGTH_SHORT).show();
            }
		}
	};
	
	private OnClickListener signInTabListener = new OnClickListener() {
	    public void onClick(View v) {
	        showSignInTab();
	    }
	};
	
	private OnClickListener signUpTabListener = new OnClickListener() {
	    public void onClick(View v) {
	        showSignUpTab();
	    }
	};
	
	/**
	 * Shared by the clear icons of both forms, so the current operationId picks which field to
	 * empty. Setting the text to "" fires inputTextWatcher, which hides the icon again and
	 * disables the execute button.
	 */
	private OnClickListener clearAccountListener = new OnClickListener() {
	    public void onClick(View v) {
	        switch (operationId) {
	        case 0: // sign in
	            signInAccountEdit.requestFocus();
	            signInAccountEdit.setText("");
	            break;
	        case 1: // sign up
	            signUpAccountEdit.requestFocus();
	            signUpAccountEdit.setText("");
	            break;
	        }
	    }
	};
	
	private OnClickListener clearPasswordListener = new OnClickListener() {
        public void onClick(View v) {
            switch (operationId) {
            case 0: // sign in
                signInPasswordEdit.requestFocus();
                signInPasswordEdit.setText("");
                break;
            case 1: // sign up
                signUpPasswordEdit.requestFocus();
                signUpPasswordEdit.setText("");
                break;
            }
        }
    };
    
    private OnClickListener clearConfirmListener = new OnClickListener() {
        public void onClick(View v) {
            signUpConfirmPswEdit.requestFocus();
            signUpConfirmPswEdit.setText("");
        }
    };
    
    /**
     * Each tap builds a fresh OAuthProcessor with the backup/restore flags as they stand at that
     * moment, so it sees the values read in the latest onResume.
     */
    private OnClickListener facebookLoginListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            new OAuthProcessor(mContext, backupSignIn, restoreSignIn, SignInActivity.this)
                .startFacebookLogin();
        }
    };
    
    private OnClickListener twitterLoginListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            new OAuthProcessor(mContext, backupSignIn, restoreSignIn, SignInActivity.this)
                .startTwitterLogin();
        }
    };

    private OnClickListener gmailLoginListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            new OAuthProcessor(mContext, backupSignIn, restoreSignIn, SignInActivity.this)
                .startGoogleLogin();
        }
    };
    
    private OnClickListener declareNoteListener = new OnClickListener() {  
        public void onClick(View v) {  
              Intent intent = new Intent(SignInActivity.this.mContext, DeclareNote.class);
              intent.putExtra("webview_type", 2);
              startActivity(intent);
        }  
    };
    
    private OnClickListener forgotPswListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openUrlPage();
        }
    };
    
	/**
	 * Recomputes the sign-up button state when the licence box changes. The same rule is applied
	 * by inputTextWatcher for typing, so either event alone can enable or disable the button.
	 */
	private OnCheckedChangeListener agreeCheckedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String account = signUpAccountEdit.getText().toString().trim();
            String password = signUpPasswordEdit.getText().toString();
            String confirm = signUpConfirmPswEdit.getText().toString();
            if (isChecked) {
                // Only the account is trimmed, so an account of spaces counts as empty, while a
                // password of spaces does not.
                boolean enabled = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) &&
                		!TextUtils.isEmpty(confirm);
                executeButton.setEnabled(enabled);
                int id = enabled ? R.color.nq_ff000000 : R.color.nq_bdbdbd;
                int color = getResources().getColor(id);
                executeButton.setTextColor(color);
            } else {
                // Unticking always disables the button regardless of the fields, and uses a
                // different text colour from the disabled state set while typing.
                executeButton.setEnabled(false);
                executeButton.setTextColor(getResources()
                        .getColor(R.color.nq_ffffff));
            }
		}
	};

	/**
	 * Attached to all five edit fields and to executeButton itself, so any typing and any change
	 * of the button's label (as the tab methods do) re-run the enable check for the current form.
	 */
	private TextWatcher inputTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		    String signInAccount = signInAccountEdit.getText().toString().trim();
	        String signInPassword = signInPasswordEdit.getText().toString();
		    String signUpAccount = signUpAccountEdit.getText().toString().trim();
			String signUpPassword = signUpPasswordEdit.getText().toString();
			String signUpConfirm = signUpConfirmPswEdit.getText().toString();
			
			// Each clear icon is visible exactly while its field is non-empty after trimming for
			// accounts; for example, typing one character into the sign-in password shows its
			// icon, and deleting it hides it.
			signInClearAccount.setVisibility(signInAccount.length() > 0 ? View.VISIBLE : View.GONE);
			signInClearPsw.setVisibility(signInPassword.length() > 0 ? View.VISIBLE : View.GONE);
			signUpClearAccount.setVisibility(signUpAccount.length() > 0 ? View.VISIBLE : View.GONE);
			signUpClearPsw.setVisibility(signUpPassword.length() > 0 ? View.VISIBLE : View.GONE);
			signUpClearConfirmPsw.setVisibility(signUpConfirm.length() > 0 ? View.VISIBLE : View.GONE);
			
			boolean enabled = false;
			int color = 0;
            // Sign in needs a non-empty account and password. Sign up also needs the confirm field
            // and the ticked licence box; for example, all three fields filled with the box
            // unticked leaves the button disabled and grey.
            switch (operationId) {
            case 0: // sign in
                enabled = !TextUtils.isEmpty(signInAccount)
						&& !TextUtils.isEmpty(signInPassword);
                color = enabled ? getResources().getColor(R.color.nq_ff000000) :
                		getResources().getColor(R.color.nq_bdbdbd);
                executeButton.setTextColor(color);
                executeButton.setEnabled(enabled);
                break;
            case 1: // sign up
                enabled = !TextUtils.isEmpty(signUpAccount)
                        && !TextUtils.isEmpty(signUpPassword)
                        && !TextUtils.isEmpty(signUpConfirm)
                        && agreeLicenseCheckBox.isChecked();
                color = enabled ? getResources().getColor(R.color.nq_ff000000) :
                        getResources().getColor(R.color.nq_bdbdbd);
                executeButton.setTextColor(color);
                executeButton.setEnabled(enabled);
                break;
            }
			// Any edit hides a visible error banner, so a message from the last submit does not
			// stay beside changed input.
			if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
            }
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	
	/**
	 * Binds every view, wires the listeners and restores the last used account. The visible tab is
	 * chosen later in onResume from operationId.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_sign_in);
		accountController = new AccountController(mContext, handler);
		stateBundle = new Bundle();
		((TextView)findViewById(R.id.activity_name)).setText(R.string.contacts_text_backuprestore);
		forgotPswText = (TextView)findViewById(R.id.text_forgot_psw);
		errorMsgText = (TextView) findViewById(R.id.error_msg);
		progressText = (TextView) findViewById(R.id.progress_text);
		agreeLicenseText = (TextView) findViewById(R.id.text_agree_license);
		agreeLicenseCheckBox = (CheckBox) findViewById(R.id.cb_agree_license);
		signInAccountEdit = (EditText) findViewById(R.id.sign_in_account);
		signInPasswordEdit = (EditText) findViewById(R.id.sign_in_password);
		signUpAccountEdit = (EditText) findViewById(R.id.sign_up_account);
		signUpPasswordEdit = (EditText) findViewById(R.id.sign_up_password);
		signUpConfirmPswEdit = (EditText) findViewById(R.id.sign_up_confirm_psw);
		executeButton = (Button) findViewById(R.id.btn_excute);
		signInTab = (Button)findViewById(R.id.tab_sign_in);
		signUpTab = (Button)findViewById(R.id.tab_sign_up);
		progressLayout = findViewById(R.id.layout_progress);
		signInLayout = findViewById(R.id.layout_sign_in);
		signUpLayout = findViewById(R.id.layout_sign_up);
		signInClearAccount = (ImageView)findViewById(R.id.sign_in_clear_account);
		signInClearPsw = (ImageView)findViewById(R.id.sign_in_clear_psw);
		signUpClearAccount = (ImageView)findViewById(R.id.sign_up_clear_account);
		signUpClearPsw = (ImageView)findViewById(R.id.sign_up_clear_psw);
		signUpClearConfirmPsw = (ImageView)findViewById(R.id.sign_up_clear_confirm_psw);
		progressImage = (ImageView)findViewById(R.id.progress);
		errorLayout = (LinearLayout)findViewById(R.id.layout_error);
		signInWayLayout = (RelativeLayout)findViewById(R.id.sign_in_way);

		// The watcher is added before text is set programmatically, so the prefill of the last
		// account below also updates the clear icon and button state.
		signInAccountEdit.addTextChangedListener(inputTextWatcher);
		signInAccountEdit.setSelection(signInAccountEdit.getText().length());
		signInPasswordEdit.setTypeface(Typeface.SANS_SERIF);
		signInPasswordEdit.addTextChangedListener(inputTextWatcher);
		signInPasswordEdit.setSelection(signInPasswordEdit.getText().length());
		signUpAccountEdit.addTextChangedListener(inputTextWatcher);
		signUpAccountEdit.setSelection(signUpAccountEdit.getText().length());
		signUpPasswordEdit.setTypeface(Typeface.SANS_SERIF);
		signUpPasswordEdit.addTextChangedListener(inputTextWatcher);
		signUpPasswordEdit.setSelection(signUpPasswordEdit.getText().length());
		signUpConfirmPswEdit.setTypeface(Typeface.SANS_SERIF);
		signUpConfirmPswEdit.addTextChangedListener(inputTextWatcher);
		signUpConfirmPswEdit.setSelection(signUpConfirmPswEdit.getText().length());
		agreeLicenseCheckBox.setOnCheckedChangeListener(agreeCheckedListener);
		executeButton.setOnClickListener(executeClickListener);
		signInTab.setOnClickListener(signInTabListener);
		signUpTab.setOnClickListener(signUpTabListener);
		forgotPswText.setOnClickListener(forgotPswListener);
		agreeLicenseText.setText(Html.fromHtml(getString(R.string.account_text_agree_license_agreement)));
		agreeLicenseText.setMovementMethod(LinkMovementMethod.getInstance());

		// The same flash animation is restarted each time validation or a server error shows the
		// banner.
		flashAnimation = AnimationUtils.loadAnimation(mContext, R.anim.flash);
		errorLayout.setAnimation(flashAnimation);
		errorLayout.setVisibility(View.GONE);
		// Watching the button's own text means setText in showSignInTab and showSignUpTab triggers
		// the enable check for the newly chosen form.
		executeButton.addTextChangedListener(inputTextWatcher);
		progressLayout.setVisibility(View.GONE);
		signInClearAccount.setVisibility(View.GONE);
		signInClearPsw.setVisibility(View.GONE);
		signUpClearAccount.setVisibility(View.GONE);
		signUpClearPsw.setVisibility(View.GONE);
		signUpClearConfirmPsw.setVisibility(View.GONE);
		signInClearAccount.setOnClickListener(clearAccountListener);
		signInClearPsw.setOnClickListener(clearPasswordListener);
		signUpClearAccount.setOnClickListener(clearAccountListener);
		signUpClearPsw.setOnClickListener(clearPasswordListener);
		signUpClearConfirmPsw.setOnClickListener(clearConfirmListener);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_progress);
        progressImage.setAnimation(animation);
		// Any value other than 0 or 1 matches no branch in onResume, so neither tab method runs
		// until a tab is tapped.
		operationId = getIntent().getIntExtra("operation_id", 0);

        registerReceiver(finishReceiver,
                new IntentFilter("com.melrelix.action.FINISH_ACTIVITY"));

		View facebookView = findViewById(R.id.sign_in_facebook);
		View twitterView = findViewById(R.id.sign_in_twitter);
		View gmailView = findViewById(R.id.sign_in_gmail);
		
		facebookView.setOnClickListener(facebookLoginListener);

		twitterView.setOnClickListener(twitterLoginListener);

		gmailView.setOnClickListener(gmailLoginListener);
		
		// Prefills the sign-in account with the last saved one; setting the text fires
		// inputTextWatcher, which shows its clear icon.
		if (AccountPrefs.getLastAccount(mContext) != null
                && AccountPrefs.getLastAccount(mContext).toString().length() > 0) {
            signInAccountEdit.setText(AccountPrefs.getLastAccount(mContext));
        }
		// Kept so the same intent can be handed back through setResult once sign-in ends.
		startIntent = getIntent();
        registerReceiver(finishReceiver,
                new IntentFilter("com.melrelix.action.FINISH_ACTIVITY"));
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Re-applies the active tab on every resume, using the current operationId rather than the
        // launch extra, so a tab chosen by the user survives pausing.
        switch (operationId) {
        case 0: // sign in
            showSignInTab();
            break;
        case 1: // sign up
            showSignUpTab();
            break;
        }
        // The flags are refreshed here rather than in onCreate, so they are read again on every
        // resume.
        backupSignIn = getIntent().getBooleanExtra("backup_sign_in", false);
        restoreSignIn = getIntent().getBooleanExtra("restore_sign_in", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * Back cancels any request in flight. When the screen was opened for backup or restore, the
     * caller also gets RESULT_CANCELED before the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (accountController != null) {
                accountController.cancel();
            }
            if (backupSignIn || restoreSignIn) {
                setResult(RESULT_CANCELED, startIntent);
                finish();
            }
        }
        // The default back handling still runs after the code above, including in the
        // backup/restore case.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches controller replies on the main thread via MessageHandler. Each handled case
     * re-enables the inputs that submitAccountForm disabled, so the form is usable again after any
     * outcome.
     */
    public void handleSignInMessage(Message msg) {
        // Accounts are read trimmed here, although submitAccountForm sent the untrimmed text; the
        // trimmed value is what gets saved as the last and signed-in account.
        String signInAccount = signInAccountEdit.getText().toString().trim();
        String signInPassword = signInPasswordEdit.getText().toString();
        String signUpAccount = signUpAccountEdit.getText().toString().trim();
        String signUpPassword = signUpPasswordEdit.getText().toString();
        switch (msg.what) {
        // For this reply, arg1 selects the outcome: 0 completes the account, 1 or 2 offers a
        // retry, and 3 to 5 are passed to showAccountError. Any other arg1 leaves the form locked.
        case 310: // sign in / sign up result
            switch (msg.arg1) {
            case 0: // success
                switch (operationId) {
                case 0: // sign in
                    AccountPrefs.saveLastAccount(mContext, signInAccount);
                    onAccountSuccess(signInAccount, signInPassword);
                    setInputsEnabled(true);
                    break;
                case 1: // sign up
                    AccountPrefs.saveLastAccount(mContext, signUpAccount);
                    onAccountSuccess(signUpAccount, signUpPassword);
                    setInputsEnabled(true);
                    break;
                }
                break;
            // Both codes lead to the same retry dialog, whose confirm button resubmits the current
            // form.
            case 1:
            case 2:
                showRetryDialog();
                setInputsEnabled(true);
                break;
            // The code is forwarded unchanged so showAccountError can choose which field to mark
            // for the active form.
            case 3:
            case 4:
            case 5:
                showAccountError(msg.arg1);
                setInputsEnabled(true);
                break;
            }
            break;
        // Treated like arg1 1 or 2 of reply 310: progress hidden, retry dialog shown.
        case 311:
            showRetryDialog();
            setInputsEnabled(true);
            break;
        // Only unlocks the inputs; the progress view and button visibility stay as they are.
        case 5:
            setInputsEnabled(true);
            break;
        // Finishes the activity; the inputs are unlocked only after finish has been requested.
        case 45:
            finish();
            setInputsEnabled(true);
            break;
        default:
            break;
        }
    }
	
	/**
	 * Validates the visible form and, if it passes, starts the request and locks the inputs until
	 * a reply arrives in handleSignInMessage. The retry dialog calls it again, so it always reads
	 * the fields afresh.
	 */
	private void submitAccountForm() {
	    String account = "";
	    String password = "";
	    String confirm = "";
	    switch (operationId) {
	    case 0: // sign in
	        EventLogger.logEvent(mContext, "11802", new String[] {});
	        // The untrimmed text is validated and sent, so leading or trailing spaces in the
	        // account reach the email check as typed.
	        account = signInAccountEdit.getText().toString();
	        password = signInPasswordEdit.getText().toString();
	        if (!validateInput(account, password, null, true)) {
	            return;
	        } else if (!errorShown) {
	            errorLayout.setVisibility(View.GONE);
	            signInAccountEdit
	                    .setBackgroundResource(R.drawable.list_rounded_corner_middle);
	            signInPasswordEdit
	                    .setBackgroundResource(R.drawable.list_rounded_corner_bottom);
	        }
	        // startSignIn does nothing if the controller is null, but the inputs are still locked
	        // below.
	        startSignIn(account, password);
            setInputsEnabled(false);
	        break;
	    case 1: // sign up
	        EventLogger.logEvent(mContext, "11803", new String[] {});
	        account = signUpAccountEdit.getText().toString();
            password = signUpPasswordEdit.getText().toString();
            confirm = signUpConfirmPswEdit.getText().toString();
            // Passing false as isSignIn restricts sign-up accounts to email addresses and turns on
            // the password-strength and confirm checks.
            if (!validateInput(account, password, confirm, false)) {
                return;
            } else if (!errorShown) {
                errorLayout.setVisibility(View.GONE);
                signUpAccountEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signUpPasswordEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signUpConfirmPswEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_bottom);
            }
            startSignUp(account, password, confirm);
            setInputsEnabled(false);
	        break;
	    }
	}
	
	/**
	 * Opens the help page in a browser by adding a locale suffix to the base help URL; for example
	 * a Chinese locale adds "zh_cn", and any other adds "en_us".
	 */
	private void openUrlPage() {
        String url = UrlConstants.helpUrl;
        url += NetworkUtil.isChineseLocale() ? "zh_cn" : "en_us";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no app can open the URL, startActivity throws and a toast is shown instead of ending
        // the activity.
        try{
            startActivity(i);
        } catch(Exception e) {
            Toast.makeText(mContext, R.string.more_could_not_find_webview , Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * Saves the sign-up tab's error state, restores the sign-in tab's, then restyles both tabs so
	 * the selected one is disabled and the other clickable.
	 */
	private void showSignInTab() {
	    // The current banner is treated as belonging to the sign-up tab when leaving it; this
	    // write must come before the restore below, or the other tab's state would be overwritten.
	    stateBundle.putBoolean("sign_up_error", errorLayout.getVisibility() == View.VISIBLE);
	    stateBundle.putString("sign_up_error_msg", errorMsgText.getText().toString());
	    errorLayout.setVisibility(
	            stateBundle.getBoolean("sign_in_error") ? View.VISIBLE : View.GONE);
        errorMsgText.setText(stateBundle.getString("sign_in_error_msg"));
	    
	    signInLayout.setVisibility(View.VISIBLE);
	    signInWayLayout.setVisibility(View.GONE);
	    signUpLayout.setVisibility(View.GONE);
	    signInTab.setBackgroundResource(R.drawable.tab_select);
	    signInTab.setTextColor(getResources().getColor(R.color.nq_666666));
	    signInTab.setEnabled(false);
	    signUpTab.setBackgroundResource(R.drawable.tab_unselect);
	    // Only the unselected tab's background is made mostly transparent (alpha 30 of 255).
	    signUpTab.getBackground().setAlpha(30);
	    signUpTab.setTextColor(getResources().getColor(R.color.nq_ffffff));
	    signUpTab.setEnabled(true);
	    agreeLicenseCheckBox.setVisibility(View.GONE);
	    agreeLicenseText.setVisibility(View.GONE);
	    forgotPswText.setVisibility(View.VISIBLE);
	    // Set before the button label changes, because that label change fires inputTextWatcher,
	    // which must then check the sign-in fields.
	    operationId = 0;
	    executeButton.setText(R.string.account_sign_in);
	    // With an account already filled in, focus moves straight to the password.
	    if (signInAccountEdit.getText().length() > 0) {
	        signInPasswordEdit.requestFocus();
        }
	}
	
	/**
	 * Mirror of showSignInTab: stores the sign-in error state, restores the sign-up one and shows
	 * the licence checkbox and text.
	 */
	private void showSignUpTab() {
	    stateBundle.putBoolean("sign_in_error", errorLayout.getVisibility() == View.VISIBLE);
        stateBundle.putString("sign_in_error_msg", errorMsgText.getText().toString());
        errorLayout.setVisibility(
                stateBundle.getBoolean("sign_up_error") ? View.VISIBLE : View.GONE);
        errorMsgText.setText(stateBundle.getString("sign_up_error_msg"));
	    
	    signInLayout.setVisibility(View.GONE);
	    signInWayLayout.setVisibility(View.GONE);
	    signUpLayout.setVisibility(View.VISIBLE);
	    signInTab.setBackgroundResource(R.drawable.tab_unselect);
	    signInTab.getBackground().setAlpha(30);
	    signInTab.setTextColor(getResources().getColor(R.color.nq_ffffff));
	    signInTab.setEnabled(true);
	    signUpTab.setBackgroundResource(R.drawable.tab_select);
	    signUpTab.setTextColor(getResources().getColor(R.color.nq_666666));
	    signUpTab.setEnabled(false);
	    agreeLicenseCheckBox.setVisibility(View.VISIBLE);
	    agreeLicenseText.setVisibility(View.VISIBLE);
	    forgotPswText.setVisibility(View.GONE);
	    // Set before setText so inputTextWatcher evaluates the three sign-up fields and the
	    // licence box.
	    operationId = 1;
	    executeButton.setText(R.string.account_register);
	    if (signUpAccountEdit.getText().length() > 0) {
            signUpPasswordEdit.requestFocus();
        }
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which sets the banner text and
	 * marks one field red: account format, then at least 6 characters, then for sign up only no
	 * single repeated character and no ascending run, then confirm equals password. Example: sign
	 * up with "abc12" fails on length (5 < 6); "123456" passes length but fails as a sequence;
	 * "pass1234" with confirm "pass1235" fails on match. Sign in also accepts an account that
	 * CommonValidator accepts.
	 */
	private boolean validateInput(String account, String password, String confirm, boolean isSignIn) {
        // email validation
        boolean isValidEmail = isSignIn ? EmailValidator.isValidEmail(account) || CommonValidator.isValid(account) :
            EmailValidator.isValidEmail(account);
        if (!isValidEmail) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.startAnimation(flashAnimation);
            errorMsgText.setText(R.string.account_invalid_email);
            switch (operationId) {
            case 0: // sign in
                signInAccountEdit
                        .setBackgroundResource(R.drawable.bg_edittext_error);
                signInPasswordEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signInAccountEdit.requestFocus();
                break;
            case 1: // sign up
                signUpAccountEdit
                        .setBackgroundResource(R.drawable.bg_edittext_error);
                signUpPasswordEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signUpConfirmPswEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signUpAccountEdit.requestFocus();
                break;
            }
            return false;
        } else if (password.length() < 6) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.startAnimation(flashAnimation);
            errorMsgText.setText(R.string.account_at_least_six_character);
            switch (operationId) {
            case 0: // sign in
                signInAccountEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signInPasswordEdit
                        .setBackgroundResource(R.drawable.bg_edittext_error);
                signInPasswordEdit.requestFocus();
                break;
            case 1: // sign up
                signUpAccountEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signUpPasswordEdit
                        .setBackgroundResource(R.drawable.bg_edittext_error);
                signUpPasswordEdit.requestFocus();
                signUpConfirmPswEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                break;
            }
            return false;
        } else if (operationId == 1) {
            // Both helpers rely on the length check above, so the password here has at least 6
            // characters.
            if (isRepeatedChars(password) || isSequentialChars(password)) {
                errorMsgText.setText(R.string.account_same_or_continuation_character);
                errorLayout.startAnimation(flashAnimation);
                errorLayout.setVisibility(View.VISIBLE);
                signUpAccountEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signUpConfirmPswEdit
                        .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signUpPasswordEdit
                        .setBackgroundResource(R.drawable.bg_edittext_error);
                signUpPasswordEdit.requestFocus();
                return false;
            } else if (!confirm.equals(password)) {
                errorMsgText.setText(R.string.account_psw_not_match);
                errorLayout.startAnimation(flashAnimation);
                errorLayout.setVisibility(View.VISIBLE);
                signUpAccountEdit
                    .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signUpPasswordEdit
                    .setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signUpConfirmPswEdit
                    .setBackgroundResource(R.drawable.bg_edittext_error);
                signUpConfirmPswEdit.requestFocus();
                return false;
            }
        }
        // Reached for sign in once format and length pass; sign-in passwords get no strength or
        // match check.
        return true;
    }
	
    /**
     * Switches to the progress view, locks the sign-up tab and sends request 54 with provider
     * "NQ". The controller was created with this activity's handler, and its replies are processed
     * in handleSignInMessage.
     */
    private void startSignIn(String account, String password) {
        if (accountController != null) {
            executeButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(R.string.account_signing_in);
            signUpTab.setEnabled(false);

            // A new PlatformAccount is built per request, so a retry sends the fields as they are
            // at the time of the retry.
            PlatformAccount platformAccount = new PlatformAccount();
            platformAccount.setProvider("NQ");
            platformAccount.setUsername(account);
            platformAccount.setPassword(password);
            // 54: sign in request
            accountController.startOperation(54, platformAccount);
        }
    }
    
    /**
     * Same as startSignIn, but locks the sign-in tab and sends request 53, which also carries the
     * confirm password.
     */
    private void startSignUp(String account, String password, String confirm) {
        if (accountController != null) {
            executeButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(R.string.account_signing_up);
            signInTab.setEnabled(false);

            PlatformAccount platformAccount = new PlatformAccount();
            platformAccount.setProvider("NQ");
            platformAccount.setUsername(account);
            platformAccount.setPassword(password);
            platformAccount.setConfirmPassword(confirm);
            // 53: sign up request
            accountController.startOperation(53, platformAccount);
        }
    }
    
    /**
     * Completes a successful sign in or sign up: stops the controller, saves the credentials,
     * closes other screens listening for the finish action, and opens the contacts screen before
     * finishing this one.
     */
    private void onAccountSuccess(String account, String password) {
        if (accountController != null) {
            accountController.cancel();
        }
        errorLayout.setVisibility(View.GONE);
        // Only a new sign-up clears the contact backup/restore statistics, so a returning sign-in
        // keeps its stored counts and times.
        switch (operationId) {
        case 0: // sign in
            signInAccountEdit.setBackgroundResource(R.drawable.list_rounded_corner_middle);
            signInPasswordEdit.setBackgroundResource(R.drawable.list_rounded_corner_bottom);
            break;
        case 1: // sign up
        {
            signUpConfirmPswEdit.setBackgroundResource(R.drawable.list_rounded_corner_bottom);
            // reset contact backup statistics for the new account
            PrefStore<EnumContact> contactPrefs =
                NQSPFManager.getInstance(mContext).contactPrefs;
            // Counters and times are stored as strings, so the reset writes "0" rather than a
            // number.
            contactPrefs.putString(EnumContact.contacts_restore_time, "0");
            contactPrefs.putString(EnumContact.contacts_restore_num, "0");
            contactPrefs.putString(EnumContact.contacts_network_num, "0");
            contactPrefs.putString(EnumContact.contacts_network_num, "0");
            contactPrefs.putString(EnumContact.contacts_backup_time, "0");
            contactPrefs.putBoolean(EnumContact.contactChanged, false);
            break;
        }
        }

        // The password is stored only through EncryptUtil.encrypt, while the username and account
        // name are stored as typed (trimmed by the caller). Account type 0 is written for both
        // email sign in and sign up.
        PrefStore<EnumAccount> accountPrefs =
            NQSPFManager.getInstance(mContext).accountPrefs;
        accountPrefs.putString(EnumAccount.password, EncryptUtil.encrypt(password));
        accountPrefs.putString(EnumAccount.username, account);
        accountPrefs.putInt(EnumAccount.account_type, 0);
        accountPrefs.putString(EnumAccount.account_name, account);
        AccountPrefs.saveSignedInAccount(mContext, account);
        // Clears the server-error flag so a later submit resets the banner again.
        errorShown = false;
        
        // finish last activity
        sendBroadcast(new Intent("com.melrelix.action.FINISH_ACTIVITY"));
        
        EventLogger.logEvent(mContext, "11823", new String[]{"3"});
        // Backup takes precedence: if both flags are true, only the backup extra is sent to
        // ContactMainActivity. Without a start intent or either flag, the contacts screen opens
        // with no extras and no result is set.
        if (startIntent != null && backupSignIn) {
            setResult(RESULT_OK, startIntent);
            Intent i = new Intent(mContext, ContactMainActivity.class);
            i.putExtra("contact_dialog_style", true);
            i.putExtra("from_signin_activity_backup", true);
            startActivity(i);
        } else if (startIntent != null && restoreSignIn) {
            setResult(RESULT_OK, startIntent);
            Intent i = new Intent(mContext, ContactMainActivity.class);
            i.putExtra("contact_dialog_style", true);
            i.putExtra("from_signin_activity_restore", true);
            startActivity(i);
        } else {
            startActivity(new Intent(mContext, ContactMainActivity.class));
        }
        // Ends this screen in every branch, after the next activity has been started.
        finish();
    }
    
    /**
     * Stops the controller, restores the execute button and shows the error that matches the
     * server code for the active form. With sign in, 3 and 5 mark the account field and 4 marks
     * the password, using the same message; with sign up, 3 and 5 report an existing account.
     */
    private void showAccountError(int code) {
        if (accountController != null) {
            accountController.cancel();
        }
        hideProgress();
        switch (operationId) {
        case 0: // sign in
            switch (code) {
            case 1:
            case 2:
                Toast.makeText(mContext,R.string.more_send_receive_net_error_toast, Toast.LENGTH_LONG).show();
                break;
            case 3: // email, password都错
            case 5:
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.startAnimation(flashAnimation);
                errorMsgText.setText(R.string.account_wrong_username_psw);
                signInAccountEdit.setBackgroundResource(R.drawable.bg_edittext_error);
                signInPasswordEdit.setBackgroundResource(R.drawable.list_rounded_corner_middle);
                break;
            case 4: // 邮箱地址存在但密码错
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.startAnimation(flashAnimation);
                errorMsgText.setText(R.string.account_wrong_username_psw);
                signInAccountEdit.setBackgroundResource(R.drawable.list_rounded_corner_middle);
                signInPasswordEdit.setBackgroundResource(R.drawable.bg_edittext_error);
                break;
            }
            break;
        case 1: // sign up
            switch (code) {
            case 3:
            case 5:
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.startAnimation(flashAnimation);
                errorMsgText.setText(R.string.account_already_exists);
                signUpConfirmPswEdit.setBackgroundResource(R.drawable.list_rounded_corner_middle);
                break;
            case 1:
            case 2:
                Toast.makeText(mContext,R.string.more_send_receive_net_error_toast, Toast.LENGTH_LONG).show();
                break;
            }
            break;
        }
        // Set even when the code matched no branch, such as 4 during sign up, where only the
        // progress view is hidden.
        errorShown = true;
    }
    
    /**
     * Cancels the request and restores the button before asking whether to retry; confirming
     * re-runs submitAccountForm, which validates and sends the current form again.
     */
    private void showRetryDialog() {
        if (accountController != null) {
            accountController.cancel();
        }
        hideProgress();
        final ConfirmDialog alertDialog = new ConfirmDialog(SignInActivity.this,
                getString(R.string.more_app_name),
                getString(R.string.more_network_connect_fail),
                getString(R.string.more_retry_download),
                getString(R.string.more_label_cancel));
        alertDialog.setCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        // The dialog is closed before resubmitting, so a new retry dialog from a later failure
        // does not stack on this one.
        alertDialog.setConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                submitAccountForm();
            }
        });
        alertDialog.show();
    }
    
    /**
     * Re-enables the unselected tab and restores the execute button after a failed or retried
     * request.
     */
    private void hideProgress() {
        // Undoes the view changes made by startSignIn and startSignUp; the inputs themselves are
        // unlocked separately by setInputsEnabled in handleSignInMessage.
        executeButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        // For example, with operationId 0 the sign-in tab stays disabled as the selected tab, and
        // the sign-up tab becomes clickable again.
        signInTab.setEnabled(operationId != 0);
        signUpTab.setEnabled(operationId != 1);
    }
	
    /**
     * True when every character equals the first; for example "aaaaaa" gives true and "aaaaab"
     * gives false at index 5. An empty or null string gives false, and a single character gives
     * true.
     */
    private boolean isRepeatedChars(String pass) {
        if (TextUtils.isEmpty(pass)) {
            return false;
        } else if (pass.length() > 1) {
            char ch = pass.charAt(0);
            for (int i = 1; i < pass.length(); i++) {
                if (ch != pass.charAt(i)) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * True when each code point is exactly one above the previous one; for example "123456" and
     * "abcdef" are true, while "654321" and "12345a" are false. Descending runs are not caught.
     */
    private boolean isSequentialChars(String pass) {
        int len = pass.length();
        // codePointAt(0) needs a non-empty string; validateInput only calls this after the length
        // check of at least 6.
        int preChar = pass.codePointAt(0);
        for (int i = 1; i < len; i++) {
            int currentChar = pass.codePointAt(i);
            // The difference is taken per char index, so a password made of one character has no
            // pairs and counts as sequential.
            if (currentChar - preChar != 1) {
                return false;
            }
            preChar = currentChar;
        }
        return true;
    }
    
    /**
     * Locks or unlocks every field and clear icon of both forms at once, whichever tab is visible,
     * so nothing can be edited while a request is running.
     */
    private void setInputsEnabled(boolean enabled) {
        signInAccountEdit.setEnabled(enabled);
        signInPasswordEdit.setEnabled(enabled);
        signUpAccountEdit.setEnabled(enabled);
        signUpPasswordEdit.setEnabled(enabled);
        signUpConfirmPswEdit.setEnabled(enabled);
        signInClearAccount.setClickable(enabled);
        signInClearPsw.setClickable(enabled);
        signUpClearAccount.setEnabled(enabled);
        signUpClearPsw.setClickable(enabled);
        signUpClearConfirmPsw.setClickable(enabled);
    }
	
	/**
	 * Holds the activity through a WeakReference so a pending message does not keep a destroyed
	 * activity alive. A message is dropped if the activity has been collected or its
	 * isActivityExist flag is false.
	 */
	static class MessageHandler extends Handler {
        WeakReference<SignInActivity> activityRef = null;

        public MessageHandler(SignInActivity activity) {
            activityRef = new WeakReference<SignInActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            SignInActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            // Both checks are needed: the reference can still be present after the activity has
            // left, and the flag then stops handleSignInMessage from touching its views.
            if (activity != null && activity.isActivityExist) {
                activity.handleSignInMessage(msg);
            }
        }
    }
}
