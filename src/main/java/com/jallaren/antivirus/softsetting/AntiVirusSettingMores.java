/*
 * Runs a "more" menu screen: a header view is inflated into the campaign list, and each resume
 * binds its labels, re-wraps two labels that overflow one line, and routes every click through one
 * shared listener. Clicks open in-app screens, send a feedback email, or go through openOrPromote,
 * which launches an installed companion app or else logs an impression and shows a promotion
 * dialog. On resume, a stored preference value above 1 plus an installed, supported anti-spam app
 * with an existing call-block table can also show the data transfer window. The static
 * currentActivity field tracks the live instance.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nq.sdk.xp.view.ListCampaignView;
import com.jallaren.android.PackageUtil;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.FeedbackActivity;
import com.jallaren.antivirus.antiharass.db.CallBlockTableChecker;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.softwaremanager.SoftwareManagerMainActivity;
import com.jallaren.antivirus.ui.CallBlockDataTransfer;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.util.AdEventTracker;
import com.jallaren.antivirus.util.AppLogger;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.NQSPFManager;
import com.melrelix.antivirus20.R;

import app.core.AppConstants;
import app.core.DeviceInfo;
import app.dialog.SpreadDescDialog;

import java.util.Locale;

public class AntiVirusSettingMores extends BaseActivity {

    private TextView titleView;
    private TextView headerView;
    private TextView feedBackView;
    private TextView vaultView;
    private TextView antiSpamView;
    private TextView antiTheftView;
    private TextView networkView;
    private TextView appView;
    private TextView settingView;
    private View menuTopView;
    /**
     * Holds the most recently created instance; cleared when that instance is destroyed.
     */
    public static Activity currentActivity=null;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_setting_mores);
        ListCampaignView listCampaignView = (ListCampaignView) findViewById(R.id.list);
        // The header is inflated without a parent and inserted as the list's first child;
        // initViews looks up every menu label inside this view, so it depends on onCreate having
        // run first.
        menuTopView = getLayoutInflater().inflate(R.layout.menu_more_top_view, null);
        listCampaignView.addView(menuTopView, 0);
        currentActivity=this;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // initViews runs on every resume, so the listeners and the wrapping runnables are attached
        // again each time the screen returns.
        initViews();
        int installFlag = NQSPFManager.getInstance(mContext).defaultPrefs.getInt(NQSPFManager.EnumDefault.isInstallAntispamFromAV);
        Log.v("is install ",installFlag+"");
        if(installFlag>1)
        {
            Log.v("is install ",isPackageInstalled(this, "com.jallaren.mm")+"");
            String versionInfo= PackageUtil.isVersionSupported(this,"com.jallaren.mm")+"";
            String tableInfo = new CallBlockTableChecker(this).tableExists()+"";
            Log.v("verision data ",versionInfo);
            Log.v("table exits ", tableInfo);
            // Each of the three checks runs again here instead of reusing the logged strings; the
            // transfer window is offered only when all three hold.
            if(isPackageInstalled(this, "com.jallaren.mm")&&
                    PackageUtil.isVersionSupported(this,"com.jallaren.mm")&&
                    new CallBlockTableChecker(this).tableExists()){
                Log.v("transfer window is open ", ""+ CallBlockDataTransfer.showTransferWindow(this,CallBlockDataTransfer.Source.MorePage));
            }

        }
    }

    private void initViews(){
    	feedBackView = (TextView) menuTopView.findViewById(R.id.feed_back);
        vaultView =(TextView) menuTopView.findViewById(R.id.vault);
        antiSpamView = (TextView) menuTopView.findViewById(R.id.antiSpam);
        antiTheftView = (TextView) menuTopView.findViewById(R.id.antiTheft);
        networkView = (TextView) menuTopView.findViewById(R.id.network);
        appView = (TextView) menuTopView.findViewById(R.id.app);
        // Posting defers the check until after layout, because getLineCount only reflects the
        // wrapped text once the view has been measured.
        networkView.post(new Runnable() {
			
			@Override
			public void run() {
				int LINE_NUMBERS = networkView.getLineCount();
                Log.v("LINE_NUMBERS",""+LINE_NUMBERS);
				if(LINE_NUMBERS>1){
					
			        // A label that already contains a newline is left alone, so later resumes do
			        // not re-wrap text that was already split.
			        if(networkView.getText().toString().indexOf("\n")==-1)
			        {
			        	// For Spanish and Portuguese, only the break after the second word is
			        	// inserted; for other languages, every space becomes a line break, so "Net
			        	// Traffic" becomes two lines.
			        	if("es".equalsIgnoreCase(Locale.getDefault().getLanguage())||"pt".equalsIgnoreCase(Locale.getDefault().getLanguage()))
			        	{
			        		String newStringNV=wrapText(appView.getText().toString()," ","\n",2);
			        		appView.setText(newStringNV);
			        		String newStringAPP=wrapText(networkView.getText().toString().toString()," ","\n",2);
			        		networkView.setText(newStringAPP);
			        	}
			        	else
			        	{
			        		networkView.setText(networkView.getText().toString().replace(" ", "\n"));
			        		appView.setText(appView.getText().toString().replace(" ", "\n"));
			        	}
			        	
			        }
				}
			}
		});
        
        // Mirrors the network runnable; whichever label overflows re-wraps both, and the newline
        // test then usually stops the second runnable from changing them again.
        appView.post(new Runnable() {
			
			@Override
			public void run() {
				int LINE_NUMBERS = appView.getLineCount();
				if(LINE_NUMBERS>1){
					
			        if(appView.getText().toString().indexOf("\n")==-1)
			        {
			        	if("es".equalsIgnoreCase(Locale.getDefault().getLanguage())||"pt".equalsIgnoreCase(Locale.getDefault().getLanguage()))
			        	{
			        		String newStringNV=wrapText(appView.getText().toString()," ","\n",2);
			        		appView.setText(newStringNV);
			        		String newStringAPP=wrapText(networkView.getText().toString().toString()," ","\n",2);
			        		networkView.setText(newStringAPP);
			        	}
			        	else
			        	{
			        		
			        		appView.setText(appView.getText().toString().replace(" ", "\n"));
			        		networkView.setText(networkView.getText().toString().replace(" ", "\n"));
			        	}
			        	
			        }
				}
			}
		});
        settingView = (TextView) menuTopView.findViewById(R.id.setting);

        // The title lives in the activity layout, not in the header, so it is looked up on the
        // activity.
        titleView = (TextView) findViewById(R.id.activity_name);
        titleView.setText(R.string.main_set_more);


        feedBackView.setOnClickListener(new MenuClickListener());
        antiTheftView.setOnClickListener(new MenuClickListener());
        vaultView.setOnClickListener(new MenuClickListener());
        antiSpamView.setOnClickListener(new MenuClickListener());
        if (headerView != null) {
            headerView.setOnClickListener(new MenuClickListener());
        }
        networkView.setOnClickListener(new MenuClickListener());
        appView.setOnClickListener(new MenuClickListener());
        settingView.setOnClickListener(new MenuClickListener());
    }
    // Puts a line break after the startIndex-th word; the words are always split and joined on spaces
    public  String wrapText(String str,String morePrefix,String lessPrefix,int startIndex){
    	// Example: "Gestor de aplicaciones" with startIndex 2 yields "Gestor de\naplicaciones". A
    	// single word comes back unchanged, an empty string returns "", and if startIndex equals
    	// the word count, the last word gets a trailing newline.
    	StringBuffer sb=new StringBuffer();
    	String ss[]=str.split(" ");
    	for(int i=0;i<ss.length;i++){
    		if(i+1==startIndex)
    			sb.append(ss[i]).append("\n");
    		else if((i+1)==ss.length)
    			sb.append(ss[i]);
    		else
    		sb.append(ss[i]).append(" ");
    	}
    	return sb.toString();
    }
    
    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent ;
            // One listener class serves every label and dispatches on the clicked view's id; an
            // unmatched id does nothing.
            switch(v.getId()) {
                case R.id.feed_back:

                    openFeedback();
                    break;

                case R.id.vault:
                    // Vault and anti-theft pass false, so openOrPromote launches their own package
                    // when it is installed and skips the call-block table logic.
                    openOrPromote(mContext, "com.jallaren.ps",R.drawable.vault_icon, R.string.more_vault_title, R.string.more_vault_text1, R.string.more_vault_text2, false);
                    break;

                case R.id.network:
                    intent = new Intent(mContext, NetTrafficActivity.class);
                    startActivity(intent);
                    // The event and action are logged after the traffic screen is started.
                    EventLogger.logEvent(mContext, "12603", new String[0]);
                    EventLogger.logAction(mContext, "11015");
                    break;

                case R.id.antiSpam:
                    // Only this entry passes true, which sends it through the version and
                    // call-block table checks in openOrPromote.
                    openOrPromote(mContext, "com.jallaren.mm",R.drawable.anti_spam_icon ,R.string.more_anti_spam_title, R.string.more_anti_spam_text, R.string.more_anti_spam_text2,true);
                    break;

                case R.id.app:
                    intent = new Intent(mContext, SoftwareManagerMainActivity.class);
                    startActivity(intent);
                    break;

                case R.id.antiTheft:
                    openOrPromote(mContext, "com.melrelix.easyfinder",R.drawable.anti_theft_icon, R.string.more_anti_theft_title, R.string.more_anti_theft_text, R.string.more_anti_theft_text2, false);
                    break;

                case R.id.setting:
                    intent = new Intent(mContext, AntiVirusSetting.class);
                    startActivity(intent);
                    break;

            }
        }
    }

    private void openFeedback(){
		// With the mail app installed, the explicit Gmail compose component is tried first, then a
		// second compose component in the same package, and finally the in-app FeedbackActivity if
		// both startActivity calls throw.
		if(PackageUtil.isInstalled(mContext, "com.google.android.gm")){
			try{
               sendFeedbackEmail("com.google.android.gm.ComposeActivityGmail");
            }catch(Exception e){
            	e.printStackTrace();
            	try{
                   sendFeedbackEmail("com.android.mail.compose.ComposeActivity");
                }catch(Exception exp){
                	exp.printStackTrace();
                	startActivity(new Intent(mContext, FeedbackActivity.class));
                }
            }
		}else{
			startActivity(new Intent(mContext, FeedbackActivity.class));
		}
	}

	private void sendFeedbackEmail(String component) {
		Intent intent = new Intent();
		// NEW_TASK lets the compose screen open as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@support.example" });
		
		// setClassName pins the intent to one component of the mail package, so a missing
		// component throws and triggers the fallback in openFeedback.
		intent.setClassName("com.google.android.gm", component);
    	
		// The subject carries the app version, device info, device model and OS version, separated
		// by commas, for identifying the sender's setup.
		StringBuffer sb = new StringBuffer("Phone Guard Security");
        sb.append(", ").append(AppConstants.VERSION_NAME);
        sb.append(", ").append(AppInfoUtil.getDeviceInfo(mContext));
        sb.append(", ").append(DeviceInfo.DEVICE_MODEL);
        sb.append(", ").append(DeviceInfo.OS_VERSION);
		intent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
        
        startActivity(intent);
    }

    /**
     * A static wrapper so checks can run with any Context, not only this activity.
     */
    public static boolean isPackageInstalled(Context contexts, String packageName){
        return PackageUtil.isInstalled(contexts,packageName);
    }

    @Override
	protected void onDestroy(){
		super.onDestroy();
		// The field is cleared only when it still points at this instance, so destroying an older
		// instance cannot null out a newer one.
		if (currentActivity == this) {
			currentActivity = null;
		}
	}

    /**
     * The dialog is owned by this activity.
     * It is sized to 90% of the display width, e.g. 720 px becomes 648 px.
     */
    public void showDialog(int imageId, int title, int text1, int text2){
        SpreadDescDialog msgDialog = new SpreadDescDialog(this, imageId, title, text1, text2);
        Window msgDialogWindow = msgDialog.getWindow();
        //set window width
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams msgDialogAL = msgDialogWindow.getAttributes();
        msgDialogAL.width = (int) (display.getWidth() * 0.90); // keep the width of window
        msgDialogWindow.setAttributes(msgDialogAL);
        msgDialog.show();
    }

    /**
     * Routing for the promoted apps. The operator check is only requested for the anti-spam entry.
     * When it is set, an installed and supported app always launches "com.jallaren.mm", whatever
     * packageName was passed. An installed but unsupported version falls through to the promotion
     * dialog.
     */
    public void openOrPromote(Context mContext, String packageName, int imageId, int title, int text1, int text2, boolean isNeedCheckOperator) {
        // This first checker's result is only logged; each branch below creates its own checker
        // and queries the table again.
        CallBlockTableChecker callBlockTableChecker = new CallBlockTableChecker(this);
        boolean tabExsit=callBlockTableChecker.tableExists();
        AppLogger.debug("checkInstalled "," version result:="+ PackageUtil.isVersionSupported(mContext,packageName)+"table exsits:="+tabExsit);
        if(isNeedCheckOperator&&isPackageInstalled(mContext, packageName) &&PackageUtil.isVersionSupported(mContext, packageName)&& new CallBlockTableChecker(this).tableExists())
        {
            // showTransferWindow returns true when it shows the transfer window, and then nothing
            // is launched; only a false result launches the anti-spam app.
            if(!CallBlockDataTransfer.showTransferWindow(this,CallBlockDataTransfer.Source.MorePage)) {
                launchApp(mContext,"com.jallaren.mm");
            }
        }
        else if(isNeedCheckOperator&&isPackageInstalled(mContext, packageName)&&PackageUtil.isVersionSupported(mContext, packageName)&& !new CallBlockTableChecker(this).tableExists())
        {
            launchApp(mContext,"com.jallaren.mm");
        }
        else if(!isNeedCheckOperator&&isPackageInstalled(mContext, packageName))
        {
            launchApp(mContext,packageName);
        }
        else {
            // log the ad impression of the promoted app
            switch(imageId) {
                case R.drawable.anti_spam_icon:
                    AdEventTracker.trackEvent("Ad Impressions", "Customized Ad Show", "CB");
                    break;

                case R.drawable.anti_theft_icon:
                    AdEventTracker.trackEvent("Ad Impressions", "Customized Ad Show", "EF\t");
                    break;

                case R.drawable.vault_icon:
                    AdEventTracker.trackEvent("Ad Impressions", "Customized Ad Show", "Vault");
                    break;
            }
            showDialog(imageId, title, text1, text2);
        }

    }
    public void launchApp(Context mContext,String packageName)
    {
        // Reached only from openOrPromote after an installed-package check, and it starts the
        // package's launcher activity from this activity.
        Intent intent=mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        startActivity(intent);
    }

}
