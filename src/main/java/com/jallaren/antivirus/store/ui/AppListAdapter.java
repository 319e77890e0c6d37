package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.store.DownloadController;
import com.jallaren.antivirus.store.data.IntegralAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rows of the score-app list: icon, name, description and the points an install earns. A
 * row without its icon asks the screen to fetch it; a tap downloads the app.
 */
public class AppListAdapter extends BaseAdapter {
	private final Context context;
	private final ScoreAppListActivity screen;
	private final boolean showScore;
	private List<IntegralAppInfo> apps = new ArrayList<IntegralAppInfo>();
	private final Map<Long, Bitmap> icons = new HashMap<Long, Bitmap>();
	private final Set<Long> iconsAsked = new HashSet<Long>();

	public AppListAdapter(Context context, List<IntegralAppInfo> apps, ScoreAppListActivity screen) {
		this(context, apps, screen, true);
	}

	/** Rows with or without the points line; screen may be null where requestIcon is overridden. */
	AppListAdapter(Context context, List<IntegralAppInfo> apps, ScoreAppListActivity screen, boolean showScore) {
		this.context = context;
		this.screen = screen;
		this.showScore = showScore;
		setData(apps);
	}

	public void setData(List<IntegralAppInfo> apps) {
		this.apps = apps == null ? new ArrayList<IntegralAppInfo>() : apps;
		notifyDataSetChanged();
	}

	public synchronized void putIcon(long softId, Bitmap icon) {
		icons.put(softId, icon);
	}

	public synchronized void release() {
		icons.clear();
		iconsAsked.clear();
	}

	/** Downloads the app of the row, unless it is on its way or already on the phone. */
	public void handleItemClick(int position, boolean fromButton) {
		if (position < 0 || position >= apps.size()) {
			return;
		}
		IntegralAppInfo app = apps.get(position);
		DownloadController controller = DownloadController.getInstance(context);
		if (app.getStatus() == IntegralAppInfo.SoftStatus.Normal.ordinal()
				&& !controller.isDownloading(app.getSoftInfoId())) {
			controller.download(app);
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
		return apps.get(position).getSoftInfoId();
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
			if (showScore) {
				texts.addView(new TextView(context));
			}
			row.addView(texts);
		}
		IntegralAppInfo app = apps.get(position);
		Bitmap icon;
		synchronized (this) {
			icon = icons.get(app.getSoftInfoId());
		}
		ImageView iconView = (ImageView) row.getChildAt(0);
		iconView.setImageBitmap(icon);
		if (icon == null && iconsAsked.add(app.getSoftInfoId())) {
			requestIcon(position);
		}
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(app.getSoftName());
		((TextView) texts.getChildAt(1)).setText(app.getSoftDesc());
		if (showScore) {
			((TextView) texts.getChildAt(2)).setText("+" + app.getScore());
		}
		return row;
	}

	/** Asks for the icon of the row at position. */
	void requestIcon(int position) {
		screen.downloadApp(position);
	}
}
