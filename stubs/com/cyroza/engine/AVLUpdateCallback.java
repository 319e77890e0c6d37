// Stand-in for the AVL engine SDK's update callback (the SDK is not available).
package com.cyroza.engine;

/**
 * Told how a database update goes: start, progress 0..100, then the result (below 0 an error, 0
 * updated or already the newest, above 0 a check should follow).
 */
public interface AVLUpdateCallback {
    void updateStart();

    void updateProgress(int progress);

    void updateEnd(int result);
}
