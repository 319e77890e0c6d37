/*
 * Keeps the download fields and a numeric status of each DownloadConfig in a shared list in step
 * with the download system, and tells a ListCallback when the list should be redrawn. refresh
 * reads every row of the download content provider and copies matching rows into the items, while
 * register installs a DownloadInfoReceiver that applies each progress broadcast to the first
 * matching item. The list is held by reference, so the caller's list is changed in place, and the
 * receiver acts only between register and unregister. A static timestamp, shared by every
 * instance, limits how often partial progress reaches the listener.
 */
package com.braletor.box.ui.rslist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;

import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.library.download.PlDownlodProvider;
import com.braletor.box.model.DownloadConfig;
import com.braletor.box.model.DownloadInfo;
import com.braletor.box.ui.PackageChecker;

import java.util.ArrayList;

public class DownloadObersver {
    DownloadInfoReceiver receiver;
    ListCallback listener;
    /**
     * Raw list whose elements are cast to DownloadConfig wherever they are read, so any other
     * element type fails with a ClassCastException.
     */
    ArrayList items;
    Context appContext;
    /**
     * Static, so one timestamp is shared by all observers and receivers in the process; it starts
     * at class load, so a partial broadcast within the first second after that is not forwarded.
     */
    static long lastUpdateTime = System.currentTimeMillis();

    public DownloadObersver(ListCallback listener, ArrayList items,
            Context context) {
        this.listener = listener;
        this.items = items;
        this.appContext = context;
    }

    /**
     * A null cursor leaves every item untouched; otherwise all items are reset to status 0 first,
     * so an item with no matching row ends the pass at 0.
     */
    public void refresh(Context context) {
        // No selection or sort order is given, so every download row is examined.
        Cursor c = context.getContentResolver().query(DownloadContract.CONTENT_URI,
                PlDownlodProvider.allColumns, null, null, null);
        // query the provider to init the download info
        if (c != null) {
            for (int i = 0; i < items.size(); i++) {
                ((DownloadConfig) items.get(i)).setStatus(0);
            }
            if (c.moveToFirst()) {
                do {
                    long currentBytes = c.getLong(c
                            .getColumnIndex("current_bytes"));
                    long totalBytes = c.getLong(c.getColumnIndex("total_bytes"));
                    String title = c.getString(c.getColumnIndex("title"));
                    String filenameHint = c.getString(c
                            .getColumnIndex("filename_hint"));
                    String storeName = c.getString(c
                            .getColumnIndex("store_path"));
                    String id = c.getString(c.getColumnIndex("item_id"));
                    String url = c.getString(c.getColumnIndex("uri"));
                    int stutas = c.getInt(c.getColumnIndex("current_status"));
                    int control = c.getInt(c.getColumnIndex("control_status"));
                    // The update object is used here only for its itemId in the match test below.
                    DownloadUpdate update = new DownloadUpdate(this,
                            totalBytes, currentBytes, storeName, title,
                            filenameHint, id, url);
                    // There is no break, so every item matching the row is updated, and a later
                    // row can overwrite an earlier one for the same item.
                    for (int i = 0; i < items.size(); i++) {
                        String localurl = ((DownloadConfig) items.get(i))
                                .getUrl(null, appContext);
                        // The row's item_id must always equal the item's id, and in addition
                        // either the trimmed uri equals the item's trimmed URL or the update's
                        // itemId equals the item's id; a row with uri x and id A never matches an
                        // item with id B, even if that item's URL is x.
                        if ((url.trim().equals(localurl.trim())
                                || (update.itemId != null && update.itemId
                                        .equals(((DownloadConfig) items.get(i))
                                                .getItemId())))
                                && ((DownloadConfig) items.get(i)).getItemId()
                                        .equals(id)) {
                            // The DownloadInfo is created the first time an item matches, then all
                            // its fields are overwritten from the row.
                            if (((DownloadConfig) items.get(i))
                                    .getDownloadInfo() == null) {
                                ((DownloadConfig) items.get(i))
                                        .setDownloadInfo(new DownloadInfo());
                            }
                            ((DownloadConfig) items.get(i))
                                    .getDownloadInfo().setCurrentBytes(
                                            currentBytes);
                            ((DownloadConfig) items.get(i))
                                    .getDownloadInfo().setTotalBytes(
                                            totalBytes);
                            ((DownloadConfig) items.get(i))
                                    .getDownloadInfo().setTitle(title);
                            ((DownloadConfig) items.get(i))
                                    .getDownloadInfo().setStorePath(
                                            storeName);
                            ((DownloadConfig) items.get(i))
                                    .getDownloadInfo().setUri(url);
                            ((DownloadConfig) items.get(i))
                                    .getDownloadInfo().setCurrentStatus(
                                            stutas);
                            ((DownloadConfig) items.get(i))
                                    .getDownloadInfo().setControlStatus(
                                            control);
                            ((DownloadConfig) items.get(i))
                                    .getDownloadInfo().setStorePath(
                                            storeName);

                            // Status is chosen in priority order: an installed package gives 3
                            // regardless of bytes; then equal positive byte counts, such as 2048
                            // of 2048, give 2; then a current_status of 200 gives 2; anything
                            // else, such as 0 of 0 bytes with another status, gives 1.
                            if (PackageChecker.isInstalled(context,
                                    ((DownloadConfig) items.get(i))
                                            .getPackageName())) {
                                ((DownloadConfig) items.get(i)).setStatus(3);
                            } else if (totalBytes == currentBytes
                                    && totalBytes > 0) {
                                ((DownloadConfig) items.get(i)).setStatus(2);
                            } else if (stutas == 200) {
                                ((DownloadConfig) items.get(i)).setStatus(2);
                            } else {
                                ((DownloadConfig) items.get(i)).setStatus(1);
                            }
                        }
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    /**
     * Create and register the download receiver.
     */
    public void register(Context context) {
        // The null check means repeated calls register one receiver only, until unregister clears
        // it.
        if (receiver == null) {
            receiver = new DownloadInfoReceiver(this);
            IntentFilter filter = new IntentFilter(
                    "Plugin.DownloadService.ACTION_UPDATE_UI");
            // From API 33 the receiver is registered as not exported, so other apps cannot deliver
            // to it; older versions use the plain registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Clearing the field lets a later register create a fresh receiver; without a prior register
     * this does nothing.
     */
    public void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Each broadcast updates at most one item of the observer's list and may then notify the
     * observer's listener.
     */
    public static class DownloadInfoReceiver extends BroadcastReceiver {

        final DownloadObersver observer;

        public DownloadInfoReceiver(DownloadObersver o) {
            observer = o;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras is ignored entirely, including the listener notification.
            if (bundle == null) {
                return;
            }
            DownloadUpdate update = new DownloadUpdate(observer);
            // The defaults are 0 downloaded and 1 total, so a broadcast with neither extra gives 0 !=
            // 1. It is then treated as in progress, not complete.
            update.downloadedSize = bundle.getLong(
                    "Plugin.Task.downSize", 0);
            update.totalSize = bundle.getLong("Plugin.Task.fileSize",
                    1);
            update.fullPath = bundle.getString("Plugin.Task.FullPath");
            update.status = bundle.getInt("Plugin.Task.status", 0);
            update.url = bundle.getString("Plugin.Task.Url");
            String id = bundle.getString("Plugin.Task.ItemId");
            // The itemId is set only when the extra is present, otherwise the value from the
            // DownloadUpdate constructor stays.
            if (id != null) {
                update.itemId = id;
            }
            // Either a trimmed URL match or an item id match is enough here, unlike refresh, which
            // always also requires the id.
            for (int i = 0; i < observer.items.size(); i++) {
                if ((update.url != null && ((DownloadConfig) observer.items.get(i))
                        .getUrl(null, observer.appContext).trim()
                        .equals(update.url.trim()))
                        || (update.itemId != null && update.itemId
                                .equals(((DownloadConfig) observer.items.get(i))
                                        .getItemId()))) {

                    if (((DownloadConfig) observer.items.get(i)).getDownloadInfo() == null) {
                        ((DownloadConfig) observer.items.get(i))
                                .setDownloadInfo(new DownloadInfo());
                    }

                    ((DownloadConfig) observer.items.get(i)).getDownloadInfo()
                            .setCurrentBytes(update.downloadedSize);
                    ((DownloadConfig) observer.items.get(i)).getDownloadInfo()
                            .setTotalBytes(update.totalSize);
                    ((DownloadConfig) observer.items.get(i)).getDownloadInfo()
                            .setStorePath(update.fullPath);
                    ((DownloadConfig) observer.items.get(i)).getDownloadInfo()
                            .setUri(update.url);
                    ((DownloadConfig) observer.items.get(i)).getDownloadInfo()
                            .setCurrentStatus(update.status);
                    // The same byte and 200 tests as refresh decide the status, but with no
                    // installed-package check, so here an item only ever gets 2 or 1.
                    DownloadInfo info = ((DownloadConfig) observer.items.get(i))
                            .getDownloadInfo();
                    if (update.totalSize == update.downloadedSize
                            && update.totalSize > 0) {
                        ((DownloadConfig) observer.items.get(i)).setStatus(2);
                    } else if (info.getCurrentStatus() == 200) {
                        ((DownloadConfig) observer.items.get(i)).setStatus(2);
                    } else {
                        ((DownloadConfig) observer.items.get(i)).setStatus(1);
                    }

                    // Only the first matching item is updated.
                    break;
                }

            }

            // The listener is told at once when downloaded equals total. Intermediate progress
            // notifies it at most once per 1000 ms.
            if (update.downloadedSize == update.totalSize) {
                observer.listener.onDataChanged();
                DownloadObersver.lastUpdateTime = System.currentTimeMillis();
            } else {
                // With lastUpdateTime at 5000 ms, a partial broadcast at 5800 is dropped because
                // 800 is not over 1000, while one at 6001 notifies and moves the timestamp to
                // 6001.
                if (System.currentTimeMillis() - DownloadObersver.lastUpdateTime > 1000) {
                    observer.listener.onDataChanged();
                    DownloadObersver.lastUpdateTime = System.currentTimeMillis();
                }
            }
        }

    }
}
