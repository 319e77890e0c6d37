package com.jallaren.antivirus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List pieces whose rows show app icons that are loaded in the background.
 */
public final class AsyncImageLoader {

    private AsyncImageLoader() {
    }

    /** Told when an icon asked for earlier has been loaded (on any thread). */
    public interface ImageLoadCallback {
        void onIconLoaded();
    }

    /**
     * One row of a SettingsAdapter: a holder that makes the row's view (which carries the holder
     * as its tag) and fills it from an item. Subclasses have a public (Context) constructor.
     */
    public abstract static class ItemView {
        public abstract View createView(ViewGroup parent);

        public abstract void bind(Object item, int position, SettingsAdapter adapter);
    }

    /**
     * Puts a list into a ListView, one row of the given ItemView class per item, and sets itself as
     * the list's adapter and item click listener. In checkable mode it keeps the ticked items.
     * Rows are redrawn when an icon they asked for arrives.
     */
    public static class SettingsAdapter extends BaseAdapter
            implements AdapterView.OnItemClickListener, ImageLoadCallback {
        private final Context context;
        private final Class<? extends ItemView> rowClass;
        private final boolean checkable;
        private final ArrayList<Object> selection = new ArrayList<Object>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private List<?> data;
        private ListView listView;

        public SettingsAdapter(Context context, List<?> data, Class<? extends ItemView> rowClass,
                ListView listView) {
            this(context, data, rowClass, listView, false);
        }

        public SettingsAdapter(Context context, List<?> data, Class<? extends ItemView> rowClass,
                ListView listView, boolean checkable) {
            this.context = context;
            this.data = data;
            this.rowClass = rowClass;
            this.listView = listView;
            this.checkable = checkable;
            if (listView != null) {
                listView.setAdapter(this);
                listView.setOnItemClickListener(this);
            }
        }

        public boolean isCheckable() {
            return checkable;
        }

        public void setData(List<?> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null || position < 0 || position >= data.size() ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView row;
            View view = convertView;
            if (view != null && rowClass.isInstance(view.getTag())) {
                row = (ItemView) view.getTag();
            } else {
                try {
                    row = rowClass.getConstructor(Context.class).newInstance(context);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Row " + rowClass.getName()
                            + " needs a public (Context) constructor", e);
                }
                view = row.createView(parent);
                view.setTag(row);
            }
            row.bind(getItem(position), position, this);
            return view;
        }

        /** Rows do nothing on a tap unless a caller overrides this. */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        public boolean isSelected(Object item) {
            return selection.contains(item);
        }

        public void addSelection(Object item) {
            if (!selection.contains(item)) {
                selection.add(item);
            }
        }

        public void removeSelection(Object item) {
            selection.remove(item);
        }

        public void clearSelection() {
            selection.clear();
        }

        @SuppressWarnings("unchecked")
        public <T> ArrayList<T> getSelectedItems() {
            return new ArrayList<T>((List<T>) selection);
        }

        @Override
        public void onIconLoaded() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /** Drops the list and selection; later icon arrivals redraw nothing. */
        public void release() {
            handler.removeCallbacksAndMessages(null);
            selection.clear();
            if (listView != null) {
                listView.setOnItemClickListener(null);
            }
            listView = null;
        }
    }
}
