package com.melrelix.antivirus20;

/**
 * Holds animation resource IDs, not animations; load one with
 * AnimationUtils.loadAnimation(context, id). The fields are non-final, so they are not
 * compile-time constants and cannot be switch case labels.
 */
public final class R$anim {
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

        private R$anim()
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
