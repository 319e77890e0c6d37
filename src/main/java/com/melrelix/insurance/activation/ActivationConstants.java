package com.melrelix.insurance.activation;

/**
 * Names shared by the activation flow and the screens that hear its results.
 */
public final class ActivationConstants {
    /** The broadcast every insurance screen (BaseActivity) listens to for activation results. */
    public static final String BROADCAST_ACTION = "com.melrelix.insurance.activation.RESULT";
    /** The result's status code, as the screens' refresh(String) takes it. */
    public static final String EXTRA_STATUS = "status";

    private ActivationConstants() {
    }
}
