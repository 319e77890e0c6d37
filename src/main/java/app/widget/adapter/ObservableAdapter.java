/*
 * Keeps the observer list that DropDownAdapter requires and leaves all other methods to
 * subclasses. The list is created on the first registration, and unregistering before then does
 * nothing.
 */
package app.widget.adapter;

import android.database.DataSetObserver;

import java.util.LinkedList;
import java.util.List;

public abstract class ObservableAdapter
        implements DropDownAdapter
{
    private List observers;

    public ObservableAdapter()
    {
    }

    public void registerDataSetObserver(DataSetObserver dataSetobserver)
    {
        if(observers == null)
            observers = new LinkedList();
        // Duplicates are allowed, and remove takes out only one matching occurrence.
        observers.add(dataSetobserver);
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetobserver)
    {
        if(observers != null)
            observers.remove(dataSetobserver);
    }
}
