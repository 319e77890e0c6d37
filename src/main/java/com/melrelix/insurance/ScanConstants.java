package com.melrelix.insurance;

import com.melrelix.antivirus20.R;

/**
 * The messages of the code scanner's state machine. RESTART_PREVIEW is the resource id the capture
 * screen sends when its surface changes.
 */
public final class ScanConstants {
    public static final int AUTO_FOCUS = 1;
    public static final int DECODE = 2;
    public static final int DECODE_SUCCEEDED = 3;
    public static final int DECODE_FAILED = 4;
    public static final int QUIT = 5;
    public static final int RETURN_SCAN_RESULT = 6;
    public static final int LAUNCH_PRODUCT_QUERY = 7;
    public static final int RESTART_PREVIEW = R.id.restart_preview;

    private ScanConstants() {
    }
}
