package com.jallaren.antivirus.log;

import com.jallaren.antivirus.util.EventLogger;

/**
 * Counts the server commands the charging dialog has run, by kind, through
 * {@link EventLogger#logCommand}.
 */
public abstract class CommandLog {
    public static final String CATEGORY_COMMAND = "COMMAND_RESULT";

    public static final int COMMAND_5 = 5;
    public static final int COMMAND_9 = 9;
    public static final int COMMAND_10 = 10;
    /** The virus DB and free data commands (11, 12, 13, 22). */
    public static final int COMMAND_DOWNLOAD = 11;
    public static final int COMMAND_18 = 18;
    public static final int COMMAND_19 = 19;

    public static void record(String category, int command) {
        EventLogger.logCommand(category, command);
    }
}
