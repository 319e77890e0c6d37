package history;

import com.jallaren.antivirus.MenuItem2;

/**
 * Opens a row of the home screen's menu list: the row's own click action runs.
 */
public abstract class HistoryItemHelper {
    public static void open(Object item) {
        if (item instanceof MenuItem2 && ((MenuItem2) item).clickListener != null) {
            ((MenuItem2) item).clickListener.onClick(null);
        }
    }
}
