/*
 * Shows apps in a list grouped into three sections by each AppInfo's getVersionCode value (0, 1 or
 * 2). The constructor counts the items in each section, and those counts are put into the section
 * header strings. getView binds one row per item and shows an inline header row only where a
 * section starts, as given by SoftwareThirdAppActivity.recentCount and sectionBoundary. As the
 * scroll listener, the adapter passes the first visible position to
 * PinnedHeaderListView.updatePinnedHeader, while getPinnedHeaderState and configurePinnedHeader
 * answer the PinnedHeaderAdapter side. Selection is read from each AppInfo's selected flag, and
 * every inflated checkbox view is kept so setAllChecked can repaint them together.
 */
package com.jallaren.antivirus.softwaremanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.List;

import memory.MemoryInfo;
import app.applist.AppInfo;
import com.jallaren.antivirus.common.AppInfoUtil;

public class PinnedThirdAppAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private Context context;
	/**
	 * The caller's own list is held by reference, so clear and removeItem change the caller's list
	 * too.
	 */
	private ArrayList items;
	private List checkBoxes;
	private LayoutInflater inflater = null;
	private String headerText;
	/**
	 * Counted once in the constructor and never recomputed, so removeItem and clear leave the
	 * header counts as they were at construction.
	 */
	private int tenDayCount, sevenDayCount, fifteenDayCount;

	public PinnedThirdAppAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		checkBoxes = new ArrayList();
		// Each item adds to at most one counter, and a code other than 0, 1 or 2 adds to none.
		// Example: codes [0, 0, 1, 2] give tenDayCount 2, sevenDayCount 1 and fifteenDayCount 1.
		for (int i = 0; i < items.size(); i++) {
			if (((AppInfo) items.get(i)).getVersionCode() == 0) {
				tenDayCount++;
			}
			if (((AppInfo) items.get(i)).getVersionCode() == 1) {
				sevenDayCount++;
			}
			if (((AppInfo) items.get(i)).getVersionCode() == 2) {
				fifteenDayCount++;
			}
		}
	}

	@Override
	public void configurePinnedHeader(View v, int position) {
		if (items == null || position >= items.size()) {
			return;
		}
		AppInfo item = (AppInfo) items.get(position);
		// If the code is not 0, 1 or 2, section stays -1, no case matches and title stays null.
		int section = -1;
		if (item.getVersionCode() == 1) {
			section = 1;
		} else if (item.getVersionCode() == 2) {
			section = 2;
		} else if (item.getVersionCode() == 0) {
			section = 0;
		}
		String title = null;
		switch (section) {
		case 0:
			title = this.context.getResources().getString(
					R.string.software_oftene_day, tenDayCount);
			break;
		case 1:
			title = this.context.getResources().getString(
					R.string.software_seven_day, sevenDayCount);
			break;
		case 2:
			title = this.context.getResources().getString(
					R.string.software_fifteen_day, fifteenDayCount);
			break;
		}
		TextView textView = (TextView) v.findViewById(R.id.header_text);
		textView.setText(title);
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// last item before the next section starts
		if (position == SoftwareThirdAppActivity.recentCount - 1
				|| position == SoftwareThirdAppActivity.sectionBoundary - 1) {
			// Example: with recentCount 5 and sectionBoundary 12, positions 4 and 11 return 2 and
			// every other position returns 1.
			return 2;
		}
		return 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any other AbsListView is ignored, so no pinned header is updated for it.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view)
					.updatePinnedHeader(firstVisibleItem);
		}
	}

	public void clear() {
		if (this.checkBoxes != null) {
			this.checkBoxes.clear();
		}
		if (this.items != null) {
			this.items.clear();
		}
	}

	/**
	 * Returns null only when items is null; with no selected apps it returns an empty list.
	 */
	public synchronized ArrayList getCheckedItems() {
		if (items == null) {
			return null;
		}
		ArrayList checkedItems = new ArrayList();
		for (Object oo : items) {
			AppInfo info = (AppInfo) oo;
			if (info.selected) {
				checkedItems.add(info);
			}
		}
		return checkedItems;
	}

	/**
	 * Removal uses the item's equals and drops only the first match. Passing notify false lets a
	 * caller remove several items and then notify once.
	 */
	public synchronized void removeItem(AppInfo item, boolean notify) {
		this.items.remove(item);
		if (notify) {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * This repaints only the stored checkbox views and does not change any AppInfo.selected flag,
	 * so the next getView binding redraws each row from that flag.
	 */
	public void setAllChecked(boolean selected) {
		for (Object oo : checkBoxes) {
			ImageView iv = (ImageView) oo;
			if (selected) {
				iv.setImageResource(R.drawable.icon_checkbox_checked);
			} else {
				iv.setImageResource(R.drawable.icon_checkbox_unchecked);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move when items are removed.
		return position;
	}

	public class PinnedAppHolder {
		ImageView icon;
		TextView name;
		TextView size;
		ImageView checkBox;
		TextView version;
		TextView headerText;
		View headerParent;
		ImageView whitelistIcon;

		public void setChecked(boolean checked) {
			if (checkBox != null) {
				if (checked) {
					checkBox.setImageResource(R.drawable.icon_checkbox_checked);
				} else {
					checkBox.setImageResource(R.drawable.icon_checkbox_unchecked);
				}
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null || position >= items.size()) {
			return null;
		}
		PinnedAppHolder holder = null;
		// Only newly inflated rows add their checkbox to checkBoxes, so that list grows with the
		// number of row views created, not with the number of items.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.software_third_app_item,
					null);
			holder = new PinnedAppHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.package_checkbox);
			holder.headerText = (TextView) convertView.findViewById(R.id.header);
			holder.headerParent = convertView.findViewById(R.id.header_parent);
			holder.version = (TextView) convertView.findViewById(R.id.version);
			holder.whitelistIcon = (ImageView) convertView
					.findViewById(R.id.software_item_gxbwhitelist_icon);
			checkBoxes.add(holder.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (PinnedAppHolder) convertView.getTag();
		}
		AppInfo info = (AppInfo) items.get(position);
		holder.icon.setBackgroundDrawable(info.getIcon());
		holder.name.setText(info.getPackageName());
		if (info.selected) {
			holder.checkBox.setImageResource(R.drawable.icon_checkbox_checked);
		} else {
			holder.checkBox
					.setImageResource(R.drawable.icon_checkbox_unchecked);
		}
		// The whitelist icon is visible only when getTargetSdk returns 2 and is hidden for every
		// other value.
		if (AppInfoUtil.isValid(holder.whitelistIcon)) {
			if (info.getTargetSdk() == 2) {
				holder.whitelistIcon.setVisibility(View.VISIBLE);
			} else {
				holder.whitelistIcon.setVisibility(View.GONE);
			}
		}
		holder.size
				.setText(MemoryInfo.formatSize(info.getLastUpdateTime())
						+ context.getResources().getString(R.string.spcace_text));

		// Picks the header text by section in the same way as configurePinnedHeader, overwriting
		// the shared headerText field on each call.
		if (info.getVersionCode() == 1) {
			headerText = context.getResources().getString(
					R.string.software_seven_day, sevenDayCount);
			holder.headerText.setText(headerText);
		} else if (info.getVersionCode() == 2) {
			headerText = context.getResources().getString(
					R.string.software_fifteen_day, fifteenDayCount);
			holder.headerText.setText(headerText);
		} else if (info.getVersionCode() == 0) {
			headerText = context.getResources().getString(
					R.string.software_oftene_day, tenDayCount);
			holder.headerText.setText(headerText);
		}

		// Row 0 hides its header but keeps its space (INVISIBLE), rows recentCount and
		// sectionBoundary show it, and all other rows remove it (GONE). Example: with recentCount
		// 5 and sectionBoundary 12, only rows 5 and 12 show a header.
		if (position == 0
				|| position == SoftwareThirdAppActivity.recentCount
				|| position == SoftwareThirdAppActivity.sectionBoundary) {
			if (position == 0) {
				holder.headerParent.setVisibility(View.INVISIBLE);
			} else {
				holder.headerParent.setVisibility(View.VISIBLE);
			}
		} else {
			holder.headerParent.setVisibility(View.GONE);
		}

		holder.version.setText(String.format(this.context.getResources()
				.getString(R.string.software_apk_version),
				info.getPackageInfo().versionName));
		return convertView;
	}

}
