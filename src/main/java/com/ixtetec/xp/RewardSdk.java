/*
 * Serves a list of recommended campaign apps from a local database, and decides whether to refresh
 * that list from the server. registerListener must run first: it stores the context and creates
 * the database adapters that the query methods use. If the last fetch is recent or there is no
 * network, the listener is answered at once from local data. Otherwise pending events are uploaded
 * and a fetch task is started. The query methods read recommended campaigns and drop the ones
 * whose package is already installed.
 */
package com.ixtetec.xp;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ixtetec.common.util.NetworkUtil;
import com.ixtetec.common.util.PackageUtil;
import com.ixtetec.xp.common.PreferenceStore;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.listener.RewardListener;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.task.CampaignListTask;
import com.ixtetec.xp.task.EventUploadTask;

import java.util.Iterator;
import java.util.List;

public class RewardSdk {
	private static Context context;
	private static CampaignDBAdapter campaignDBAdapter;
	private static EventDBAdapter eventDBAdapter;

	/**
	 * True only when the refresh interval has passed since the stored last fetch time and a
	 * network is available. The interval is stored in hours with a default of 24, so 24 becomes
	 * 86,400,000 ms. A last time of 0 (never fetched) always counts as timed out.
	 */
	private static boolean canConnectServer(Context context) {
		long last;
		long GET_REWARD_LIST_INTERVAL;
		try {
			last = PreferenceStore.getInstance(context).getLong("LAST_GET_REWARD_LIST_TIME", 0L);
			GET_REWARD_LIST_INTERVAL = PreferenceStore.getInstance(context)
					.getLong("0050", 24L);
			GET_REWARD_LIST_INTERVAL = GET_REWARD_LIST_INTERVAL * 3600 * 1000;
		} catch (Exception e) {
			LogUtil.error(e);
			// If the preferences can't be read, fall back to "never fetched" with a one-day
			// interval, so the time check passes.
			last = 0L;
			GET_REWARD_LIST_INTERVAL = 86400000L;
		}
		boolean isTimeout = System.currentTimeMillis() - last >= GET_REWARD_LIST_INTERVAL;
		return isTimeout && NetworkUtil.isNetworkAvailable(context);
	}

	/**
	 * Linear scan by package name that returns false for a null name or a null or empty list. Each
	 * element is cast to PackageInfo, so the list must hold only PackageInfo objects.
	 */
	private static boolean containsPackage(List packageInfoList, String packageName) {
		if(packageName==null||packageInfoList==null||packageInfoList.size()<=0){
			return false;
		}
		Iterator itor = packageInfoList.iterator();
		while (itor.hasNext()) {
			PackageInfo packageInfo = (PackageInfo) itor.next();
			if (packageName.equals(packageInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取所有的推荐app列表 
	 */
	public static CampaignList getAllRecommendApps(){
		// Returned as is if the query throws, for example with a NullPointerException when
		// registerListener has not yet created the adapter.
		CampaignList campaignList = new CampaignList();
		try {
			campaignList = campaignDBAdapter.queryRecommendApps(2);
			LogUtil.info("Reward campaign list size:" + campaignList.size());
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return campaignList;
	}
	
	/**
	 * 获取未安装的推荐app列表
	 */
	public static CampaignList getAvailableApps(){
		CampaignList campaignList = getAllRecommendApps();
		try {
			List installPackageInfoList = PackageUtil.getInstalledPackages(context, false);
			CampaignItem campaignItem = null;
			// Installed entries are removed in place through the iterator. If listing packages
			// fails partway, the partly filtered list is still returned.
			Iterator itor = campaignList.iterator();
			while (itor.hasNext()) {
				campaignItem = (CampaignItem) itor.next();
				if (containsPackage(installPackageInfoList, campaignItem.getPackageName())) {
					LogUtil.debug("getAvailableApps:" + campaignItem.getPackageName() + " has installed");
					itor.remove();
				}
			}
		} catch (Exception ex) {
			LogUtil.warn(ex);
		}
		return campaignList;
	}
	
	/**
	 * 是否未安装的推荐app列表都已经被安装
	 */
	public static boolean isInstalledAllRecommendApps(){
		CampaignList su = getAllRecommendApps();
		// An empty database gives false, so "all installed" needs at least one recommended app and
		// none left uninstalled. This runs the database query twice.
		if(!su.isEmpty()&&getAvailableApps().isEmpty())
		{
			LogUtil.info("isInstalledAllRecommendApps = true");
			return true;
		}else{
			LogUtil.info("isInstalledAllRecommendApps = false");
			return false;
		}
	}

	/**
	 * 注册监听器
	 * @param context 上下文
	 * @param rewardListener 奖励监听器
	 */
	public static void registerListener(Context context, RewardListener rewardListener) {
		// The context is replaced on every call, but each adapter is created only once.
		RewardSdk.context = context;
		if (campaignDBAdapter == null) {
			campaignDBAdapter = new CampaignDBAdapter(context);
		}

		if (eventDBAdapter == null) {
			eventDBAdapter = new EventDBAdapter(context);
		}

		// Offline or within the interval, answer right away from the database. Otherwise the
		// listener is passed on, wrapped, to the fetch task instead of being called here.
		if (!RewardSdk.canConnectServer(context)) {
			boolean isInstalledAll = isInstalledAllRecommendApps();
			rewardListener.onReceiveRecommendedAppList(isInstalledAll);
		} else {
			if (eventDBAdapter.hasPendingEvents()) {
				EventUploadTask.upload(context, true, null);
			}
			CampaignListTask.fetch(context, true, new RewardListenerWrapper(rewardListener), true);
		}
	}
}
