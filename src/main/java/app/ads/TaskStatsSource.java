/*
 * Exposes task lists and UI-thread timing totals, with times given in milliseconds as boxed Longs.
 */
package app.ads;

import java.util.List;

public interface TaskStatsSource {
    Long getMaxTimePerTaskInUiThreadMillis();

    List getTasks();

    List getUiTasks();

    Long getTotalTimeInUiThreadMillis();
}
