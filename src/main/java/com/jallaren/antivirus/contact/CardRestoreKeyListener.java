package com.jallaren.antivirus.contact;

/**
 * Back on a dialog of CardRestoreDoing closes the screen.
 */
class CardRestoreKeyListener extends CloseOnBackKeyListener {

    CardRestoreKeyListener(CardRestoreDoing activity) {
        super(activity);
    }
}
