/*
 * Runs one numbered command through the shared CommandManager and then acts on the CommandInfo it
 * produces. onCreate reads the command id, background flag and client scene from the intent, may
 * reset the manager, and either shows a scene prompt or calls handleCommand. handleCommand shows a
 * spinner or download dialog, binds uiHandler to the manager and executes. processNext then reads
 * the current CommandInfo: it saves prompts and strategies, may schedule a 30-second retry, and
 * routes to payment, a follow-up command, a dialog, another activity or finishing. The static
 * active flag and liveCount are shared by every instance.
 */
package com.jallaren.antivirus.appprotocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.jallaren.antivirus.HomeActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudFileUtil;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DownloadDialog;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.core.Logger;
import com.jallaren.antivirus.common.PreferenceKey;
import com.jallaren.antivirus.log.CommandLog;
import com.jallaren.antivirus.monthlypayment.FreeStrategyActivity;
import com.jallaren.antivirus.monthlypayment.FreeStrategyOutofDateActivity;
import com.jallaren.antivirus.monthlypayment.MonthlyPaymentActivity;
import com.jallaren.antivirus.payment.PaymentListener;

import java.util.ArrayList;
import java.util.Timer;

public class WaitingActivity extends Activity
{
	/**
	 * Static and shared by every instance. It is set true in onCreate and false once the last live
	 * instance is destroyed, and processNext checks it so results arriving after destruction are
	 * dropped.
	 */
	static boolean active = false;
	
	/**
	 * Counts instances between onCreate and onDestroy, so active turns false only when the count
	 * reaches zero; an instance created before the previous one is destroyed keeps active true.
	 */
	private static int liveCount = 0;
	
	/**
	 * Taken from the "clientScene" intent extra; scenes 150 and 151 change the command-15 retry
	 * logic and the payment start flag, and processNext sets 116 before the network-settings
	 * prompt.
	 */
	int clientScene = 0;
	private boolean isBackground = false;
	private ProgressDialog progressDialog = null;
	private DownloadDialog dialog = null;
	/**
	 * Created in onCreate and cancelled in onDestroy; scheduleTimeout dereferences it, so retries
	 * can only be scheduled after onCreate.
	 */
	private Timer timer		= null;
	/**
	 * Position of the next prompt for showNextItem; callers reset it to 0 before starting a new
	 * run through ci.prompts.
	 */
	private int	itemIndex	= 0;
	/**
	 * Set when launched with command 9 or when the payment action is 31, 32 or 62; for a failed
	 * but answered command 15 it replaces the prompts with newPrompts or a server-timeout text.
	 */
	boolean promptFlag 		= false;
	/**
	 * Set when launched with command 11; a failed, answered command 15 then re-runs command 11,
	 * and command 13 can show the network-settings prompt.
	 */
	boolean queryFlag 		= false;
	/**
	 * Set when launched with command 19; once showNextItem has no prompt left, HomeActivity is
	 * told to refresh.
	 */
	private boolean retryFlag	= false;
	/**
	 * Set just before a payment is started; while true, a failed command 13 finishes instead of
	 * offering network settings.
	 */
	boolean paymentStarted	= false;
	/**
	 * Retries left in scheduleRetry; starting at 3, three calls reschedule a timeout (3→2→1→0) and
	 * the fourth gives up.
	 */
	int    retryCount 		= 3;
	int    attemptCount 	= 0;	
	/**
	 * Handed to CommandManager.execute; processNext stores the update version or virus database
	 * version here before running command 12.
	 */
	String pendingText 		= "";
	
	/**
	 * Passed to CommandManager on every getInstance and attach call made here.
	 */
	private final Handler uiHandler = new UiHandler(this);
	
	PaymentListener mPaymentListener = new PaymentCallback(this);
	
	DialogInterface.OnClickListener confirmListener = new PositiveClickListener(this);

	DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);
	
	DialogInterface.OnClickListener retryListener = new RetryClickListener(this);
    
    DialogInterface.OnCancelListener dialogCancelListener = new DialogCancelListener(this);

	DialogInterface.OnClickListener firstActionListener = new FirstActionListener(this);

	DialogInterface.OnClickListener secondActionListener = new SecondActionListener(this);

	DialogInterface.OnClickListener actionListener = new ActionListener(this);

	DialogInterface.OnClickListener actionCancelListener = new ActionCancelListener(this);
	
	/**
	 * Without an SD card, any open MonthlyPaymentActivity is finished first; command 23 then shows
	 * the failure dialog while other commands toast and close this activity. Returns true on both
	 * paths, so callers that assign its result treat the command as handled.
	 */
	private boolean handleCommand(int commandId, String text) 
	{
		if (CloudFileUtil.isSdCardAvailable(this) == false) {
			if (null != MonthlyPaymentActivity.currentActivity) {
				MonthlyPaymentActivity.currentActivity.finish();
				MonthlyPaymentActivity.currentActivity = null;
			}
			if (commandId == 23) {
				showFailureDialog();
			} else {
				showToastById(R.string.ns_no_sdcard);
				closeAndFinish();
			}
		}
		else {
			// Command 19 gets the virus-update title; every other command uses the app name.
			String title = commandId == 19 ? getString(R.string.cs_check_vir_update) : getString(R.string.app_name);

			// Default text applies only when the caller passes null; for example handleCommand(12,
			// null) shows the download-wait text, while the virus database path passes its own
			// string.
			if (text == null)
			{
		        if (commandId == 15)
		        {
		        	text = getString(R.string.cs_query_order);
		        }
		        else

		        if (commandId == 19)
		        {
		        	text = getString(R.string.cs_check_vir_update_wait);
		        }
		        else

		        if (commandId == 12)
		        {
		        	text = getString(R.string.cs_download_update_wait);
		        }
		        else
		        {
		        	text = getString(R.string.cs_1);
		        }
			}

	        // Command 13 uses the DownloadDialog, which onDownloadProgress and onDownloadSize
	        // update; all others get the spinner.
	        if (commandId == 13)
	        {
	    		dialog = new DownloadDialog(this, getString(R.string.ns_new_version_updating), dialogCancelListener);
	    		dialog.getDialog().show();
	        	dialog.setProgressText(getString(R.string.ns_download_percentage));
	        	dialog.setSizeText(getString(R.string.ns_download_sizes));
	        }
	        else
	        	showProgressDialog(text, title);
	        
			CommandManager cmd_manager = CommandManager.getInstance(uiHandler,this);
			// The handler is attached before execute so the command runs with this activity's
			// handler bound.
			cmd_manager.attach(uiHandler,this);
			cmd_manager.execute(commandId, isBackground, clientScene, pendingText);
		}	
		
		return true;
	}
	
    private void showProgressDialog(String text, String title)
    {
    	// Only one spinner exists at a time; while one is showing, new text and title are ignored
    	// until dismissProgress clears the field.
    	if (progressDialog == null)
    	{
	    	progressDialog = new ProgressDialog(this);
	    	progressDialog.setTitle(title);
	    	progressDialog.setMessage(text);
	    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new ProgressCancelListener(this));
	    	progressDialog.setOnCancelListener(new ProgressCancelListener2(this));
	    	progressDialog.setCancelable(true);
	    	progressDialog.show();
    	}
    }

	
	/**
	 * Used for scene prompts, action confirmations and the network-settings prompt; only the last
	 * passes forceHtml true, giving a plain message.
	 */
	final void showConfirmDialog(String title, String text, String buttonOne, DialogInterface.OnClickListener listener1, String buttonTwo, DialogInterface.OnClickListener listener2, boolean forceHtml)
    {	
    	WebView webView = new WebView(this);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setBackgroundColor(0xffffffff);
		webView.loadDataWithBaseURL(null, "<div style=\"color: #000000\">" + text + "</div>", "text/html", "utf-8", null);

		// plain message when the flag is set, otherwise the text is rendered as HTML
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		if (forceHtml)
			builder.setMessage(text);
		else
			builder.setView(webView);
		builder.setPositiveButton(buttonOne, listener1);
		builder.setNegativeButton(buttonTwo, listener2);
		builder.setOnCancelListener(new ConfirmCancelListener(this));
		builder.show();
    }

	/**
	 * Returns true after scheduling another 30-second timeout while retries remain, and
	 * processNext then returns to wait. When none remain it drops the old prompts and, unless
	 * newPrompts is set, installs a single server-timeout prompt; false lets processNext go on and
	 * show it.
	 */
	private boolean scheduleRetry(CommandInfo ci)
	{
		boolean continueFlag = true;
		
		if (retryCount > 0)
    	{
    		--retryCount;
    		scheduleTimeout();
    	}
    	else
    	{
    		if(ci.prompts != null)
    		{
        		ci.prompts.clear();
    			ci.prompts = null;
    		}
			if(ci.newPrompts == null)
			{
				 ci.prompts = new ArrayList<ResultItem>();
				 ResultItem ri = new ResultItem();
				 ri.text = getString(R.string.cs_server_timeout);
				 ci.prompts.add(ri);
			}
    		continueFlag = false;
    	}
		
		return continueFlag;
	}
    /**
     * Shows a single prompt's HTML with one OK button; showNextItem calls it once per item.
     */
    private void showHtmlDialog(String html)
    {
    	WebView webView = new WebView(this);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setBackgroundColor(0xffffffff);
		webView.loadDataWithBaseURL(null, "<div style=\"color: #000000\">" + html + "</div>", "text/html", "utf-8", null);

		new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setView(webView)
			.setPositiveButton(R.string.ok, new ConfirmClickListener(this))
			.setOnCancelListener(new HtmlCancelListener(this))
			.show();
    }

	public static boolean isActive()
	{
		return active;
	}
	
	/**
	 * Returns true when a dialog was shown, and onCreate then skips handleCommand. Command 9
	 * prompts only for scenes outside the listed set. In scene 102 with scene prompt 20 available,
	 * the prompt appears only if enabled and uses its text when non-empty. In any other listed-out
	 * scene, or when no scene prompt comes back, the default text is always shown. Command 10
	 * always asks to confirm the package history.
	 */
	private boolean showScenePrompt(int commandId)
	{
		boolean shown = false;
		
		switch (commandId)
		{
			case 9:
				if (clientScene != 0
						&& clientScene != 106
						&& clientScene != 111
						&& clientScene != 112
						&& clientScene != 115
						&& clientScene != 117
						&& clientScene != 150
						&& clientScene != 151
						&& clientScene != 110
						&& clientScene != 119)
				{
					// back prompt
					ScenePrompt bp = CommonUtils.getScenePrompt(this, 20);
					if(bp != null && 102 == clientScene){
						if (bp.enabled == true) {
							String msg = getString(R.string.cs_update_menu_back_prompt);
							if(!TextUtils.isEmpty(bp.text))
								msg = bp.text;
				    		showConfirmDialog(getString(R.string.cs_been_suspended), msg, getString(R.string.cs_been_suspended), confirmListener, getString(R.string.ns_back), cancelListener, false);
				    		shown = true;
				    	}
					}else{
			    		showConfirmDialog(getString(R.string.cs_been_suspended), getString(R.string.cs_update_menu_back_prompt), getString(R.string.cs_been_suspended), confirmListener, getString(R.string.ns_back), cancelListener, false);
			    		shown = true;
			    	}
				}
		    	
		    	break;
		    
		    case 10:
		    	showConfirmDialog(getString(R.string.cs_confirm), getString(R.string.cs_confirm_package_history), getString(R.string.ok), retryListener, getString(R.string.cancel), cancelListener, false);
		    	shown = true;
		    	
		    	break;
		}
		
		return shown;
	}
	
	private void showToastById(int nID)
	{
		showToast(getString(nID));
	}

	private void showToast(String strString)
	{
		Toast.makeText(getApplicationContext(), strString, Toast.LENGTH_LONG).show();
	}
	

	/**
	 * Commands 11, 12, 13 and 22 share the download log entry and unlisted commands log nothing;
	 * finishCommand runs even when there is no CommandInfo.
	 */
	final void reportCommandResult()
	{
		CommandInfo ci = getCurrentCommand();
		
		if (ci != null)
		{
			switch (ci.commandId)
			{
				case 5:
					CommandLog.record(CommandLog.CATEGORY_COMMAND, CommandLog.COMMAND_5);
					break;
			    case 9:
					CommandLog.record(CommandLog.CATEGORY_COMMAND, CommandLog.COMMAND_9);
			    	break;
			    case 10:
			    	CommandLog.record(CommandLog.CATEGORY_COMMAND, CommandLog.COMMAND_10);
			    	break;
			    case 11:
			    case 12:
			    case 13:
			    case 22:
			    	CommandLog.record(CommandLog.CATEGORY_COMMAND, CommandLog.COMMAND_DOWNLOAD);
			    	break;
			    case 18:
			    	CommandLog.record(CommandLog.CATEGORY_COMMAND, CommandLog.COMMAND_18);
			    	break;
				case 19:
			    	CommandLog.record(CommandLog.CATEGORY_COMMAND, CommandLog.COMMAND_19);
					break;
			}
		}
		CommandManager cmd_manager = CommandManager.getInstance(uiHandler,this);
		cmd_manager.finishCommand();
	}

	/**
	 * Shows the prompt at itemIndex and advances it, returning true while a dialog was shown. With
	 * two prompts: index 0 shows the first (index becomes 1, true), the next call shows the second
	 * (index 2, true), and the third returns false. A null list or an index out of range returns
	 * false and, with retryFlag, flags a home refresh.
	 */
	final boolean showNextItem()
	{
		boolean result = false;
		
		CommandInfo ci = getCurrentCommand();

		if (ci.prompts == null)
		{
			if (retryFlag)
				HomeActivity.setRefreshNeeded(true);
		}
		else
		{
			int nItemCount = ci.prompts.size();

			if (itemIndex >= 0 && itemIndex < nItemCount)
				showHtmlDialog(ci.prompts.get(itemIndex).text);

			if (itemIndex < 0 || itemIndex >= nItemCount)
			{
				if (retryFlag)
					HomeActivity.setRefreshNeeded(true);
			}
			else
			{
				++itemIndex;

				result = true;
			}
		}
		
		return result;
	}

	final void processNext()
	{
		Logger.debug("AVService", "doNext");
		// Results arriving after the last instance is destroyed stop here.
		if (!active)
    	{
    		Logger.debug("AVService", "doNext return");
    		return;
    	}
    	
    	final CommandInfo ci = getCurrentCommand();
    	
    	if(!TextUtils.isEmpty(ci.promptText))
    	{
    		CommonUtils.savePrompt(this, ci.promptText);
    		Logger.info(null, "prompt:" + ci.promptText);
    	}
    	
    	// Strategies are joined with "%!%"; three items a, b and c are saved as "a%!%b%!%c".
    	if(ci.strategies != null && ci.strategies.size() > 0)
    	{
    		StringBuffer buf = new StringBuffer();
			buf.append(ci.strategies.get(0).toString());
			for(int i=1; i<ci.strategies.size(); i++)
			{
				buf.append("%!%").append(ci.strategies.get(i).toString());
			}
			CommonUtils.saveStrategies(this, buf.toString());
    	}
    	
		boolean b          = false;
		boolean result     = false;
    	// Command 15 only. In scenes 150 and 151, skipRetry suppresses one retry and is then
    	// cleared; otherwise a retry is scheduled. In other scenes, a query that neither succeeded
    	// nor was answered retries when no network is required or none is available. An answered
    	// failure leads to replaced prompts, a command-11 run, or a return-code message.
    	if (15 == ci.commandId)
    	{			
    		if(clientScene == 150
    				|| clientScene == 151){
    			if(ci.skipRetry){
    				ci.skipRetry = false;
    			}else{
    				b = scheduleRetry(ci);
    				if (b == true)
					    return;
    			}
    		}else{
		    	if (!ci.querySucceeded && !ci.queryAnswered && (!ci.requiresNetwork || !CommonUtils.isNetworkAvailable(getApplicationContext())))
		    	{
		    		b = scheduleRetry(ci);
					if (b == true)
					    return;
		    	}
	    		else if (!ci.querySucceeded && !(ci.requiresNetwork && CommonUtils.isNetworkAvailable(getApplicationContext())) && ci.queryAnswered)
		    	{
		    		if (promptFlag)
		    		{
		    		   	if(ci.prompts != null)
		    			{
		    	    		ci.prompts.clear();
		    				ci.prompts = null;
		    			}
		    			if(ci.newPrompts != null && ci.newPrompts.size() > 0)
		    			{
		    				ci.prompts = new ArrayList<ResultItem>();
		    				ci.prompts.clear();
		    				for(int i = 0; i < ci.newPrompts.size(); i++)
		    				{
		    					ci.prompts.add(ci.newPrompts.get(i));
		    				}
		    				ci.newPrompts.clear();
		    				ci.newPrompts = null;
		    			}
		    			else
		    			{
		    				 ci.prompts = new ArrayList<ResultItem>();
		    				 ResultItem ri = new ResultItem();
		    				 ri.text = getString(R.string.cs_server_timeout);
		    				 ci.prompts.add(ri);
		    			}
		    		}
		    		else
		    		{
		    			if (queryFlag)
		    			{
		    				// Command 11 starts in place of showing anything, so this pass returns
		    				// without the routing below.
		    				handleCommand(11, null);
		    				return;
		    			}
		    			else
		    			{
		    				if(ci.prompts != null)
		    				{
		    		    		ci.prompts.clear();
		    					ci.prompts = null;
		    				}
		    				if(ci.newPrompts != null)
		    				{
		    					ci.newPrompts.clear();
		    					ci.newPrompts = null;
		    				}
		    				ci.prompts = new ArrayList<ResultItem>();
		    				 ResultItem ri = new ResultItem();
		    				 ri.text = getString(R.string.cs_server_returncode, ci.returnCode);
		    				 ci.prompts.add(ri);
		    			}
		    		}
		    	}
	    	}
    	}

		// Any command's newPrompts replace its prompts and are then cleared, so a later pass does
		// not apply them again.
		if (ci.newPrompts != null) {
			if (ci.prompts == null) {
				ci.prompts = new ArrayList<ResultItem>();
				for (int i = 0; i < ci.newPrompts.size(); i++) {
					ci.prompts.add(ci.newPrompts.get(i));
				}
			} else {
				ci.prompts.clear();
				ci.prompts.addAll(ci.newPrompts);

			}
			ci.newPrompts.clear();
			ci.newPrompts = null;
		}
		
		// The spinner stays up for action 12 until the download is confirmed, and for action 11
		// until a result, tip or ad exists; every other case dismisses it.
		if (ci.action != 12 || (ci.action == 12 && ci.downloadConfirmed)) {
			if (ci.action != 11
					|| (ci.action == 11
							&& (ci.hasResult
									|| ci.hasTip || ci.hasAd))) {
				dismissProgress();
			}
		}
    	
    	// Only the first matching branch runs: position 21, action 0, a positive action,
    	// strategies, then positions 11, 12, 19 and 33, then plain prompts. Branches that start
    	// another activity leave result false, so this activity finishes behind it.
    	if(ci.position == 21 && ci.action != 81)
		{
			Intent intent = new Intent(this, MonthlyPaymentActivity.class);
			intent.putExtra("nextcmdyes", ci.nextCommandYes);
			intent.putExtra("nextcmdno", ci.nextCommandNo);
			if(clientScene == 150
					|| clientScene == 151)
			{
				intent.putExtra("secretcall", true);
			}
			startActivity(intent);
    	}
    	else if (ci.action == 0)
    	{
    		showConfirmDialog(getString(R.string.app_name), ci.message, getString(R.string.confirm), firstActionListener, getString(R.string.cancel), secondActionListener, false);
    		result = true;
    	}
    	else if (ci.action > 0)
    	{
    		boolean flag = false;
			// These three actions make a later failed command 15 show replaced prompts rather than
			// re-run command 11.
			if (31 == ci.action || 32 == ci.action || 62 == ci.action)
			{
				promptFlag = true;
			}
			else
			{
				promptFlag = false;
			}
			paymentStarted = true;
    		PaymentStarter gb = new PaymentStarter(this,mPaymentListener, ci);
    		// Scenes 150 and 151 start the payment with the flag set; a false return shows a toast
    		// and then falls through to finishing.
    		if(clientScene == 150
    				|| clientScene == 151){
    			flag = true;
    		}
    		result = gb.start(flag);
			if(false == result){
				showToastById(R.string.cs_release2);
			}
    	}
    	else if (ci.strategies != null && ci.strategies.size() > 0)
    	{
    		Intent intent = new Intent(this, FreeStrategyActivity.class);
    		startActivity(intent);
    	}
    	else if (ci.position == 11)
		{
			if(!TextUtils.isEmpty(ci.message)){
				showConfirmDialog(getString(R.string.app_name), ci.message, getString(R.string.confirm), actionListener, getString(R.string.cancel), actionCancelListener, false);
				result = true;
			}else{
				// An empty message with an update pending stores the version and starts command
				// 12; with no update, a toast is shown and the activity finishes.
				if (ci.hasUpdate){
					pendingText = ci.updateVersion;
				 	handleCommand(12, null);	  
				 	result = true;
			 	} else{
			 		showToastById(R.string.cs_release);
		 		}
			}
		}
    	else if (ci.position == 12)
		{
			 result = handleCommand(13, null);
		}
    	else if (ci.position == 19)
		{
			 // compareTo is lexicographic, which orders equal-length digit strings numerically;
			 // for example "0002" against a stored "0001" is positive, so the database download
			 // starts.
			 if (!TextUtils.isEmpty(ci.virusDbVersion) && ci.virusDbVersion.compareTo(AppContext.getInstance(this).preferences.getString(PreferenceKey.virusDBVer, "2011100101")) > 0)
			 {
				pendingText = ci.virusDbVersion;
			 	result = handleCommand(12, getString(R.string.cs_virus));
			 }
			 else
			 {
				itemIndex = 0;
				result = showNextItem();
			 }
		}
    	else if (ci.position == 33)
		{
			itemIndex = 0;
			Intent intent = new Intent(this, FreeStrategyOutofDateActivity.class);
			if(ci.prompts != null && ci.prompts.size() > 0)
				intent.putExtra("prompt", ci.prompts.get(0).text);
    		startActivity(intent);
		}
    	else
    	{
    		itemIndex = 0;
    		result = showNextItem();
    	}
    	
    	// Nothing is left on screen, so the activity finishes, except when command 13 failed
    	// without network in a query run with no payment started. There it switches to scene 116
    	// and offers network settings as plain text.
    	if (!result)
    	{
    		if (paymentStarted == false && queryFlag == true && ci.commandId == 13 && !CommonUtils.isNetworkAvailable(this))
    		{
    			clientScene = 116;
    			showConfirmDialog(getString(R.string.cs_net_prompt), getString(R.string.cs_network_prompt), 
    					getString(R.string.cs_net_set), confirmListener, getString(R.string.cancel), cancelListener, true);
    		}
    		else
    			closeAndFinish();
    	}
	}

    final CommandInfo getCurrentCommand()
    {	
    	return CommandManager.getInstance(uiHandler,this).getCommandInfo();  	
    }
    
    /**
     * 30000 ms delay; each call adds one task to the same timer.
     */
    final void scheduleTimeout()
    {
    	timer.schedule(new TimeoutTask(this), 30000L);
    }
    
    private void dismissProgress()
    {
    	if (progressDialog != null)
    	{
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
	
    /**
     * Both dialogs are dismissed before finish.
     */
    final void closeAndFinish()
    {
    	dismissProgress();
    	dismissDownloadDialog();
    	finish();
    }
    
    final void showFailureDialog()
    {
    	new AlertDialog.Builder(this)
    		.setTitle(R.string.app_name)
    		.setMessage(R.string.cs_feature_release_info1)
    		.setPositiveButton(R.string.ok, new FailurePositiveListener(this))
    		.setOnCancelListener(new FailureCancelListener(this))
    		.show();
    }

	/**
	 * The field is nulled even when no dialog exists, so later progress updates are ignored.
	 */
	protected void dismissDownloadDialog() {
		if(dialog != null)
			dialog.dismiss();
		dialog = null;
	}

	/**
	 * Only the command-13 download dialog receives progress; otherwise updates are just logged.
	 */
	protected void onDownloadProgress(int progress) {
		Logger.debug("AVService", "current downloading progress = " + progress);
		if(dialog != null)
			dialog.setProgress(progress);
	}
	
	protected void onDownloadSize(String progress){
		Logger.debug("AVService", "current downloading size = " + progress);
		if(dialog != null)
			dialog.setSizeText(progress);
	}

	@Override
	public void onCreate(Bundle bundle)
    {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waiting);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
    	// Prompts left on the manager's current CommandInfo are dropped before anything runs, so
    	// an earlier command's prompts are not shown again.
    	CommandInfo ci = getCurrentCommand();		
		
		if(ci.prompts != null)
		{
    		ci.prompts.clear();
			ci.prompts = null;
		}
		
	    ++liveCount;
	    active = true;
    	
    	timer = new Timer();
    	
        Intent intent = getIntent();
        int commandId = intent.getIntExtra("commandid", 0);
        isBackground = intent.getBooleanExtra("isBackground", false);
        clientScene = intent.getIntExtra("clientScene", 0);
        // cleanvalue defaults to true; the reset only happens when a manager already exists, and
        // it also dismisses the spinner.
        boolean cleanValue = intent.getBooleanExtra("cleanvalue", true);
    	if(cleanValue && CommandManager.hasInstance()) {
	        CommandManager cmd_manager = CommandManager.getInstance(uiHandler,this);
	        cmd_manager.reset();
	        dismissProgress();
    	}
    	
        // Only one of the three flags is set, chosen by the launching command id.
        if (commandId == 9)
        	promptFlag = true;
        else
        if (commandId == 11)
        	queryFlag = true;
        else
        if (commandId == 19)
        	retryFlag = true;

        // Ids 0 and 1, including the 0 used when the extra is missing, start no command and show
        // no prompt.
        if(commandId > 1){
        	if(!showScenePrompt(commandId))
        		handleCommand(commandId, null);
        }
    }
    
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Cancelling drops pending retry timeouts; active is then recomputed from the remaining
    	// live instances.
    	timer.cancel();
    	--liveCount;
    	WaitingActivity.active = liveCount > 0;
    	Logger.debug("AVService", "activityActive = " + WaitingActivity.active); 
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}
    
    
}
