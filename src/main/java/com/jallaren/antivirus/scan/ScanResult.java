/*
 * Shows the outcome of a virus scan as a list of rows and a summary header. onCreate takes the
 * local virus records and cloud app records from static fields of whichever screen launched it
 * (period scan tip, installed-package screen, background scan handler or scan activity) and then
 * builds ScanItem rows grouped by danger level. onResume checks which row files still exist and
 * marks the missing ones deleted. onPause stores the number of undeleted viruses, and the back key
 * goes through confirmExit, which warns about remaining viruses or opens a share list of deleted
 * virus names before finishing.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ShowShareListActivity;
import com.jallaren.antivirus.cloud.model.CloudAppInfo;
import com.jallaren.antivirus.cloud.model.CloudFileUtil;
import com.jallaren.antivirus.common.CommonKeys;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.ScanLogger;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.packagemanager.PackageInstalledActivity;
import com.jallaren.antivirus.packagemanager.PackageSecurity;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.core.RomSettingKeys;
import com.jallaren.antivirus.settings.VersionSettingKeys;
import com.jallaren.antivirus.scan.ui.PeriodScanVirusTip;
import com.jallaren.antivirus.scan.ui.ScanActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class ScanResult extends Activity implements AdapterView.OnItemClickListener{

	static ProgressDialog progressDialog = null;
	public static int FROM_DEFAULT = 0;
	public static int FROM_PERIOD_SCAN = 1;
	/** The scantask come from, default or period scan*/
	static int fromSource = FROM_DEFAULT;
	/**
	 * Local scan records (VirusItem): type 1 records are files and become rows directly, while
	 * type 2 records are apks that only become rows when a cloud entry has the same package name.
	 */
	java.util.List mVirusVector;
	/**
	 * Cloud results (CloudAppInfo); each entry becomes one package row, either merged with a
	 * matching local apk record or on its own.
	 */
	ArrayList mCloudApkInfoList;
	int mScannedCount;
	int mScanSeconds;
	/**
	 * Copied only in the default branch, from ScanActivity.
	 */
	boolean fromScanActivity;
	/**
	 * The "showWhat" extra; it chooses the local or cloud result source, but only when "from" is
	 * not the period scan.
	 */
	private int mWhereShowIt;	
	private ListView mListView;
	ScanResultAdapter adapter;
	/**
	 * Rows shown by the adapter; list order is display order, as laid out in buildItemList.
	 */
	ArrayList mItems;
	private View emptyView;
	private LinearLayout mLinearLayout;
	PackageManager pm;

	/**
	 * remote virus count
	 */
	int cloudVirusCount = 0;

	/**
	 * False only when ScanActivity reports an interrupted scan; it gates the neverscan reset, the
	 * interrupted header text and reportUndeletedVirusCount.
	 */
	boolean scanComplete=true;

	Handler mHandler = new ScanResultHandler(this);

	/**
	 * The data source must be chosen before the layout is built; on the early-exit paths
	 * super.onCreate is still called before finish() because an Activity must always call it.
	 */
	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		fromSource = intent.getIntExtra("from", FROM_DEFAULT);
		mWhereShowIt=intent.getIntExtra("showWhat",0);
		// The period-scan source is checked first, so it wins over any "showWhat" value.
		if(fromSource == FROM_PERIOD_SCAN){
			mVirusVector = PeriodScanVirusTip.virusResults;
			mCloudApkInfoList = PeriodScanVirusTip.cloudApkInfoList;
			// The static references are dropped so this activity alone holds the lists; onDestroy
			// clears these same list objects.
			PeriodScanVirusTip.cloudApkInfoList = null;
			PeriodScanVirusTip.virusResults = null;
			mScanSeconds = PeriodScanVirusTip.scanSeconds;
			mScannedCount = PeriodScanVirusTip.periodCount;
			scanComplete = true;
		}else if(mWhereShowIt==CommonKeys.SHOW_LOCAL_SCAN_RESULT)
		{
			mVirusVector=PackageInstalledActivity.virusTempList;
			mCloudApkInfoList=PackageInstalledActivity.cloudPendingTasks;
			// With no cloud entries this view has nothing to show, so it finishes at once.
			if(mCloudApkInfoList == null || mCloudApkInfoList.size() <= 0)
			{
				super.onCreate(savedInstanceState);
				finish();
				return;
			}
			PackageInstalledActivity.cloudPendingTasks=null;
			PackageInstalledActivity.virusTempList=null;
			mScanSeconds=PackageInstalledActivity.scanSeconds;
			mScannedCount=PackageInstalledActivity.scannedCount;
			scanComplete=true;
		}else if(mWhereShowIt==CommonKeys.SHOW_CLOUD_SCAN_RESULT){
			mVirusVector = BackgroundScanHandler.mVirusVector;
			mCloudApkInfoList = BackgroundScanHandler.mCloudApkInfoList;
			if(mCloudApkInfoList == null || mCloudApkInfoList.size() <= 0){
				super.onCreate(savedInstanceState);
				finish();
				return;
			}
			BackgroundScanHandler.mCloudApkInfoList = null;
			BackgroundScanHandler.mVirusVector = null;
			mScanSeconds = BackgroundScanHandler.mScanSecond;
			mScannedCount = BackgroundScanHandler.scanedNum;
			scanComplete = true;
		}else{
			// Default source: results are taken from the scan controller, which is then destroyed
			// and nulled so a later launch cannot reuse its data.
			fromScanActivity = ScanActivity.fromScanActivity;
			if(ScanActivity.scanController != null){
				mVirusVector = ScanActivity.scanController.results;
				mCloudApkInfoList = ScanActivity.scanController.cloudApkInfoList;
				ScanActivity.scanController.results = null;
				ScanActivity.scanController.cloudApkInfoList = null;
			}
			mScannedCount = ScanActivity.scannedCount;
			mScanSeconds = ScanActivity.scanSeconds;
			scanComplete = ScanActivity.scanComplete;
			if(ScanActivity.scanController != null){
				ScanActivity.scanController.destroy();
				ScanActivity.scanController = null;
			}
		}

		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scan_result);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		mLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutTop);
		mLinearLayout.setOnClickListener(new BackClickListener(this));

		TextView appNameTextView = (TextView)findViewById(R.id.textViewTitle);
		appNameTextView.setText(R.string.publicsfetyguard_scan_);

		TextView fileNumText = (TextView)this.findViewById(R.id.fileNumText);
		fileNumText.setText(getResources().getString(R.string.scanned_num_text_value, mScannedCount));

		ScanLogger.log(1, mScannedCount, "", getFilesDir().getPath());


		TextView scanTimeText = (TextView)this.findViewById(R.id.scanTime);

		// Example: 3725 seconds gives hour 1, minute 62 % 60 = 2, second 5, shown as "01:02:05";
		// hours are not wrapped, so 100 hours or more shows three digits.
		int minute = mScanSeconds/60 % 60;
		int second = mScanSeconds % 60;
		int hour = mScanSeconds / 3600;
		scanTimeText.setText(getString(R.string.scan_time_text_value, 
				(hour<10 ? "0"+hour : hour+"") + ":" + 
						(minute<10 ? "0"+minute : minute+"") + ":" + 
						(second<10 ? "0"+second : second+""))
				);
		emptyView =  findViewById(R.id.empty_layout);
		emptyView.setOnClickListener(new EmptyViewClickListener(this));

		pm = this.getPackageManager();
		// Must run before the header below, because buildItemList fills cloudVirusCount.
		initList();
		if(scanComplete)//scaned whole phone
		{
			AppContext.getInstance(this).romSettings.set(RomSettingKeys.neverscan, 0);
		}
		final ViewGroup progressHeader = (ViewGroup) findViewById(R.id.pnlMain);
		TextView tv = (TextView) findViewById(R.id.allStatusText);
		// The count adds every local record to the cloud-only virus count, e.g. 2 local records
		// plus 1 named cloud risk shows 3.
		if((mVirusVector != null && mVirusVector.size() > 0)||cloudVirusCount > 0)
		{
			int localVirusCount = mVirusVector == null ? 0 : mVirusVector.size();
			tv.setText(getResources().getString(R.string.virus_num_text_value, localVirusCount + cloudVirusCount));
			tv.setTextColor(Color.RED);
			progressHeader.setBackgroundResource(R.drawable.result_dangerous_bg);
		}else if(!scanComplete)//stop manually
		{	tv.setTextColor(Color.BLACK);
		tv.setText(R.string.InterruptTip);
		progressHeader.setBackgroundResource(R.drawable.result_safe_bg);
		}
		else
		{
			// Nothing found in a complete scan, so both danger notifications are cancelled.
			tv.setTextColor(Color.BLACK);
			progressHeader.setBackgroundResource(R.drawable.result_safe_bg3);		
			CommonUtils.cancelNotification(this, "dangerpackage");
			CommonUtils.cancelNotification(this, "dangerfile");
		}

		ScanStatus.mGlobal = false;
	}


	/**
	 * Empties the lists this activity took over from the source screens, plus the rows.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mVirusVector != null)
		{
			mVirusVector.clear();
		}
		if(mCloudApkInfoList != null)
		{
			mCloudApkInfoList.clear();
		}

		if(mItems != null){
			mItems.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		ScanItem it = (ScanItem) mItems.get(position);
		if (it.type == 1 && (!it.localVirus || it.level == 10)) { // open in package manager
			Intent intent = new Intent();
			intent.setClass(ScanResult.this, ApkInfoActivity.class);
			intent.putExtra("package_name",it.packageName);
			intent.putExtra("apk_name",it.apkName);
			intent.putExtra("server_id",it.serverId);
			startActivity(intent);
		}else{
			if(!it.deleted)
			{
				Intent inte = new Intent();
				inte.setClass(ScanResult.this, ScanVirusDetail.class);
				inte.putExtra("virusname", it.virusName);
				inte.putExtra("nickname", it.nickName);
				inte.putExtra("vclass", it.virusClass);
				inte.putExtra("fullpath", it.filePath);
				inte.putExtra("type", it.type);
				if (it.type == 1)
					inte.putExtra("packagename", it.packageName);
				startActivity(inte);
			}
		}
	}

	/**
	 * A level of 0 skips the uninstall. If the package is not installed it returns quietly, and
	 * any exception from starting the system uninstall screen is swallowed.
	 */
	public static void uninstallApp(int level, String packageName, Context context)
	{
		if(level != 0)
		{
			PackageManager pm=context.getPackageManager();
			try 
			{
				pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				return;
			}

			try 
			{
				Uri packageUri = Uri.fromParts("package", packageName, null);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
				context.startActivity(uninstallIntent);
			}
			catch (Exception e) {
			}
		}
	}

	public static void deleteVirusFile(String virusFileName)
	{
		File delFile = new File(virusFileName);
		if(delFile.exists())
			delFile.delete();
	}

	/**
	 * Without cloud access the level is forced to -1, so an uninstall is still attempted.
	 */
	public static void removeVirus(String packageName, Context context)
	{
		if (CloudFileUtil.isCloudAvailable())
		{
			uninstallApp(PackageSecurity.getLevel(packageName), packageName, context);
		}
		else
		{
			uninstallApp(-1, packageName, context);
		}
	}

	/**
	 * show virus list for sharing, unless it only holds the EICAR test file
	 */
	void showVirusList(final ArrayList<String> virusList){
		// Locale.ROOT keeps the uppercase match independent of the device language, so a Turkish
		// dotless i cannot break the "EICAR" check.
		if (!(virusList.size() == 1 && virusList.get(0).toUpperCase(Locale.ROOT).indexOf("EICAR") >= 0)) {
			Intent mresult = new Intent(ScanResult.this,ShowShareListActivity.class);
			mresult.putStringArrayListExtra("viruslist", virusList);
			ScanResult.this.startActivity(mresult);
		}
	}

	/**
	 * confirm user exit scanning result page
	 */
	@SuppressWarnings("unchecked")
	final boolean confirmExit()
	{
		// Names of rows whose files are already gone; these are what the share list receives.
		final ArrayList<String> virusNameList=new ArrayList<String>();
		for (int i = 0; i < mItems.size(); ++i) {
			ScanItem it = (ScanItem) mItems.get(i);
			if (it.deleted && it.virusName != null && it.virusName.length() > 0) {
				virusNameList.add(it.virusName);
			}
		}

		// Any local or cloud virus found: count the named rows still present.
		if((mVirusVector != null ? mVirusVector.size() : 0)+cloudVirusCount > 0)
		{
			int undeletedCount = 0;
			for (int i = 0; i < mItems.size(); ++i) {
				ScanItem it = (ScanItem) mItems.get(i);
				if (it.virusName != null && it.virusName.length() > 0 && !it.deleted) {
					++undeletedCount;
				}
			}
			// Viruses remain, so a warning dialog is shown and the activity is not finished here;
			// the confirm listener receives the deleted-name list.
			if(undeletedCount>0)
			{
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);			
				mBuilder.setTitle(getString(R.string.YouknowTitle))
				.setMessage(getString(R.string.BackToHomeTip))
				.setPositiveButton(getString(R.string.OK), new DeleteConfirmListener(this,virusNameList))
				.setNegativeButton(getString(R.string.Cancel), null)
				.show();
			}
			else
			{
				// Every virus row is deleted: offer sharing, clear notifications and leave.
				showVirusList(virusNameList);
				CommonUtils.cancelNotification(this, "dangerpackage");
				CommonUtils.cancelNotification(this, "dangerfile");
				finish();
			}
		}
		else
		{
			if(virusNameList.size()>0)
			{
				showVirusList(virusNameList);
				finish();
			}
			else		
				finish();
		}
		// Always true, so onKeyDown consumes the back key and the default finish does not also
		// run.
		return true;
	}


	/**
	 * Rechecks each row against the file system: a vanished file marks the row deleted and
	 * unselected, and a file that exists again clears the deleted flag.
	 */
	final void refreshItems()
	{
		for (int i = 0; i < mItems.size(); ++i) {
			ScanItem it = (ScanItem) mItems.get(i);
			File scanFile = new File(it.filePath);
			if(scanFile.exists())
				it.deleted = false;
			else
			{
				it.deleted = true;
				it.selected = false;
				// A row counts as dangerous if it is a local virus, has a risk name, or has a
				// level from 1 to 10; period-scan results never set the guide flag.
				if((it.localVirus || (it.virusName!=null && it.virusName.length()>0) || (it.level>0 && it.level<=10)) && fromSource != FROM_PERIOD_SCAN){

					//如果非会员收扫描时出现危险应用提示、则引导消息在扫描结果显示时显示
					AppContext appContext=AppContext.getInstance(getApplicationContext());
					appContext.romSettings.set(RomSettingKeys.guidetomember, true);
				}
			}
		}
		// Redraws the rows after their flags change.
		adapter.notifyDataSetChanged();

		// show the virus DB update hint when the DB is outdated
		TextView updateinfotxt = (TextView) findViewById(R.id.updateinfotxt);
		if (isVirusDbOutdated()) {
			updateinfotxt.setVisibility(View.VISIBLE);
			LinearLayout rtlout = (LinearLayout) findViewById(R.id.rtlout);
			rtlout.setClickable(true);
			rtlout.setOnClickListener(new VirusListClickListener(this));
		}
		else
			updateinfotxt.setVisibility(View.GONE);
	}

	/**
	 * Two tests are combined: a newer version string (compared as text, so same-length
	 * yyyyMMdd-prefixed strings order by date) and the age of the current database. Under 15 days
	 * old, only a newer version counts; at 15 days or more it is always outdated.
	 */
	private boolean isVirusDbOutdated() {
		boolean isOutDated = true;

		String nlVirusDbVer = CommonUtils.getLatestVirusDbVersion(getApplicationContext());
		// The default applies when no version has been stored.
		String currentVirusDBversion = AppContext.getInstance(getApplicationContext()).versionSettings.get(VersionSettingKeys.virusDBVer, "2011100101");
		if (nlVirusDbVer.compareTo(currentVirusDBversion) > 0)
			isOutDated = true;
		else
			isOutDated = false;

		// The first 8 characters are read as year, month and day; a non-numeric part falls back to
		// 2011/8/1.
		int y = 2011, m = 8, d = 1;
		try {
			y = Integer.parseInt(currentVirusDBversion.substring(0, 4));
			m = Integer.parseInt(currentVirusDBversion.substring(4, 6));
			d = Integer.parseInt(currentVirusDBversion.substring(6, 8));
		} catch (NumberFormatException e) {
			y = 2011;
			m = 8;
		}

		// 检查系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		Date curDate = new Date();
		String currentTime = formatter.format(curDate);

		long l = 0;
		try {
			// Both dates go through the same formatter at midnight, so the difference is whole
			// days; on ParseException l stays 0 and only the version test decides.
			Date dateStart = formatter.parse(y + "/" + m + "/" + d);
			Date dateEnd = formatter.parse(currentTime);
			l = dateEnd.getTime() - dateStart.getTime();
			// Milliseconds to days, e.g. 1,296,000,000 ms gives 15, which counts as outdated.
			l = l/1000/60/60/24; 
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//更新时间小于 15 天时，仅当有新版本才需要更新
		if (l < 15)
		{
			return isOutDated;
		}
		else
			return true;
	}


	/**
	 * Lays out mItems as contiguous blocks: local file rows (deltaPos), level 10 including matched
	 * local apks (deltaPos2), then levels 20, 30 and 40, then any other level (deltaPos3 to
	 * deltaPos6). Each block is sorted at the end.
	 */
	void buildItemList() {
		int deltaPos = 0;
		if (mVirusVector != null) {
			for (int i = 0; i < mVirusVector.size(); ++i) {
				VirusItem vr = (VirusItem) mVirusVector.get(i);
				//collect local virus finger print
				CommonUtils.collectFingerprint(ScanResult.this, vr.packageName, vr.fullPath, vr.virusName);
				ScanItem it = new ScanItem();
				it.localVirus = true;
				// A VirusItem of type 1, a file, becomes item type 0. Apk records, type 2, are
				// only added below when a cloud entry has the same package name.
				if (vr.type == 1) {
					it.type = 0;
					it.programName = vr.programName;
					it.filePath = vr.fullPath;
					it.virusName = vr.virusName;
					it.virusClass = vr.category;
					it.nickName = vr.desc;
					it.selected = true;
					mItems.add(deltaPos, it);
					++deltaPos;
					CommonUtils.recordVirusFile(ScanResult.this, it.filePath, it.virusName);
				}
			}
		}
		if(mCloudApkInfoList == null)
			return ;

		// Block sizes; each insert index is the sum of the earlier block sizes, so blocks stay
		// contiguous while entries arrive in any order.
		ArrayList cpcl=mCloudApkInfoList;
		int deltaPos2=0;
		int deltaPos3=0;
		int deltaPos4=0;
		int deltaPos5=0;
		int deltaPos6=0;

		for (int j=0; j < cpcl.size();  ++j) {
			CloudAppInfo cpi = (CloudAppInfo) cpcl.get(j);
			boolean in = false;
			String packageName = cpi.getPackageName();
			//collect cloud finger print
			if (!TextUtils.isEmpty(cpi.getVirusName())) {
				CommonUtils.collectFingerprint(ScanResult.this, cpi.getPackageName(), cpi.getSourceDir(), cpi.getVirusName());
			}
			if (mVirusVector != null) {
				for (int i = 0; i < mVirusVector.size(); ++i) {
					VirusItem vr = (VirusItem) mVirusVector.get(i);
					// Matched by package name, ignoring case; only the first match is used. A
					// matched entry does not add to cloudVirusCount, because the local record
					// already counts.
					if (vr.type == 2 && 0 == vr.packageName.compareToIgnoreCase(packageName)) {
						ScanItem it = new ScanItem();
						it.localVirus = true;
						it.type = 1;
						it.apkName = vr.fileName;
						it.packageName = vr.packageName;
						it.filePath = vr.fullPath;
						it.virusName = vr.virusName;
						it.virusClass = vr.category;
						it.nickName = vr.desc;
						it.selected=true;
						//权威用户取40 属于安全类应用权限
						it.level = 40; 
						if(cpi != null && cpi.getCloudLevel() != null) {
							it.level = Integer.parseInt(cpi.getCloudLevel());
						}
						// A merged local apk row always goes into the first package block,
						// whatever its cloud level.
						mItems.add(deltaPos + deltaPos2, it);
						in = true;
						++deltaPos2;
						break;
					}
				}
			}

			if (!in) {
				ScanItem it = new ScanItem();
				it.appName = cpi.getName();
				it.type = 1;
				it.apkName = cpi.getApkName();
				it.packageName = cpi.getPackageName();
				it.filePath = cpi.getSourceDir();
				//权威用户取40 属于安全类应用权限
				if(cpi.getCloudLevel() != null) {
					int level = Integer.parseInt(cpi.getCloudLevel());
					it.levelDescription = cpi.getCloudDesc();
					it.level = level; 
				}
				else {
					it.level = 40;
					it.levelDescription = getString(R.string.publicsafetyguard_authority_user);
				}
				it.marketing = cpi.getMarketing() ;
				it.serverId = cpi.getServerId();
				it.virusName = cpi.getVirusName(); // risk name, if that is not empty, prompt user as virus
				if(it.virusName != null && it.virusName.length() > 0)
					++cloudVirusCount;
				// Example with 2 file rows: a level-30 entry goes to index 2, then a level-10
				// entry also goes to index 2 (pushing 30 to 3), then a level-20 entry goes to
				// 2+1=3 (pushing 30 to 4), giving the order 10, 20, 30.
				switch (it.level) {
				case 10:
					mItems.add(deltaPos + deltaPos2, it);
					++deltaPos2;
					// Levels 10 to 30 start selected; level 40 and other levels do not.
					it.selected=true;
					break;
				case 20:
					mItems.add(deltaPos + deltaPos2+deltaPos3, it);
					++deltaPos3;
					it.selected=true;
					break;
				case 30:
					mItems.add(deltaPos+deltaPos2+deltaPos3+deltaPos4, it);
					++deltaPos4;
					it.selected=true;
					break;
				case 40:
					mItems.add(deltaPos + deltaPos2+deltaPos3+deltaPos4+deltaPos5, it);
					++deltaPos5;
					break;
				default:
					mItems.add(deltaPos + deltaPos2+deltaPos3+deltaPos4+deltaPos5+deltaPos6, it);
					++deltaPos6;
					break;
				}
			}
		}

		ItemComparator compartor=new ItemComparator(this);
		// subList returns views, so each sort reorders that block of mItems in place.
		Collections.sort(mItems.subList(deltaPos ,deltaPos+deltaPos2),compartor);
		Collections.sort(mItems.subList(deltaPos+deltaPos2,deltaPos+deltaPos2+deltaPos3),compartor);
		Collections.sort(mItems.subList(deltaPos + deltaPos2+deltaPos3, deltaPos+deltaPos2+deltaPos3+deltaPos4),compartor);
		Collections.sort(mItems.subList(deltaPos + deltaPos2+deltaPos3+deltaPos4, deltaPos+deltaPos2+deltaPos3+deltaPos4+deltaPos5),compartor);
		Collections.sort(mItems.subList(deltaPos + deltaPos2+deltaPos3+deltaPos4+deltaPos5, deltaPos+deltaPos2+deltaPos3+deltaPos4+deltaPos5+deltaPos6),compartor);
	}

	private void initList() {
		// With no rows the empty view is hidden and the top bar gets new layout params.
		mItems = new ArrayList(2);
		buildItemList();
		if(mItems.size()>0){
		}
		else{
			//hide emptyView
			emptyView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.RIGHT_OF);
			mLinearLayout.setLayoutParams(lp);
		}
		adapter = new ScanResultAdapter(this, mItems, emptyView);
		mListView = (ListView) findViewById(R.id.List);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * Offers to stop scanning, with separate listeners for confirm and cancel.
	 */
	void showExitConfirm() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);			
		mBuilder.setTitle(R.string.InformationTile)
		.setMessage(R.string.StopScanPrompt)
				.setPositiveButton(R.string.YES, new ExitConfirmListener(this))
				.setNegativeButton(R.string.Cancel, new ExitCancelListener(this))
				.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to confirmExit, which decides for itself whether to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return confirmExit();
		}

		return super.onKeyDown(keyCode, event);
	}	

	/** Called when the activity is paused*/
	@Override
	public void onPause() {
		// Runs on every pause so the stored count tracks deletions made on this screen.
		reportUndeletedVirusCount();
		super.onPause();

	}

	/** Called when the activity is resumed*/
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume so files removed while another screen was on top show as deleted.
		refreshItems();
	}

	/**
	 * Only after a complete scan that found viruses does this overwrite the stored count of rows
	 * that still have a risk name and an existing file.
	 */
	private void reportUndeletedVirusCount()
	{
		if(scanComplete && (mVirusVector!=null ? mVirusVector.size() : 0)+cloudVirusCount>0)
		{
			int undeletedCount=0;
			for (int i = 0; i < mItems.size(); ++i) {
				ScanItem item = (ScanItem) mItems.get(i);
				if ((item.virusName != null && item.virusName.length()>0) && !item.deleted) {
					++undeletedCount;
				}
			}

			AppContext appContext= AppContext.getInstance(this);
			appContext.romSettings.set(RomSettingKeys.nodeletevirusnum,undeletedCount);
		}
	}
}
