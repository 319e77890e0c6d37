package com.melrelix.antivirus20;

/**
 * Holds color resource IDs. A field is not a color value; resolve it with Resources.getColor or
 * ContextCompat.getColor before painting. The fields are non-final, so none can be a switch case
 * label.
 */
public final class R$color {
        public static int gnt_ad_green;
        public static int gnt_black;
        public static int gnt_blue;
        public static int gnt_gray;
        public static int gnt_green;
        public static int gnt_outline;
        public static int gnt_red;
        public static int gnt_test_background_color;
        public static int gnt_test_background_color_2;
        public static int gnt_white;
        public static int nq_000000;
        public static int nq_00000000;
        public static int nq_161616;
        public static int nq_1a000000;
        public static int nq_1affffff;
        public static int nq_212121;
        public static int nq_222222;
        public static int nq_232323;
        public static int nq_242424;
        public static int nq_26000000;
        public static int nq_26ffffff;
        public static int nq_32b238;
        public static int nq_333333;
        public static int nq_3ab531;
        public static int nq_3c3c3c;
        public static int nq_403852;
        public static int nq_473a62;
        public static int nq_484848;
        public static int nq_4a356d;
        public static int nq_4e406b;
        public static int nq_519f55;
        public static int nq_5222b2;
        public static int nq_544573;
        public static int nq_545454;
        public static int nq_55a05a;
        public static int nq_563865;
        public static int nq_5c4c7e;
        public static int nq_5e507c;
        public static int nq_635977;
        public static int nq_646464;
        public static int nq_666666;
        public static int nq_676767;
        public static int nq_695b8e;
        public static int nq_696278;
        public static int nq_6a5832;
        public static int nq_6e6481;
        public static int nq_70000000;
        public static int nq_706587;
        public static int nq_70b13a;
        public static int nq_716688;
        public static int nq_72638f;
        public static int nq_727272;
        public static int nq_782bdd;
        public static int nq_79a700;
        public static int nq_7c768a;
        public static int nq_7e65d9;
        public static int nq_80000000;
        public static int nq_8d8d8d;
        public static int nq_943523;
        public static int nq_949494;
        public static int nq_969696;
        public static int nq_984c00;
        public static int nq_999999;
        public static int nq_9c93ad;
        public static int nq_9e9e9e;
        public static int nq_a499bc;
        public static int nq_a9a2b9;
        public static int nq_b2ffffff;
        public static int nq_b5b1be;
        public static int nq_ba231d;
        public static int nq_c9c9c9;
        public static int nq_cc2626;
        public static int nq_cccccc;
        public static int nq_ccffffff;
        public static int nq_d42f2f;
        public static int nq_d4d4d4;
        public static int nq_d6b000;
        public static int nq_d6b605;
        public static int nq_d8ff00;
        public static int nq_d9d9d9;
        public static int nq_dbdbdb;
        public static int nq_dddddd;
        public static int nq_ddddde;
        public static int nq_decdda;
        public static int nq_e0e0e0;
        public static int nq_e4e1ed;
        public static int nq_e4e4e4;
        public static int nq_e5e5e5;
        public static int nq_e8e8e8;
        public static int nq_e9e9e9;
        public static int nq_ebebeb;
        public static int nq_edaa13;
        public static int nq_ededed;
        public static int nq_eeeeee;
        public static int nq_f0f0f0;
        public static int nq_f2ecf6;
        public static int nq_f2f2f2;
        public static int nq_f4f4f4;
        public static int nq_f6f6f6;
        public static int nq_f7f6f8;
        public static int nq_f7f7f7;
        public static int nq_f9f9f9;
        public static int nq_fda306;
        public static int nq_fde5ad;
        public static int nq_fdeaea;
        public static int nq_ff000000;
        public static int nq_ff6d00;
        public static int nq_ff888888;
        public static int nq_ff96c120;
        public static int nq_ffb30d;
        public static int nq_ffb800;
        public static int nq_ffc513;
        public static int nq_ffcf3e;
        public static int nq_ffd200;
        public static int nq_ffd906;
        public static int nq_ffdfdfdf;
        public static int nq_ffededed;
        public static int nq_ffffff;
        public static int nq_ffffffff;
        public static int nq_mobilesecurity;
        public static int nq_notification_view_bg;
        public static int nq_notification_view_bg_pressed;
        public static int settingcolor;

        private R$color()
        {
        }

        /**
         * Runs once, on first use of the class. The assignments are independent, so their order is
         * free. gnt_ad_green = 2131099754 is 0x7F06006A: package byte 0x7F, type byte 0x06, entry
         * 106.
         */
        static 
        {
            // The ten gnt_ colors take entries 106 to 115 without gaps (2131099754 to 2131099763),
            // in name order.
            gnt_black = 2131099755;
            gnt_white = 2131099763;
            gnt_test_background_color = 2131099761;
            gnt_test_background_color_2 = 2131099762;
            gnt_ad_green = 2131099754;
            gnt_outline = 2131099759;
            gnt_blue = 2131099756;
            gnt_red = 2131099760;
            gnt_green = 2131099758;
            gnt_gray = 2131099757;
            // settingcolor holds the highest ID here: 2131099915 = 0x7F06010B, entry 267.
            settingcolor = 2131099915;
            nq_242424 = 2131099791;
            nq_ffededed = 2131099889;
            nq_e9e9e9 = 2131099862;
            nq_e4e4e4 = 2131099859;
            nq_9c93ad = 2131099836;
            // nq_000000, nq_00000000 and nq_ff000000 are three separate IDs (2131099783,
            // 2131099784, 2131099878). nq_ffffff and nq_ffffffff are likewise separate
            // (2131099890, 2131099891). The name a layout refers to decides which color it gets.
            nq_000000 = 2131099783;
            // nq_ffffff holds 2131099890 (0x7F0600F2), not 0xFFFFFF (16777215). Using the field
            // directly as a color gives an unrelated value with alpha byte 0x7F.
            nq_ffffff = 2131099890;
            nq_ffb800 = 2131099883;
            nq_4a356d = 2131099801;
            nq_eeeeee = 2131099866;
            nq_d4d4d4 = 2131099848;
            nq_949494 = 2131099832;
            nq_e0e0e0 = 2131099857;
            nq_999999 = 2131099835;
            nq_cccccc = 2131099845;
            nq_666666 = 2131099813;
            nq_969696 = 2131099833;
            nq_d9d9d9 = 2131099852;
            nq_545454 = 2131099806;
            nq_333333 = 2131099795;
            nq_e5e5e5 = 2131099860;
            nq_d8ff00 = 2131099851;
            nq_00000000 = 2131099784;
            nq_a9a2b9 = 2131099839;
            nq_484848 = 2131099800;
            nq_5c4c7e = 2131099809;
            nq_9e9e9e = 2131099837;
            nq_dbdbdb = 2131099853;
            nq_ddddde = 2131099855;
            nq_6e6481 = 2131099818;
            nq_ffd200 = 2131099886;
            nq_cc2626 = 2131099844;
            nq_ebebeb = 2131099863;
            nq_716688 = 2131099822;
            nq_ededed = 2131099865;
            nq_fdeaea = 2131099877;
            nq_55a05a = 2131099807;
            nq_3ab531 = 2131099796;
            nq_1a000000 = 2131099786;
            nq_70000000 = 2131099819;
            nq_ff96c120 = 2131099881;
            nq_696278 = 2131099816;
            nq_984c00 = 2131099834;
            nq_5222b2 = 2131099804;
            nq_d6b605 = 2131099850;
            nq_c9c9c9 = 2131099843;
            nq_f4f4f4 = 2131099870;
            nq_1affffff = 2131099787;
            nq_ba231d = 2131099842;
            nq_8d8d8d = 2131099830;
            nq_4e406b = 2131099802;
            nq_473a62 = 2131099799;
            // In eight-digit names such as nq_80000000, the first two digits read like an alpha
            // byte, yet the field is still only the ID 2131099829. Any transparency comes from the
            // resolved resource.
            nq_80000000 = 2131099829;
            nq_782bdd = 2131099825;
            nq_706587 = 2131099820;
            nq_646464 = 2131099812;
            nq_6a5832 = 2131099817;
            nq_b5b1be = 2131099841;
            nq_232323 = 2131099790;
            nq_519f55 = 2131099803;
            nq_695b8e = 2131099815;
            nq_f2ecf6 = 2131099868;
            nq_f2f2f2 = 2131099869;
            nq_635977 = 2131099811;
            nq_f0f0f0 = 2131099867;
            nq_b2ffffff = 2131099840;
            nq_a499bc = 2131099838;
            nq_e4e1ed = 2131099858;
            nq_ffdfdfdf = 2131099888;
            nq_fde5ad = 2131099876;
            nq_3c3c3c = 2131099797;
            nq_5e507c = 2131099810;
            nq_ff6d00 = 2131099879;
            nq_161616 = 2131099785;
            nq_7c768a = 2131099827;
            nq_fda306 = 2131099875;
            nq_d6b000 = 2131099849;
            nq_f6f6f6 = 2131099871;
            nq_f9f9f9 = 2131099874;
            nq_563865 = 2131099808;
            nq_ff888888 = 2131099880;
            nq_decdda = 2131099856;
            nq_727272 = 2131099824;
            nq_676767 = 2131099814;
            nq_212121 = 2131099788;
            nq_70b13a = 2131099821;
            nq_79a700 = 2131099826;
            nq_e8e8e8 = 2131099861;
            nq_26ffffff = 2131099793;
            nq_943523 = 2131099831;
            nq_32b238 = 2131099794;
            nq_ccffffff = 2131099846;
            nq_544573 = 2131099805;
            nq_edaa13 = 2131099864;
            nq_403852 = 2131099798;
            nq_7e65d9 = 2131099828;
            nq_dddddd = 2131099854;
            nq_d42f2f = 2131099847;
            nq_72638f = 2131099823;
            nq_f7f7f7 = 2131099873;
            nq_ffffffff = 2131099891;
            // IDs follow the text order of the names, so six- and eight-digit names interleave:
            // nq_ff000000 is 2131099878, nq_ff6d00 is 2131099879 and nq_ff888888 is 2131099880.
            nq_ff000000 = 2131099878;
            nq_ffb30d = 2131099882;
            // nq_mobilesecurity, nq_notification_view_bg and nq_notification_view_bg_pressed
            // follow the hex-named colors at entries 244 to 246.
            nq_mobilesecurity = 2131099892;
            nq_222222 = 2131099789;
            nq_26000000 = 2131099792;
            nq_f7f6f8 = 2131099872;
            nq_ffc513 = 2131099884;
            nq_ffcf3e = 2131099885;
            nq_ffd906 = 2131099887;
            nq_notification_view_bg = 2131099893;
            nq_notification_view_bg_pressed = 2131099894;
        }
    }
