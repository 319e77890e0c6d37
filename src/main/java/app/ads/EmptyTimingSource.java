/*
 * Each of the four getters returns null, so callers must handle null lists and null Long values
 * rather than empty ones.
 */
package app.ads;

import java.util.List;

/** {@link TaskStatsSource} that has no data. */
public final class EmptyTimingSource implements TaskStatsSource {
  @Override
  public List getTasks() {
    return null;
  }

  @Override
  public List getUiTasks() {
    return null;
  }

  @Override
  public Long getMaxTimePerTaskInUiThreadMillis() {
    return null;
  }

  @Override
  public Long getTotalTimeInUiThreadMillis() {
    return null;
  }
}
