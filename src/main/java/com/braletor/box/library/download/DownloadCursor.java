package com.braletor.box.library.download;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The cursor the download provider hands out: the query's rows, read-only.
 */
class DownloadCursor extends CursorWrapper {

    DownloadCursor(PlDownlodProvider provider, Cursor cursor) {
        super(cursor);
    }
}
