package com.jallaren.antivirus.securityreport;

/**
 * The older home's check state, kept for the process so that a recreated home finds a running
 * check. cancelled is set when the user closes the drawer before the check is done; the score of
 * a cancelled check is not kept.
 */
public class SecurityStateStore {
    private static SecurityStateStore instance;

    private SecurityState state = SecurityState.NONE;
    public boolean cancelled;

    public static synchronized SecurityStateStore getInstance() {
        if (instance == null) {
            instance = new SecurityStateStore();
        }
        return instance;
    }

    public SecurityState getState() {
        return state;
    }

    public void setState(SecurityState state) {
        this.state = state;
    }
}
