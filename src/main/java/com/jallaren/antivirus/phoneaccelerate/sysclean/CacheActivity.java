/*
 * Shows app cache scan results as a list with a clear button, or as a plain text message when the
 * activity is opened with the extra "type" set to "cache". A CacheManager is built with the weak
 * handler and the update runnable, and scanCache(true) is then called on it. The runnable copies
 * the items and total size under CacheManager.lock and refreshes the tip text, the list and the
 * adapter. The clear button requests free storage and schedules a refresh. Handler message 3
 * records the cleaned count and size for reporting, and message 4 swaps the list for a finished
 * message.
 */
package com.jallaren.antivirus.phoneaccelerate.sysclean;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.util.EventReporter;
import com.melrelix.antivirus20.R;

import app.cleaner.CacheListAdapter;
import app.cleaner.CacheManager;
import app.zenbebex.CacheScanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CacheActivity extends BaseActivity {
    private TextView cacheText;
    private ListView cacheList;
    private RelativeLayout listHeader = null;
    private Button clearButton;
    private TextView cacheTipView;
    private String cacheSize;
    private CacheManager cleaner;
    /**
     * Replaced wholesale by each update with the manager's copy, so the adapter is re-pointed at
     * the new list each time.
     */
    private ArrayList cacheItems;
    private CacheListAdapter adapter;
    /**
     * True while the list is hidden in text-only mode; it is cleared once the first non-empty
     * result arrives.
     */
    private boolean cacheOnly;
    private int cleanedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.speed_clear_cache);
        TextView tab = (TextView) findViewById(R.id.activity_name);
        tab.setText(R.string.speed_recycle_clean_title);

        cacheText = (TextView) findViewById(R.id.cache_text);
        cacheList = (ListView) findViewById(R.id.cache_list);
        listHeader = (RelativeLayout) findViewById(R.id.list_header);

        cacheTipView = (TextView) findViewById(R.id.speed_cache_tip);
        clearButton = (Button) findViewById(R.id.button_clear);

        cacheItems = new ArrayList(20);
        adapter = new CacheListAdapter(mContext, cacheItems);

        // The handler and updateTask are field initializers, so both are already set by
        // construction when they are passed here.
        cleaner = new CacheManager(this, mContext, handler, updateTask);
        String action = getIntent().getStringExtra("type");
        if (action != null && action.equals("cache")) {
            cacheOnly = true;
            cacheList.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            cacheText.setVisibility(View.VISIBLE);
            cacheText.setText(R.string.speed_phone_cache_no_clear);
        } else {
            cacheList.setAdapter(adapter);
        }
        cleaner.scanCache(true);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CacheScanner(mContext).requestFreeStorage(mContext);
                cleaner.scheduleRefresh(mContext);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cleaner != null) {
            cleaner.cancel();
            cleaner = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // Skips UI work once the activity is no longer marked as existing, since the callback
            // may arrive after teardown.
            if (!isActivityExist) {
                return;
            }
            // Both values are read under the same lock so the item count and size text describe
            // the same scan state.
            synchronized (CacheManager.lock) {
                cacheItems = cleaner.getCacheItemsCopy();
                cacheSize = CacheManager.getTotalCacheSizeText();
            }
            if (cacheItems == null) {
                return;
            }
            // Only the first non-empty result switches from text-only mode to the list; clearing
            // cacheOnly stops the switch from repeating.
            if (cacheOnly && cacheItems.size() > 0) {
                cacheOnly = false;
                cacheList.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                cacheText.setVisibility(View.GONE);
            }
            cacheTipView.setText(String.format(getString(R.string.speed_cache_tip), cacheItems.size(),
                    cacheSize));

            adapter.setItems(cacheItems);
            // In text-only mode the list was never given an adapter, so it is attached here the
            // first time.
            if (adapter != cacheList.getAdapter()) {
                cacheList.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Static and holding the activity weakly, so queued messages do not keep a destroyed activity
     * alive.
     */
    static class WeakActivityHandler extends Handler {
        WeakReference activityRef;

        WeakActivityHandler(CacheActivity activity) {
            super();
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CacheActivity activity = (CacheActivity) activityRef.get();
            // Drops the message if the activity has been collected or is no longer marked as
            // existing.
            if (activity == null || !activity.isActivityExist) {
                return;
            }
            switch (msg.what) {
                case 3:
                    // arg1 carries the cleaned count.
                    activity.cleanedCount = msg.arg1;
                    activity.cacheSize = CacheManager.getTotalCacheSizeText();
                    EventReporter.reportEvent(activity, "11403", "" + toKilobytes(activity.cacheSize),
                            "" + activity.cleanedCount);
                    break;
                case 4:
                    String result = String.format(
                            activity.getString(R.string.speed_phone_cache_clear_finsh),
                            activity.cacheSize);
                    activity.cacheList.setVisibility(View.GONE);
                    activity.clearButton.setVisibility(View.GONE);
                    activity.cacheText.setVisibility(View.VISIBLE);
                    // The header is hidden only here, when the finished message replaces the list.
                    activity.listHeader.setVisibility(View.GONE);
                    activity.cacheText.setText(result);
                    EventReporter.reportEvent(activity, "11406", "" + toKilobytes(activity.cacheSize));
                    break;
            }
        }
    }

    private WeakActivityHandler handler = new WeakActivityHandler(this);

    /**
     * "KB" is tested before "B" because it also ends in "B". Examples: "1.5MB" becomes 1.5*1024,
     * giving "1536"; "2GB" gives "2097152"; "512.7KB" is truncated to "512"; "2048B" gives "2". If
     * the number fails to parse, the exception is caught and the partly trimmed string is
     * returned, so "abcMB" yields "abc". A null input also ends in the catch and returns null.
     */
    public static String toKilobytes(String size) {
        try {
            float c = 1024f;
            if (size.endsWith("GB")) {
                size = size.substring(0, size.length() - 2);
                size = (long) (Float.valueOf(size) * c * c) + "";
            } else if (size.endsWith("MB")) {
                size = size.substring(0, size.length() - 2);
                size = (long) (Float.valueOf(size) * c) + "";
            } else if (size.endsWith("KB")) {
                size = size.substring(0, size.length() - 2);
                int index=size.indexOf(".");
                // Only a dot after the first character truncates, so ".5KB" stays ".5".
                if (index > 0) {
                    size = size.substring(0, index);
                }
            } else if (size.endsWith("B")) {
                size = size.substring(0, size.length() - 1);
                size = (long) (Float.valueOf(size) / c) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
