package com.jallaren.antivirus.util;

/**
 * Which apps a list shows: typeMask adds up the kinds (1 user apps, 2 updated system apps, 4 other
 * system apps) and permission names the permission the apps must hold.
 */
public class AppFilter {
    public int typeMask;
    public String permission;
}
