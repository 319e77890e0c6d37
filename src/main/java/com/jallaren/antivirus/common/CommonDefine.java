package com.jallaren.antivirus.common;

import app.core.AppConstants;

/**
 * Fixed facts of this build that the server protocols send.
 */
public class CommonDefine {
    /** The edition this build reports to the servers: its version name. */
    public static final String ANTIVIRUS_VERID = AppConstants.VERSION_NAME;
}
