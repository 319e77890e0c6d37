package com.jallaren.antivirus.ui.slidepanel;

/**
 * Whether the home panel is the screen the user is dealing with; a prompt laid over it, such as a
 * software update offer, clears it.
 */
public class SlidePanelState {
    public static volatile boolean active = true;
}
