package com.jallaren.antivirus.securityreport;

/**
 * Told by {@link CustomSlidingDrawer} when its handle is tapped.
 */
public interface PanelClickListener {
    void onPanelTapped();
}
