package adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a wheel's items.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * The view for the item at index (0 to count - 1).
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
