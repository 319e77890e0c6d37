/*
 * Drives the download controls of a detail screen: a progress bar, a pause/start button, a delete
 * button and a status line, all found by resource name. The constructor initialises the task,
 * derives the running flag and binds the widgets, and binding also registers a receiver for the
 * UI-update broadcast. That receiver filters broadcasts for this task and starts a
 * ProgressUpdateThread for each one it accepts. Clicks pause or resume by writing control_status
 * to the download provider, or start a DeleteTaskThread. update2 and setTask take fresh download
 * info from outside and redraw.
 */
package com.braletor.box.ui.appdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braletor.box.download.StatusText;
import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.model.DownloadConfig;
import com.braletor.box.model.DownloadInfo;
import com.braletor.box.util.DownloadInit;
import com.braletor.box.util.ResourceIds;

public class DownloadProgressView  implements View.OnClickListener{
  
	Activity activity;
	ProgressCallback callback;
	private RelativeLayout progressLayout;
	private ProgressBar progressBar;
	private Button pauseOrStartButton;
	private Button deleteButton;
	private TextView stateText;
	int progressBarId;
	int pauseButtonId;
	int deleteButtonId;
	private View view;
	DownloadConfig task;
	String label;
	private DownloadReceiver receiver ;
	/**
	 * True only while control status is 0 and status is 192; every method that branches on it
	 * recomputes it first.
	 */
	boolean isDownloading = false;
	
	public DownloadProgressView(Activity controlView, String label, ProgressCallback callback, DownloadConfig task) {
		this.activity = controlView;
		this.callback = callback;
		this.label = label;
		this.task = task;
		
		// Resolved once so onClick can compare a clicked view's id without another lookup.
		deleteButtonId = ResourceIds.getId(activity, "id", "plix_del_task");
		pauseButtonId =ResourceIds.getId(activity, "id", "plix_pause_or_start");
		progressBarId = ResourceIds.getId(activity, "id", "plix_download_bar");
		
		// init runs before getDownloadInfo is read; with no stored info the flag starts false.
		task.init(activity);
		if(task.getDownloadInfo()!=null){
			isDownloading = (task.getDownloadInfo().getControlStatus() == 0 && task.getDownloadInfo().getStatus() == 192 );
		}else{
			isDownloading = false;
		}
		
		// The receiver registered here is tied to the activity, so unregisterReceiver has to be
		// called before the activity is destroyed.
		initViews();
	}
	
	/**
	 * Progress and status text are always redrawn, then one of three outcomes is picked. Example:
	 * control status 0, status 192, not finished and running gives the pause background; status
	 * 193 gives the start background; a finished download leaves the button alone and notifies the
	 * callback.
	 */
	private void updateProgress(DownloadInfo downloadInfo) {
		progressBar.setProgress(downloadInfo.getProgress());
		stateText.setText(StatusText.format(downloadInfo.getStatus(), downloadInfo.getDownloadedSize(), activity));
		
		isDownloading = (downloadInfo.getControlStatus() == 0 && downloadInfo.getStatus() == 192) && 400 > downloadInfo.getStatus();
		// A finished download fires onDownloadComplete first. Otherwise, when the condition fails,
		// only the start background is set.
		if (downloadInfo.isFinished()) {
			callback.onDownloadComplete();
		} else if (isDownloading == false) {
			pauseOrStartButton.setBackgroundResource(ResourceIds.getId(activity, "drawable", "plix_start_download_button_bg"));
		} else if(downloadInfo.isRunning()){
			pauseOrStartButton.setBackgroundResource(ResourceIds.getId(activity, "drawable", "plix_pause_download_btn_bg"));
		}
	}

	private void initViews() {
        registerReceiver();
        
		// Widgets come from the activity when no separate view is set, otherwise from that view;
		// both branches bind the same ids and make this object the click listener.
		if(view == null){
			progressLayout = (RelativeLayout)activity.findViewById(ResourceIds.getId(activity, "id", "plix_progress_layout"));
			pauseOrStartButton = (Button)activity.findViewById(ResourceIds.getId(activity, "id", "plix_pause_or_start"));
			deleteButton = (Button)activity.findViewById(ResourceIds.getId(activity, "id", "plix_del_task"));
			stateText = (TextView)activity.findViewById(ResourceIds.getId(activity, "id", "plix_download_state"));
			progressBar = (ProgressBar)activity.findViewById(ResourceIds.getId(activity, "id", "plix_download_bar"));
			progressBar.setOnClickListener(this);
			pauseOrStartButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);	
		}else{
			progressLayout = (RelativeLayout) view.findViewById(ResourceIds.getId(activity, "id", "plix_progress_layout"));
			pauseOrStartButton = (Button) view.findViewById(ResourceIds.getId(activity, "id", "plix_pause_or_start"));
			deleteButton = (Button) view.findViewById(ResourceIds.getId(activity, "id", "plix_del_task"));
			stateText = (TextView) view.findViewById(ResourceIds.getId(activity, "id", "plix_download_state"));
			progressBar = (ProgressBar) view.findViewById(ResourceIds.getId(activity, "id", "plix_download_bar"));
			progressBar.setOnClickListener(this);
			pauseOrStartButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);	
		}		
	}

	/**
	 * A null info throws inside the try, so the click does nothing; any other exception is
	 * swallowed as well.
	 */
	private void togglePauseOrStart() {
		try{
			DownloadInfo downloadInfo = task.getDownloadInfo();
			
			isDownloading = (downloadInfo.getControlStatus() == 0 && downloadInfo.getStatus() == 192);
			
			if (isDownloading) {
				// Marking the local copy at once stops the receiver from starting progress threads
				// even before the provider row changes.
				if(task.getDownloadInfo()!=null) task.getDownloadInfo().setControlStatus(1) ;
				ContentValues values = new ContentValues();
				values.put("control_status", 1);
				
				// Rows are matched by download url; if none match, the button keeps its look.
				int rows = activity.getContentResolver().update(DownloadContract.CONTENT_URI, 
						values, "uri=?", new String[] { String.valueOf(downloadInfo.getUrl()) });
				if (rows > 0) {
					pauseOrStartButton.setBackgroundResource(ResourceIds.getId(activity, "drawable", "plix_start_download_button_bg"));
				}
				//任务暂停后更新任务状态
				Intent updateIntent = new Intent("Plugin.DownloadService.ACTION_UPDATE_UI");
				// Sent on the action registerReceiver listens for, without an item id extra.
				updateIntent.putExtra("Plugin.Task.status", 193);
				updateIntent.putExtra("Plugin.Task.Url", downloadInfo.getUrl());
				updateIntent.putExtra("Plugin.Task.nameForUi", downloadInfo.getNameForUi());
				activity.sendBroadcast(updateIntent);
			}else {
				if(!DownloadInit.isSdCardAvailable()){
					Toast.makeText(activity, activity.getString(ResourceIds.getId(activity, "string", "plix_list_item_no_sd")),Toast.LENGTH_SHORT).show();
					return;
				}
				ContentValues values = new ContentValues();
				values.put("control_status", 0);
				values.put("current_status", 192);
				int rows = activity.getContentResolver().update(DownloadContract.CONTENT_URI, 
						values, "uri=?", new String[] { String.valueOf(downloadInfo.getUrl()) });
				
				// The local info changes whether or not a row matched, unlike the button
				// background below.
				downloadInfo.setControlStatus(0);
				downloadInfo.setStatus(192);
				
				if (rows > 0) {
					pauseOrStartButton.setBackgroundResource(ResourceIds.getId(activity, "drawable", "plix_pause_download_btn_bg"));
				}
			}
		} catch(Exception e){
		}
	}
	
	/**
	 * Control status 1 stops the receiver from starting progress threads; the view is then handed
	 * to a DeleteTaskThread.
	 */
	private void startDownloadThread(){
		
		if(task.getDownloadInfo()!=null){
			task.getDownloadInfo().setControlStatus(1);
		}

		new DeleteTaskThread(this).start();
	}

	/**
	 * The stored info is read without a check, so it must be non-null when this is called.
	 */
	public void show2() {
		progressLayout.setVisibility(View.VISIBLE);

		DownloadInfo downloadInfo = task.getDownloadInfo();
		
		isDownloading = (downloadInfo.getControlStatus() == 0 && downloadInfo.getStatus() == 192 )&& 400 > downloadInfo.getStatus();

		if (isDownloading) {
			pauseOrStartButton.setBackgroundResource(ResourceIds.getId(activity, "drawable", "plix_pause_download_btn_bg"));
		} else {
			pauseOrStartButton.setBackgroundResource(ResourceIds.getId(activity, "drawable", "plix_start_download_button_bg"));
		}
	}

	/**
	 * Adopts the given info only when the task has none, otherwise copies just its control status
	 * and status into the existing one; the argument is read unconditionally and must be non-null.
	 */
	public void setTask(DownloadInfo downloadInfo){
		progressLayout.setVisibility(View.VISIBLE);

		if(downloadInfo != null && task.getDownloadInfo() == null){
			task.setDownloadInfo(downloadInfo);
		}
		task.getDownloadInfo().setControlStatus( downloadInfo.getControlStatus());
		task.getDownloadInfo().setStatus(downloadInfo.getStatus());
		
		isDownloading = ( downloadInfo.getControlStatus() == 0 && downloadInfo.getStatus() == 192);
		
		if (isDownloading) {
			pauseOrStartButton.setBackgroundResource(ResourceIds.getId(activity, "drawable", "plix_pause_download_btn_bg"));
		} else {
			pauseOrStartButton.setBackgroundResource(ResourceIds.getId(activity, "drawable", "plix_start_download_button_bg"));
		}
	}
	
	/**
	 * The callback fires before anything else. The cast runs before the instanceof test, and every
	 * exception is swallowed, so a payload that fails is dropped without notice.
	 */
	public void update2(Object downloadInfo){
		try{
			callback.onProgressUpdate();
			task.setDownloadInfo((DownloadInfo) downloadInfo);
			if (downloadInfo instanceof DownloadInfo) {
				updateProgress((DownloadInfo) downloadInfo);
			} else {
				updateProgress(task.getDownloadInfo());
			}
		}catch(Exception e){
		}
	}
	
	public void hide() {
		progressLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Registers at most once per view and only when a task exists; the task's user id becomes the
	 * receiver's second match key. From API 33 the receiver is not exported, so other apps'
	 * broadcasts are not delivered to it.
	 */
	public void registerReceiver(){
		if (receiver == null && task != null) {
			receiver = new DownloadReceiver(this, task.getValue("userid", activity));
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("Plugin.DownloadService.ACTION_UPDATE_UI");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.registerReceiver(receiver, intentFilter);
			}
		}
	}
	
	public void unregisterReceiver(){
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click on the progress bar reaches the last branch, which has no effect.
		if(deleteButtonId == v.getId()){
			startDownloadThread();
		}
		else if(pauseButtonId == v.getId()){
			togglePauseOrStart();
		}else{
			v.getId();
		}

	}

	/**
	 * Matches update broadcasts to the view's task and starts one ProgressUpdateThread per
	 * accepted broadcast.
	 */
	public static class DownloadReceiver extends BroadcastReceiver {
	
		final DownloadProgressView progressView;
		long lastTime = 0;
	
		protected String userId;

		public DownloadReceiver(final DownloadProgressView view, final String userId) {
			this.progressView = view;
			this.userId = userId;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();

			final String url = extras.getString("Plugin.Task.Url");
			final String mCurrentFilename = extras.getString("Plugin.Task.FullPath");
			final String itemId = extras.getString("Plugin.Task.ItemId");
	        final int speed = extras.getInt("Plugin.Task.speed", 0);
        
			// Accepted when the item id matches the task's, or when the url equals the stored user
			// id. userId is read only when the item id does not match, and must then be non-null.
			if (!(itemId != null && itemId.equals(progressView.task.getItemId()))
							&& !userId.equals(url)) {
				return;
			}
		
			// No thread starts while the local info has control status 1, the value set on pause
			// and on delete.
			if (progressView.task.getDownloadInfo() == null
							|| progressView.task.getDownloadInfo().getControlStatus() != 1) {
				new ProgressUpdateThread(this, url, mCurrentFilename, speed).start();
			}
		}
	}
}
