/*
 * Declares what a drop-down widget needs from its data: an item count, a view without a position,
 * a view for each position, an update hook for an item view, and registration of data-change
 * observers.
 */
package app.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface DropDownAdapter
{

    public abstract int getCount();

    public abstract View getView(View view, ViewGroup viewgroup);

    public abstract View getDropDownView(int i, View view, ViewGroup viewgroup);

    public abstract void updateItem(int i, View view, int j);

    public abstract void registerDataSetObserver(DataSetObserver dataSetobserver);

    public abstract void unregisterDataSetObserver(DataSetObserver dataSetobserver);

}
