/*
 * Lists apps in a screen for SD card apps, filled by an SdScanTask that onCreate starts at once
 * over the same items list the SdAppAdapter shows. Tapping a row shows an alert with its label,
 * package and source path. showActionMenu stores the chosen position and anchor in fields, then
 * opens a popup with an uninstall item and a move item whose listeners hold this activity. A
 * receiver for media mount and removal events is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.ui.ActionItem;
import com.jallaren.antivirus.ui.ActionMenu;

import java.util.ArrayList;

public class PackageSDActivity extends ListActivity implements MenuActionListener {
  private ListView listView;

  private ActionItem primaryMenuItem;
  private ActionItem secondaryMenuItem;

  /**
   * The same instance is given to SdAppAdapter in onCreate, so contents must be changed in place;
   * assigning a new list would leave the adapter on the old one.
   */
  ArrayList items;

  ActionMenu actionMenu;
  ProgressDialog progressDialog;
  SdScanTask scanTask;
  /**
   * Set by showActionMenu so the listeners built with this activity can tell which row and view
   * the menu was opened for.
   */
  int selectedPosition;
  SdAppAdapter adapter;
  View anchorView;
  private BroadcastReceiver mediaReceiver;

  public static Intent createIntent(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, PackageSDActivity.class);

    return intent;
  }

  /**
   * Both items are built once and added to every menu, so this must run before showActionMenu is
   * first called.
   */
  private void initActionItems() {
    primaryMenuItem = new ActionItem();
    primaryMenuItem.setTitle(getString(R.string.Uninstall));
    primaryMenuItem.setIcon(getResources().getDrawable(R.drawable.uninstall));
    primaryMenuItem.setClickListener(new UninstallListener(this));

    secondaryMenuItem = new ActionItem();
    secondaryMenuItem.setTitle(getString(R.string.sd_move_to_phone));
    secondaryMenuItem.setIcon(getResources().getDrawable(R.drawable.move));
    secondaryMenuItem.setClickListener(new MoveToSdListener(this));
  }

  /**
   * Builds a dialog the user cannot dismiss, titled copy_progress, with an empty message for the
   * caller to fill.
   */
  public ProgressDialog createProgressDialog() {
    ProgressDialog dialog = new ProgressDialog(this);
    dialog.setCancelable(false);
    dialog.setTitle(com.jallaren.antivirus.R.string.copy_progress);
    dialog.setMessage("");
    return dialog;
  }

  @Override
  public void showActionMenu(int position, View anchorView) {
    // Stored before the menu is built, so the listeners can read them once an item is clicked.
    selectedPosition = position;
    this.anchorView = anchorView;

    actionMenu = new ActionMenu(anchorView);
    actionMenu.addActionItem(primaryMenuItem);
    actionMenu.addActionItem(secondaryMenuItem);
    actionMenu.setPosition(3);

    actionMenu.setMenuListener(new ActionMenuListener(this));
    actionMenu.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Called after super.onCreate but still before setContentView, which Android requires for
    // window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.package_sd);

    // 设置标题
    TextView title = (TextView) findViewById(R.id.text_title);
    title.setText(R.string.software_sd_title);

    items = new ArrayList();
    scanTask = new SdScanTask(this);
    initActionItems();

    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getString(R.string.scaning));

    listView = getListView();
    adapter = new SdAppAdapter(this, items);
    listView.setAdapter(adapter);

    scanTask.execute();
    mediaReceiver = new MediaStateReceiver(this);
    // Media broadcasts carry a file: data URI, so the "file" scheme is needed for the filter to
    // match them.
    IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
    filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    filter.addAction(Intent.ACTION_MEDIA_REMOVED);
    filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
    filter.addDataScheme("file");
    registerReceiver(mediaReceiver, filter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; the receiver is registered once per activity
    // instance.
    unregisterReceiver(mediaReceiver);
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // The cast assumes every entry the adapter returns is an SdAppItem.
    SdAppItem item = (SdAppItem) getListView().getItemAtPosition(position);
    String msg = String.format(getString(R.string.pkg_sd_app_info_template), item.getLabel(), item.packageName,
        item.sourcePath);
    CommonUtils.showAlert(this, msg, R.string.pkg_sd_app_info_title);
  }

}
