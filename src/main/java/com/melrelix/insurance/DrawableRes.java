/*
 * Maps the insurance screens' short drawable names to this build's ins_-prefixed resources, so
 * callers write DrawableRes.step_one and a renamed resource changes here alone. The fields are
 * plain compile-time ids with no logic, and the private constructor keeps the class from being
 * instantiated.
 */
package com.melrelix.insurance;

import com.melrelix.antivirus20.R;

/**
 * The insurance screens' drawables: each name they read, as the resource of this build that holds it.
 */
public final class DrawableRes {
    /**
     * There are four banners: a default plus one for each of three pages, each mapped to the
     * resource of the same name with the ins_ prefix.
     */
    public static final int banner_default = R.drawable.ins_banner_default;
    public static final int banner_page_one = R.drawable.ins_banner_page_one;
    public static final int banner_page_three = R.drawable.ins_banner_page_three;
    public static final int banner_page_two = R.drawable.ins_banner_page_two;
    public static final int dialog_alert_icon = R.drawable.ins_dialog_alert_icon;
    public static final int ic_checked = R.drawable.ins_ic_checked;
    public static final int ic_menu_modify_info = R.drawable.ins_ic_menu_modify_info;
    public static final int ic_menu_renew = R.drawable.ins_ic_menu_renew;
    public static final int ic_unchecked = R.drawable.ins_ic_unchecked;
    public static final int menu_buy_icon = R.drawable.ins_menu_buy_icon;
    public static final int menu_find_service_icon = R.drawable.ins_menu_find_service_icon;
    /**
     * The step images follow the same pattern, with a default plus one for each step from one to
     * four.
     */
    public static final int step_default = R.drawable.ins_step_default;
    public static final int step_four = R.drawable.ins_step_four;
    public static final int step_one = R.drawable.ins_step_one;
    public static final int step_three = R.drawable.ins_step_three;
    public static final int step_two = R.drawable.ins_step_two;
    public static final int tab_normal = R.drawable.ins_tab_normal;
    public static final int tab_selected = R.drawable.ins_tab_selected;
    public static final int toggle_off = R.drawable.ins_toggle_off;
    public static final int toggle_on = R.drawable.ins_toggle_on;

    private DrawableRes() {
    }
}
