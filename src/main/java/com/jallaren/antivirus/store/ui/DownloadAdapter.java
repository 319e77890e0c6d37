package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.store.data.IntegralAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rows of the safe-download list: icon, name and description. A row without its icon asks the
 * page to fetch it; a tap downloads the app.
 */
class DownloadAdapter extends BaseAdapter {
	private final Context context;
	private final SafeDownloadActivity page;
	private List apps = new ArrayList();
	private final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();
	private final Set<String> iconsAsked = new HashSet<String>();

	DownloadAdapter(Context context, List apps, SafeDownloadActivity page) {
		this.context = context;
		this.page = page;
		setApps(apps);
	}

	void setApps(List apps) {
		this.apps = apps == null ? new ArrayList() : apps;
		notifyDataSetChanged();
	}

	/** The icon of the app whose soft id is appId; the rows are redrawn by the caller. */
	synchronized void setIcon(String appId, Bitmap icon) {
		icons.put(appId, icon);
	}

	synchronized void release() {
		icons.clear();
		iconsAsked.clear();
	}

	/** Downloads the app of the row, unless it is on its way or already on the phone. */
	void handleClick(int position) {
		if (position < 0 || position >= apps.size()) {
			return;
		}
		IntegralAppInfo app = (IntegralAppInfo) apps.get(position);
		if (app.getStatus() == IntegralAppInfo.SoftStatus.Normal.ordinal()
				&& !page.downloadManager.isDownloading(app.getSoftInfoId())) {
			page.downloadManager.download(app);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((IntegralAppInfo) apps.get(position)).getSoftInfoId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.addView(new ImageView(context));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.addView(new TextView(context));
			texts.addView(new TextView(context));
			row.addView(texts);
		}
		IntegralAppInfo app = (IntegralAppInfo) apps.get(position);
		String appId = String.valueOf(app.getSoftInfoId());
		Bitmap icon;
		synchronized (this) {
			icon = icons.get(appId);
		}
		((ImageView) row.getChildAt(0)).setImageBitmap(icon);
		if (icon == null && iconsAsked.add(appId)) {
			page.startDownload(position);
		}
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(app.getSoftName());
		((TextView) texts.getChildAt(1)).setText(app.getSoftDesc());
		return row;
	}
}
