/*
 * Lists protected PackageRecords, each with its icon, label and a remove button, and lets the user
 * drop an app from protection after a confirmation dialog. Items are sorted and copied at
 * construction. Icons missing from a record are fetched lazily by an AppInfoLoadTask, which
 * refreshes this adapter when done. The finance_account_protection setting, read once in the
 * constructor, decides whether the remove button looks active and whether tapping it opens the
 * dialog or only shows a toast. Confirming writes the change to the GalneVia store, removes the
 * row and redraws the list.
 */
package app.protection;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.ActionDialog;
import app.galnevia.GalneVia;
import app.galnevia.GalneVia.PackageRecord;
import app.sort.ListSorter;

import com.jallaren.antivirus.protection.ProtectionDeleteListActivity;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.List;

public class RemoveAppAdapter extends BaseAdapter {
    private Context context = null;
	private Activity activity = null;
	private PackageManager packageManager = null;
	private PreferenceStore settings = null;
	/**
	 * Fixed for the adapter's lifetime; a later change to the setting shows only in a new adapter.
	 */
	private boolean financeProtected = false;
	private List items = null;
	/**
	 * Kept in a field so the dialog's own button listener can dismiss it; each tap on a remove
	 * button replaces it.
	 */
	private ActionDialog dialog;

	public RemoveAppAdapter(Context context, List items, Activity activity) {
		this.context = context;
		this.activity = activity;
		packageManager = context.getPackageManager();
		loadItems(items);
		settings = NQSPFManager.getInstance(context).settingTagPrefs;
		financeProtected = settings.getBoolean(NQSPFManager.EnumSettingTag.finance_account_protection, Boolean.FALSE);
	}

	@SuppressWarnings("unchecked")
	private void loadItems(List items) {
		// Copying into a private ArrayList means removals made on delete do not alter the caller's
		// list. A null list gives an empty adapter.
		this.items = new ArrayList();
		if (items != null) {
			ListSorter.sortList(items, true, String.class);
			this.items.addAll(items);
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.protection_remove_app_item, null);
			holder = new ViewHolder();
			holder.setIconView((ImageView) convertView.findViewById(R.id.icon));
			holder.setNameView((TextView) convertView.findViewById(R.id.name));
			holder.setUnloadView(convertView.findViewById(R.id.unload));
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		final PackageRecord pr = (PackageRecord) items.get(position);
		
		if (pr.icon != null) {
			holder.getIconView().setBackgroundDrawable(pr.icon);
		} else {
			holder.getIconView().setBackgroundResource(R.drawable.file);
			// Only flags 0 starts a load. Once a task has set 1 or 2, the row keeps the
			// placeholder until the icon arrives, or keeps it for good if loading failed.
			if (pr.flags == 0)
				new AppInfoLoadTask(this, packageManager).execute(new PackageRecord[]{pr});
		}
		
		holder.getNameView().setText(pr.label);
		if (!financeProtected) {
			holder.getUnloadView().setBackgroundResource(R.drawable.protection_gray_button);
		} else {
			holder.getUnloadView().setBackgroundResource(R.drawable.custom_purple_button);
		}
		
		// A new listener is attached on every bind. It captures this row's pr, replacing the one
		// from the previous binding of a recycled view.
		holder.getUnloadView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!financeProtected) {
					Toast.makeText(context, R.string.protection_operate_unavailable, Toast.LENGTH_SHORT).show();
					return;
				}
				dialog = new ActionDialog(activity, context.getString(R.string.protection_delete_software_dialog_title),
						context.getString(R.string.protection_no_protection_if_deleted),
						context.getString(R.string.more_label_cancel),
						context.getString(R.string.protection_delete_btn));
				dialog.setButtonListeners(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						// left_button cancels; right_button confirms the removal.
						if (id == R.id.left_button) {
							dialog.dismiss();
						} else if (id == R.id.right_button) {
							// The event is reported only when the context is a
							// ProtectionDeleteListActivity, since the stat flag comes from that
							// activity.
							if (context instanceof ProtectionDeleteListActivity) {
								String statFlag = ((ProtectionDeleteListActivity) context).getStatFlag();
								EventReporter.reportEvent(context, "12209", new String[]{pr.packageName, statFlag});
							}
							// Writes the record back under its id, package name and category with
							// the fixed values 2 and 1, before the row leaves the list.
							GalneVia.getInstance(context).updatePackage(pr.id, pr.packageName, pr.category,
									2, 1);
							Toast toast = Toast.makeText(context, R.string.protection_delete_success, Toast.LENGTH_SHORT);
							toast.show();
							// List.remove(Object) drops the record this row was bound to.
							// Redrawing then moves the rows after it up.
							items.remove(pr);
							notifyDataSetChanged();
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView iconView;
		private TextView nameView;
		private View unloadView;

		public ImageView getIconView() {
			return iconView;
		}

		public TextView getNameView() {
			return nameView;
		}
		
		public View getUnloadView() {
			return unloadView;
		}

		public void setIconView(ImageView iconView) {
			this.iconView = iconView;
		}

		public void setNameView(TextView nameView) {
			this.nameView = nameView;
		}
		
		public void setUnloadView(View unloadView) {
			this.unloadView = unloadView;
		}
	}

}
