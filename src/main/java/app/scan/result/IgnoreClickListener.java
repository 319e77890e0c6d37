/*
 * Handles the ignore button in a row's action dialog. It closes that dialog, reports an event and
 * opens a confirmation dialog. The fields keep the adapter, item, position, row view and display
 * name, so the confirm step can queue that exact row for removal.
 */
package app.scan.result;

import android.content.DialogInterface;
import android.view.View;

import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.util.EventReporter;
import com.melrelix.antivirus20.R;

import app.dialog.CustomDialog;

import scan.report.ResultCodes;

class IgnoreClickListener implements View.OnClickListener {
    final int position;
    final View rowView;
    final ResultItem item;
    final String name;
    final ScanResultListAdapter adapter;

    IgnoreClickListener(ScanResultListAdapter a, final ResultItem mem, int position, View v,
            String name) {
        adapter = a;
        item = mem;
        this.position = position;
        rowView = v;
        this.name = name;
    }

    public void onClick(View v) {
        adapter.getDialog().dismiss();
        EventReporter.report(adapter.getContext(), ResultCodes.RESULT_CODE_UPPER_N, "0");

        CustomDialog.DialogBuilder builder = CustomDialog.newBuilder(adapter.getActivity());
        builder.setMessage(R.string.ignore_confirm_dialog_title);
        builder.setTitle(R.string.ignore_confirm_dialog_desc);
        builder.setPositiveButton(R.string.ignore_no_btn, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The negative button receives this listener so it can read the kept row state; the
        // positive button only dismisses the confirmation.
        builder.setNegativeButton(R.string.ignore_yes_btn, new IgnoreConfirmListener(this));
        builder.create().show();
    }
}
