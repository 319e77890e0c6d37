package menu;

import callback.DismissCallback;

/**
 * A sort menu owner: when its popup closes, the sort choice now in effect is logged.
 */
public interface SortLogger extends DismissCallback {
    void logSortChoice(Object... objects);

    @Override
    default void onDismiss() {
        logSortChoice();
    }
}
