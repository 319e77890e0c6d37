package historyformat;

import com.jallaren.antivirus.store.data.pointsproduct.PointsHistory;

/**
 * Readies a points history line for its row: a line with no text shows empty.
 */
public abstract class HistoryItemHelper {
    public static void process(PointsHistory history) {
        if (history.getContent() == null) {
            history.setContent("");
        }
    }
}
