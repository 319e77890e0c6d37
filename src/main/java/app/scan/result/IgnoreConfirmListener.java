/*
 * Finishes an ignore once the user confirms it. If the package is no longer installed, or
 * AppScanResults accepts it through addIgnore, the listener stages the row's package, position,
 * view and item on the shared adapter, sets pending-ignore and refreshes. The adapter's delayed
 * pass then slides the row out, and a toast appears near the bottom. If the package is still
 * installed and addIgnore returns false, nothing changes.
 */
package app.scan.result;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.melrelix.antivirus20.R;

import packages.PackageListUtil;

import com.jallaren.antivirus.scan.AppScanResults;

class IgnoreConfirmListener implements DialogInterface.OnClickListener {
    final IgnoreClickListener ptr;

    IgnoreConfirmListener(final IgnoreClickListener i) {
        ptr = i;
    }

    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // An uninstalled package cannot be ignored, but its row is still staged for removal, and
        // the failure toast replaces the success one.
        if (!PackageListUtil.isInstalled(ptr.adapter.getContext(), ptr.item.packageName)) {
            ptr.adapter.setPendingPackageName(ptr.item.packageName);
            ptr.adapter.setDeletePosition(ptr.position);
            ptr.adapter.setAnimatedView(ptr.rowView);
            ptr.adapter.setDeleteItem(ptr.item);
            ptr.adapter.setPendingIgnore(true);
            ptr.adapter.notifyDataSetChanged();
            Toast Warring_add_Toast = Toast.makeText(ptr.adapter.getContext(), ptr.adapter
                    .getContext().getString(R.string.ignore_add_fail), Toast.LENGTH_SHORT);
            Warring_add_Toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            Warring_add_Toast.show();
            return;
        }

        if (AppScanResults.getInstance(ptr.adapter.getContext()).addIgnore(ptr.item.packageName)) {
            ptr.adapter.setPendingPackageName(ptr.item.packageName);
            ptr.adapter.setDeletePosition(ptr.position);
            ptr.adapter.setAnimatedView(ptr.rowView);
            ptr.adapter.setDeleteItem(ptr.item);
            ptr.adapter.setPendingIgnore(true);
            ptr.adapter.notifyDataSetChanged();

            Toast Ignore_add_Toast = Toast.makeText(ptr.adapter.getContext(), ptr.adapter
                    .getContext().getString(R.string.ignore_success, "\"" + ptr.name + "\""),
                    Toast.LENGTH_SHORT);
            Ignore_add_Toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            Ignore_add_Toast.show();
        }

    }

}
