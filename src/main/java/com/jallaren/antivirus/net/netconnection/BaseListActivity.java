/*
 * Gives list activities a custom title bar built from the common list title layout.
 */
package com.jallaren.antivirus.net.netconnection;

import android.app.ListActivity;
import android.view.Window;

import com.jallaren.antivirus.R;

public class BaseListActivity extends ListActivity{
    
    @Override
    public void setContentView(int layoutID) {
        // Must run before super.setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.setContentView(layoutID);	
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.common_list_title_bg);
    }
}
