/*
 * Shows a list of ready-made ad views in a ListView and keeps row 0 for a header view set through
 * fillSpecialLayout. Every later row shows the list's own View at that position. The list is held
 * by reference, so items added by setViews or by the list's owner appear after
 * notifyDataSetChanged. Rows are returned as stored: nothing is inflated, and convertView is not
 * reused.
 */
package com.jallaren.antivirus.ad.xp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 向listview提供如果使用自定义其他view属性则重写这个类
 */
public class XpNativeAdAdapter extends BaseAdapter {
	final int TYPE_HEAD = 0;
	final int TYPE_CONTENT = 1;
	private List mXpAdList;
	private Context mContext;
	private LayoutInflater inflater;
	private View specialView;

	public XpNativeAdAdapter(Context context ,List xpAdLists) {
		mXpAdList=xpAdLists;
		mContext =context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setViews(List xpAdLists) {
		// Only the first new view is taken, and only while the size is not 2. For example, a list
		// holding just the blank placeholder grows from 1 to 2 on the first call, and further
		// calls then add nothing.
		if (xpAdLists != null && xpAdLists.size() > 0 && mXpAdList.size() != 2) {
			mXpAdList.add(xpAdLists.get(0));
		}

	}

	@Override
	public int getCount() {
		return  mXpAdList.size();
	}

	@Override
	public View getItem(int position) {
		// The cast requires every list element to be a View. Position 0 returns the stored
		// placeholder, not the header.
		return (View) mXpAdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case TYPE_HEAD:
			// The header stays null until fillSpecialLayout has been called.
			view = specialView;
			break;
		case TYPE_CONTENT:
			view = (View) mXpAdList.get(position);
			break;
		}
		return view;
	}

	public void fillSpecialLayout(View specialWidget) {
		specialView = specialWidget;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEAD : TYPE_CONTENT;
	}

	@Override
	public int getViewTypeCount() {
		// This matches the two row types returned by getItemViewType.
		return 2;
	}

	static class ViewHolder {
		LinearLayout ll;
		ImageView appIcon;
		TextView title;
		TextView subTitle;
		TextView appDesc;
		ImageView nativeBigImage;
		Button install;
	}
}
