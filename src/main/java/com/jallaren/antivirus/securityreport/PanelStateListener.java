package com.jallaren.antivirus.securityreport;

/**
 * Told by {@link CustomSlidingDrawer} where its panel has come to rest.
 */
public interface PanelStateListener {
    /** The panel has opened. */
    void onPanelOpened();

    /** The panel has closed. */
    void onPanelClosed();

    /** The panel has come back to rest where it already was. */
    void onPanelIdle();
}
