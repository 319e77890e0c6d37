/*
 * Lists the intercept records from AntiharassController in a ListView built in code, two lines a
 * row: the name and number, then the date and time. onResume reloads the records and sets a new
 * RecordAdapter each time the screen returns to the front, so changes made elsewhere show on
 * return. Other screens read the static interceptState to decide where Back goes.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.InterceptRecord;

import java.util.List;

/**
 * The intercepted calls, newest first: the screen the report and help screens return to.
 */
public class AntiharassInterceptShowActivity extends Activity {

    /**
     * How the screen was last reached; 2 means from the status-bar notice, which sends Back from
     * the blocked-SMS history to the main panel instead.
     */
    static int interceptState;

    private ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        emptyView = new TextView(this);
        // The list shows emptyView in its place whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        FrameLayout root = new FrameLayout(this);
        root.addView(listView);
        root.addView(emptyView);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The raw List holds InterceptRecord items, which getItemId and getView cast back.
        List records = AntiharassController.getInstance(this).getInterceptRecords();
        listView.setAdapter(new RecordAdapter(records));
    }

    private class RecordAdapter extends BaseAdapter {
        private final List records;

        RecordAdapter(List records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the record's row id.
            return ((InterceptRecord) records.get(position)).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one is inflated against parent without being
            // attached, because the ListView attaches it itself.
            View view = convertView != null ? convertView : LayoutInflater.from(
                    AntiharassInterceptShowActivity.this).inflate(
                    android.R.layout.simple_list_item_2, parent, false);
            InterceptRecord record = (InterceptRecord) records.get(position);
            // With a name, the title is the name, two spaces, then the number, for example "Home
            // 5550100"; without one, it is the number alone.
            String title = TextUtils.isEmpty(record.getName()) ? record.getPhoneNumber()
                    : record.getName() + "  " + record.getPhoneNumber();
            long date;
            try {
                // A missing or non-numeric date becomes 0 (Long.parseLong throws
                // NumberFormatException for null too), and 0 is shown as the start of the epoch.
                date = Long.parseLong(record.getDate());
            } catch (NumberFormatException e) {
                date = 0;
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(title);
            ((TextView) view.findViewById(android.R.id.text2)).setText(
                    DateUtils.formatDateTime(AntiharassInterceptShowActivity.this, date,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            return view;
        }
    }
}
