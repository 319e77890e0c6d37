package com.braletor.box.ui.download_manager;

/**
 * Told when a download task it watches makes progress or ends.
 */
public interface TaskListener {

    /** The task made progress; {@code payload} is the update broadcast's extras. */
    void onTaskUpdate(int taskId, Object payload);

    /** The task ended (finished or failed); {@code payload} is the update broadcast's extras. */
    void onTaskChange(int taskId, Object payload);
}
