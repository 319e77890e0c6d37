/*
 * Base for scan screens that owns the virus database update. onCreate takes the scan type from the
 * subclass, builds an UpdateHelper and a VirusDbUpdater, and registers this as listener of both.
 * updateIdle returns to true on success, error or cancel, and updating is set by the start
 * methods. cancelUpdate, startUpdate and startUpdateWithLimit use avDbUpdater without a null
 * check, so they need onCreate to have run.
 */
package com.jallaren.antivirus.scan.ui;

import android.os.Bundle;

import com.library.ad.AdUtil2;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.util.LogUtils;

import app.update.VirusDbUpdater;

public abstract class ScanBaseActivity extends BaseActivity 
                   implements UpdateHelper.UpdateListener, VirusDbUpdater.UpdateListener {
	protected UpdateHelper updateHelper;
	protected VirusDbUpdater avDbUpdater;

	protected int scanType = 1;
	protected boolean updateIdle = true;
	protected boolean updating = false;
	
	public abstract int resolveScanType();

	@Override
	public void updateProgress(long totalSize, long downloadSize, int percent) {
	}

	@Override
	public VirusDbUpdater getDirectUpdateAVDBManager() {
		return avDbUpdater;
	}

	@Override
	public void updateAvDbError() {
		updateIdle = true;
	}

	@Override
	public void cacelInappWaitingDialog() {
		super.cacelInappWaitingDialog();
		
		if(avDbUpdater != null){
			// Closing the in-app waiting dialog lets the updater notify its listener.
			avDbUpdater.notifyListener();
		}
	}
	
	@Override
	public void updateAvDbSuccess() {
		updateIdle = true;
	}
	
	public void cancelUpdate(){
		LogUtils.logVerbose("ScanBaseActivity", "cancelUpdate");
		
		avDbUpdater.cancelConnect();
		updateIdle = true;
	}
	
	public void startUpdate(){
		updating = true;
		avDbUpdater.startUpdate();
	}
	
	public void startUpdateWithLimit(int limit){
		updating = true;
		avDbUpdater.startAutoUpdate(limit);
	}
	

	protected void startAvDbUpdate() {
		if(avDbUpdater != null){
			avDbUpdater.updateAv(mContext,this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before the updater is built, because VirusDbUpdater receives the scan type.
		scanType = resolveScanType();
		AdUtil2.init(this);
		
		updateHelper = new UpdateHelper(this);
		updateHelper.setUpdateListener(this);
		avDbUpdater = new VirusDbUpdater(scanType,this,updateHelper);
		avDbUpdater.setListener(this);
		updateIdle = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onUpdateEvent() {
		
	}
}
