package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * The rows of the safe-download list: the score-app rows without the points line. A row without
 * its icon asks the page to fetch it; a tap downloads the app.
 */
class DownloadAdapter extends AppListAdapter {
	private final SafeDownloadActivity page;

	DownloadAdapter(Context context, List apps, SafeDownloadActivity page) {
		super(context, apps, null, false);
		this.page = page;
	}

	void setApps(List apps) {
		setData(apps);
	}

	/** The icon of the app whose soft id (as text) is appId; the rows are redrawn by the caller. */
	void setIcon(String appId, Bitmap icon) {
		putIcon(Long.parseLong(appId), icon);
	}

	/** Downloads the app of the row, unless it is on its way or already on the phone. */
	void handleClick(int position) {
		handleItemClick(position, false);
	}

	@Override
	void requestIcon(int position) {
		page.startDownload(position);
	}
}
