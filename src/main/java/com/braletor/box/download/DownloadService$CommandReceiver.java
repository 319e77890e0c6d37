package com.braletor.box.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadService$CommandReceiver extends BroadcastReceiver {
 final DownloadService service;

 public DownloadService$CommandReceiver(DownloadService service) {
  this.service = service;
 }

 @Override
 public void onReceive(Context context, Intent intent) {
  String url = intent.getStringExtra("Plugin.Task.Url");
  String itemId = intent.getStringExtra("Plugin.Task.ItemId");
  int cmd = intent.getIntExtra("Plugin.Task.cmd", -1);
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
     service.resetPending();

     break;
    }
  }
 }
}
