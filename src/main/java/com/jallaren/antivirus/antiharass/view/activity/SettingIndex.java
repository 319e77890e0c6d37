/*
 * Row positions of the mute settings list; each ordinal is a list index.
 */
package com.jallaren.antivirus.antiharass.view.activity;

enum SettingIndex {
	MUTE_SWITCH, ALLOW_WHITE, MUTE_ALL, 
	START_TIME, END_TIME;
}
