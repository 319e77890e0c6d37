package com.jallaren.antivirus.taskmanager;

/**
 * When the last boost ran, shared by the boost screens, the launcher shortcut and the widget;
 * each treats a boost in the last ten seconds as already done.
 */
public class DialogActivity {
    /** Time in ms of the last kill of background apps. */
    public static long lastKillTime;
    /** Time in ms of the last one-tap clean from the launcher shortcut. */
    public static long lastCleanTime;
}
