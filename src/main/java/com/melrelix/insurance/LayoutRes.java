/*
 * Maps the insurance screens' short layout names to this build's ins_-prefixed layout resources,
 * so a screen can name LayoutRes.activity_home without the prefix. Only ids are held, and the
 * private constructor keeps the class from being instantiated.
 */
package com.melrelix.insurance;

import com.melrelix.antivirus20.R;

/**
 * The insurance screens' layouts: each name they read, as the resource of this build that holds it.
 */
public final class LayoutRes {
    public static final int activity_bind_email = R.layout.ins_activity_bind_email;
    public static final int activity_bind_phone_number = R.layout.ins_activity_bind_phone_number;
    public static final int activity_claim_process = R.layout.ins_activity_claim_process;
    public static final int activity_create_policy = R.layout.ins_activity_create_policy;
    public static final int activity_easy_finder_home = R.layout.ins_activity_easy_finder_home;
    public static final int activity_find_service = R.layout.ins_activity_find_service;
    public static final int activity_home = R.layout.ins_activity_home;
    public static final int activity_show_case = R.layout.ins_activity_show_case;
    public static final int activity_show_claim = R.layout.ins_activity_show_claim;
    public static final int activity_sms_registration = R.layout.ins_activity_sms_registration;
    public static final int activity_start = R.layout.ins_activity_start;
    /**
     * This field and multiCharges are camelCase while their resources are snake_case
     * (ins_charge_loading, ins_multi_charges), so searching for the field name will not find the
     * layout file.
     */
    public static final int chargeLoading = R.layout.ins_charge_loading;
    public static final int home_detail = R.layout.ins_home_detail;
    public static final int multiCharges = R.layout.ins_multi_charges;
    public static final int pointcard_activate = R.layout.ins_pointcard_activate;
    public static final int policy_provisions = R.layout.ins_policy_provisions;
    public static final int progress = R.layout.ins_progress;

    private LayoutRes() {
    }
}
