// Stand-in for the AVL engine SDK's update-check result (the SDK is not available).
package com.cyroza.engine;

/**
 * What a check found: virusLibUpdate is 1 when the update source has a newer database.
 */
public class AVLCheckUpdate {
    public int virusLibUpdate;
}
