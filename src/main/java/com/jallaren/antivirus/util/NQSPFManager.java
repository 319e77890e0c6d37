package com.jallaren.antivirus.util;

import android.content.Context;

/**
 * One instance per process, created on the first getInstance call. It holds one PreferenceStore
 * per name, and every store is opened in the constructor, even those a caller never uses.
 */
public class NQSPFManager {
    /**
     * Read and written only inside the synchronized getInstance, so it needs no other guard.
     */
    private static NQSPFManager instance = null;

    /**
     * Set once in the constructor and used only there, to open the stores.
     */
    private Context context = null;

    /**
     * The stores are public and final: callers read them directly, and the references cannot
     * change after the constructor, though the stores themselves may.
     */
    public final PreferenceStore jallarenPrefs;
    public final PreferenceStore antiLostPrefs;
    public final PreferenceStore contactPrefs;
    public final PreferenceStore imConfigPrefs;
    public final PreferenceStore trafficStatsPrefs;
    public final PreferenceStore settingTagPrefs;
    public final PreferenceStore cloudPassagePrefs;
    public final PreferenceStore defaultPrefs;
    public final PreferenceStore payPrefs;
    public final PreferenceStore antiRadiationPrefs;
    public final PreferenceStore guideRegisterPrefs;
    public final PreferenceStore antiHarassPrefs;
    public final PreferenceStore cainsSoftwarePrefs;
    public final PreferenceStore selectedAppsPrefs;
    public final PreferenceStore removedAppsPrefs;
    public final PreferenceStore accountPrefs;
    public final PreferenceStore leakShowConfigPrefs;
    /** Packages installed while MainService watched (its package-added command). */
    public final PackageFlags installedPkgFlags;
    /** Packages queued by MainService for a background scan. */
    public final PackageFlags pendingPkgFlags;

    /**
     * Private, so getInstance is the only way to build one, and it does so at most once.
     */
    private NQSPFManager(Context context) {
        this.context = context;

        // Uses the parameter rather than this.context, as the last store does; after the
        // assignment above both refer to the same object.
        jallarenPrefs = new PreferenceStore(context, "jallaren");
        antiLostPrefs = new PreferenceStore(this.context, "nq_antilost");
        contactPrefs = new PreferenceStore(this.context, "nq_contact");
        imConfigPrefs = new PreferenceStore(this.context, "imconfig");
        trafficStatsPrefs = new PreferenceStore(this.context, "trafficstats");
        settingTagPrefs = new PreferenceStore(this.context, "setting_tag");
        cloudPassagePrefs = new PreferenceStore(this.context, "CloudPassageLog");
        defaultPrefs = new PreferenceStore(this.context, "default");
        payPrefs = new PreferenceStore(this.context, "pay");
        antiRadiationPrefs = new PreferenceStore(this.context, "antiradiation");
        guideRegisterPrefs = new PreferenceStore(this.context, "guide_register");
        antiHarassPrefs = new PreferenceStore(this.context, "nq_antiharass");
        cainsSoftwarePrefs = new PreferenceStore(this.context, "cainssoftwarelist");
        selectedAppsPrefs = new PreferenceStore(this.context, "selected_apps");
        removedAppsPrefs = new PreferenceStore(this.context, "removed_apps");
        accountPrefs = new PreferenceStore(this.context, "account");
        leakShowConfigPrefs = new PreferenceStore(context, "leak_show_config");
        installedPkgFlags = new PackageFlags(context, "installed_pkg_flags");
        pendingPkgFlags = new PackageFlags(context, "pending_pkg_flags");
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances. Only the
     * first caller's context is used. A null context on the first call throws
     * NullPointerException, but later arguments are never read, so a null one then passes.
     */
    public static synchronized NQSPFManager getInstance(Context context) {
        if (instance == null) {
            // Taking the application context means an Activity passed in is not kept by the
            // singleton.
            instance = new NQSPFManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Nested enums are implicitly static, so they are used as NQSPFManager.EnumJallaRen without an
     * instance; this class never refers to their constants itself. If any caller stores ordinal()
     * values, add constants only at the end, since inserting one shifts every later ordinal.
     */
    public enum EnumJallaRen {
        last_cloud_passage_time,
        next_cloud_passage_time,
        upload_suspect_2_server_url,
        isFirstRun,
        isMainAlert,
        isRunScrollAnimation,
        isFirstNotificationforInstall,
        oldversionCode,
        currentversioncode,

        //UserStatus
        uid, usertype, levelname, isregistered, balance, score, increasespeed, expiredtime,

        purchasedvirusversion, latestvirusversion, virusneedupdate,

        virusforecastname,

        virusforecastlevel,

        virusforecastalias,

        virusforecastdesc,

        virusforecastdate,

        virusforecastwapurl,

        virusforecast_nextupdate_index, virusforecast_update_time, virusforecast_update_num,

        securitynewstitle, securitynewsdesc, securitynewsimgurl, securitynewsposturl,
        securitynews_update_num, securitynews_nextupdate_index, securitynews_update_time, securitynewsdate,

        ismember,

        isTempmember,

        next_dialycheck_time, last_dialycheck_time,

        last_freeuserinfocheck_time, next_freeuserinfocheck_time,

        last_freedatacheck_time, next_freedatacheck_time,

        next_softupdate_dialycheck_time, last_softupdate_dialycheck_time,

        next_period_scan_time, last_period_scan_time,

        first_cloud_scan_time,

        notificationTitle, softUpdateMassage, softForceUpdateMassage, softUpdateMainTitle,

        softUpdateSubTitle, softExitState, cloudscanstate,

        isShowFloat,

        softwareupdatetype, edtionid, appsize, softwaredisplaytype, updatenextConnectTime, newinstallapk, phonenum,

        active_time, last_over_limit_tip_time,

        last_left_limit_tip_time, last_month_over_tip_time,

        first_active_time,

        // need retry scheduleScan next time.
        schedule_scan_need_retry,

        // need retry cloud report apk next time.
        cloud_report_apk_need_retry,

        // user's network set is changed after uninstalling software.
        connect_when_uninstall,

        // sms center code
        sms_center_code,

        incoming_phonenumber_version,

        // name of shortcut created on launcher.
        launcher_shortcut_name,

        // name of shortcut created on launcher.
        optimize_shortcut_name,

        // name of shortcut created on launcher.
        qr_shortcut_name,
        // flag is user use qr shortcut.
        qr_used,
        // flag is need create shortcut on launcher.
        qr_need_create_shortcut,
        // flag is first time show QR.
        qr_first_in,
        imei_value,
        installedNQProduct,
        pointsBalance,
        notificationBalance,
        // point expiration time
        pointsExpridTime,
        // the number of points that need to be charge added
        cardchargenumber,
        // the flag of whether the card is chargeable
        cardactivate,

        cardchargesuccess,
        serviceExpiredTime,

        appupdateisupdatecoopid,

        next_airpush_time, last_airpush_time, install_nq_time,

        software_danger_dialog_switch,

        last_examination_fraction, last_examination_time, ServerDomain,

        soft_uninstall_sort_type,

        isCheckKillApp,
        memberUpdateStatus, cardcharge_zxingcode, nq_first_run,
        //scan wifi data
        scanWifiData,

        // Pref for error report id.
        Pref_error_report_id,

        feedback_content, feedback_email, feedback_phone,

        new_version_url,

        scan_scan_count,

        local_white_list_version,
        next_update_avwhitelist_time,
        last_update_avwhitelist_time,

        havepush_secret, havepush_coolermaster,

        launch_count,

        qr_point_display,

        // need show dialog or notification when exiting software.
        is_exit_reward, is_reward_notify_showed,

        // need show dialog when overdue or not
        is_show_member_overdue_dialog, is_new_user,

        // pref to save first time start nq,
        // and update when upgrade software.
        old_first_time,

        // record if update userStatus operation failed with disconnect to server.
        updateUserStatuFailWithLostConnect,

        // 免流项目：单独显示免流特权
        free_yellow_show,

        last_menu_more_time,

        // 密码保管箱弹出首次插屏广告标志
        updatatopro_activity_isinter,
        baike_facebook_ad_time,

        //  首页引导打分用，首页双击一次，累计分数 +1
        score_counts,
        //  首页是否已经弹过评分弹窗：弹过=1，未弹过=0
        havepush_scoredialog,
        //  标示当前打分按钮是否执行过相应操作
        isratebtn_click,
        //  我们高兴么？高兴按钮什么都不做，其他按钮有相应操作
        isratentm_virus_click,
        //  安全百宝箱评分弹窗是否已弹过=1,未弹过=0
        havepush_scoredialog_safe,
        //  评分弹窗是否已弹过=1,未弹过=0
        havepush_scoredialog_danger,
        //  选择不满意后居高评分或反馈对话框是否已弹过=1,未弹过=0
        havepush_choose_dialog,
        // 是否显示多顺威胁病毒
        booster_isfindvirus,

        isDispatcherRegistered,

        isHaventShowChangeBubble,

        // 长按菜单是否已经展示过
        is_show_menu,
    }

    /**
     * Renaming a constant in any of these enums changes its name(), and valueOf with the old
     * string then throws IllegalArgumentException.
     */
    public enum EnumAntiLost {
        running,
        isShowEFRemind
    }

    /**
     * The constant password also appears in EnumAccount. The two are distinct values of different
     * types, yet both name() calls return "password", so anything keyed on the name alone cannot
     * tell them apart.
     */
    public enum EnumContact {
        bpfile_card,
        contacts_network_num,
        contacts_restore_num,
        contacts_backup_time, contacts_restore_time, is_first_backup, need_auto_backup,
        contactChanged,
        next_remind_time,
        contact_num,
        user_bak,
        user,
        password
    }

    public enum EnumIMConfig {
        ShowFirstPage,
        IsRunMonitor,
        IsRunWebBlock,
        virusDBVer,
        newVirusDBVer,
        newVirusDBPath,
        chanelid, installReferrrer,
        notRemind,
        IsDetectionWifiSecurity,
        IsStrictSafeLevel,
        virusDBUpdateTime,
        direct_update,
        manual_free_update,
        update_config_save_time, leak_check_done,
        exit_mainhome_times,
        never_ask_permissions, atf_show_updatedialog_time
    }

    public enum EnumTrafficStats {
        hasEnter,

        switch_on,

        show_bar,

        traffic_limit, bar_pos_x, bar_pos_y, bar_alpha,

        over_notify,

        over_notify_this_month, balance_day,

        over_protection, traffic_adjust_interval,

        traffic_notify_threshold,

        traffic_mgr_enter_time,

        traffic_adjust_firstrun,

        traffic_adjust_number_set_by_user, traffic_adjust_content_set_by_user,

        traffic_adjust_succeed_notify_user, auto_blocked_all_3g_connections,

        traffic_adjust_limit_notify_user, traffic_adjust_limit_been_set, traffic_need_adjust_manual,

        traffic_notification_first_run,

        traffic_notify_threshold_percent,

        traffic_notify_last_position
    }

    public enum EnumAccount {
        account_type,
        account_name,
        username,
        password
    }

    public enum EnumCainsSoftware {
        list_last_refresh_time,
        pointsmall_list_last_refresh_time,
        templete_name,
        theme_name,
        is_nqpointsmall_enable,
        pointsmall_description,
        pointsmall_entrance_message,
        list_last_safeapp_refresh_time,
        install_soft_time,
        tracking_id,
        air_push_packname,
        pointsmall_vx_description,
        points_entrance,
        expiration_notice,
        points_expired_date,
        // 过期点数多少
        expired_point
    }

    public enum EnumAntiHarass {
        antiharass_echo_dialog_switch,
        antiharass_delele_tag_type,
        antiharass_enable_blocker,
        antiharass_block_model,
        antiharass_reject_way,
        antiharass_block_spam_sms,
        antiharass_block_prank_call,
        antiharass_updata_engine,
        trash_sms_version,
        public_blackWhiteList_version,
        member_spam_db_update_next_time,
        member_spam_db_update_last_time,
        phone_tag_switch,
        // 静音setting
        antiharass_mute_switch,
        antiharass_mute_start_time,
        antiharass_mute_end_time,
        phone_tag_count,
        help_nq_user_count_time,
        help_nq_user_count,
        antiharass_mute_is_mute_all,// is mute company call marked spam.
        /* transfer related.*/
        transfer_date_flag,//indicates date represented by prompt_times item below.
        transfer_prompt_times,//number of times have been shown in date represented by date_flag.
        /**
         * The trailing comma before the closing brace is legal Java and lets a constant be
         * appended without editing this line.
         */
        transfer_prompt_flag,//flag indicates if a transfer prompt arrived.
    }

    public enum EnumCloudPassage {
        scan_id,
        apn,
        cloud_start_time,
        local_scanning_usetime, chain_establish_conn_usetime, convey_post_usetime,
        wait_reply_usetime,
        cloud_status_code,
        scan_type,
        cloud_cancel_tag,
        cloud_end_time
    }

    public enum EnumDefault {
        status_bar,
        meter_traffic_alert,
        meter_traffic_alert2,
        auto_start_protect, meter_traffic_adjust_auto,
        regular_scans,
        // Some operation need execute out of 3 days from installation.
        isSyncDoneInFirst3Days,
        airpush_swich_on,
        isInstallAntispamFromAV,
        clickedWarning
    }

    public enum EnumSettingTag {
        finance_account_protection,
        finance_account_protection_tip,
        prevent_eavesdropping_protection,
        auto_update_virusdb_status,
        auto_update_virusdb_only_wifi,
        auto_update_virusdb_success_notify,
        region_show_state, region_float_window_x, region_float_window_y,
        p_lib_version,
        f_lib_version,
        furls_version
    }

    public enum EnumPay {

        androidMarketJson,
        // flag for whether payment library is 
        // supported in current version.
        isSupportInAppPaymentVersion,
        // flag for whether user's account is supported for InAppPayment.
        isSupportInAppPayment,
        checkPurchaseTime,
        isNotSupportSubsBilling,

        transactionRef, transactionList,
        // Save signature for inApp payment reConfirm Response.
        signature, sendReconfirmSmsContent, lastreconfirmtime,
        isrequestpurchase, selectedChargeId,
        isMandatory,
        // Save flag for whether user selected MultiCharge.
        isFromMultiCharge,

        // Save MM order id for inApp payment.
        MMOrderId,

        isSendMMPaymentInfo, isSupportMMInAppPayment,

        // Save flag for if inApp payment via MM success.
        MMPaySuccess,

        // Save error reason for MM payment error reason.
        MMFailedReason,

        // Save order id for NQ inApp payment.
        NQOrderId
    }

    public enum EnumAntiRadiation {
        remote_answer_vibrate,

        isFirstUseCallOutVibrate
    }

    public enum EnumGuideRegister {
        sms_register_is_need_to_register,
        sms_register_sms_send_time,
        sms_register_is_sim_changed,
        sms_register_prompt,
        sms_register_reconfirm_prompt,
        sms_register_is_send_visible,
        sms_register_number,
        sms_register_content,
        sms_register_count,
        sms_register_is_need_reconfirm,
        sms_register_is_receive_reconfirm_visible,
        sms_register_is_send_reconfirm_visible,
        sms_register_reconfirm_wait_time,
        sms_register_reconfirm_content,
        sms_register_reconfirm_match,
        sms_register_next_cmd_yes,
        sms_register_times,
        sms_register_is_write_to_system_db,
        sms_register_is_send
    }

}
