/*
 * Base for settings screens that show a ListView of rows. A subclass supplies getSettingList;
 * onCreate passes it through CollectionUtil.prepareList into a SettingAdapter bound to setting_lv.
 * Each row tap calls onItemClick and then refreshSettings. refreshSettings depends on onCreate
 * having run, because the adapter is null until then.
 */
package com.jallaren.antivirus.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.util.CollectionUtil;
import com.melrelix.antivirus20.R;

import adapter.SettingAdapter;

import item.SettingItemView;

import java.util.ArrayList;

public abstract class BaseSettingActivity extends BaseActivity {

    private ListView settingListView = null;
    private SettingAdapter settingAdapter = null;

    private void setupAdapter(ArrayList list) {
        settingListView = (ListView) findViewById(R.id.setting_lv);
        settingAdapter = new SettingAdapter(this, list, SettingItemView.class, settingListView);
        settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subclass handles the tap first and all rows are then redrawn, so a value
                // changed by the tap shows at once.
                BaseSettingActivity.this.onItemClick(position);
                refreshSettings();
            }
        });
    }

    /**
     * A row was tapped; the rows are redrawn afterwards.
     */
    public void onItemClick(int position) {
    }

    /**
     * Redraws the rows from their items.
     */
    public void refreshSettings() {
        settingAdapter.notifyDataSetChanged();
    }

    public abstract ArrayList getSettingList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The window feature and theme are set before setContentView, because the window feature
        // is rejected once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(R.style.Theme_DarkText);
        setContentView(R.layout.setting);

        setupAdapter((ArrayList) CollectionUtil.prepareList(getSettingList()));
    }

}
