/*
 * Lists every stored PointsHistory row, loading them from the database once in onCreate. If the
 * query fails or returns nothing, an empty-state view is shown instead. The inner adapter reads
 * the shared history list; for each row it lets HistoryItemHelper process the item, then binds its
 * content and formatted date and hides the link view.
 */
package com.jallaren.antivirus.store.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.pointsproduct.PointsHistory;
import com.jallaren.db.DbUtils;
import com.jallaren.db.sqlite.Selector;
import com.melrelix.antivirus20.R;

import historyformat.HistoryItemHelper;

import java.util.Calendar;
import java.util.List;

import timeformat.DateFormats;


public class PointsMallPayHistoryActivity extends BaseActivity
{
    private ListView listView;
    /**
     * Raw list filled once in onCreate and read by the adapter. The adapter is attached only when
     * this list is non-null and non-empty.
     */
    private List history;
    private View emptyView;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.score_payment_history);
        listView = (ListView) findViewById(R.id.history_list);
        emptyView = findViewById(R.id.history_emty);
        ((TextView) findViewById(R.id.activity_name))
                .setText(R.string.score_points_pay_history_title);

        try
        {
            // An exception leaves history null, which the check below treats the same as an empty
            // result.
            history = DbUtils.create(new DbConfig(mContext))
                    .findAll(Selector.from(PointsHistory.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (history == null || history.isEmpty())
        {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            // The adapter is created only in this branch, so getCount and getItem never see a null
            // list.
            PointsHistoryAdapter adapter = new PointsHistoryAdapter();
            listView.setAdapter(adapter);
        }

    }

    private class PointsHistoryAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return history.size();
        }

        @Override
        public Object getItem(int position)
        {
            return history.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(
                    R.layout.score_points_history_item, null);
                ViewHolder holder = new ViewHolder();
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.content);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.linkView = (TextView) convertView
                        .findViewById(R.id.link_url);
                // The holder is stored in the tag so recycled rows reuse the found views without
                // calling findViewById again.
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            PointsHistory data = (PointsHistory) history.get(position);
            // Runs before the content and time are read, on every bind, so it runs again whenever
            // a row scrolls back into view.
            HistoryItemHelper.process(data);
            TextView contentView = holder.contentView;
            contentView.setText(data.getContent());
            Calendar time = Calendar.getInstance();
            // The stored time is taken as epoch milliseconds.
            time.setTimeInMillis(data.getTime());
            holder.timeView.setText(DateFormats.formatDate(time));
            // Hidden on every bind, so a recycled row never shows a link.
            holder.linkView.setVisibility(View.GONE);
            return convertView;
        }
    }

    private class ViewHolder
    {
        public TextView contentView;
        public TextView timeView;
        public TextView linkView;
    }
}
