package com.jallaren.antivirus.contact;

import android.view.GestureDetector;

/**
 * The gestures of the ContactGuide screen, whose onTouchEvent feeds them in; none of them does
 * anything on that screen.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

    GestureListener(ContactGuide activity) {
    }
}
