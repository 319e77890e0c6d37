/*
 * Binds a flat list of apps to the same row layout as the sectioned adapter, but without headers.
 * Most accessors are synchronized on the adapter, and items is the caller's list held by
 * reference. Selection comes from AppInfo.selected, and the checkbox of each inflated row is kept
 * so setAllChecked can repaint them. The whitelist icon picks its drawable from getTargetSdk.
 */
package com.jallaren.antivirus.softwaremanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.antivirus20.R;

import java.util.ArrayList;

import memory.MemoryInfo;
import app.applist.AppInfo;
import com.jallaren.antivirus.common.AppInfoUtil;

public class ThirdAppAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Holds one checkbox view per inflated row, added in getView.
	 */
	private ArrayList checkBoxes;

	public ThirdAppAdapter(Context context, ArrayList items) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.checkBoxes = new ArrayList();
	}

	public void clear() {
		if (this.items != null) {
			this.items.clear();
		}
		if (this.checkBoxes != null) {
			this.checkBoxes.clear();
		}
	}

	/**
	 * getView uses this, so a row read takes the same lock as removeItem and getCount.
	 */
	public synchronized AppInfo getAppInfo(int i) {
		return (AppInfo) this.items.get(i);
	}

	public synchronized ArrayList getCheckedItems() {
		// Returns null both when items is null and when it is empty, so callers must check for
		// null in both cases.
		if (items == null || getCount() == 0) {
			return null;
		}
		// Capacity is set to the full count, which is the most that can be selected.
		ArrayList checkedItems = new ArrayList(getCount());
		for (Object oo : items) {
			AppInfo info = (AppInfo) oo;
			if (info.selected) {
				checkedItems.add(info);
			}
		}
		return checkedItems;
	}

	public synchronized void removeItem(AppInfo item, boolean notify) {
		this.items.remove(item);
		if (notify) {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Only the stored views change; the selected flags stay as they are, and the next binding
	 * redraws each row from them.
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
	public synchronized int getCount() {
		return this.items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public synchronized long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThirdAppHolder holder = null;
		// Each new row view gets its holder through setTag and registers its checkbox once;
		// recycled views reuse the holder.
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.software_third_app_item, null);
			holder = new ThirdAppHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.package_checkbox);
			holder.version = (TextView) convertView.findViewById(R.id.version);
			holder.whitelistIcon = (ImageView) convertView
					.findViewById(R.id.software_item_gxbwhitelist_icon);
			this.checkBoxes.add(holder.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ThirdAppHolder) convertView.getTag();
		}
		AppInfo info = this.getAppInfo(position);
		holder.icon.setBackgroundDrawable(info.getIcon());
		holder.name.setText(info.getPackageName());
		if (info.selected) {
			holder.checkBox.setImageResource(R.drawable.icon_checkbox_checked);
		} else {
			holder.checkBox
					.setImageResource(R.drawable.icon_checkbox_unchecked);
		}
		holder.size
				.setText(MemoryInfo.formatSize(info.getLastUpdateTime())
						+ this.context.getString(R.string.spcace_text));
		// Code 2 shows white_gxb, code 3 shows app_ca, and any other code resets the icon to
		// white_gxb and hides it, so a recycled row does not keep app_ca.
		if (AppInfoUtil.isValid(holder.whitelistIcon)) {
			if (info.getTargetSdk() == 2) {
				holder.whitelistIcon
						.setBackgroundResource(R.drawable.white_gxb);
				holder.whitelistIcon.setVisibility(View.VISIBLE);
			} else if (info.getTargetSdk() == 3) {
				holder.whitelistIcon.setBackgroundResource(R.drawable.app_ca);
				holder.whitelistIcon.setVisibility(View.VISIBLE);
			} else {
				holder.whitelistIcon
						.setBackgroundResource(R.drawable.white_gxb);
				holder.whitelistIcon.setVisibility(View.GONE);
			}
		}
		holder.version.setText(this.context.getString(
				R.string.software_apk_version, info.getPackageInfo().versionName));
		return convertView;
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public class ThirdAppHolder {
		ImageView icon;
		TextView name;
		TextView size;
		ImageView checkBox;
		ImageView whitelistIcon;
		TextView version;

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
}
