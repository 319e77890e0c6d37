package com.melrelix.antivirus20;

public final class R$array {
        public static int log_managea;
        public static int main_overflow_menu;
        public static int member_menu_card;
        public static int scanmain_activity_menu;
        public static int software_third_app_order;

        private R$array()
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
