package com.braletor.box.ui.rslist;

/**
 * Told when the download state of the listed apps changed.
 */
public interface ListCallback {

    void onDataChanged();
}
