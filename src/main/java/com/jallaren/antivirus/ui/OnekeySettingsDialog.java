/*
 * Shows a settings dialog before a one-key cleanup and turns the user's choices into stored state,
 * then hands off to a subclass. onCreate builds the views, loads the memory checkbox from the
 * "global_settings" preferences and fills a list panel from OnekeyTaskListAdapter. Pressing start
 * dismisses the dialog, rewrites the whitelist from the list selections when the memory checkbox
 * is ticked, saves that checkbox, and only then calls the abstract startOneKey. The editor and
 * adapter are created in onCreate and initListPanel, so the update methods depend on onCreate
 * having run first.
 */
package com.jallaren.antivirus.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.data.PreferenceDataHelper;
import com.jallaren.antivirus.util.DevConfig;
import com.jallaren.antivirus.util.ProcessInfo;
import com.jallaren.antivirus.util.SystemUtils;
import com.melrelix.antivirus20.R;

public abstract class OnekeySettingsDialog extends Dialog {

    private Context mContext;
    private TextView mTxRunningApps;
    private CheckBox mCbMemory;
    private CheckBox mCbDontShowConf;
    private Button mStartOnekey;
    protected ListView mListView;
    private ImageView mToggleButton;
    protected LinearLayout mListPanel;
    
    /**
     * Preference key holding the memory checkbox state; read in onCreate with a default of true
     * and written by updateSwitchPreference.
     */
    public final static String KEY_ENBABLE_CTL_APPS = "enable_ctl_apps";
    
    SharedPreferences mPreferencesData = null;
    SharedPreferences.Editor mEditor = null;
    
    private LinearLayout mDontShowConf;

    protected OnekeyTaskListAdapter mAdapter;

    public OnekeySettingsDialog(Context context) {
        super(context);
        
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onekey_settings);
        
        this.setTitle(R.string.onekey_dialog_title);
        
        mPreferencesData = mContext.getSharedPreferences(
                DevConfig.GLOBAL_SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
  
        // One editor is kept for the dialog's lifetime and reused by updateSwitchPreference.
        mEditor = mPreferencesData.edit();

        mCbMemory = (CheckBox) findViewById(R.id.cb_memory);
        View memLayout = findViewById(R.id.memory_item);
        // Tapping anywhere on the row toggles the checkbox, so row and box stay in step.
        memLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCbMemory.performClick();
            }
        });
        
        initListPanel();

        mStartOnekey = (Button) findViewById(R.id.start_onekey);
        mStartOnekey.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The whitelist and switch are written before startOneKey, so the subclass runs
                // after both are stored.
                dismiss();

                if (mCbMemory.isChecked()) {
                    updateWhiteList(mContext);
                }

                updateSwitchPreference(mContext);
                startOneKey();
            }

        });

        mCbDontShowConf = (CheckBox) findViewById(R.id.cb_dont_show_onekey_conf);
        mCbDontShowConf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The box means "don't show", so its checked state is stored inverted: checked
                // saves false.
                PreferenceDataHelper.setShowOnekeyConf(mContext, !mCbDontShowConf.isChecked());
            }
        });
        
        mDontShowConf = (LinearLayout)findViewById(R.id.dont_show_onekey_conf);
        mDontShowConf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCbDontShowConf.performClick();
            }
        });
        
        // Defaults to checked when the key has never been saved.
        mCbMemory.setChecked(mPreferencesData.getBoolean(OnekeySettingsDialog.KEY_ENBABLE_CTL_APPS, true));
     
    }

    private void initListPanel() {
        mListPanel = (LinearLayout)findViewById(R.id.list_panel);
        mAdapter = new OnekeyTaskListAdapter(mContext);
        // Keeps the panel's first child and drops everything after it, so a repeated call never
        // stacks a second list.
        if (mListPanel.getChildCount() > 1) {
            mListPanel.removeViews(1, mListPanel.getChildCount() - 1);
        }
        
        mListPanel.setVisibility(View.VISIBLE);
        mListView = new ListView(mContext);
        
        // The height is fixed from the row count at this moment, 50dp per row: with 4 apps it is 4
        // times the pixel value of 50dp. Rows added to the adapter later do not resize the list.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mAdapter.getCount()*SystemUtils.dpToPx(mContext, 50));
        mListView.setLayoutParams(lp);
        mListView.setDivider(mContext.getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
        mListView.setDividerHeight(1);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter storing a ViewHolder as each row's tag; the click goes
                // through the row's own checkbox.
                OnekeyTaskListAdapter.ViewHolder holder = (OnekeyTaskListAdapter.ViewHolder)view.getTag();
                holder.checkBox.performClick();
            }
        });
        
        mListView.setAdapter(mAdapter);
        
        mListPanel.addView(mListView);

    }
    
    abstract public void startOneKey();

    protected void updateSwitchPreference(final Context context) {
        mEditor.putBoolean(KEY_ENBABLE_CTL_APPS, mCbMemory.isChecked());
        mEditor.commit();

    }

    protected void updateWhiteList(final Context context) {
        // Selected apps leave the whitelist, unselected ones join it; for example, unticking one
        // app out of three adds just that package.
        if(mAdapter != null && mAdapter.getCount() > 0) {
            int appCount = mAdapter.getCount(); 
            for(int i=0;i<appCount;i++) {
                ProcessInfo mApp = mAdapter.getApplication(i);
                if(mApp.selected == true) {
                    if(PreferenceDataHelper.isInWhiteList(context, mApp.packageName)) {
                        PreferenceDataHelper.removeWhiteApp(context, mApp.packageName);
                    }
                } else {
                    PreferenceDataHelper.addWhiteApp(context,mApp.packageName );
                }
            }
        }
    }

}
