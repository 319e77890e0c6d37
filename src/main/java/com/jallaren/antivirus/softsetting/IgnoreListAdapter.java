/*
 * Feeds a list view with the apps on the ignore list, where each row shows an icon, a name and a
 * button that takes the app off the list. Items are copied into the adapter's own list at
 * construction. getView binds recycled rows whose child views are cached in a ViewHolder tag, and
 * starts IconLoadTask, which receives this adapter, for missing icons. A button click updates
 * AppScanResults, drops the item from the local list and calls notifyDataSetChanged, which calls
 * the owning activity's onResume once the list is empty.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.List;

import com.jallaren.antivirus.scan.AppScanResults;
import icons.IconLoadTask;
import app.sort.ListSorter;

public class IgnoreListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Holds AppScanResults.AppScanItem rows in display order; getView casts every element to that
	 * type.
	 */
	private List items;
	private Activity activity;
	/**
	 * Taken from the context once and handed to every IconLoadTask started by getView.
	 */
	private PackageManager packageManager;
	
	public IgnoreListAdapter(Context context, List items, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.packageManager = context.getPackageManager();
        setItems(items);
    }
	
	 /**
	  * Null input leaves an empty list. The given list goes through ListSorter.sortList and its
	  * elements are then copied into a fresh ArrayList, so rows removed later by the button leave
	  * the caller's list untouched.
	  */
	 private void setItems(List items) {
	        this.items = new ArrayList();
	        if (items != null) {
	           ListSorter.sortList(items, true, String.class);
	            this.items.addAll(items);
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
		// Ids are plain positions, so they shift whenever a row above is removed.
		return position;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        
        // A new row is inflated only when there is no view to recycle; the ViewHolder stored in
        // its tag spares the findViewById lookups when the row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.protection_remove_app_item, null);
            
            holder = new ViewHolder();
            holder.setIcon((ImageView) convertView.findViewById(R.id.icon));
            holder.setNameView((TextView) convertView.findViewById(R.id.name));   
            holder.setUnloadView(convertView.findViewById(R.id.unload));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
  
        final AppScanResults.AppScanItem item = (AppScanResults.AppScanItem) items.get(position);
        if (item.icon != null) {
            holder.getIcon().setBackgroundDrawable(item.icon);
        } else {
            // The generic file drawable is shown until item.icon is set.
            holder.getIcon().setBackgroundResource(R.drawable.file);
            // the icon has not been loaded yet, load it in the background
            if (item.iconLoadState == 0)
                new IconLoadTask(this, packageManager).execute(item);
        }
        
        holder.getNameView().setText(item.name);
        
		holder.getUnloadView().setBackgroundResource(
				R.drawable.custom_purple_button);
        // The listener is replaced on every bind, so a recycled row always acts on the item it
        // currently shows, captured here as the final local item.
        holder.getUnloadView().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// On every click, AppScanResults is loaded with this adapter's context before
            	// the removal.
            	AppScanResults.load(getContext(IgnoreListAdapter.this));
            	AppScanResults.removeFromIgnoreList(item.packageName);
                Toast.makeText(getContext(IgnoreListAdapter.this), R.string.ignorlist_delete_seccessful,
                        Toast.LENGTH_SHORT).show();
                getItems(IgnoreListAdapter.this).remove(item);
                IgnoreListAdapter.this.notifyDataSetChanged();
            }
        });
		return convertView;
    }
	
	/**
	 * Static accessors the anonymous click listener uses to reach the outer adapter's context and
	 * list.
	 */
	static Context getContext(IgnoreListAdapter ignoreListAdapter){
		return ignoreListAdapter.context;
	}
	
	static List getItems(IgnoreListAdapter ignoreListAdapter){
		return ignoreListAdapter.items;
	}
	
	/**
	 * Logged under the tag ScanResultListAdapter. The onResume call fires when the list is null,
	 * or when it is empty and an activity was given; that activity must then be an
	 * AntiVirusIgnorListActivity for the cast to succeed.
	 */
	@Override
	public synchronized void notifyDataSetChanged() {
		LogUtils.logVerbose("ScanResultListAdapter", "notifyDataSetChanged()");

		// onResume ,otherwise did not display
		if ((items ==null) || (((items !=null) && (items.size() <= 0)) && (activity != null) )) {
			AntiVirusIgnorListActivity anitVirusActivity = (AntiVirusIgnorListActivity) activity;
			anitVirusActivity.onResume();
		}
		super.notifyDataSetChanged();
		
	}

	/**
	 * Caches one row's icon, name and remove-button views, kept as the row view's tag.
	 */
	private class ViewHolder {
		 private ImageView icon;
	     private TextView nameView;
	     private View unloadView;
		
		public View getUnloadView() {
			return unloadView;
		}

		public void setUnloadView(View unloadView) {
			this.unloadView = unloadView;
		}

		public ImageView getIcon() {
			return icon;
		}
		
		public TextView getNameView() {
			return nameView;
		}
		
		public void setIcon(ImageView icon) {
			this.icon = icon;
		}
		
		public void setNameView(TextView nameView) {
			this.nameView = nameView;
		}
		
	}
	
}
