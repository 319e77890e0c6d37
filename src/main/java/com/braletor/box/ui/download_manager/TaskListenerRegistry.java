/*
 * Keeps one process-wide set of (task, listener) pairs in two parallel lists. The first pair
 * registers a receiver for the service's update broadcast, and removing the last pair unregisters
 * it. Each broadcast's url selects the pairs whose task uri matches. Each of those listeners gets
 * onTaskChange when the status counts as completed, otherwise onTaskUpdate, along with the
 * broadcast's extras.
 */
package com.braletor.box.ui.download_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.model.DownloadLog;

import java.util.ArrayList;

/**
 * Hands the download service's update broadcasts to the listeners of the task they are about
 * (matched by uri). It listens for the broadcasts only while it has listeners.
 */
public class TaskListenerRegistry {
    private static TaskListenerRegistry instance;

    /**
     * tasks.get(i) and listeners.get(i) form one pair, and both lists are always changed together.
     */
    private final ArrayList<DownloadLog> tasks = new ArrayList<DownloadLog>();
    private final ArrayList<TaskListener> listeners = new ArrayList<TaskListener>();
    private Context appContext;
    private BroadcastReceiver receiver;

    public static synchronized TaskListenerRegistry getInstance() {
        if (instance == null) {
            instance = new TaskListenerRegistry();
        }
        return instance;
    }

    /**
     * Pairs are compared by identity, so an identical pair is skipped, but the same task with
     * another listener is a new pair.
     */
    public synchronized void addListener(DownloadLog task, Context context, TaskListener listener) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i) == task && listeners.get(i) == listener) {
                return;
            }
        }
        tasks.add(task);
        listeners.add(listener);
        if (receiver == null) {
            // The application context is used so the registration stays valid after the calling
            // activity goes away.
            appContext = context.getApplicationContext();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    dispatch(intent);
                }
            };
            IntentFilter filter = new IntentFilter("Plugin.DownloadService.ACTION_UPDATE_UI");
            // From API 33 an export flag can be passed; RECEIVER_NOT_EXPORTED accepts the
            // broadcast only from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, filter);
            }
        }
    }

    public synchronized void removeListener(DownloadLog task, Context context, TaskListener listener) {
        // Walks backward so a removal does not shift the entries still to be checked.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i) == task && listeners.get(i) == listener) {
                tasks.remove(i);
                listeners.remove(i);
            }
        }
        if (tasks.isEmpty() && receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    void dispatch(Intent intent) {
        Bundle extras = intent.getExtras();
        String url = extras == null ? null : extras.getString("Plugin.Task.Url");
        if (url == null) {
            return;
        }
        int status = extras.getInt("Plugin.Task.status", 0);
        ArrayList<DownloadLog> matchedTasks = new ArrayList<DownloadLog>();
        ArrayList<TaskListener> matched = new ArrayList<TaskListener>();
        // Matches are copied under the lock and listeners are called outside it, so a callback may
        // add or remove pairs without changing the lists being walked.
        synchronized (this) {
            for (int i = 0; i < tasks.size(); i++) {
                if (url.equals(tasks.get(i).getUri())) {
                    matchedTasks.add(tasks.get(i));
                    matched.add(listeners.get(i));
                }
            }
        }
        for (int i = 0; i < matched.size(); i++) {
            int taskId = -1;
            try {
                // Task ids are strings: "17" is reported as 17, while null or "abc" falls back to
                // -1.
                taskId = Integer.parseInt(matchedTasks.get(i).getId());
            } catch (NumberFormatException e) {
                // a task without a numeric id is reported as -1
            }
            if (DownloadContract.isStatusCompleted(status)) {
                matched.get(i).onTaskChange(taskId, extras);
            } else {
                matched.get(i).onTaskUpdate(taskId, extras);
            }
        }
    }
}
