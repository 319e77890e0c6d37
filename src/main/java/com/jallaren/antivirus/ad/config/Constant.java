/*
 * Holds app-wide constants as interface fields, which Java makes public, static and final: a DEBUG
 * flag fixed to false, a LOCAL_MAC key string and a set of application package names. Classes that
 * implement the interface can refer to them without qualification.
 */
package com.jallaren.antivirus.ad.config;

public interface Constant {
    boolean DEBUG = false;
    String  FEEDBACK_EMAIL             = "feedback@mail.example";
    String  LOCAL_MAC                  = "LOCAL_MAC";
    String  MS_PACKAGE_NAME            = "com.melrelix.antivirus20";
    String  CALL_BLOCKER_PACKAGE_NAME  = "com.jallaren.mm";
    String  STK_PACKAGE_NAME           = "com.jallaren.aotkiller";
    String  WORD_PACKAGE_NAME          = "com.crossword.puzzle.games";
    String  LYNX_PACKAGE_NAME          = "com.picoo.newlynx";
    String  FRUIT_PACKAGE_NAME         = "com.picoo.fruit.puzzle.match";
    String  VAULT_PACKAGE_NAME         = "com.jallaren.ps";
    String  BOOSTER_PACKAGE_NAME       = "com.jallaren.mobileguard";
    String GMAIL_PACKAGE_NAME = "com.google.android.gm";
    String  POWER_ATF_PACKAGE_NAME     = "com.picoo.antivirus";
    String  ATF_PACKAGE_NAME           = "com.cxzh.antivirus";
    String  COOLER_PACKAGE_NAME        = "com.cxzh.cooler";
    String  BATTERY_PACKAGE_NAME       = "com.lexing.greenbattery";
    String  GP_PACKAGE_NAME =  "com.android.vending";
}
