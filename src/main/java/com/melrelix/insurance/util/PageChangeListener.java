package com.melrelix.insurance.util;

/**
 * Hears a SlideLayout's paging.
 */
public interface PageChangeListener {
    /**
     * A page became the current one: the page shown before and the page shown now.
     */
    void onPageSelected(int previous, int current);

    /**
     * The pages are being dragged: the current page, the page the drag is heading to, the scroll
     * offset, one page's width and the width of all pages.
     */
    void onSlideProgress(int current, int target, int scrollX, int pageWidth, int totalWidth);
}
