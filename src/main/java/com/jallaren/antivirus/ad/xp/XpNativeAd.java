/*
 * Keeps one shared object per process that holds an application context, a single load listener,
 * per-page placement id arrays and public flags recording which pages' ads have loaded. Callers
 * get it through getInstance and register a listener with setXpListener.
 */
package com.jallaren.antivirus.ad.xp;

import android.content.Context;

public class XpNativeAd {

	private Context mContext;
	private static XpNativeAd nativeAd;

	private int ALL_PAGE_TYPE = 0;
	private int SCAN_AND_MORE_PAGE_TYPE = 1;
	private int REALTIME_PAGE_TYPE = 2;
	private int MORE_PAGE_TYPE = 3;
	private int SCAN_PAGE_TYPE = 4;
	private int BOOST_RESULT_PAGE_TYPE = 5;
	/**
	 * The current page type starts as ALL_PAGE_TYPE, value 0.
	 */
	private int type = ALL_PAGE_TYPE;
	private OnXpSdkNativeAdLoadListener mListener;

	public final String placementIdScanAndMore[] = new String[] {
		"YOUR_PLACEMENT_ID_SCAN_AND_MORE_1",
		"YOUR_PLACEMENT_ID_SCAN_AND_MORE_2"
};

public final String placementIdBoostResult[] = new String[] {
		"YOUR_PLACEMENT_ID_BOOST_RESULT"
};

public final String placementIdRealtime[] = new String[] {
		"YOUR_PLACEMENT_ID_REALTIME"
};

public final String placementIdScan[] = new String[] {
		"YOUR_PLACEMENT_ID_SCAN"
};

public final String placementIdMore[] = new String[] {
		"YOUR_PLACEMENT_ID_MORE"
};

	/**
	 * 是否加载成功并可以显示被mListView管理 
	 */
	public boolean isLoadMoreSuccess = true;
	/**
	 * Unlike isLoadMoreSuccess, which starts true, the scan, baike and boost-result flags start
	 * false.
	 */
	public boolean isLoadScanSuccess = false;
	public boolean isLoadBaikeSuccess= false;
	public boolean isLoadBoostResultSuccess= false;

	private XpNativeAd(Context context) {
		mContext = context;	
	}

	/**
	 * The whole method is synchronized, so at most one instance is created. The context from the
	 * first call is kept, and contexts passed on later calls are ignored.
	 */
	public static synchronized XpNativeAd getInstance(Context context){
		if (nativeAd==null) {
			synchronized (XpNativeAd.class){
				nativeAd = new XpNativeAd(context);
			}			
		}
		
					
		return nativeAd;
	}

	public interface OnXpSdkNativeAdLoadListener {
		void onNativeAdSuccess();

		void onNativeAdFailure();
	}

	/**
	 * Only one listener is held, so each call replaces the previous one.
	 */
	public void setXpListener(OnXpSdkNativeAdLoadListener listener) {
		mListener = listener;
	}

}
