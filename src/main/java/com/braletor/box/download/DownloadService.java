/*
 * Runs a background Android service that keeps an in-memory list of DownloadTask objects in step
 * with rows in the download content provider. On creation it applies a saved download directory,
 * loads every stored row into a task and starts those allowed to run, then registers a content
 * observer, a command receiver and a worker thread. Tasks report back through the DownloadCallback
 * methods, which write bytes and status into the provider by uri and broadcast UI update intents
 * carrying a fresh count of active rows. Status codes such as 190, 192, 193, 200, 490 and 491 are
 * shared between tasks, provider rows and those broadcasts.
 */
package com.braletor.box.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.braletor.box.util.DownloadInit;
import com.braletor.box.util.PrefKeys;
import com.braletor.box.model.DownloadConfig;
import com.braletor.box.model.DownloadLog;
import com.braletor.box.model.DownloadInfo;
import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.library.download.PlDownlodProvider;
import com.braletor.box.request.AddTaskRequest;
import com.braletor.box.request.FinishTaskRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DownloadService extends Service implements DownloadCallback {
 /**
  * Folder used when a stored row has no store path; onCreate may replace it with a saved
  * preference, and command 6 with a path from a broadcast.
  */
 public static String downloadDir = Environment.getExternalStorageDirectory() + "/Downloads";
 /**
  * Set in onCreate and cleared in onDestroy only while it still refers to this service.
  */
 public static Context instance = null;
 /**
  * Scratch buffer for readString, created lazily with room for 128 chars ('\200' is octal 128), so
  * column text can be compared without first building a String.
  */
 private CharArrayBuffer copyBuffer;
 private CommandReceiver commandReceiver;
 private DownloadRecorder recorder;
 DownloadObserver contentObserver;
 boolean running;
 /**
  * Raw list of DownloadTask; cancelTask and updateTaskFromCursor address tasks by position, so the
  * positions follow insertion order.
  */
 ArrayList tasks;
 DownloadWorker worker;
 /**
  * Holds the old string's characters during the comparison in readString.
  */
 private CharArrayBuffer valueBuffer;
 /**
  * Set back to zero by resetPending, which command 10 triggers.
  */
 int pendingCount = 0;

 // Reads a string column, returning the old instance when the characters are unchanged.
 private String readString(String oldValue, Cursor cursor, String columnName) {
  int index = cursor.getColumnIndexOrThrow(columnName);
  String result;
  // With no old value there is nothing to compare, so the column is read straight into a new
  // String.
  if (oldValue == null) {
   result = cursor.getString(index);
  } else {
   if (this.copyBuffer == null) {
    this.copyBuffer = new CharArrayBuffer('\200');
   }

   CharArrayBuffer copyBuffer = this.copyBuffer;
   cursor.copyStringToBuffer(index, copyBuffer);
   int sizeCopied = copyBuffer.sizeCopied;
   // A length difference already proves the value changed, so the characters are not compared.
   if (sizeCopied != oldValue.length()) {
    result = cursor.getString(index);
   } else {
    if (valueBuffer == null || valueBuffer.sizeCopied < sizeCopied) {
     valueBuffer = new CharArrayBuffer(sizeCopied);
    }

    char[] oldChars = this.valueBuffer.data;
    char[] copiedChars = copyBuffer.data;
    oldValue.getChars(0, sizeCopied, oldChars, 0);
    // Scans from the last char to the first and builds a new String at the first mismatch; for
    // example old "abc" against column "abd" differs at position 2 and returns "abd".
    for (int pos = sizeCopied - 1; pos >= 0; --pos) {
     if (oldChars[pos] != copiedChars[pos]) {
      return new String(copiedChars, 0, sizeCopied);
     }
    }

    // Returning the same instance lets callers keep the old reference when the text is unchanged.
    return oldValue;
   }
  }

  return result;
 }

 final void resetPending() {
  this.pendingCount = 0;
 }

 /**
  * Stops the task at a list position, detaches its callback and marks control status 1, then
  * broadcasts zeroed progress and drops it from the list; a position at or past the list size does
  * nothing.
  */
 void cancelTask(int index) {
  if (index < tasks.size()) {
   DownloadTask task = (DownloadTask) tasks.get(index);
   task.active = false;
   task.setCallback(null);
   task.controlStatus = 1;
   task.stop();
   // A task still at 192 keeps its file and is marked 490; any other status with a store path has
   // that file deleted.
   if (task.currentStatus == 192) {
    task.currentStatus = 490;
   } else if (task.storePath != null) {
    File file = new File(task.storePath);
    file.delete();
   }

   Intent intent = new Intent("Plugin.DownloadService.ACTION_UPDATE_UI");
   intent.putExtra("Plugin.Task.speed", 0);
   intent.putExtra("Plugin.Task.downSize", 0);
   intent.putExtra("Plugin.Task.fileSize", 0);
   intent.putExtra("Plugin.Task.status", task.controlStatus);
   intent.putExtra("Plugin.Task.Url", task.getUrl());
   intent.putExtra("Plugin.Task.nameForUi", task.getNameForUi());
   // Read before the removal on the last line, so the count still includes the cancelled task.
   intent.putExtra("Plugin.Task.ActiveDownloadCnt", tasks.size());

   DownloadService.this.sendBroadcast(intent);
   tasks.remove(task);
  }
 }

 /**
  * Builds a provider row from the info, leaving out null strings and byte counts of zero or less,
  * so those columns are not part of the insert.
  */
 public static void insertTask(Context context, DownloadInfo info) {
  ContentValues values = new ContentValues();
  if (info.itemId != null) {
   values.put("item_id", info.itemId);
  }
  if (info.title != null) {
   values.put("title", info.title);
  }
  if (info.uri != null) {
   values.put("uri", info.uri);
  }
  if (info.currentBytes > 0L) {
   values.put("current_bytes", info.currentBytes);
  }
  if (info.totalBytes > 0L) {
   values.put("total_bytes", info.totalBytes);
  }
  if (info.filenameHint != null) {
   values.put("filename_hint", info.filenameHint);
  }
  if (info.storePath != null) {
   values.put("store_path", info.storePath);
  }
  // New rows start as control 0 with status 192, the pair that the active-count queries in the
  // callbacks match.
  values.put("control_status", 0);
  values.put("current_status", 192);
  try {
   context.getContentResolver().insert(DownloadContract.CONTENT_URI, values);
  } catch (SQLiteConstraintException e) {
   e.printStackTrace();
  }
 }

 /**
  * Creates a task from a provider row, appends it to tasks and records an add request, then starts
  * it only when the network check, canStart(now) and the cancelled flag all allow it; otherwise it
  * stops the task and moves waiting statuses to 193.
  */
 final void addTaskFromCursor(Cursor cursor, int index, boolean wifiDirect, boolean restricted, long now) {
  int rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
  String itemId = cursor.getString(cursor.getColumnIndexOrThrow("item_id"));
  DownloadTask task = new DownloadTask(this,
   cursor.getString(cursor.getColumnIndexOrThrow("title")),
   cursor.getString(cursor.getColumnIndexOrThrow("uri")),
   itemId,
   cursor.getString(cursor.getColumnIndexOrThrow("store_path")));

  task.setStorePath(cursor.getString(cursor.getColumnIndexOrThrow("store_path")));

  task.controlStatus = 0;
  task.currentStatus = 192;
  task.setCallback(this);
  // rowId is a static field of DownloadTask, so this value is shared by every task rather than
  // held per task.
  DownloadTask.rowId = rowId;
  tasks.add(task);


  // Created lazily and shared with onStatusChanged.
  if (this.recorder == null) {
   this.recorder = new DownloadRecorder();
  }
  // A failure while building or recording the add request is printed and does not stop the task
  // from being set up or started.
  try {
   String result = new AddTaskRequest(this, itemId, "").build();
   this.recorder.record(result, this);
  } catch (Exception e) {
   e.printStackTrace();
  }

  if (task.isNetworkAllowed(wifiDirect, restricted)) {
   if (task.canStart(now)) {
    if (!task.cancelled) {
     if (task.currentStatus != 192) {
      task.currentStatus = 192;
      ContentValues values = new ContentValues();
      values.put("current_status", task.currentStatus);
      ContentResolver resolver = this.getContentResolver();
      resolver.update(DownloadContract.CONTENT_URI, values, "uri=?", new String[]{task.uri});
     }
     task.start();
    }
   }
  } else {
   task.stop();
   // Only statuses 0, 190 and 192 become 193 here; the update matches by uri, so every row with
   // that uri is changed.
   if ((task.currentStatus == 0) || (task.currentStatus == 190) || (task.currentStatus == 192)) {
    task.currentStatus = 193;
    ContentValues values = new ContentValues();
    values.put("current_status", 193);
    this.getContentResolver().update(DownloadContract.CONTENT_URI, values, "uri=?", new String[]{task.uri});
   }
  }
 }

 /**
  * Clears tasks and rebuilds it from every row the provider returns, starting each task whose
  * canStart accepts the current time.
  */
 private void loadTasks() {
  try {

   tasks.clear();
   ContentResolver contentResolver = this.getContentResolver();
   Cursor cursor = contentResolver.query(DownloadContract.CONTENT_URI, PlDownlodProvider.allColumns, null, null, null);
   long reCode;
   if (cursor != null && cursor.moveToFirst()) {
    // Walks the cursor from moveToFirst until moveToNext fails, turning each row into one task.
    while (true) {
     int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
     // Despite its name, status holds the row's total byte count, and reCode holds its current
     // byte count.
     long status = cursor.getLong(cursor.getColumnIndex("total_bytes"));
     reCode = cursor.getLong(cursor.getColumnIndex("current_bytes"));
     String path = cursor.getString(cursor.getColumnIndex("store_path"));
     String title = cursor.getString(cursor.getColumnIndex("title"));
     String filename = cursor.getString(cursor.getColumnIndex("filename_hint"));
     String itemId = cursor.getString(cursor.getColumnIndex("item_id"));
     String uri = cursor.getString(cursor.getColumnIndex("uri"));
     int containerStatus = cursor.getInt(cursor.getColumnIndex("current_status"));
     DownloadTask downloadTask = new DownloadTask(this, title, uri, itemId, path);
     downloadTask.currentStatus = (containerStatus);
     downloadTask.controlStatus = (cursor.getInt(cursor.getColumnIndex("control_status")));
     downloadTask.setCallback(this);
     downloadTask.setCurrentBytes(reCode);
     downloadTask.setTotalBytes(status);
     // A row without a store path falls back to the service download folder.
     if (path != null) {
      downloadTask.setStorePath(path);
     } else {
      downloadTask.setStorePath(downloadDir);
     }
     if (filename != null) {
      downloadTask.setFilenameHint(filename);
     }
     tasks.add(downloadTask);
     if (downloadTask.canStart(System.currentTimeMillis())) {
      downloadTask.start();
     }

     if (!cursor.moveToNext()) {
      break;
     }
    }
   }

   if (cursor != null) {
    cursor.close();
   }
  } catch (Exception e) {
   e.printStackTrace();
  }


 }

 /**
  * Refreshes the task at a list position from its row: control status 1 stops it; otherwise uri,
  * item id and status are reloaded and the task is started when isDue(mTime) passes, or paused to
  * 193 when the network check fails.
  */
 final void updateTaskFromCursor(Cursor cursor, int index, boolean isMobileNetworkDownloadEnabled, boolean isShowFileExtension, long mTime) {
  DownloadTask task;

  // The index must lie inside tasks, or get throws.
  task = (DownloadTask) tasks.get(index);

  if (task != null) {
   task.controlStatus = cursor.getInt(cursor.getColumnIndexOrThrow("control_status"));
   if (task.controlStatus == 1) {
    task.stop();
   } else {
    int status_index = cursor.getColumnIndexOrThrow("current_status");
    DownloadTask.rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
    // readString keeps the existing String instances when the row text has not changed.
    task.uri = readString(task.uri, cursor, "uri");
    task.itemId = readString(task.itemId, cursor, "item_id");
    task.currentStatus = cursor.getInt(status_index);
    if (DownloadContract.isStatusCompleted(task.currentStatus) || !DownloadContract.isStatusCompleted(task.currentStatus)) {
     if (task.isNetworkAllowed(isMobileNetworkDownloadEnabled, isShowFileExtension)) {
      if (task.isDue(mTime)) {
       if (!task.cancelled) {
        task.start();
       }
      }
     } else {
      task.stop();
      // Same 0/190/192 to 193 move as in addTaskFromCursor, matched by uri.
      if ((task.currentStatus == 0) || (task.currentStatus == 190) || (task.currentStatus == 192)) {
       task.currentStatus = 193;
       ContentValues values = new ContentValues();
       values.put("current_status", 193);
       this.getContentResolver().update(DownloadContract.CONTENT_URI, values, "uri=?", new String[]{task.uri});
      }
     }
    }
   }
  }
 }

 /**
  * Sets running under the service lock and creates and starts one DownloadWorker on the first
  * call; later calls only set the flag, since onDestroy clears it under the same lock.
  */
 final void startWorker() {
  synchronized (this) {
   this.running = true;
   if (this.worker == null) {
    this.worker = new DownloadWorker(this);
    this.worker.start();
   }

   return;
  }
 }

 /**
  * Writes the info into every row whose uri matches; byte counts of zero or less and null names
  * are skipped, so stored values for them are kept.
  */
 public void updateTaskInfo(DownloadInfo info) {
  ContentValues values = new ContentValues();
  if (info.currentBytes > 0L) {
   values.put("current_bytes", info.currentBytes);
  }
  if (info.totalBytes > 0L) {
   values.put("total_bytes", info.totalBytes);
  }
  if (info.filenameHint != null) {
   values.put("filename_hint", info.filenameHint);
  }
  if (info.storePath != null) {
   values.put("store_path", info.storePath);
  }
  // A status of 191 is stored as 192.
  if (191 == info.status) {
   info.status = 192;
  }
  values.put("current_status", info.status);
  ContentResolver contentResolver = this.getContentResolver();
  contentResolver.update(DownloadContract.CONTENT_URI, values, "uri=?", new String[]{String.valueOf(info.uri)});
 }

 /**
  * Persists the reported progress, then broadcasts it with the number of rows at control 0 and
  * status 192.
  */
 @Override
 public void onProgress(String itemId, String nameForUi, String uri, int status, int speed, long downloadedBytes, long totalBytes) {
  DownloadInfo task = new DownloadInfo();
  task.itemId = itemId;
  task.uri = uri;
  task.status = status;
  task.currentBytes = downloadedBytes;
  task.totalBytes = totalBytes;
  this.updateTaskInfo(task);
  if (status == 200) {
   DownloadLog dl = new DownloadLog();
   dl.setTotalSize(totalBytes + "");
   SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   Date date = new Date(System.currentTimeMillis());
   dl.setFinishedTime(formatter.format(date));
  }

  Intent intent = new Intent("Plugin.DownloadService.ACTION_UPDATE_UI");
  Cursor cursor;
  intent.putExtra("Plugin.Task.speed", speed);
  intent.putExtra("Plugin.Task.downSize", downloadedBytes);
  intent.putExtra("Plugin.Task.fileSize", totalBytes);
  intent.putExtra("Plugin.Task.status", status);
  intent.putExtra("Plugin.Task.Url", uri);
  intent.putExtra("Plugin.Task.nameForUi", nameForUi);
  ContentResolver contentResolver = this.getContentResolver();
  Uri content_uri = DownloadContract.CONTENT_URI;
  // Queried after the update above, so the count already reflects this task's new status.
  cursor = contentResolver.query(content_uri, null, "(control_status == '0') AND (current_status == '192')", null, null);
  int i = 0;
  if (cursor != null) {
   i = cursor.getCount();
   cursor.close();
  }
  intent.putExtra("Plugin.Task.ActiveDownloadCnt", i);
  this.sendBroadcast(intent);
 }

 /**
  * Persists the new status, storing filename and path only when the status is 192, then broadcasts
  * it; a finished download also records a finish request.
  */
 @Override
 public void onStatusChanged(String itemId, String title, String uri, int status, int speed, long downloaded, long total, String path, String filename) {
  DownloadInfo task = new DownloadInfo();
  task.itemId = itemId;
  task.uri = uri;
  task.status = status;
  task.currentBytes = downloaded;
  task.totalBytes = total;
  if (status == 192) {
   task.filenameHint = filename;
   task.storePath = path;
  }
  task.title = title;
  this.updateTaskInfo(task);
  Intent intent = new Intent("Plugin.DownloadService.ACTION_UPDATE_UI");
  Cursor cursor;
  intent.putExtra("Plugin.Task.speed", speed);
  intent.putExtra("Plugin.Task.downSize", downloaded);
  intent.putExtra("Plugin.Task.fileSize", total);
  // Only downloaded equal to a nonzero total is reported as 200; for example 5000 of 5000 gives
  // 200, while 100 of 5000 with status 404 is reported as 491 and with 192 stays 192.
  if ((downloaded != total) || (total == 0)) {
   if (status >= 400) {
    intent.putExtra("Plugin.Task.status", 491);
   } else {
    intent.putExtra("Plugin.Task.status", status);
   }
  } else {
   intent.putExtra("Plugin.Task.status", 200);

   if (this.recorder == null) {
    this.recorder = new DownloadRecorder();
   }
   try {
    String new_result = new FinishTaskRequest(task.itemId, this).build();
    this.recorder.record(new_result, this);
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
  intent.putExtra("Plugin.Task.Url", uri);
  if (task.storePath != null) {
   intent.putExtra("Plugin.Task.FullPath", task.storePath);
  }
  intent.putExtra("Plugin.Task.ItemId", task.itemId);
  intent.putExtra("Plugin.Task.nameForUi", title);
  ContentResolver contentResolver = this.getContentResolver();
  Uri content_uri = DownloadContract.CONTENT_URI;
  cursor = contentResolver.query(content_uri, null, "(control_status == '0') AND (current_status == '192')", null, null);
  int i = 0;
  if (cursor != null) {
   i = cursor.getCount();
   cursor.close();
  }
  intent.putExtra("Plugin.Task.ActiveDownloadCnt", i);
  this.sendBroadcast(intent);
 }

 @Override
 public IBinder onBind(Intent intent) {
  return null;
 }

 /**
  * The list must exist before loadTasks, and the saved folder is applied first so rows without a
  * path use it; the observer, receiver and worker come after the initial load.
  */
 @Override // android.app.Service
 public void onCreate() {
  this.instance = this;
  this.tasks = new ArrayList();
  SharedPreferences prefs = this.getSharedPreferences(PrefKeys.PREF_NAME, Context.MODE_PRIVATE);
  String downloadDir = prefs.getString(PrefKeys.KEY_DOWNLOAD_DIR, null);
  if (downloadDir != null) {
   DownloadConfig.downloadDir = downloadDir;
   DownloadService.downloadDir = downloadDir;
  }
  this.loadTasks();
  this.contentObserver = new DownloadObserver(this);
  ContentResolver contentResolver = this.getContentResolver();
  contentResolver.registerContentObserver(DownloadContract.CONTENT_URI, true, this.contentObserver);
  if (this.commandReceiver == null) {
   this.registerCommandReceiver();
  }

  DownloadInit.init();

  this.startWorker();
 }

 @Override // android.app.Service
 public void onDestroy() {
  super.onDestroy();
  this.getContentResolver().unregisterContentObserver(this.contentObserver);
  this.unregisterReceiver(this.commandReceiver);
  // Running downloads end here; a later start of the service resumes them from the stored bytes.
  for (Object task : this.tasks.toArray()) {
   ((DownloadTask) task).stop();
  }

  // Cleared so that a later onStart registers a new receiver.
  this.commandReceiver = null;
  synchronized (this) {
   this.running = false;
  }
  // Only clears the static reference if no newer instance has replaced it.
  if (instance == this) {
   instance = null;
  }
 }

 /**
  * Restores the default folder if it was set to null and registers the command receiver if none
  * exists.
  */
 @Override // android.app.Service
 public void onStart(Intent intent, int startId) {
  if (downloadDir == null) {
   downloadDir = Environment.getExternalStorageDirectory() + "/Downloads";
  }
  if (this.commandReceiver == null) {
   this.registerCommandReceiver();
  }
 }

 /**
  * On Android 13 and later the receiver is not exported, so only this app can reach it; older
  * versions require senders to hold this package's DOWNLOAD_CONTROL permission.
  */
 private void registerCommandReceiver() {
  this.commandReceiver = new CommandReceiver(this);
  IntentFilter filter = new IntentFilter();
  filter.addAction("Plugin.DownloadService.ACTION_CONTROL");
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
   this.registerReceiver(this.commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
  } else {
   this.registerReceiver(this.commandReceiver, filter, this.getPackageName() + ".permission.DOWNLOAD_CONTROL", null);
  }
 }

 /**
  * Static nested receiver holding an explicit reference to the service it controls.
  */
 public static class CommandReceiver extends BroadcastReceiver {
  final DownloadService service;

  public CommandReceiver(DownloadService service) {
   this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
   String url = intent.getStringExtra("Plugin.Task.Url");
   String itemId = intent.getStringExtra("Plugin.Task.ItemId");
   int cmd = intent.getIntExtra("Plugin.Task.cmd", -1);
   // Every command except 8 needs both a url and an item id, including commands that never use
   // them.
   if (cmd != 8) {
    if (url == null || itemId == null) {
     return;
    }
   }
   switch (cmd) {
    case 6:
     {
      String path = intent.getStringExtra("Plugin.Task.Path");
      if (path != null) {
       // Changes only the service folder, not DownloadConfig.downloadDir; a null path leaves it as
       // it was.
       DownloadService.downloadDir = path;
      }

      break;
     }
    case 7:
     {
      int count = intent.getIntExtra("Plugin.Task.TaskCnt", -1);

      break;
     }
    case 10:
     {
      // Any other command value, including -1 when the extra is absent, changes nothing in this
      // switch.
      service.resetPending();

      break;
     }
   }
  }
 }
}
