package com.melrelix.insurance.common;

/**
 * How DialogActivity shows a message (its "dialogType" extra): a notice or a simple message with
 * one close button, or a choice the user accepts or declines.
 */
public final class DialogTypes {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_SIMPLE = 2;
    public static final int TYPE_CHOICE = 3;

    private DialogTypes() {
    }
}
