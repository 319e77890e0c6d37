package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the old package lists: icon, name and one detail line. In mode 0 a row's menu button
 * opens the list's action menu; in the other modes the row's check box selects it.
 */
abstract class PackageRowAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items;
    private final LayoutInflater inflater;
    private final MenuActionListener menuListener;
    private final ArrayList<T> selected = new ArrayList<T>();
    private int mode;

    PackageRowAdapter(Context context, MenuActionListener menuListener, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.menuListener = menuListener;
        this.items = items;
    }

    abstract Drawable getIcon(T item);

    abstract CharSequence getName(T item);

    abstract CharSequence getDetail(T item);

    /** Called after the selection changed. */
    void onSelectionChanged() {
    }

    public void setMode(int mode) {
        this.mode = mode;
        selected.clear();
        notifyDataSetChanged();
    }

    public ArrayList<T> getSelectedItems() {
        return new ArrayList<T>(selected);
    }

    public void clear() {
        items.clear();
        selected.clear();
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.software_pre_uninstall_item, parent, false);
        }
        final T item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.package_icon);
        TextView name = (TextView) convertView.findViewById(R.id.package_name);
        TextView detail = (TextView) convertView.findViewById(R.id.package_size);
        ImageView checkBox = (ImageView) convertView.findViewById(R.id.package_checkbox);
        ImageView menu = (ImageView) convertView.findViewById(R.id.ic_action_overflow);

        icon.setImageDrawable(getIcon(item));
        name.setText(getName(item));
        detail.setText(getDetail(item));
        boolean selecting = mode != 0;
        checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        menu.setVisibility(!selecting && menuListener != null ? View.VISIBLE : View.GONE);
        checkBox.setImageResource(selected.contains(item) ? R.drawable.icon_checkbox_checked
                : R.drawable.icon_checkbox_unchecked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                onSelectionChanged();
                notifyDataSetChanged();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuListener.showActionMenu(position, v);
            }
        });
        return convertView;
    }
}
