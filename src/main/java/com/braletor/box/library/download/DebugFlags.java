package com.braletor.box.library.download;

/**
 * Switches for the download provider's extra logging.
 */
class DebugFlags {
    static final boolean verbose = false;
    static final boolean debug = false;
}
