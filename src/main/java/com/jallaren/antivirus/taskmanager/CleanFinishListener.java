package com.jallaren.antivirus.taskmanager;

/**
 * Told when a {@link com.jallaren.antivirus.widget.CleanTask} has killed its processes.
 */
public interface CleanFinishListener {
    void onCleanFinished();
}
