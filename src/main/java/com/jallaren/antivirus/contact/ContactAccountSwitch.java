/*
 * Lets the user sign in with a different account for contact backup. onCreate registers this
 * activity as the TextWatcher of both fields, so the login button stays disabled until both
 * trimmed fields have text. It also attaches listener objects for login, account creation,
 * password reset and closing. submitLogin reads the fields and shows a loading dialog. It stores
 * the user name, the HashUtil-encoded password and the device UID in the values map, then starts
 * LoginRunnable on a new thread. postAction lets other code hand a result index back by posting
 * LoginResultRunnable on the handler. The running flag is set in onCreate and onResume and cleared
 * in onPause.
 */
package com.jallaren.antivirus.contact;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.ui.dialog.LoadingDialog;
import com.jallaren.antivirus.ui.dialog.ProgDlgActivity;
import com.jallaren.antivirus.crypto.HashUtil;
import com.jallaren.antivirus.net.account.AccountClient;

/**
 *     handles switching the account for contact backup: entering username, entering password, log in
 *      
 */
public class ContactAccountSwitch extends ProgDlgActivity implements TextWatcher {
	//login user name
	private EditText usernameField;
	//login password
	private EditText passwordField;
	//login account button
	private Button loginButton;
	
	/**
	 * Header text, set to the switch-account string in onCreate.
	 */
	private TextView titleView;
	
	/**
	 * Required by TextWatcher; the button state is recalculated in onTextChanged, so nothing is
	 * done here.
	 */
	@Override
	public void afterTextChanged(Editable s) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }

	/**
	 * Both fields share this watcher, so an edit to either one rechecks both. Because the values
	 * are trimmed, a user name of only spaces counts as empty: "   " with "pw" leaves the button
	 * disabled.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// enable login only when both user name and password are filled in
		String strUserName = usernameField.getText().toString().trim();
		String strPassword = passwordField.getText().toString().trim();
		if(TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPassword))
		{
			loginButton.setEnabled(false);
		}else{
			loginButton.setEnabled(true);
		}
		
	}
	
	/**
	 * Network manager
	 */
	AccountClient accountClient;
	
	/**
	 * user info
	 */
	ContentValues values;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.contact_account_switch);
        
        // Set here as well as in onResume, so the flag is already true before the first resume.
        running = true;
        
        //init account client
        accountClient = AccountClient.getInstance(this);
        // Created once and reused; each submitLogin overwrites the same three keys.
        values = new ContentValues();
        titleView  =(TextView)findViewById(R.id.titleText);
        titleView.setText(R.string.switch_account);
        
        usernameField = (EditText) findViewById(R.id.aUserNameText);
        passwordField = (EditText) findViewById(R.id.aPasswordText);
        // Registering on both fields means onTextChanged sees every edit to either input.
        usernameField.addTextChangedListener(this);
        passwordField.addTextChangedListener(this);
    
        //login Button init
        loginButton = (Button) findViewById(R.id.aEnterBtn);
        // Each listener is built with this activity, which is how clicks reach submitLogin,
        // openCreateAccount, openResetPasswordPage and closeScreen.
        loginButton.setOnClickListener(new LoginClickListener(this));
        //register Button init
        Button aRegisterBtn = (Button) findViewById(R.id.aRegisterBtn);
        aRegisterBtn.setOnClickListener(new CreateAccountListener(this));
        
        View aPwFoundBtn = findViewById(R.id.aPwFoundBtn);
        aPwFoundBtn.setOnClickListener(new ResetPasswordListener(this));
        
        View aCloseBtn = findViewById(R.id.backText);
        aCloseBtn.setOnClickListener(new CloseListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.contact_account_switch, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		super.onOptionsItemSelected(menuItem);

		// Only the create-account item is handled; any other item returns false so default menu
		// handling can continue.
		switch (menuItem.getItemId()) {
		case R.id.menu_create_account:
			openCreateAccount();
			break;
		default:
			return false;
		}
		return true;
	}
	
	final void openCreateAccount()
	{
		Intent loginView = new Intent(this, ContactAccountCreate.class);
		startActivity(loginView);
	}
	
	/**
	 * Runs LoginResultRunnable on the handler's thread, so code on the login thread can pass back
	 * a result index without touching views.
	 */
	void postAction(int index) {
		handler.post(new LoginResultRunnable(this, index));
	}

	/**
	 * The plain trimmed password goes to LoginRunnable, while the values map keeps only the
	 * HashUtil.encode form.
	 */
	final void submitLogin() {

			String userName = usernameField.getText().toString().trim();
			String password = passwordField.getText().toString().trim();
			progressMessage = (String) getText(R.string.contact_auto_login);
			progressDialog = LoadingDialog.create(this, progressMessage, handler);
			CommonUtils.sendProgressMessage(handler, 1);
			values.put("Username", userName);
			values.put("Password", HashUtil.encode(password));
			values.put("UID", CommonUtils.getUid(this));
			// The dialog is created and the progress message sent before the thread starts, so the
			// dialog exists before any result can arrive.
			new Thread(new LoginRunnable(this,userName,password)).start();

	}
	/**
	 * <pre>
	 * program exit
	 * </pre>
	 */
	final void closeScreen() {
		finish();
	}
	
	@Override
	protected void onResume() {
	     // Cleared again in onPause; code checking running sees false while the screen is in the
	     // background.
	     running = true;
	     super.onResume();
	}
	
	@Override
	protected void onPause() {
	     running = false;
	     super.onPause();
	}
	
	/**
	 * <pre>
	 * Opens the password reset page in the browser
	 * </pre>
	 */
	final void openResetPasswordPage() {
		
		// With index at 0, the case 0 address is the one chosen, and the initial url value is
		// always replaced. The lang query is l=zh_cn for a Chinese locale and l=en_us otherwise.
		int index = 0;
		String lang = "";
		String url = "http://o.vendor.example";
		if( CommonUtils.isChineseLocale() )
		{
			lang = "l=zh_cn";
		}
		else
		{
			lang = "l=en_us";
		}
		switch (index) {
		case 0:
			url = "http://www.vendor.example/uc/goResetPassAndroid.html?"+lang;
			break;
		case 1:
			url = "http://vm.vendor-cn.example:4080/uc/goResetPassAndroid.html?"+lang;
			break;
		case 2:
			url = "http://www.vendor.example/uc/goResetPassAndroid.html?"+lang;
			break;
		}
		// A VIEW intent on the URL hands the page to whichever installed app handles web links.
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		startActivity(intent);
	}
}
