package com.jallaren.antivirus.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrelix.antivirus20.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The rows of the old scan result screen (ScanResult): each threat or rated app with its name,
 * its virus name (or the cloud's level text) and a box ticking it for removal. The remove button
 * (the screen's empty view) is enabled while a row still there is ticked.
 */
public class ScanResultAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList items;
    private final View removeButton;

    public ScanResultAdapter(Context context, ArrayList items, View removeButton) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.removeButton = removeButton;
        updateRemoveButton();
    }

    /** The app's name, else the file's program name, else the package name, else the file name. */
    static String nameOf(ScanItem it) {
        if (it.appName != null && it.appName.length() > 0) {
            return it.appName;
        }
        if (it.programName != null && it.programName.length() > 0) {
            return it.programName;
        }
        if (it.packageName != null && it.packageName.length() > 0) {
            return it.packageName;
        }
        return it.filePath == null ? "" : new File(it.filePath).getName();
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
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        updateRemoveButton();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.scan_result_item, parent, false);
        final ScanItem it = (ScanItem) items.get(position);
        ((TextView) row.findViewById(R.id.appname)).setText(nameOf(it));
        ((TextView) row.findViewById(R.id.virus_desc)).setText(
                it.virusName != null && it.virusName.length() > 0 ? it.virusName : it.levelDescription);
        CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
        box.setOnCheckedChangeListener(null);
        box.setChecked(it.selected && !it.deleted);
        box.setEnabled(!it.deleted);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                it.selected = isChecked;
                updateRemoveButton();
            }
        });
        return row;
    }

    private void updateRemoveButton() {
        boolean any = false;
        for (int i = 0; i < items.size() && !any; ++i) {
            ScanItem it = (ScanItem) items.get(i);
            any = it.selected && !it.deleted;
        }
        removeButton.setEnabled(any);
    }
}
