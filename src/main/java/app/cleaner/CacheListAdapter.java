/*
 * Supplies a list view with cache rows read by position from a raw ArrayList of CacheItem objects.
 * For each row, getView inflates the row layout only when no recycled view is given, keeps its
 * child views in a ViewHolder stored as the view's tag, and then fills the icon, label, size and
 * whitelist marker from the item at that position.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.antivirus20.R;
import com.jallaren.antivirus.common.AppInfoUtil;

import java.util.ArrayList;

public class CacheListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    ArrayList items;
    private PackageManager packageManager;

    public CacheListAdapter(Context context, ArrayList items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.packageManager =  context.getPackageManager();
    }
    
    /**
     * A null argument is ignored and the previous list is kept. No change notification is sent
     * here.
     */
    public void setItems(ArrayList items) {
		if (items != null) {
			this.items = items;
		}
	}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Every view inflated here gets a ViewHolder tag, so the cast in the reuse branch holds as
        // long as recycled views come from this adapter.
        if (convertView == null)  {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.speed_clear_cache_item, null);
            holder.appIcon = (ImageView) view.findViewById(R.id.app_icon);
            holder.appLabel = (TextView) view.findViewById(R.id.app_lable);
            holder.cacheData = (TextView) view.findViewById(R.id.cache_data);
            holder.whiteIcon = (ImageView) view.findViewById(R.id.white_icon_show); // 辩识white
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        
        // The cast requires every list element to be a CacheItem, or a ClassCastException is
        // thrown.
        CacheItem item = (CacheItem) items.get(position);
        // 应用图标
		try {
			// If the package can no longer be found or its icon fails to load, the catch shows a
			// fixed fallback drawable instead.
			PackageItemInfo info = packageManager.getApplicationInfo(item.getPackageName(), 1);
			holder.appIcon.setBackgroundDrawable(info.loadIcon(packageManager));
		} catch (Exception e) {
			holder.appIcon.setBackgroundResource(R.drawable.antilost_backup);
		}

        // 辩识white，类型 2 为白名单应用
        if (AppInfoUtil.isViewValid(holder.whiteIcon)) {
            // Visibility is set in both branches so that a recycled row never keeps the marker
            // from the item it showed before.
            if (item.getType() == 2) {
                holder.whiteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.whiteIcon.setVisibility(View.GONE);
            }
        }
        holder.appLabel.setText(item.getLabel());
        holder.cacheData.setText(item.getSize());
        return view;
    }
    
}
