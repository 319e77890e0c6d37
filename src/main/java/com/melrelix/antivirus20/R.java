package com.melrelix.antivirus20;

public final class R
{

    public R()
    {
    }

    public static final class layout
    {

        public static int about_jallaren_main = 2131492892;
        public static int action_more_list = 2131492893;
        public static int activity_sdcardtip = 2131492894;
        public static int activity_usage_stats_operation_hint = 2131492895;
        public static int ad_applovin_medium_native = 2131492896;
        public static int ad_applovin_small_native = 2131492897;
        public static int ad_common_more = 2131492898;
        public static int ad_framelayout = 2131492899;
        public static int ad_native_general_layout = 2131492900;
        public static int ad_native_mopub_layout = 2131492901;
        public static int ad_native_small_layout = 2131492902;
        public static int ad_nqad_mopub_native = 2131492903;
        public static int ad_result_facebook_layout = 2131492904;
        public static int antieaves_app_list_item = 2131492905;
        public static int antieaves_main = 2131492906;
        public static int antieaves_record_app = 2131492907;
        public static int antiharass_ignor_list = 2131492908;
        public static int antivirus_splash = 2131492909;
        public static int app_spread_desc_dialog = 2131492910;
        public static int atf_menu = 2131492913;
        public static int autoboost_setting_regular = 2131492914;
        public static int baike_notification = 2131492915;
        public static int billing_pop = 2131492917;
        public static int clean = 2131492923;
        public static int clean_gettingdata = 2131492924;
        public static int clean_result = 2131492925;
        public static int clean_result_ads_container_layout = 2131492926;
        public static int clean_trash_layout = 2131492927;
        public static int clean_trash_result = 2131492928;
        public static int clean_trash_result_head = 2131492929;
        public static int contacts_progress_dialog = 2131492930;
        public static int contacts_progress_text = 2131492931;
        public static int ctimepicker = 2131492933;
        public static int ctimepicker_item = 2131492934;
        public static int custom_chargewait = 2131492935;
        public static int custom_checkbox = 2131492936;
        public static int custom_dialog = 2131492937;
        public static int custom_dialog_2button = 2131492938;
        public static int custom_dialog_activity = 2131492939;
        public static int custom_dialog_evslustion_opinion = 2131492940;
        public static int custom_dialog_license_privacy = 2131492941;
        public static int custom_dialog_listview = 2131492942;
        public static int custom_dialog_mulititem = 2131492943;
        public static int custom_dialog_noservice = 2131492944;
        public static int custom_dialog_singleitem = 2131492945;
        public static int custom_preferece_layout = 2131492946;
        public static int custom_process_dialog_anim = 2131492947;
        public static int custom_progressbardialog = 2131492948;
        public static int custom_seekbar = 2131492949;
        public static int custom_title = 2131492950;
        public static int custom_title_main = 2131492951;
        public static int custom_title_second = 2131492952;
        public static int declare_note_main = 2131492953;
        public static int dialog_billing = 2131492954;
        public static int dialog_custom = 2131492955;
        public static int dialog_for_show_after_rewarded = 2131492957;
        public static int dialog_for_show_video_ads_break_in = 2131492958;
        public static int dialog_nq_family = 2131492959;
        public static int dialog_permission_hint = 2131492960;
        public static int dialog_permission_hint2 = 2131492961;
        public static int dialog_usage_stats_permission_hint = 2131492962;
        public static int dialog_watch_video = 2131492963;
        public static int disclaimer_main = 2131492964;
        public static int feedback_dialog = 2131492965;
        public static int gnt_medium_template_view = 2131492966;
        public static int gnt_small_template_view = 2131492967;
        public static int guide_antispam = 2131492968;
        public static int guide_main = 2131492969;
        public static int junk_file_expandable_group = 2131492973;
        public static int junk_file_list_item = 2131492974;


        public static int leaving_layout = 2131492984;
        public static int load_view = 2131492985;
        public static int main_list_part1 = 2131492986;
        public static int main_list_part1_chlid = 2131492987;
        public static int main_list_part1_chlid_head = 2131492988;
        public static int main_list_part_line = 2131492989;
        public static int main_setting = 2131492990;
        public static int main_setting_more = 2131492991;
        public static int main_slidepanel_layout = 2131492992;
        public static int member_func_list_new = 2131493010;
        public static int member_main = 2131493011;
        public static int member_main_item = 2131493012;
        public static int memory_relativelayout = 2131493013;
        public static int menu_more_top_view = 2131493014;
        public static int no_threats_rate = 2131493017;
        public static int notification_internet = 2131493020;
        public static int notification_internet_new = 2131493021;
        public static int notification_period_scan_junk_file = 2131493024;
        public static int notification_period_scan_risky = 2131493025;
        public static int notification_period_scan_safe = 2131493026;
        public static int nqfamly_layout2 = 2131493038;
        public static int onekey_result_layout = 2131493039;
        public static int payment_item_new = 2131493040;
        public static int payment_monthly_new = 2131493041;
        public static int payment_normal_new = 2131493042;
        public static int payment_normal_new_charges_fun_list_head = 2131493043;
        public static int payment_normal_new_charges_fun_list_item = 2131493044;
        public static int permisson_dialog_allow_layout = 2131493045;
        public static int privacy_main = 2131493046;
        public static int privacy_report_item = 2131493047;
        public static int privacy_report_list = 2131493048;
        public static int privacy_report_main = 2131493049;
        public static int protection_add_financial = 2131493050;
        public static int protection_add_financial_item = 2131493051;
        public static int protection_main = 2131493052;
        public static int protection_main_item = 2131493053;
        public static int protection_remove_app = 2131493054;
        public static int protection_remove_app_item = 2131493055;
        public static int protection_remove_app_list = 2131493056;
        public static int protection_setting_main = 2131493057;
        public static int protection_web_dalog = 2131493058;
        public static int quick_bottom_pop = 2131493059;
        public static int rate_5star_dialog = 2131493060;
        public static int root_permission_notice = 2131493061;
        public static int scan = 2131493078;
        public static int scan_dialog_avdb_update_choice = 2131493079;
        public static int scan_full_main = 2131493080;
        public static int scan_log_guard = 2131493081;
        public static int scan_log_item = 2131493082;
        public static int scan_log_threat = 2131493083;
        public static int scan_logs_main = 2131493084;
        public static int scan_main = 2131493085;
        public static int scan_main_danger_line = 2131493086;
        public static int scan_main_setting = 2131493087;
        public static int scan_quick_mian = 2131493088;
        public static int scan_result_desc_dialog = 2131493089;
        public static int scan_result_empty = 2131493090;
        public static int scan_result_list_item_new = 2131493091;
        public static int scan_result_new = 2131493092;
        public static int scan_result_title_new = 2131493093;
        public static int scan_setting_regular = 2131493094;
        public static int scan_showshare_item = 2131493095;
        public static int scan_showshare_list = 2131493096;
        public static int scan_update_result = 2131493097;
        public static int scan_virus_broadcast = 2131493098;
        public static int scan_virus_describe = 2131493099;
        public static int scan_virus_detail = 2131493100;
        public static int scan_virus_securitynews_item = 2131493101;
        public static int scan_virus_securitynews_main = 2131493102;
        public static int score_payment_history = 2131493103;
        public static int score_points_history_item = 2131493104;
        public static int security_report_desc_part = 2131493105;
        public static int security_report_item = 2131493106;
        public static int security_report_layout = 2131493107;
        public static int setting = 2131493111;
        public static int setting_item = 2131493112;
        public static int short_cut = 2131493113;
        public static int simple_list_item = 2131493114;
        public static int simple_list_item_point = 2131493115;
        public static int software_list_section = 2131493116;
        public static int software_manager_main = 2131493117;
        public static int software_no_longer_tips = 2131493118;
        public static int software_package_apk_item = 2131493119;
        public static int software_package_sd = 2131493120;
        public static int software_pre_uninstall = 2131493121;
        public static int software_pre_uninstall_item = 2131493122;
        public static int software_recycle = 2131493123;
        public static int software_third_app = 2131493124;
        public static int software_third_app_item = 2131493125;
        public static int speed_clear_cache = 2131493126;
        public static int speed_clear_cache_item = 2131493127;
        public static int speed_memory_clean_settings_item = 2131493128;
        public static int tasklist = 2131493130;
        public static int tasklist_item = 2131493131;
        public static int threats_rate = 2131493132;
        public static int ussd_block = 2131493133;
        public static int ussd_main = 2131493134;
        public static int util_action_more_list = 2131493135;
        public static int white_add_list = 2131493136;
        public static int white_add_list_item = 2131493137;
        public static int white_list = 2131493138;
        public static int white_list_item = 2131493139;

        private layout()
        {
        }
    }

    public static final class mipmap
    {

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_background = 2131623937;
        public static int ic_launcher_foreground = 2131623938;
        public static int ic_launcher_round = 2131623939;

        private mipmap()
        {
        }
    }

    public static final class raw
    {

        public static int cfg = 2131689473;
        public static int empty_nqwhitelist = 2131689476;
        public static int extra = 2131689477;
        public static int mnqvirus = 2131689481;
        public static int nqandroidvirus = 2131689482;
        public static int nqvirus = 2131689483;
        public static int nqwhitelist = 2131689484;
        public static int points = 2131689486;
        public static int public_black_white_list = 2131689487;

        private raw()
        {
        }
    }

    public static final class xml
    {

        public static int file_paths = 2131951617;
        public static int remote_config_defaults = 2131951619;
        public static int system_setting_preferences = 2131951620;

        private xml()
        {
        }
    }

    public static final class style
    {

        public static int Animations = 2131820549;
        public static int Animations_PopDownMenu = 2131820550;
        public static int Animations_PopDownMenu_Center = 2131820551;
        public static int Animations_PopDownMenu_Left = 2131820552;
        public static int Animations_PopUpMenu = 2131820553;
        public static int Animations_PopUpMenu_Center = 2131820554;
        public static int AppTheme = 2131820555;
        public static int CustomThem_NoDim = 2131820717;
        public static int Custom_Dialog = 2131820716;
        public static int DialogCustom = 2131820718;
        public static int LoadingViewAirship = 2131820735;
        public static int Material = 2131820736;
        public static int Material_Drawable = 2131820737;
        public static int Material_Drawable_Ripple = 2131820738;
        public static int Material_Drawable_Ripple_Touch = 2131820739;
        public static int Material_Drawable_Ripple_Touch_Center = 2131820743;
        public static int Material_Drawable_Ripple_Touch_Light = 2131820740;
        public static int Material_Drawable_Ripple_Touch_Light_RoundCorner = 2131820741;
        public static int Material_Drawable_Ripple_Touch_More = 2131820742;
        public static int Material_Drawable_Ripple_Wave = 2131820744;
        public static int Material_Drawable_Ripple_Wave_Light = 2131820745;
        public static int Material_Drawable_Ripple_Wave_Light_White = 2131820746;
        public static int JallaRenTextStyle = 2131820747;
        public static int Reward_Main = 2131820759;
        public static int SlideBottom_Animation = 2131820777;
        public static int ThemeNoTitleBar = 2131820864;
        public static int Theme_DarkText = 2131820874;
        public static int Theme_NoBackground = 2131820875;
        public static int Theme_NoBackground_NoTitle = 2131820876;
        public static int antieavesdrop_text_three = 2131820953;
        public static int antieavesdrop_text_two = 2131820954;
        public static int antiharas_btn_purple = 2131820955;
        public static int antiharas_list_text_one = 2131820956;
        public static int antiharas_list_text_three = 2131820957;
        public static int antiharas_list_text_two = 2131820958;
        public static int antiharass_list_nothing = 2131820959;
        public static int antiharass_setting_dialog_item_style = 2131820960;
        public static int antiharass_tab_text = 2131820961;
        public static int antivirus_splash_marginbutton = 2131820962;
        public static int booster_listview_style = 2131820963;
        public static int custom_dialog_style = 2131820992;
        public static int custom_loading_prograssBar_blue = 2131820993;
        public static int dialog_btn = 2131820994;
        public static int dialog_style = 2131820995;
        public static int dialog_title = 2131820996;
        public static int guide_layout_guide3_textsize = 2131820997;
        public static int layout_guide_textsize = 2131820998;
        public static int layout_guide_weight = 2131820999;
        public static int loading_style = 2131821000;
        public static int main_home_part_danger_view = 2131821001;
        public static int main_home_part_item_textstyle = 2131821002;
        public static int main_home_part_item_textstyle1 = 2131821003;
        public static int main_home_part_item_textstyle2 = 2131821004;
        public static int member_style_textview = 2131821005;
        public static int member_style_textview_title = 2131821006;
        public static int memory_used_margin = 2131821007;
        public static int nqav_textsize_medium = 2131821008;
        public static int nqav_textsize_small = 2131821009;
        public static int pop_animation = 2131821010;
        public static int protection_main_list_text_style = 2131821011;
        public static int scan_virus_describe = 2131821014;
        public static int scan_virus_forecast_textsize_14 = 2131821015;
        public static int second_face_text_one = 2131821016;
        public static int second_face_text_two = 2131821017;
        public static int secret_height = 2131821018;
        public static int secret_icon_margin = 2131821019;
        public static int secret_img_margintop = 2131821020;
        public static int securityreport_item_textSize = 2131821021;
        public static int securityreport_main_title_part_padding = 2131821022;
        public static int securityreport_sroce_textSize = 2131821023;
        public static int setting_checkbox_width = 2131821024;
        public static int software_btn_one = 2131821025;
        public static int software_btn_two = 2131821026;
        public static int software_text_four = 2131821027;
        public static int software_text_three = 2131821028;
        public static int software_text_two = 2131821029;
        public static int style_textview_12 = 2131821031;
        public static int style_textview_21 = 2131821032;
        public static int style_textview_22 = 2131821033;
        public static int style_textview_25 = 2131821034;
        public static int style_textview_30 = 2131821035;
        public static int title_size = 2131821037;
        public static int translucent = 2131821038;

        private style()
        {
        }
    }

    public static final class styleable
    {

        public static int CircleImageView_border_color;
        public static int CircleImageView_border_overlay = 1;
        public static int CircleImageView_border_width = 2;
        public static int CustomProgress_bottom_image;
        public static int CustomProgress_bottom_nine_patch = 1;
        public static int CustomProgress_progress = 2;
        public static int CustomProgress_top_image = 3;
        public static int CustomProgress_top_nine_patch = 4;
        public static int CustomSlidingDrawer_allowSingleTap;
        public static int CustomSlidingDrawer_animateOnClick = 1;
        public static int CustomSlidingDrawer_bottomOffset = 2;
        public static int CustomSlidingDrawer_content = 3;
        public static int CustomSlidingDrawer_handle = 4;
        public static int CustomSlidingDrawer_orientation = 5;
        public static int CustomSlidingDrawer_topOffset = 6;
        public static int FlowLayout_LayoutParams_layout_horizontalSpacing;
        public static int FlowLayout_LayoutParams_layout_newLine = 1;
        public static int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        public static int LoadingViewAirship_indicatorColor;
        public static int LoadingViewAirship_maxHeight = 1;
        public static int LoadingViewAirship_maxWidth = 2;
        public static int LoadingViewAirship_minHeight = 3;
        public static int LoadingViewAirship_minWidth = 4;
        public static int MateriaProgressWheel_matProg_barColor;
        public static int MateriaProgressWheel_matProg_barSpinCycleTime = 1;
        public static int MateriaProgressWheel_matProg_barWidth = 2;
        public static int MateriaProgressWheel_matProg_circleRadius = 3;
        public static int MateriaProgressWheel_matProg_fillRadius = 4;
        public static int MateriaProgressWheel_matProg_linearProgress = 5;
        public static int MateriaProgressWheel_matProg_progressIndeterminate = 6;
        public static int MateriaProgressWheel_matProg_rimColor = 7;
        public static int MateriaProgressWheel_matProg_rimWidth = 8;
        public static int MateriaProgressWheel_matProg_spinSpeed = 9;
        public static int MyHori_HorizontalScrollView_fillViewport;
        public static int ProgressWheel_barColor;
        public static int ProgressWheel_barLength = 1;
        public static int ProgressWheel_barWidth = 2;
        public static int ProgressWheel_circleColor = 3;
        public static int ProgressWheel_contourColor = 4;
        public static int ProgressWheel_contourSize = 5;
        public static int ProgressWheel_delayMillis = 6;
        public static int ProgressWheel_percentsize = 7;
        public static int ProgressWheel_radius = 8;
        public static int ProgressWheel_rimColor = 9;
        public static int ProgressWheel_rimWidth = 10;
        public static int ProgressWheel_spinSpeed = 11;
        public static int ProgressWheel_text = 12;
        public static int ProgressWheel_textColor = 13;
        public static int ProgressWheel_textSize = 14;
        public static int ProgressWheel_title_1 = 15;
        public static int QuickSearchBar_android_text = 2;
        public static int QuickSearchBar_android_textColor = 1;
        public static int QuickSearchBar_android_textSize;
        public static int RippleDrawable_rd_backgroundAnimDuration;
        public static int RippleDrawable_rd_backgroundColor = 1;
        public static int RippleDrawable_rd_bottomLeftCornerRadius = 2;
        public static int RippleDrawable_rd_bottomPadding = 3;
        public static int RippleDrawable_rd_bottomRightCornerRadius = 4;
        public static int RippleDrawable_rd_cornerRadius = 5;
        public static int RippleDrawable_rd_delayClick = 6;
        public static int RippleDrawable_rd_inInterpolator = 7;
        public static int RippleDrawable_rd_leftPadding = 8;
        public static int RippleDrawable_rd_maskType = 9;
        public static int RippleDrawable_rd_maxRippleRadius = 10;
        public static int RippleDrawable_rd_outInterpolator = 11;
        public static int RippleDrawable_rd_padding = 12;
        public static int RippleDrawable_rd_rightPadding = 13;
        public static int RippleDrawable_rd_rippleAnimDuration = 14;
        public static int RippleDrawable_rd_rippleColor = 15;
        public static int RippleDrawable_rd_rippleType = 16;
        public static int RippleDrawable_rd_topLeftCornerRadius = 17;
        public static int RippleDrawable_rd_topPadding = 18;
        public static int RippleDrawable_rd_topRightCornerRadius = 19;
        public static int RippleDrawable_rd_widgetBackgroundColor = 20;
        public static int RippleView_rd_enable;
        public static int RippleView_rd_style = 1;
        public static int RippleView_rv_color = 2;
        public static int RippleView_rv_maxRadius = 3;
        public static int RippleView_rv_offsetCX = 4;
        public static int RippleView_rv_offsetCY = 5;
        public static int RoundImageView_borderRadius;
        public static int RoundImageView_imageRoundType = 1;
        public static int RoundProgressBar_fill;
        public static int RoundProgressBar_inside_interval = 1;
        public static int RoundProgressBar_max = 2;
        public static int RoundProgressBar_paint_bottom_color = 3;
        public static int RoundProgressBar_paint_color = 4;
        public static int RoundProgressBar_paint_width = 5;
        public static int RoundProgressBar_show_bottom = 6;
        public static int RoundProgress_roundWidth;
        public static int RoundProgress_roundcolor = 1;
        public static int SlidingUpPanelLayout_anchorPoint;
        public static int SlidingUpPanelLayout_dragView = 1;
        public static int SlidingUpPanelLayout_fadeColor = 2;
        public static int SlidingUpPanelLayout_flingVelocity = 3;
        public static int SlidingUpPanelLayout_initialState = 4;
        public static int SlidingUpPanelLayout_overlay = 5;
        public static int SlidingUpPanelLayout_panelHeight = 6;
        public static int SlidingUpPanelLayout_paralaxOffset = 7;
        public static int SlidingUpPanelLayout_shadowHeight = 8;
        public static int TemplateView_gnt_template_type;
        public static int error_thread_background_attr_background_img;
        public static int member_item_attrs_animation_able;
        public static int member_item_attrs_animation_left = 1;
        public static int CircleImageView[] = {2130968668, 2130968669, 2130968670};
        public static int CustomProgress[] = {2130968673, 2130968674, 2130969093, 2130969287, 2130969288};
        public static int CustomSlidingDrawer[] = {2130968619, 2130968626, 2130968672, 2130968749, 2130968876, 2130969063,
                2130969286};
        public static int FlowLayout_LayoutParams[] = {2130968971, 2130968975, 2130968977};
        public static int LoadingViewAirship[] = {2130968898, 2130969014, 2130969017, 2130969022, 2130969023};
        public static int MateriaProgressWheel[] = {2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006,
                2130969007, 2130969008, 2130969009, 2130969010};
        public static int MyHori[] = {2130968576};
        public static int ProgressWheel[] = {2130968650, 2130968651, 2130968652, 2130968714, 2130968762, 2130968763,
                2130968783, 2130969084, 2130969104, 2130969141, 2130969142, 2130969186, 2130969217, 2130969232, 2130969254,
                2130969280};
        public static int QuickSearchBar[] = {16842901, 16842904, 16843087};
        public static int RippleDrawable[] = {2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
                2130969114, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
                2130969124, 2130969125, 2130969127, 2130969128, 2130969129, 2130969130};
        public static int RippleView[] = {2130969115, 2130969126, 2130969160, 2130969161, 2130969162, 2130969163};
        public static int RoundImageView[] = {2130968665, 2130968895};
        public static int RoundProgress[] = {2130969158, 2130969159};
        public static int RoundProgressBar[] = {2130968826, 2130968901, 2130969011, 2130969070, 2130969071, 2130969072,
                2130969181};
        public static int SlidingUpPanelLayout[] = {2130968624, 2130968798, 2130968819, 2130968828, 2130968900, 2130969065,
                2130969074, 2130969077, 2130969174};
        public static int TemplateView[] = {2130968862};
        public static int error_thread_background_attr[] = {2130968649};
        public static int member_item_attrs[] = {2130968628, 2130968629};

        private styleable()
        {
        }
    }

    public static final class array {
        public static int log_managea;
        public static int main_overflow_menu;
        public static int member_menu_card;
        public static int scanmain_activity_menu;
        public static int software_third_app_order;

        private array()
        {
        }

        static 
        {
            // 2130903040 is 0x7F030000, type byte 0x03, entry 0. These five arrays take entries 0
            // to 4 in name order.
            log_managea = 2130903040;
            main_overflow_menu = 2130903041;
            member_menu_card = 2130903042;
            scanmain_activity_menu = 2130903043;
            software_third_app_order = 2130903044;
        }
    }

    /**
     * Holds animation resource IDs, not animations; load one with
     * AnimationUtils.loadAnimation(context, id). The fields are non-final, so they are not
     * compile-time constants and cannot be switch case labels.
     */
    public static final class anim {
        public static int fade;
        public static int grow_from_bottom;
        public static int grow_from_top;
        public static int grow_from_topleft_to_bottomright;
        public static int hold;
        public static int listview_item_anim;
        public static int listview_itemdelete_anim;
        public static int loading;
        public static int pop_enter;
        public static int pop_exit;
        public static int progress;
        public static int progress_indeterminate_animation;
        public static int push_right_in;
        public static int push_toleft_out;
        public static int push_up_in;
        public static int push_up_in_no_alpha;
        public static int push_up_out;
        public static int result_ad_facebook_tumblr;
        public static int rocket;
        public static int rocket_back;
        public static int rocket_flame;
        public static int scale_small;
        public static int scanning_anim;
        public static int shortcut_symbol_up;
        public static int shrink_from_bottom;
        public static int shrink_from_bottomright_to_topleft;
        public static int shrink_from_top;
        public static int slide_in_bottom;
        public static int slide_out_bottom;
        public static int smoke;

        private anim()
        {
        }

        /**
         * Runs once, on first use of the class. Each assignment is independent, so the order here
         * carries no meaning. fade = 2130771994 is 0x7F01001A: package byte 0x7F, type byte 0x01,
         * entry 0x1A (26).
         */
        static 
        {
            pop_enter = 2130772003;
            pop_exit = 2130772004;
            progress = 2130772005;
            push_up_in_no_alpha = 2130772012;
            push_up_in = 2130772011;
            push_up_out = 2130772013;
            rocket = 2130772015;
            rocket_flame = 2130772017;
            grow_from_top = 2130771997;
            grow_from_bottom = 2130771996;
            shrink_from_top = 2130772023;
            shrink_from_bottom = 2130772021;
            hold = 2130771999;
            fade = 2130771994;
            progress_indeterminate_animation = 2130772006;
            push_right_in = 2130772008;
            push_toleft_out = 2130772010;
            loading = 2130772002;
            rocket_back = 2130772016;
            listview_itemdelete_anim = 2130772001;
            smoke = 2130772028;
            slide_in_bottom = 2130772024;
            listview_item_anim = 2130772000;
            result_ad_facebook_tumblr = 2130772014;
            scale_small = 2130772018;
            shortcut_symbol_up = 2130772020;
            scanning_anim = 2130772019;
            slide_out_bottom = 2130772027;
            grow_from_topleft_to_bottomright = 2130771998;
            shrink_from_bottomright_to_topleft = 2130772022;
        }
    }

    /**
     * Holds attribute resource IDs for view and theme attributes. A value is read through a TypedArray
     * or Theme.resolveAttribute, never from the field itself. The fields are non-final, so none can be
     * a switch case label.
     */
    public static final class attr {
        public static int HorizontalScrollView_fillViewport;
        public static int allowSingleTap;
        public static int anchorPoint;
        public static int animateOnClick;
        public static int animation_able;
        public static int animation_left;
        public static int background_img;
        public static int barColor;
        public static int barLength;
        public static int barWidth;
        public static int borderRadius;
        public static int border_color;
        public static int border_overlay;
        public static int border_width;
        public static int bottomOffset;
        public static int bottom_image;
        public static int bottom_nine_patch;
        public static int circleColor;
        public static int colorAccent;
        public static int colorButtonNormal;
        public static int colorControlActivated;
        public static int colorControlHighlight;
        public static int colorControlNormal;
        public static int colorPrimary;
        public static int colorPrimaryDark;
        public static int colorSwitchThumbNormal;
        public static int content;
        public static int contourColor;
        public static int contourSize;
        public static int delayMillis;
        public static int dragView;
        public static int fadeColor;
        public static int fill;
        public static int flingVelocity;
        public static int gnt_template_type;
        public static int handle;
        public static int imageRoundType;
        public static int indicatorColor;
        public static int initialState;
        public static int inside_interval;
        public static int layout_horizontalSpacing;
        public static int layout_newLine;
        public static int layout_verticalSpacing;
        public static int matProg_barColor;
        public static int matProg_barSpinCycleTime;
        public static int matProg_barWidth;
        public static int matProg_circleRadius;
        public static int matProg_fillRadius;
        public static int matProg_linearProgress;
        public static int matProg_progressIndeterminate;
        public static int matProg_rimColor;
        public static int matProg_rimWidth;
        public static int matProg_spinSpeed;
        public static int max;
        public static int maxHeight;
        public static int maxWidth;
        public static int minHeight;
        public static int minWidth;
        public static int orientation;
        public static int overlay;
        public static int paint_bottom_color;
        public static int paint_color;
        public static int paint_width;
        public static int panelHeight;
        public static int paralaxOffset;
        public static int percentsize;
        public static int progress;
        public static int radius;
        public static int rd_backgroundAnimDuration;
        public static int rd_backgroundColor;
        public static int rd_bottomLeftCornerRadius;
        public static int rd_bottomPadding;
        public static int rd_bottomRightCornerRadius;
        public static int rd_cornerRadius;
        public static int rd_delayClick;
        public static int rd_enable;
        public static int rd_inInterpolator;
        public static int rd_leftPadding;
        public static int rd_maskType;
        public static int rd_maxRippleRadius;
        public static int rd_outInterpolator;
        public static int rd_padding;
        public static int rd_rightPadding;
        public static int rd_rippleAnimDuration;
        public static int rd_rippleColor;
        public static int rd_rippleType;
        public static int rd_style;
        public static int rd_topLeftCornerRadius;
        public static int rd_topPadding;
        public static int rd_topRightCornerRadius;
        public static int rd_widgetBackgroundColor;
        public static int rimColor;
        public static int rimWidth;
        public static int roundWidth;
        public static int roundcolor;
        public static int rv_color;
        public static int rv_maxRadius;
        public static int rv_offsetCX;
        public static int rv_offsetCY;
        public static int shadowHeight;
        public static int show_bottom;
        public static int spinSpeed;
        public static int text;
        public static int textColor;
        public static int textSize;
        public static int title_1;
        public static int topOffset;
        public static int top_image;
        public static int top_nine_patch;

        private attr()
        {
        }

        /**
         * Assignment order is not ID order. title_1 is set first, yet it holds the highest value
         * here: 2130969280 = 0x7F0402C0, entry 704.
         */
        static 
        {
            title_1 = 2130969280;
            background_img = 2130968649;
            show_bottom = 2130969181;
            fadeColor = 2130968819;
            paralaxOffset = 2130969077;
            bottomOffset = 2130968672;
            text = 2130969217;
            max = 2130969011;
            // The attribute progress (2130969093) and the animation R$anim.progress (2130772005)
            // share a name but are distinct IDs of different types. Passing one where the other is
            // expected fails the lookup.
            progress = 2130969093;
            roundWidth = 2130969158;
            circleColor = 2130968714;
            // rimWidth and rimColor are separate attributes from matProg_rimWidth and
            // matProg_rimColor (2130969009, 2130969008). Setting one of them in XML does not set
            // the other.
            rimWidth = 2130969142;
            rimColor = 2130969141;
            anchorPoint = 2130968624;
            flingVelocity = 2130968828;
            paint_width = 2130969072;
            paint_color = 2130969071;
            paint_bottom_color = 2130969070;
            content = 2130968749;
            bottom_image = 2130968673;
            handle = 2130968876;
            panelHeight = 2130969074;
            shadowHeight = 2130969174;
            dragView = 2130968798;
            radius = 2130969104;
            overlay = 2130969065;
            border_width = 2130968670;
            border_color = 2130968668;
            border_overlay = 2130968669;
            animation_able = 2130968628;
            animation_left = 2130968629;
            contourSize = 2130968763;
            contourColor = 2130968762;
            top_image = 2130969287;
            top_nine_patch = 2130969288;
            bottom_nine_patch = 2130968674;
            inside_interval = 2130968901;
            orientation = 2130969063;
            // colorPrimary is 2130968737 (0x7F0400A1), an app-package ID. Framework attributes
            // such as android.R.attr.colorPrimary use package byte 0x01, so a lookup with one ID
            // does not find a value stored under the other. The same holds for orientation, max,
            // text, textColor and textSize.
            colorPrimary = 2130968737;
            colorPrimaryDark = 2130968738;
            colorAccent = 2130968729;
            colorControlNormal = 2130968734;
            colorControlActivated = 2130968732;
            colorControlHighlight = 2130968733;
            colorButtonNormal = 2130968731;
            colorSwitchThumbNormal = 2130968740;
            barColor = 2130968650;
            barLength = 2130968651;
            barWidth = 2130968652;
            // The 23 rd_ attributes fill entries 532 to 554 without gaps (2130969108 to
            // 2130969130), in name order. rd_backgroundAnimDuration is the first.
            rd_style = 2130969126;
            rd_rippleType = 2130969125;
            rd_rippleColor = 2130969124;
            rd_rippleAnimDuration = 2130969123;
            rd_backgroundColor = 2130969109;
            rd_backgroundAnimDuration = 2130969108;
            rd_maxRippleRadius = 2130969119;
            rd_cornerRadius = 2130969113;
            rd_topLeftCornerRadius = 2130969127;
            rd_topRightCornerRadius = 2130969129;
            rd_bottomLeftCornerRadius = 2130969110;
            rd_bottomRightCornerRadius = 2130969112;
            rd_delayClick = 2130969114;
            rd_padding = 2130969121;
            rd_leftPadding = 2130969117;
            rd_rightPadding = 2130969122;
            rd_topPadding = 2130969128;
            rd_bottomPadding = 2130969111;
            rd_maskType = 2130969118;
            rd_widgetBackgroundColor = 2130969130;
            rd_inInterpolator = 2130969116;
            rd_outInterpolator = 2130969120;
            rd_enable = 2130969115;
            maxWidth = 2130969017;
            maxHeight = 2130969014;
            minWidth = 2130969023;
            minHeight = 2130969022;
            // HorizontalScrollView_fillViewport is 2130968576 = 0x7F040000, entry 0. Its
            // upper-case first letter sorts it ahead of all the lower-case names.
            HorizontalScrollView_fillViewport = 2130968576;
            initialState = 2130968900;
            delayMillis = 2130968783;
            layout_horizontalSpacing = 2130968971;
            layout_verticalSpacing = 2130968977;
            layout_newLine = 2130968975;
            // The four rv_ attributes run 2130969160 to 2130969163, with rv_color before
            // rv_maxRadius.
            rv_maxRadius = 2130969161;
            rv_color = 2130969160;
            rv_offsetCX = 2130969162;
            rv_offsetCY = 2130969163;
            spinSpeed = 2130969186;
            // The ten matProg_ attributes run 2130969001 to 2130969010 in name order, with
            // barColor first and spinSpeed last.
            matProg_progressIndeterminate = 2130969007;
            matProg_rimWidth = 2130969009;
            matProg_rimColor = 2130969008;
            matProg_circleRadius = 2130969004;
            matProg_barWidth = 2130969003;
            matProg_linearProgress = 2130969006;
            matProg_barColor = 2130969001;
            matProg_barSpinCycleTime = 2130969002;
            matProg_fillRadius = 2130969005;
            imageRoundType = 2130968895;
            borderRadius = 2130968665;
            percentsize = 2130969084;
            textSize = 2130969254;
            allowSingleTap = 2130968619;
            animateOnClick = 2130968626;
            gnt_template_type = 2130968862;
            textColor = 2130969232;
            indicatorColor = 2130968898;
            fill = 2130968826;
            matProg_spinSpeed = 2130969010;
            roundcolor = 2130969159;
            topOffset = 2130969286;
        }
    }

}
