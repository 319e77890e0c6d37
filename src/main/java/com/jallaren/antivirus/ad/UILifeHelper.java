/*
 * Callbacks for an Android component's start, resume, pause, stop and destroy.
 */
package com.jallaren.antivirus.ad;

public interface UILifeHelper {
    void onStart();
    
    void onResume();
    
    void onPause();
    
    void onStop();

    void onDestroy();
}
