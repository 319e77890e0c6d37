package com.jallaren.antivirus.securityreport;

/**
 * Told by {@link CustomSlidingDrawer} while its panel moves, and asked whether it may be dragged.
 */
public interface PanelDragListener {
    /** The panel starts to move, by a drag or on its own. */
    void onPanelScrollStart();

    /** The panel has moved a step. */
    void onPanelScroll();

    /** False keeps touches from moving the panel. */
    boolean canSlide();
}
