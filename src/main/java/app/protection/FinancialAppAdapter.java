/*
 * Backs a list of AppInfo rows, each showing an icon, the package name and an add/cancel toggle.
 * getView inflates a row only when none is recycled, and caches the row's child views in a
 * ViewHolder stored as its tag. Tapping the toggle flips the item's selected flag, swaps the
 * drawable, reports the item to the ItemChangeListener and redraws the list.
 */
package app.protection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.applist.AppInfo;

import com.melrelix.antivirus20.R;

import java.util.List;

public class FinancialAppAdapter extends BaseAdapter {
    private Context context = null;
	/**
	 * Holds AppInfo objects; getView casts each element, so any other type throws
	 * ClassCastException.
	 */
	private List items = null;
	private ItemChangeListener listener = null;

	public FinancialAppAdapter(Context context, List items, ItemChangeListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A holder is attached only to freshly inflated rows. A recycled convertView already
			// carries one, which the line after this block reads back.
			convertView = LayoutInflater.from(context).inflate(R.layout.protection_add_financial_item, null);
			holder = new ViewHolder();
			holder.setIconView((ImageView) convertView.findViewById(R.id.icon));
			holder.setNameView((TextView) convertView.findViewById(R.id.name));
			holder.setCheckView((ImageView) convertView.findViewById(R.id.check_status));
			holder.setItem(null);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		final AppInfo appInfo = (AppInfo) items.get(position);
		
		holder.getIconView().setBackgroundDrawable(appInfo.getIcon());
		// Rows show the package name, not an app label.
		holder.getNameView().setText(appInfo.getPackageName());
		holder.setItem(appInfo);
		if (appInfo.selected) {
			holder.getCheckView().setBackgroundResource(
					R.drawable.icon_list_cancel);
		} else {
			holder.getCheckView().setBackgroundResource(R.drawable.icon_list_add);
		}
		// The AppInfo rides on the view's tag so the click handler acts on the item currently
		// bound to this recycled view, not on one captured earlier.
		holder.getCheckView().setTag(appInfo);
		holder.getCheckView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView view = (ImageView) v;
				AppInfo item = (AppInfo) v.getTag();
				if (!item.selected) {
					item.selected = true;
					view.setBackgroundResource(R.drawable.icon_list_cancel);
					if (listener != null)
						listener.onItemToggled(item);
				} else {
					item.selected = false;
					view.setBackgroundResource(R.drawable.icon_list_add);
					if (listener != null)
						listener.onItemToggled(item);
				}
				// Redrawing keeps every row consistent with the changed selected flags. The
				// listener may be null and is then skipped.
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView iconView;
		private TextView nameView;
		private ImageView checkView;
		private AppInfo item;

		public ImageView getCheckView() {
			return checkView;
		}

		public ImageView getIconView() {
			return iconView;
		}

		public TextView getNameView() {
			return nameView;
		}

		public void setCheckView(ImageView checkView) {
			this.checkView = checkView;
		}

		public void setIconView(ImageView iconView) {
			this.iconView = iconView;
		}

		public void setNameView(TextView nameView) {
			this.nameView = nameView;
		}

		public void setItem(AppInfo item) {
			this.item = item;
		}
	}

}
