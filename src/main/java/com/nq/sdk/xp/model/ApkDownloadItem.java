/*
 * A download item for an APK that adds a load state, a manual-launch flag and a flag for
 * downloading off Wi-Fi to the fields of SdkDownloadItem.
 */
package com.nq.sdk.xp.model;

import com.nq.sdk.xp.data.util.ApkUtil;

public class ApkDownloadItem extends SdkDownloadItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Load state values stored in downloadState; each constructor begins at LOAD_STATE_IDLE, and
	 * setDownloadState takes any int without checking it against these.
	 */
	public static final int LOAD_STATE_IDLE = 0;
	public static final int LOAD_STATE_LOADING = 1;
	public static final int LOAD_STATE_PAUSE = 2;

	private boolean launchedManually;
	private boolean allowDownloadingWithoutWifi;
   private int downloadState;
	
	/**
	 * Both flags keep the Java default of false in this and the url-only constructor.
	 */
	public ApkDownloadItem() {
	   downloadState = LOAD_STATE_IDLE;
	}
	
	public ApkDownloadItem(String url) {
		super(url);
		downloadState = LOAD_STATE_IDLE;
	}
	
	public ApkDownloadItem(String url, String name, String savePath, long id,
	      long totalSize, long downloadSize, boolean launchedManually,
	      boolean allowDownloadingWithoutWifi) {
		super(url, name, savePath, id, totalSize, downloadSize);
		downloadState = LOAD_STATE_IDLE;
		this.launchedManually = launchedManually;
		this.allowDownloadingWithoutWifi = allowDownloadingWithoutWifi;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public String getPackageName(){
		// The package name is derived from the url through ApkUtil, not stored in a field.
		return ApkUtil.getPackageName(url);
	}
	
	public boolean isAllowDownloadingWithoutWifi() {
		return allowDownloadingWithoutWifi;
	}

	public boolean isLaunchedManually() {
		return launchedManually;
	}

	public void setAllowDownloadingWithoutWifi(boolean allowDownloadingWithoutWifi) {
		this.allowDownloadingWithoutWifi = allowDownloadingWithoutWifi;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public void setLaunchedManually(boolean launchedManually) {
		this.launchedManually = launchedManually;
	}
}
