/*
 * Shows up to three virus forecast cards and one button that either updates the antivirus database
 * or, once the database is current, starts a scan. onResume loads the forecasts, binds each one to
 * an included card layout and refreshes the button text. A tap on the button cancels a running
 * update, opens ScanActivity when dbReady is set, or starts an update: through a ProtocolRequest
 * when direct update is off, and otherwise through the base class's startAvDbUpdate. Callbacks
 * from the base class and the handler move the updating flag, and startUpdating and stopUpdating
 * keep the cards' detail links in step with it. After a server answer the handler counts a timed
 * progress and then opens NoServiceUpdateResultActivity with the database version.
 */
package com.jallaren.antivirus.scan.virusforecast;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.ad.admob.AdmobAdFactoryNoService;
import com.jallaren.antivirus.appprotocol.ProtocolRequest;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.log.LogConstants;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.ui.NoServiceUpdateResultActivity;
import com.jallaren.antivirus.scan.ui.ScanActivity;
import com.jallaren.antivirus.scan.ui.ScanBaseActivity;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.LoadingDialog;
import com.jallaren.antivirus.util.BalanceStore;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

import java.util.List;
import java.util.Random;

public class VirusForecastActivity extends ScanBaseActivity
{
    /**
     * Filled in onResume; startUpdating reads it with no null check, while stopUpdating reloads it
     * when it is null.
     */
    List<VirusForecastItem> forecastList;
    private View threadView;
    private TextView statusText;
    private ProtocolRequest requestProcessor;
    private LinearLayout updateLayout;
    private TextView updateButtonText;
    /**
     * True between startUpdating and stopUpdating; it decides whether a tap on the button cancels
     * or starts an update.
     */
    private boolean updating = false;
    /**
     * Counts how often the download progress reached 100, stopping at 2; updateProgress uses it to
     * map two passes onto one bar.
     */
    private int progressStage = 0;
    /**
     * Set after a successful update or a new intent; the next tap on the button then launches a
     * scan.
     */
    private boolean dbReady = false;
    private boolean useServerCheck = false;
    /**
     * Number of unseen forecast updates read from storage; it decides how many cards show the new
     * badge.
     */
    private int updateCount;
    /**
     * nextInt(3) yields 0 to 2, so the divisor is 1, 2 or 3.
     */
    private int randomDivisor = new Random().nextInt(3) + 1;
    private int progressValue = 0;
    private int progressMax = 100;
    /**
     * Sets the size of each progress tick as progressMax / progressStep: 100, 50 or 33.
     */
    private int progressStep = randomDivisor;
    private Object messageObject = null;
    private String dbVersion = null;
    private AdmobAdFactoryNoService admobAd;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_virus_broadcast_main);

        // Server checking is used exactly when direct update is off.
        useServerCheck = !com.jallaren.antivirus.util.ConfigPrefs.isDirectUpdate(mContext);

        TextView tv = (TextView) findViewById(R.id.activity_name);
        tv.setText(R.string.scan_virus_forecast);

        updateButtonText = (TextView) findViewById(R.id.update_avlib_btn_txt);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        threadView = findViewById(R.id.thread);
        threadView.setOnClickListener(scanClickListener);
        statusText = (TextView) findViewById(R.id.txt);

        updateLayout = (LinearLayout) findViewById(R.id.update_avlib);
        // The button is shown only when the database needs an update; otherwise the whole layout
        // stays hidden.
        if(ScanCommon.isAvDbNeedUpdate(mContext)){
            updateLayout.setVisibility(View.VISIBLE);
            updateButtonText.setText(R.string.scan_text_avlib_update);
        }else{
            updateLayout.setVisibility(View.GONE);
        }
        updateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every tap, so a new update's progress starts from stage 0.
                progressStage = 0;
                if (updating) {
                    stopUpdating();
                    updateButtonText.setText(R.string.scan_text_avlib_update);
                    cancelRequest();
                    Toast.makeText(mContext, R.string.scan_update_av_db_cancel, Toast.LENGTH_LONG).show();
                } else if (dbReady) {//scan
                    Intent intent = new Intent(mContext, ScanActivity.class);
                    intent.putExtra("scanType", 1);
                    startActivity(intent);
                    finish();
                } else {
                    // Marking the update first disables the cards' detail links before any work
                    // starts.
                    startUpdating();
                    EventLogger.logEvent(mContext, LogConstants.VIRUS_FORECAST_UPDATE);
                    EventLogger.logEventId(mContext, "62013");
                    if(useServerCheck){
                        onUpdateClicked();
                    }else{
                        startAvDbUpdate();
                    }
                }
            }
        });
    }

    /**
     * Binds one forecast to the card with id inClude: fills labels and values, hides the alias row
     * when no alias is stored, wires three views to openDetailUrl and sets the new badge from the
     * stored unseen count.
     */
    private void bindForecastItem(int inClude,VirusForecastItem virusForecastItem){
    	updateCount = BalanceStore.getInt(mContext, NQSPFManager.EnumJallaRen.virusforecast_update_num,0);
        LinearLayout linearLayout = (LinearLayout) findViewById(inClude);
        TextView virusCN = (TextView) linearLayout.findViewById(R.id.scan_update_db_virusforecast_name_tv);
        TextView virusForecastName = (TextView) linearLayout.findViewById(R.id.scan_update_db_virusforecast_name_info);
        TextView aliaName = (TextView) linearLayout.findViewById(R.id.scan_update_db_virusforecast_alias_tv);
        TextView aliaValue = (TextView) linearLayout.findViewById(R.id.scan_update_db_virusforecast_alias_info);
        TextView rank = (TextView) linearLayout.findViewById(R.id.scan_update_db_virusforecast_level_tv);
        TextView rankNumber = (TextView) linearLayout.findViewById(R.id.scan_update_db_virusforecast_level_info);
        TextView critical = (TextView) linearLayout.findViewById(R.id.update_db_virusforecast_desc_content);
        TextView update_time_tv = (TextView) linearLayout.findViewById(R.id.update_time);
        final ImageView new_icon = (ImageView) linearLayout.findViewById(R.id.new_icon);
        
        String scan_update_db_virusforecast_name_tv = getString(R.string.scan_update_db_virusforecast_name);
        String scan_update_db_virusforecast_alias_tv = getString(R.string.scan_update_db_virusforecast_alias);
        String scan_update_db_virusforecast_level_tv = getString(R.string.scan_update_db_virusforecast_level);		        
        virusCN.setText(scan_update_db_virusforecast_name_tv);
        aliaName.setText(scan_update_db_virusforecast_alias_tv);
        rank.setText(scan_update_db_virusforecast_level_tv);
        final String virusName = virusForecastItem.getName();
        final String aliasName = virusForecastItem.getAlias();
        final String levelName = virusForecastItem.getLevel();
        String dbDesc = virusForecastItem.getDescription();
        
        virusForecastName.setText(virusName);
        aliaValue.setText(aliasName);
        rankNumber.setText(levelName);
        critical.setText(dbDesc);
        // Only the text before the first space of the trimmed release time is shown.
        update_time_tv.setText(getString(R.string.scan_virus_release_time, virusForecastItem.getReleaseTime().trim().split(" ")[0]));
        
        // The alias rows are hidden based on the stored alias value, not on this item's own alias.
        if(TextUtils.isEmpty(BalanceStore.getString(mContext, NQSPFManager.EnumJallaRen.virusforecastalias))){
        	aliaName.setVisibility(View.GONE);
        	aliaValue.setVisibility(View.GONE);
        }
        
        if(TextUtils.isEmpty(BalanceStore.getString(mContext, NQSPFManager.EnumJallaRen.virusforecastalias))){
        	aliaName.setVisibility(View.GONE);
        	aliaValue.setVisibility(View.GONE);
        }
        
        LinearLayout detailLayout = (LinearLayout) linearLayout.findViewById(R.id.update_db_virusforecast_detail_tv);
        // The detail area, the source name and the arrow icon all open the same item URL.
        detailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetailUrl(virusForecastItem);
			}
		});
        
        TextView virus_source = (TextView)linearLayout.findViewById(R.id.apk_name);
        ImageView go_next = (ImageView) linearLayout.findViewById(R.id.go_icon);
        
        virus_source.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDetailUrl(virusForecastItem);
			}
		});
        
      go_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDetailUrl(virusForecastItem);
			}
		});
      
      // the "new" badge marks as many items from the top as there are unseen updates
      if (updateCount == 0) {
          new_icon.setVisibility(View.GONE);
      }else if (updateCount == 1) {
    	  if(inClude ==  R.id.include1){
    		  new_icon.setVisibility(View.VISIBLE);
    	  }else {
    		  new_icon.setVisibility(View.GONE);
    	  }
	    }else if(updateCount == 2){
	    	if(inClude ==  R.id.include1 || inClude ==  R.id.include2){
	    		new_icon.setVisibility(View.VISIBLE);
	    	}else{
	    		new_icon.setVisibility(View.GONE);
	    	}
      }else{
    	  // Any count other than 0, 1 or 2 shows the badge on every card; for example 5 marks all
    	  // three.
    	  new_icon.setVisibility(View.VISIBLE);
      }

    }
    /**
     * Opens the item's URL in a viewer through ACTION_VIEW, showing a toast when no app can handle
     * it, and clears the unseen count.
     */
    private void openDetailUrl(VirusForecastItem virusForecastItem){
    	String url = virusForecastItem.getUrl();
    	// indexOf finds the scheme anywhere in the string, so only a URL with neither scheme in it
    	// falls back to the fixed site.
    	if(url.indexOf("http://") < 0 && url.indexOf("https://") < 0){
    		url = "https://www.vendor.example";
    	}
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(mContext, R.string.more_could_not_find_webview, Toast.LENGTH_SHORT).show();
        }
        // The count is cleared even when the launch failed, so the badges are gone on the next
        // onResume.
        BalanceStore.putInt(mContext, NQSPFManager.EnumJallaRen.virusforecast_update_num, 0);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // List position 0 goes to include1, 1 to include2 and 2 to include3.
        int []ids = {R.id.include1,R.id.include2,R.id.include3};
        forecastList = VirusForecastLoader.loadForecasts(mContext);
        // With fewer than three forecasts the remaining cards keep their layout content.
        for(int i=0;i<forecastList.size();i++){
            bindForecastItem(ids[i],forecastList.get(i));
        }
        // The thread view appears only when scan results exist, showing their total count.
        if(CommonMethod.hasAnyResult(mContext)){
            threadView.setVisibility(View.VISIBLE);
            int untreatedNum = CommonMethod.getTotalCount(mContext);
            statusText.setText(getResources().getString(R.string.scan_untreated_events, untreatedNum));
        }else{
            threadView.setVisibility(View.GONE);
        }
        refreshViews();
    }
    /**
     * Clears the unseen count, closes the screen and cancels any pending server request.
     */
    @Override
    protected void onClickNaviUp() {	
	     BalanceStore.putInt(mContext, NQSPFManager.EnumJallaRen.virusforecast_update_num,0);
	     finish();
	     if (requestProcessor != null) {
	         requestProcessor.cancel();
	     }
	}

    public void refreshViews(){
        refreshUpdateButton();
    }

    @Override
    public void onDestroy() {
        // Removing every callback and message stops pending progress ticks, the result launch and
        // the delayed onDbUpToDate from running after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * Expects forecastList to be loaded already, which onResume does before any tap can reach
     * here.
     */
    private void startUpdating(){
        updating = true;
        int []ids = {R.id.include1,R.id.include2,R.id.include3};
        for(int i=0;i<forecastList.size();i++){
        	LinearLayout linearLayout = (LinearLayout)findViewById(ids[i]);
        	LinearLayout detailLayout = (LinearLayout) linearLayout.findViewById(R.id.update_db_virusforecast_detail_tv);
        	detailLayout.setClickable(false);
        }
    }
    private void stopUpdating(){
        updating = false;
        int []ids = {R.id.include1,R.id.include2,R.id.include3};
        if (forecastList == null) {
        	forecastList = VirusForecastLoader.loadForecasts(mContext);
		}
        for (int i = 0; i < forecastList.size(); i++) {
        	LinearLayout linearLayout = (LinearLayout)findViewById(ids[i]);
        	LinearLayout detailLayout = (LinearLayout) linearLayout.findViewById(R.id.update_db_virusforecast_detail_tv);
        	detailLayout.setClickable(true);
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	 // Back during an update only cancels the processor; otherwise Back clears the unseen
    	 // count and cancels any request. Both paths still call super.onKeyUp.
    	 if (updating && keyCode == KeyEvent.KEYCODE_BACK) {
             cancelProcessor();
         } else if(keyCode == KeyEvent.KEYCODE_BACK){
        	   BalanceStore.putInt(mContext,NQSPFManager.EnumJallaRen.virusforecast_update_num,0);
             if(requestProcessor != null){
                 requestProcessor.cancel();
             }
         }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shows fileSize*100/percentage capped at 100; the handler passes progressValue and
     * progressMax, so 66 of 100 shows 66.
     */
    public void setProgress(long fileSize, long percentage, int progressCount) {
        int progressCount1 = (int)(fileSize*100 / percentage);
        if(progressCount1 >= 100){
            progressCount1 = 100;
        }
        updateButtonText.setText(getString(R.string.scan_update_avdb_progress, progressCount1));
    }

    /**
     * Maps a two-pass download onto 0 to 100. Stage 0: raw 40 shows 20. Raw 100 moves to stage 1
     * and shows 50; then raw 40 shows 50+20=70. The next raw 100 moves to stage 2 and shows 100.
     */
    @Override
    public void updateProgress(long fileSize, long percentage, int progressCount) {

        // A zero or negative total is raised to 1 so the division below cannot divide by zero.
        if(percentage <= 0)
            percentage = 1;
        int progressCount1 = (int)(fileSize*100 / percentage);

        //update progress stage
        if(progressCount1 >= 100 && progressStage <= 1)
            progressStage ++;

        if(progressStage == 1){
            if(progressCount1 == 100)
                progressCount1 = progressCount1/2;
            else
                progressCount1 = 50 + progressCount1/2;
        }else if(progressStage == 2){
            progressCount1 = 100;
        }else{
            progressCount1 = progressCount1/2;
        }
        updateButtonText.setText(getString(R.string.scan_update_avdb_cancel, progressCount1));
    }

    @Override
    public void createProgressDialog(String title, String message, boolean cancelable) {
        startUpdating();
    }

    @Override
    public void updateAvDbError() {
        stopUpdating();
    }

    @Override
    public void updateAvDbSuccess() {
        // With dbReady set the button shows the scan label, and the next tap launches
        // ScanActivity.
        dbReady = true;
        updateButtonText.setText(R.string.scan_virusforecast_scanning);
        stopUpdating();
        Toast.makeText(mContext, R.string.more_virus_db_unexpried_success,Toast.LENGTH_LONG).show();
    }

    /**
     * Retry runs the same update path that useServerCheck selects for the button; cancel ends the
     * update and restores the update label.
     */
    private void showUpdateFailDialog(){
        final ConfirmDialog dialog = new ConfirmDialog(this,
                getString(R.string.scan_update_av_db_text),
                getString(R.string.more_network_connect_fail),
                getString(R.string.more_label_cancel),
                getString(R.string.more_label_try_again)
                );

        dialog.setOnButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.right_button){//retry
                    if(!useServerCheck){
                        startAvDbUpdate();
                    }else{
                        onUpdateClicked();
                    }
                    dialog.cancel();
                }else if(v.getId() == R.id.left_button){//cancel
                    Toast.makeText(mContext, R.string.scan_update_av_db_cancel, Toast.LENGTH_LONG).show();
                    stopUpdating();
                    updateButtonText.setText( R.string.scan_text_avlib_update);
                    dialog.cancel();
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onNetConnectFinished(String mResult) {
        stopUpdating();
    }

    @Override
    public void onNetConnectFail(int pErrorCode) {
        super.onNetConnectFail(pErrorCode);
        // Only error code 1 offers the retry dialog; every code resets the updating state and the
        // button.
        if (pErrorCode == 1) {
            showUpdateFailDialog();
        }
        stopUpdating();
        refreshUpdateButton();
    }

    public void onUpdateCancelled() {
        stopUpdating();
        refreshUpdateButton();
    }

    public void onUpdateFailed() {
        stopUpdating();
        refreshUpdateButton();
    }

    private void refreshAfterIntent() {
        ScanCommon.onVirusDbUpdated(mContext);
        stopUpdating();
    }

    public void cancelRequest() {
        cancelUpdate();
        stopUpdating();
    }
    
    @Override
    public void cancelWaitingDialog() {
    	super.cancelWaitingDialog();
    	stopUpdating();
    }

    public void onUpdateResult() {
        refreshAfterIntent();
    }

    public void onDbUpToDate() {
        stopUpdating();
        refreshUpdateButton();
    }

    @Override
    public int resolveScanType() {
        return 4;
    }
    /**
     * A waiting dialog that exists but is no longer showing means the update has ended. The text
     * then depends on whether the database needs an update and whether one is running.
     */
    private void refreshUpdateButton() {
        if (mWaitingDialog != null && !mWaitingDialog.isShowing()) {
            stopUpdating();
        }
        if(updateButtonText == null){
            updateButtonText = (TextView) findViewById(R.id.update_avlib_btn_txt);
        }

        if(ScanCommon.isAvDbNeedUpdate(mContext)){
            if(updating){
                updateButtonText.setText(R.string.more_cancel_update_av_db);
            }else{
                updateButtonText.setText(R.string.scan_text_avlib_update);
            }
        }else{
            updateButtonText.setText(R.string.scan_virusforecast_scanning);
        }
    }

    @Override
    public void listenerCustomDialogButtonCancel() {
        stopUpdating();
        refreshUpdateButton();
    }

    public void onDialogCancelled() {
        stopUpdating();
        refreshUpdateButton();
    }

    /**
     * Offline only shows a toast. Online it shows a waiting dialog, sends request 17 with this
     * activity's handler for the reply, and preloads an ad.
     */
    private void startUpdateCheck(){
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            Toast.makeText(this, R.string.more_send_receive_net_error_toast, Toast.LENGTH_SHORT).show();
        }else{
            this.createWaitingDialog(getResources().getString(R.string.processor_connect_waiting_charge_effect), null, false);
            requestProcessor = new ProtocolRequest(mContext, handler);
            requestProcessor.request(17);
            loadUpdateAd();
        }
    }
    
    private void loadUpdateAd(){
        // NoServiceUpdateResultActivity also calls getInstance and shows the ad when
        // isLoadAdmobSuccess reports that it loaded.
        admobAd = AdmobAdFactoryNoService.getInstance(getApplicationContext());
        admobAd.setUniteID("YOUR_AD_UNIT_ID");
        admobAd.requestAd(null, true, true);
    }
    /**
     * Created during field setup on the activity's thread, so each case runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // forecast request answered
                    messageObject = msg.obj;
                    // A null payload leaves dbVersion unchanged; otherwise the payload is cast to
                    // String.
                    if (messageObject != null) {
                        dbVersion = (String)messageObject;
                    }
                    hideWaitingDialog();
                    // Message 17 starts the timed progress loop.
                    handler.sendEmptyMessage(17);
                    break;
                case 2: // database updated through another channel
                    dbVersion = CommonMethod.getAvDbVersion(mContext);
                    hideWaitingDialogAfterUpdate();
                    handler.sendEmptyMessage(17);
                    break;
                case 17: // advance the simulated progress
                    // With progressStep 3 the value goes 33, 66, 99; at 99 the gap to 100 is under
                    // 2, so the loop ends. Step 2 ends at 100 after two ticks, and step 1 ends
                    // after one.
                    progressValue  += (progressMax/progressStep);
                    setProgress(progressValue, progressMax, 0);
                    if(progressValue <= progressMax){
                        if(Math.abs(progressMax - progressValue) >= 2){
                            sendEmptyMessageDelayed(17, 1000);
                            break;
                        }
                    }
                    setProgress(progressMax, progressMax, 0);
                    // Resetting to 0 lets a later update start its count from the beginning.
                    progressValue = 0;
                    // The result page opens 100 ms after the bar shows 100.
                    handler.sendEmptyMessageDelayed(18, 100);
                    break;
                case 18: // open the result page
                    Intent intent = new Intent(VirusForecastActivity.this, NoServiceUpdateResultActivity.class);
                    intent.putExtra("from", getResources().getString(R.string.scan_virus_forecast));
                    intent.putExtra("dbversion", dbVersion);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in_no_alpha, R.anim.scale_small);
                    break;
                default:
                    break;
            }
        }
    };
    
    private void hideWaitingDialog() {
    	cancelWaitingDialog();
    }
    private void hideWaitingDialogAfterUpdate() {
        cancelWaitingDialog();
    }

    /**
     * Offline stops the update. When the database needs an update the cancel label is shown and
     * the server check starts. Otherwise onDbUpToDate runs after one second.
     */
    private void onUpdateClicked() {
    	if(!NetworkUtil.isNetworkAvailable(mContext)){
    		Toast.makeText(this, getString(R.string.more_send_receive_net_error_toast), Toast.LENGTH_SHORT).show();
    		stopUpdating();
    	}else{
    		if(ScanCommon.isAvDbNeedUpdate(mContext)){
                updateButtonText.setText(R.string.more_cancel_update_av_db);
                startUpdateCheck();
                
            }else{
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        onDbUpToDate();
                    }
                },1000);
            }
    	}
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Any new intent sent to this instance is treated as a finished update: updating is
        // cleared, dbReady is set and the button text is refreshed.
        stopUpdating();
        updating = false;
        dbReady = true;
        refreshUpdateButton();
        super.onNewIntent(intent);
    }
    
    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Tapping the thread view opens the list of untreated scan events.
        	ScanCommon.showUntreatedEvents(mContext,VirusForecastActivity.this);
        }
    };
}
