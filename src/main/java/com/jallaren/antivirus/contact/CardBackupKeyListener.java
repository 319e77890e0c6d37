package com.jallaren.antivirus.contact;

/**
 * Back on a dialog of CardBackupDoing closes the screen.
 */
class CardBackupKeyListener extends CloseOnBackKeyListener {

    CardBackupKeyListener(CardBackupDoing activity) {
        super(activity);
    }
}
