/*
 * Shows backed-up app packages from one of two backup folders, and either only browses them or
 * lets the user select entries to restore or delete. The "BackupedType" extra picks the folder: 0
 * gives the "nonromapp" subfolder, any other value gives "romapp". The "BackupMode" extra picks
 * the behaviour: 0 browse, 1 restore, 2 delete. reloadList clears the adapter and refills it
 * through an asynchronous BackupListLoadTask. A "BackupListRefreshRequest" broadcast and media
 * mount changes reach the activity through two receivers that onCreate registers and onDestroy
 * releases. Row popups and the action button open confirm dialogs, and the dialogs' listener
 * objects carry out the work.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.ui.ActionItem;
import com.jallaren.antivirus.ui.ActionMenu;

import java.util.ArrayList;

public class PackageBackupedActivity extends ListActivity implements
        View.OnClickListener, MenuActionListener {

    BackupedAdapter adapter;
    Context context;
    Button actionButton;

    ProgressDialog progressDialog;

    private IntentFilter packageFilter;
    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver mediaReceiver;

    private ActionItem restoreMenu;
    private ActionItem deleteMenu;
    ActionMenu popupMenu;
    View anchorView;
    /**
     * These hold the index and anchor of the row whose popup opened last. showActionMenu sets them
     * before showing the popup, so its listeners can read which row was tapped.
     */
    int selectedPosition;

    /**
     * 0 selects the non-ROM backup folder and any other value the ROM folder. onCreate reads it
     * from the "BackupedType" extra, which defaults to 0.
     */
    int backupedType;
    /**
     * 0 only browses, 1 restores and 2 deletes. The value sets the action button text, the adapter
     * mode and whether an options menu is shown.
     */
    int backupMode = 0;
    ArrayList items;
    Handler handler;
    View emptyView;

    /**
     * Broadcasting this intent reaches the RefreshReceiver that onCreate registers in any live
     * instance of this screen.
     */
    public static Intent createRefreshIntent() {
        return new Intent("BackupListRefreshRequest");
    }

    /**
     * Type 1 lists the ROM backups. No "BackupMode" extra is added, so the screen opens in browse
     * mode.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, PackageBackupedActivity.class);
        i.putExtra("BackupedType", 1);
        return i;
    }

    public static Intent createBackupIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, PackageBackupedActivity.class);
        i.putExtra("BackupedType", 0);
        return i;
    }

    private void setupList() {
        // The adapter works on the items list created in onCreate. setMode passes on the mode that
        // was read from the intent.
        adapter = new BackupedAdapter(this, this, items);
        adapter.setMode(backupMode);
        setListAdapter(adapter);

        // This runs after the adapter is attached, because reloadList clears that same adapter and
        // starts refilling it.
        reloadList();
    }

    private void initMenus() {
        // Both popup items are built once here and reused by every popup, so this must run before
        // showActionMenu can be reached.
        restoreMenu = new ActionItem();
        restoreMenu.setTitle(this.getString(2131427637));
        restoreMenu.setIcon(this.getResources().getDrawable(2130837864));
        restoreMenu.setClickListener(new RestoreMenuListener(this));
        deleteMenu = new ActionItem();
        deleteMenu.setTitle(this.getString(2131427638));
        deleteMenu.setIcon(this.getResources().getDrawable(2130837946));
        deleteMenu.setClickListener(new DeleteMenuListener(this));
    }

    final void sendCountBroadcast() {
        Intent i = new Intent("updatebackupedpackagecount");
        // The count is whatever the adapter holds at the moment of the call. A load task still
        // running after reloadList may add more rows later.
        int count = adapter.getCount();
        i.putExtra("updateCount", count);
        this.sendBroadcast(i);
    }

    private void showRestoreConfirm() {
        // The message is formatted with the current selection size; for example, three checked
        // rows put 3 into the string.
        CommonUtils.showConfirmDialog(PackageBackupedActivity.this,
                String.format(
                        this.getString(2131427667),
                        adapter.getSelectedItems().size()),
                2131427643, new RestoreConfirmListener(this),
                new RestoreCancelListener(this));
    }

    private void showDeleteConfirm() {
        // This works like showRestoreConfirm, but uses its own message text and the delete
        // listener pair.
        CommonUtils.showConfirmDialog(PackageBackupedActivity.this,
                String.format(
                        this.getString(2131427669),
                        adapter.getSelectedItems().size()),
                2131427643, new DeleteConfirmListener(this),
                new DeleteCancelListener(this));
    }

    @Override
    public void showActionMenu(int index, View anchorView) {
        selectedPosition = index;
        this.anchorView = anchorView;

        // A new popup is created for each tap, but it holds the two shared items from initMenus.
        popupMenu = new ActionMenu(anchorView);
        popupMenu.addActionItem(restoreMenu);
        popupMenu.addActionItem(deleteMenu);

        popupMenu.setPosition(3);
        popupMenu.setMenuListener(new BackupMenuItemListener(this));
        popupMenu.show();
    }

    public void reloadList() {
        // For example, a backupedType of 0 gives backupDir + "/nonromapp", while 1 or any other
        // value gives backupDir + "/romapp".
        String dir = backupedType == 0 ? FileUtil.backupDir + "/nonromapp"
                : FileUtil.backupDir + "/romapp";

        // The adapter is emptied first, so rows from an earlier load are gone before the task adds
        // the new ones.
        adapter.clear();

        // Each call starts a new task. Loading runs asynchronously, so the list may show empty
        // until the task delivers its results.
        BackupListLoadTask task = new BackupListLoadTask(this);
        task.setPath(dir);
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case 2131558866:
            // Browse mode (0) hides this button in onCreate, so only modes 1 and 2 have work here.
            switch (backupMode) {
            case 1:
                showRestoreConfirm();
                break;
            case 2:
                showDeleteConfirm();
                break;
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(2130903151);

        Intent intent = getIntent();
        context = this;

        // Both extras default to 0, so a bare intent opens the non-ROM folder in browse mode.
        backupedType = intent.getIntExtra("BackupedType", 0);
        backupMode = intent.getIntExtra("BackupMode", 0);

        items = new ArrayList();

        actionButton = (Button) findViewById(2131558866);
        TextView title = (TextView) findViewById(2131558608);

        if (backupedType == 1) {
            title.setText(2131427634);
        } else {
            title.setText(2131427627);
        }

        actionButton.setOnClickListener(this);

        // Mode 0 hides the hint view and the button. Modes 1 and 2 set the button label and start
        // with it disabled.
        switch (backupMode) {
        case 0:
            this.findViewById(2131558606)
                    .setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            break;
        case 1:
            actionButton.setText(2131427641);
            actionButton.setEnabled(false);
            break;
        case 2:
            actionButton.setText(2131427642);
            actionButton.setEnabled(false);
            break;
        }

        // The handler and progress dialog are created before setupList, so they exist when the
        // first load starts.
        handler = new BackupedHandler(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(2131428018));
        initMenus();

        // emptyView is looked up before setupList starts the first load.
        emptyView = findViewById(2131558863);
        setupList();
        packageFilter = new IntentFilter();
        packageFilter.addAction("BackupListRefreshRequest");
        packageReceiver = new RefreshReceiver(this);
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(packageReceiver, packageFilter);
        mediaReceiver = new MediaReceiver(this);
        IntentFilter mediaFilter = new IntentFilter(
                Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media mount broadcasts carry file: URIs, so without this data scheme the filter would
        // match none of them.
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, mediaFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        // Only browse mode inflates a menu. For the ROM folder (type 1), the two entries that open
        // PackageSDActivity and PackageAutobootActivity are removed.
        switch (backupMode) {
        case 0:
            inflater.inflate(2131492875, menu);
            if (backupedType == 1) {
                menu.removeItem(2131559280);
                menu.removeItem(2131559281);
            }
            break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver was registered once in onCreate, so one unregister call each releases
        // them.
        unregisterReceiver(packageReceiver);
        unregisterReceiver(mediaReceiver);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if (adapter != null) {
            SdAppItem app = (SdAppItem) adapter.getItem(position);
            String fileName1 = app.sourcePath;
            // This drops the last four characters of the path, so ".../x.apk" becomes ".../x". The
            // size shown adds up both paths, so sourcePath needs at least four characters.
            String fileName0 = app.sourcePath.substring(
                    0,
                    app.sourcePath.length() - 4);

            String fileNames[] = { fileName1, fileName0 };

            long fileSize = FileUtil.getTotalSize(fileNames);
            String sizeString = Formatter
                    .formatFileSize(this, fileSize);
            CommonUtils.showInfoDialog(this,
                    String.format(getString(2131427676),
                            app.getLabel(), sizeString, fileName1),
                    2131427674);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        Intent intent;
        switch (item.getItemId()) {
        // These two items reopen this activity for the same folder, with BackupMode 1 for restore
        // or 2 for delete, as a new screen on top.
        case 2131559278:
            intent = new Intent();
            intent.setClass(this, PackageBackupedActivity.class);
            intent.putExtra("BackupedType", backupedType);
            intent.putExtra("BackupMode", 1);
            startActivity(intent);
            break;
        case 2131559279:
            intent = new Intent();
            intent.setClass(this, PackageBackupedActivity.class);
            intent.putExtra("BackupedType", backupedType);
            intent.putExtra("BackupMode", 2);
            startActivity(intent);
            break;

        // These two entries exist only when the menu was inflated in browse mode for the non-ROM
        // folder.
        case 2131559280:
            PackageBackupedActivity.this
                    .startActivity(PackageSDActivity.createIntent(PackageBackupedActivity.this));
            break;
        case 2131559281:
            PackageBackupedActivity.this
                    .startActivity(PackageAutobootActivity.createIntent(PackageBackupedActivity.this));
            break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
