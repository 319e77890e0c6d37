package app.cleaner;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the four child views of one cache row for reuse.
 */
public class ViewHolder {
    public ImageView appIcon;
    public TextView appLabel;
    public TextView cacheData;
    public ImageView whiteIcon;
}
