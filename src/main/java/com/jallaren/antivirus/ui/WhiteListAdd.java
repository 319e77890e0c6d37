/*
 * Lets the user pick entries to add to a white list. A WhiteAddAdapter fills the list and calls
 * onSelectionChanged when the checked set changes, which updates the count on the add button.
 * Tapping the button asks the adapter to save its changes and closes the activity.
 */
package com.jallaren.antivirus.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.melrelix.antivirus20.R;

public class WhiteListAdd extends BaseActivity implements WhiteAddAdapter.SelectionListener {

    private ListView listView;
    private TextView addText;
    private WhiteAddAdapter adapter;

    @Override
    public void onSelectionChanged() {
        // Shows the checked count in parentheses after the add string, or 0 when the adapter
        // returns null or an empty collection; three checked items give the add string followed by
        // " (3)".
        if (adapter.getCheckedItems() != null && adapter.getCheckedItems().size() > 0) {
            addText.setText(getString(R.string.add) + " (" + adapter.getCheckedItems().size() + ")");
        } else {
            addText.setText(getString(R.string.add) + " (" + 0 + ")");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int frameid = R.layout.white_add_list;
        setContentView(frameid);
        TextView activityname = (TextView)findViewById(R.id.activity_name);
        activityname.setText(R.string.add_white_list);
        listView = (ListView)findViewById(R.id.listview);
        adapter = new WhiteAddAdapter(this, this);
        listView.setAdapter(adapter);
        addText = (TextView)findViewById(R.id.addtext);
        // Same label logic as onSelectionChanged, run once for any items the adapter starts with
        // checked.
        if (adapter.getCheckedItems() != null && adapter.getCheckedItems().size() > 0) {
            addText.setText(getString(R.string.add) + " (" + adapter.getCheckedItems().size() + ")");
        } else {
            addText.setText(getString(R.string.add) + " (" + 0 + ")");
        }

        // add
        LinearLayout layoutBtn = (LinearLayout)findViewById(R.id.addbtn);
        layoutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter saves first; the activity then closes and returns to the previous
                // screen.
                adapter.saveChanges();
                finish();
            }
        });
    }

}
