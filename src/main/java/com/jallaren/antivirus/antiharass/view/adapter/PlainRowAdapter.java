/*
 * Base for adapters that inflate one platform row layout, recycle rows and leave the filling of
 * each row to bind. Subclasses may override getItemId, which otherwise returns the position.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of a list in one of the platform's plain row layouts; a subclass fills a row from its item.
 */
public abstract class PlainRowAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int rowLayout;
    protected final List items;

    protected PlainRowAdapter(Context context, List items, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.rowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position unless a subclass supplies a stored id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old contents, so bind must set every view it uses.
        View view = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        bind(view, items.get(position));
        return view;
    }

    /**
     * Fills a row from its item and is called for every row shown, new or recycled.
     */
    protected abstract void bind(View row, Object item);
}
