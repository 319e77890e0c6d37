// Stand-in for the AVL engine SDK's update-check callback (the SDK is not available).
package com.cyroza.engine;

/**
 * Told when a check for a newer database starts and what it found (null when the update source
 * could not be read).
 */
public interface AVLUpdateCheckCallBack {
    void updateCheckStart();

    void updateCheckEnd(AVLCheckUpdate update);
}
