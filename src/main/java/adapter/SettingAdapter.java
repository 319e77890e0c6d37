/*
 * Adapts SettingItem objects to ListView rows whose view class the caller chooses, building new
 * rows by reflection through a public Context constructor. The constructor attaches the adapter to
 * the list, so creating it is enough to show the items. Row ids and enabled state come from each
 * SettingItem, and every row gets its item through bind.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jallaren.antivirus.ui.setting.SettingItem;

import java.util.List;

import item.SettingItemView;

/**
 * Puts a list of SettingItem into a ListView, one row view of the given class (a SettingItemView
 * with a Context constructor) per item. It sets itself as the list's adapter.
 */
public class SettingAdapter extends BaseAdapter {

    private final Activity activity;
    private final List items;
    /**
     * The class must be public-constructible from a Context; otherwise getView throws
     * IllegalStateException when it first needs a new row.
     */
    private final Class<? extends SettingItemView> viewClass;

    public SettingAdapter(Activity activity, List items, Class<? extends SettingItemView> viewClass,
            ListView listView) {
        this.activity = activity;
        this.items = items;
        this.viewClass = viewClass;
        // This runs last so the fields are set before the list can ask the adapter for rows.
        listView.setAdapter(this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's own id, not its position, so it follows the item if the list order
        // changes.
        return ((SettingItem) items.get(position)).getId();
    }

    @Override
    public boolean isEnabled(int position) {
        // A row whose item is disabled cannot be clicked or selected in the list.
        return ((SettingItem) items.get(position)).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItemView view;
        // isInstance is false both for null and for a recycled view of another class, so either
        // case builds a fresh row.
        if (viewClass.isInstance(convertView)) {
            view = (SettingItemView) convertView;
        } else {
            try {
                view = viewClass.getConstructor(android.content.Context.class).newInstance(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Row view " + viewClass.getName()
                        + " needs a public (Context) constructor", e);
            }
        }
        // bind runs on reused and new rows alike, so it must rewrite everything a row shows or a
        // recycled row keeps its old item's state.
        view.bind((SettingItem) items.get(position));
        return view;
    }
}
