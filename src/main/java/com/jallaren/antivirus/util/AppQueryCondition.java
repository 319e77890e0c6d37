/*
 * Plain holder pairing an app level with a permission string.
 */
package com.jallaren.antivirus.util;

public class AppQueryCondition {
    public int appLevel;

    public String appPermission;
}
