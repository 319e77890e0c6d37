package com.jallaren.antivirus.log;

/**
 * Event codes of the older home screen and the connection services, reported through
 * util.StatLogger and util.EventLogger. No numbers are known for them, so each code is its own
 * name, which keeps the reports apart.
 */
public abstract class LogEvent {
    public static final String SECURITY_SCORE = "SECURITY_SCORE";
    public static final String UPDATE_CHECK_ENABLED = "UPDATE_CHECK_ENABLED";
    public static final String START_SCAN = "START_SCAN";
    public static final String EXIT_MAINHOME = "EXIT_MAINHOME";
    public static final String AIR_PUSH_EVENT = "AIR_PUSH_EVENT";
    public static final String CONNECT_START = "CONNECT_START";
    public static final String CONNECT_RESULT = "CONNECT_RESULT";
}
