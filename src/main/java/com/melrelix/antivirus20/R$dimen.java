/*
 * Holds a fixed table of named integer values, one per size-related name, as public static fields
 * that a static initializer fills in once. The class is final with a private constructor, so other
 * code reads the fields only through the class itself. The stored values rise strictly in the
 * order the fields are declared, and that order is the names compared character by character. So a
 * value shows where a name sorts, not any number written inside it. Because the fields are not
 * final, each read loads the current field value at run time, and code with access can overwrite a
 * value for the rest of the process.
 */
package com.melrelix.antivirus20;

/**
 * A pure namespace for 153 static int fields. It holds no instance state and has no behaviour
 * besides the initializer below.
 */
public final class R$dimen {
        /**
         * antiharass_list_height holds the smallest value here, 2131165266, and
         * virus_desc_subtitle_height, declared last, holds the largest, 2131165489. Every field in
         * between sits strictly between those two in declaration order.
         */
        public static int antiharass_list_height;
        public static int antiharass_list_margin_bottom_btn;
        public static int antiharass_tab_height;
        public static int antiharass_tab_line_height;
        /**
         * The values are not one unbroken run: antiharass_tab_line_height is 2131165269, but the
         * next declared field, clean_datamemory_margin_buttom, is 2131165285. One field's value
         * cannot be found by adding an offset to a neighbour's.
         */
        public static int clean_datamemory_margin_buttom;
        public static int clean_datamemory_margin_top;
        public static int clean_progressbar_height;
        public static int dialog_btn_height;
        public static int dialog_title_height;
        /**
         * The 17 gnt_ fields take the 17 consecutive values 2131165305 through 2131165321, from
         * gnt_ad_indicator_bar_height up to gnt_text_size_small. gnt_text_size_large (2131165320)
         * comes before gnt_text_size_small because 'l' sorts before 's'.
         */
        public static int gnt_ad_indicator_bar_height;
        public static int gnt_ad_indicator_bottom_margin;
        public static int gnt_ad_indicator_height;
        public static int gnt_ad_indicator_text_size;
        public static int gnt_ad_indicator_top_margin;
        public static int gnt_ad_indicator_width;
        public static int gnt_default_margin;
        public static int gnt_media_view_weight;
        public static int gnt_medium_cta_button_height;
        public static int gnt_medium_template_bottom_weight;
        public static int gnt_medium_template_top_weight;
        public static int gnt_no_margin;
        public static int gnt_no_size;
        public static int gnt_small_cta_button_height;
        public static int gnt_text_row_weight;
        public static int gnt_text_size_large;
        public static int gnt_text_size_small;
        /**
         * junk_show_memory_nomal_height is 2131165332, one below junk_show_memory_small_height at
         * 2131165333, because the names part at 'n' versus 's'.
         */
        public static int junk_show_memory_nomal_height;
        public static int junk_show_memory_small_height;
        public static int layout_guide_image_top;
        public static int loading_height;
        public static int loading_width;
        public static int main_page_button_bar_margin_top;
        public static int main_page_button_bar_padding_top_and_buttom;
        public static int main_page_button_img_text_height;
        public static int main_page_onkey_margin_top;
        public static int member_main_margin_top;
        /**
         * The memory_ fields fill 2131165342 through 2131165355 with no gaps. Heights come before
         * widths: memory_image_height 2131165342, then _big 2131165343, _little 2131165344, then
         * memory_image_width 2131165345.
         */
        public static int memory_image_height;
        public static int memory_image_height_big;
        public static int memory_image_height_little;
        public static int memory_image_width;
        public static int memory_image_width_big;
        public static int memory_image_width_little;
        public static int memory_relativelayout_height;
        public static int memory_suffix_dot_width;
        public static int memory_suffix_dot_width_big;
        public static int memory_suffix_dot_width_little;
        public static int memory_suffix_mage_height;
        public static int memory_suffix_mage_marginleft;
        public static int memory_suffix_mage_width;
        public static int memoryview_headview_height;
        public static int more_page_height;
        public static int multicharge_radiobutton_marginLeft;
        public static int notification_button_height;
        public static int notification_button_width;
        public static int notification_image_height;
        public static int notification_texts_left;
        public static int notification_view_height;
        public static int nq_ad_title_textsize;
        public static int nq_btn_margin_bottom;
        public static int nq_dialog_item_height;
        public static int nq_divider_height;
        public static int nq_icon_click_size;
        public static int nq_list_height;
        /**
         * The nq_margin_ values follow the characters of the names, not the numbers in them.
         * nq_margin_10dip is 2131165387 while nq_margin_1dip is 2131165401, and nq_margin_40dip
         * (2131165417) is below nq_margin_4dip (2131165420). No arithmetic on these values relates
         * to those numbers.
         */
        public static int nq_margin_0dip;
        public static int nq_margin_10dip;
        public static int nq_margin_120dip;
        public static int nq_margin_12dip;
        public static int nq_margin_13dip;
        /**
         * Names that share a number interleave by their following characters: nq_margin_14dip is
         * 2131165391, nq_margin_14sp 2131165392, then nq_margin_152dip 2131165393.
         */
        public static int nq_margin_14dip;
        public static int nq_margin_14sp;
        public static int nq_margin_152dip;
        public static int nq_margin_15dip;
        public static int nq_margin_15sp;
        public static int nq_margin_168dip;
        public static int nq_margin_16dip;
        public static int nq_margin_16sp;
        public static int nq_margin_18dip;
        public static int nq_margin_18sp;
        public static int nq_margin_1dip;
        public static int nq_margin_20dip;
        public static int nq_margin_20sp;
        public static int nq_margin_22dip;
        public static int nq_margin_23dip;
        public static int nq_margin_24dip;
        public static int nq_margin_24sp;
        public static int nq_margin_26dip;
        public static int nq_margin_28dip;
        public static int nq_margin_2dip;
        public static int nq_margin_30dip;
        public static int nq_margin_320dip;
        public static int nq_margin_32dip;
        public static int nq_margin_34dip;
        public static int nq_margin_36dip;
        public static int nq_margin_3dip;
        public static int nq_margin_40dip;
        public static int nq_margin_44dip;
        public static int nq_margin_48dip;
        public static int nq_margin_4dip;
        public static int nq_margin_50dip;
        public static int nq_margin_53dip;
        public static int nq_margin_56dip;
        public static int nq_margin_5dip;
        public static int nq_margin_64dip;
        public static int nq_margin_66dip;
        public static int nq_margin_6dip;
        public static int nq_margin_70dip;
        public static int nq_margin_7dip;
        public static int nq_margin_8dip;
        public static int nq_margin_airship_height;
        public static int nq_margin_airship_width;
        public static int nq_margin_ball_height;
        /**
         * nq_margin_half_dip (2131165434) sorts after nq_margin_ball_height (2131165433) and
         * before nq_marginbottom_12dip (2131165435). The last holds because '_' sorts before 'b'.
         */
        public static int nq_margin_half_dip;
        public static int nq_marginbottom_12dip;
        public static int nq_margintop_16dip;
        /**
         * The eight nq_textsize_ fields take consecutive values 2131165437 through 2131165444.
         * nq_textsize_en16sp comes last because 'e' sorts after every digit.
         */
        public static int nq_textsize_10sp;
        public static int nq_textsize_12sp;
        public static int nq_textsize_14sp;
        public static int nq_textsize_16sp;
        public static int nq_textsize_18sp;
        public static int nq_textsize_20sp;
        public static int nq_textsize_24sp;
        public static int nq_textsize_en16sp;
        /**
         * nq_thread_height (2131165445), nq_title_72px (2131165446) and onekey_result_title_height
         * (2131165447) are adjacent in value as in name order, though the block below sets them
         * far apart.
         */
        public static int nq_thread_height;
        public static int nq_title_72px;
        public static int onekey_result_title_height;
        public static int result_check_height;
        public static int result_check_margin;
        public static int result_check_width;
        public static int result_circle_height;
        public static int result_circle_width;
        public static int result_rocket_width;
        public static int result_roud_width;
        public static int result_text_margin;
        public static int scan_main_leftmargin;
        public static int scan_main_rightmargin;
        public static int scan_result_middle;
        public static int scan_result_safe_img;
        public static int scan_result_top;
        public static int scanning_text_marginTop;
        public static int scanning_text_marginTop1;
        public static int securitynews_img_height;
        public static int securitynews_img_width;
        public static int software_manager_line_space;
        public static int software_manager_margin;
        public static int speed_text_size;
        public static int splash_logo_margin_top;
        public static int threats_dialog_marginImage;
        public static int threats_dialog_marginText;
        public static int update_db_img;
        public static int update_db_text;
        public static int updatedb_result_top;
        public static int virus_desc_height;
        public static int virus_desc_subtitle_height;

        /**
         * Private and empty, so no instance is ever made; the class is used only through its
         * static fields.
         */
        private R$dimen()
        {
        }

        /**
         * Runs once, when the class is first initialized. No other class can read a field through
         * it before that, so outside readers never see the default zero. Each line stores a
         * literal and reads no other field, so the order of these lines, which differs from the
         * declarations, changes no result.
         */
        static 
        {
            // The nq_margin_ lines are written in rising order of the number in each name, yet the
            // stored values jump around. 0dip gets 2131165386, 1dip 2131165401, 2dip 2131165410,
            // because the values follow name order and this list does not.
            nq_margin_0dip = 2131165386;
            nq_margin_1dip = 2131165401;
            nq_margin_2dip = 2131165410;
            nq_margin_3dip = 2131165416;
            nq_margin_4dip = 2131165420;
            nq_margin_5dip = 2131165424;
            nq_margin_6dip = 2131165427;
            nq_margin_7dip = 2131165429;
            nq_margin_8dip = 2131165430;
            nq_margin_10dip = 2131165387;
            nq_margin_12dip = 2131165389;
            nq_margin_13dip = 2131165390;
            nq_margin_14dip = 2131165391;
            nq_margin_15dip = 2131165394;
            nq_margin_16dip = 2131165397;
            nq_margin_18dip = 2131165399;
            nq_margin_20dip = 2131165402;
            nq_margin_22dip = 2131165404;
            nq_margin_23dip = 2131165405;
            nq_margin_24dip = 2131165406;
            nq_margin_26dip = 2131165408;
            nq_margin_28dip = 2131165409;
            nq_margin_30dip = 2131165411;
            nq_margin_32dip = 2131165413;
            nq_margin_34dip = 2131165414;
            nq_margin_36dip = 2131165415;
            nq_margin_40dip = 2131165417;
            nq_margin_44dip = 2131165418;
            nq_margin_48dip = 2131165419;
            nq_margin_50dip = 2131165421;
            nq_margin_56dip = 2131165423;
            nq_margin_64dip = 2131165425;
            nq_margin_66dip = 2131165426;
            // nq_margin_152dip, nq_margin_168dip and nq_margin_320dip are set after
            // nq_margin_66dip. Their values 2131165393, 2131165396 and 2131165412 still lie inside
            // the range the earlier nq_margin_ lines use.
            nq_margin_152dip = 2131165393;
            nq_margin_168dip = 2131165396;
            nq_margin_320dip = 2131165412;
            nq_list_height = 2131165385;
            nq_thread_height = 2131165445;
            nq_dialog_item_height = 2131165382;
            nq_margin_airship_width = 2131165432;
            nq_margin_airship_height = 2131165431;
            nq_margin_ball_height = 2131165433;
            nq_icon_click_size = 2131165384;
            nq_ad_title_textsize = 2131165380;
            nq_btn_margin_bottom = 2131165381;
            nq_divider_height = 2131165383;
            nq_margin_15sp = 2131165395;
            nq_margin_14sp = 2131165392;
            nq_margin_16sp = 2131165398;
            nq_margin_18sp = 2131165400;
            nq_margin_20sp = 2131165403;
            nq_margin_24sp = 2131165407;
            threats_dialog_marginImage = 2131165475;
            threats_dialog_marginText = 2131165476;
            // The gnt_ lines here run in their own order, neither declaration nor value order.
            // gnt_default_margin is set first with 2131165311, from the middle of the group's
            // range.
            gnt_default_margin = 2131165311;
            gnt_no_size = 2131165317;
            gnt_no_margin = 2131165316;
            gnt_small_cta_button_height = 2131165318;
            gnt_medium_cta_button_height = 2131165313;
            gnt_medium_template_top_weight = 2131165315;
            gnt_medium_template_bottom_weight = 2131165314;
            gnt_media_view_weight = 2131165312;
            gnt_text_row_weight = 2131165319;
            gnt_ad_indicator_bottom_margin = 2131165306;
            gnt_ad_indicator_top_margin = 2131165309;
            gnt_ad_indicator_height = 2131165307;
            gnt_ad_indicator_width = 2131165310;
            gnt_ad_indicator_bar_height = 2131165305;
            gnt_ad_indicator_text_size = 2131165308;
            gnt_text_size_small = 2131165321;
            gnt_text_size_large = 2131165320;
            virus_desc_height = 2131165488;
            onekey_result_title_height = 2131165447;
            clean_progressbar_height = 2131165287;
            speed_text_size = 2131165468;
            scan_main_rightmargin = 2131165458;
            scan_main_leftmargin = 2131165457;
            scan_result_top = 2131165461;
            scan_result_safe_img = 2131165460;
            scan_result_middle = 2131165459;
            result_text_margin = 2131165456;
            // junk_show_memory_small_height is assigned before the nomal one, yet it holds the
            // larger value, 2131165333 against 2131165332.
            junk_show_memory_small_height = 2131165333;
            junk_show_memory_nomal_height = 2131165332;
            more_page_height = 2131165358;
            multicharge_radiobutton_marginLeft = 2131165359;
            result_circle_width = 2131165453;
            result_circle_height = 2131165452;
            result_check_width = 2131165451;
            result_check_height = 2131165449;
            result_check_margin = 2131165450;
            result_rocket_width = 2131165454;
            result_roud_width = 2131165455;
            scanning_text_marginTop = 2131165462;
            scanning_text_marginTop1 = 2131165463;
            main_page_button_bar_margin_top = 2131165337;
            main_page_button_bar_padding_top_and_buttom = 2131165338;
            main_page_button_img_text_height = 2131165339;
            virus_desc_subtitle_height = 2131165489;
            main_page_onkey_margin_top = 2131165340;
            dialog_btn_height = 2131165298;
            dialog_title_height = 2131165299;
            securitynews_img_width = 2131165465;
            securitynews_img_height = 2131165464;
            member_main_margin_top = 2131165341;
            // nq_title_72px is set here among main-page and memory fields. Its value 2131165446
            // still places it among the nq_ fields by name.
            nq_title_72px = 2131165446;
            memory_relativelayout_height = 2131165348;
            memoryview_headview_height = 2131165355;
            memory_image_width_big = 2131165346;
            memory_image_height_big = 2131165343;
            memory_suffix_dot_width_big = 2131165350;
            memory_image_width = 2131165345;
            memory_image_height = 2131165342;
            memory_image_width_little = 2131165347;
            memory_image_height_little = 2131165344;
            memory_suffix_dot_width_little = 2131165351;
            memory_suffix_dot_width = 2131165349;
            memory_suffix_mage_width = 2131165354;
            memory_suffix_mage_height = 2131165352;
            software_manager_line_space = 2131165466;
            software_manager_margin = 2131165467;
            update_db_img = 2131165485;
            update_db_text = 2131165486;
            updatedb_result_top = 2131165487;
            layout_guide_image_top = 2131165334;
            splash_logo_margin_top = 2131165469;
            loading_width = 2131165336;
            loading_height = 2131165335;
            antiharass_list_height = 2131165266;
            antiharass_tab_height = 2131165268;
            antiharass_tab_line_height = 2131165269;
            antiharass_list_margin_bottom_btn = 2131165267;
            notification_view_height = 2131165379;
            notification_button_width = 2131165364;
            notification_button_height = 2131165363;
            notification_texts_left = 2131165376;
            clean_datamemory_margin_buttom = 2131165285;
            clean_datamemory_margin_top = 2131165286;
            memory_suffix_mage_marginleft = 2131165353;
            notification_image_height = 2131165366;
            // These late assignments fill gaps inside ranges already used above. For example,
            // nq_margin_120dip gets 2131165388, between nq_margin_10dip at 2131165387 and
            // nq_margin_12dip at 2131165389. To find any field's value, search the whole block
            // rather than just the lines near its group.
            nq_margin_120dip = 2131165388;
            nq_margin_53dip = 2131165422;
            nq_margin_70dip = 2131165428;
            nq_margin_half_dip = 2131165434;
            nq_marginbottom_12dip = 2131165435;
            nq_margintop_16dip = 2131165436;
            // The nq_textsize_ lines closing the block follow declaration order, so here line
            // order and value order agree. Each value is one more than the line before, from
            // 2131165437 to 2131165444.
            nq_textsize_10sp = 2131165437;
            nq_textsize_12sp = 2131165438;
            nq_textsize_14sp = 2131165439;
            nq_textsize_16sp = 2131165440;
            nq_textsize_18sp = 2131165441;
            nq_textsize_20sp = 2131165442;
            nq_textsize_24sp = 2131165443;
            nq_textsize_en16sp = 2131165444;
        }
    }
