/*
 * A ListView that runs layout while holding the report manager's lock, so layout never overlaps an
 * addItem or safety-score pass over the shared item list. Any exception thrown during layout is
 * logged and swallowed instead of propagating.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.jallaren.antivirus.util.LogUtils;

public class SynchronousListView extends ListView{
    private SecurityReportManager manager = SecurityReportManager.getInstance();
    
    public SynchronousListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SynchronousListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        synchronized (manager.lock) {
            try {
                super.onLayout(changed, l, t, r, b);
            } catch (Exception e) {
                LogUtils.logVerbose("SynchronousListView", " error : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
