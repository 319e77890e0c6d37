package com.jallaren.antivirus.securityreport;

/**
 * Where the older home's security check stands: idle, or checking.
 */
public enum SecurityState {
    NONE,
    CHECKING
}
