/*
 * Lists download records from download_table, newest id first, through a DownloadTaskAdapter, and
 * shows an empty notice when there are none. Task listeners are registered with
 * TaskListenerRegistry only for rows visible after a scroll, and each registration is recorded so
 * it can be undone. Listener callbacks and deletions send message 0 to the handler instead of
 * touching views. Deletions go through the download content provider by uri, for one task or all,
 * after a confirmation dialog opened from the context menu.
 */
package com.braletor.box.ui.download_manager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.model.DownloadLog;
import com.braletor.box.util.ResourceIds;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class DownLoadManagerActivity extends ListActivity implements
														TaskListener, AbsListView.OnScrollListener {

	public ListView   listView;
	private Context context;
	private TextView   emptyView;
	private final int firstKind = 0;
	private final int secondKind = 1;
	public int   contextPosition;
	public DownloadLog selectedTask;
	/**
	 * While this is null, the query throws, queryDownloads returns null and loadTasks yields an
	 * empty list.
	 */
	public SQLiteDatabase database = null;
	public boolean ready = false;
	private ProgressDialog progressDialog = null;
	private DownloadTaskAdapter adapter = null;
	ArrayList tasks = null;

	Handler handler = new RefreshHandler(this);// 0: refresh

	private Runnable loader = new LoadTasksRunnable(this);

	BroadcastReceiver receiver = new TaskUpdateReceiver(this);
	private int firstVisible = 0;
	private int lastVisible = 0;
	/**
	 * Removal walks this list rather than the visible range, which may have moved since
	 * registration.
	 */
	private final ArrayList attachedTasks = new ArrayList();

	/**
	 * 删除对话框
	 * 
	 * @param task
	 */
	private void showDeleteDialog(final DownloadLog task) {
		new AlertDialog.Builder(this)
				.setIcon(
						ResourceIds.getId(context, "drawable",
								"plix_alert_dialog_icon"))
				.setTitle(
						ResourceIds.getId(context, "string",
								"plix_alert_dialog_two_buttons_title"))
				.setPositiveButton(
						ResourceIds.getId(context, "string", "plix_label_ok"),
						new DeleteConfirmListener(
								this, task))
				.setNegativeButton(
						ResourceIds.getId(context, "string", "plix_label_cancel"),
						new DeleteCancelListener(this)).create().show();

		// The confirm listener already holds the task, so the selection can be cleared once the
		// dialog is shown.
		this.selectedTask = null;
	}

	/**
	 * Also replaces the field, so refreshAdapter notifies the adapter now on screen.
	 */
	private DownloadTaskAdapter createAdapter() {

		return adapter = new DownloadTaskAdapter(this,
				tasks);
	}

	final void refreshList() {
		listView.setAdapter(createAdapter());

		dismissLoading();

		updateEmptyView();
	}

	private void updateEmptyView() {

		if (this.tasks != null && this.tasks.size() != 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	private void loadData() {
		showLoading();

		// Each call creates a new cached pool; the loading dialog stays up until dismissLoading
		// runs.
		Executors.newCachedThreadPool().execute(this.loader);
	}

	private void showLoading() {
		this.progressDialog = ProgressDialog.show(this, "",
				this.getString(ResourceIds.getId(context, "string",
						"plix_loading")), true);
	}

	private void dismissLoading() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	final void attachTaskListeners() {
		addTaskListeners();
	}

	/**
	 * Covers positions firstVisible up to, not including, lastVisible. An index past the list end
	 * throws; the catch keeps earlier registrations, and attachedTasks still lists them.
	 */
	private void addTaskListeners() {
		try {
			if (this.tasks != null) {
				for (int i = this.firstVisible; i < this.lastVisible; i++) {
					DownloadLog task = (DownloadLog) this.tasks.get(i);
					TaskListenerRegistry.getInstance().addListener(task, this,
							this);
					this.attachedTasks.add(task);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeTaskListeners() {
		try {
			// Skipped entirely while tasks is null, which is why onDestroy removes listeners
			// before clearing it.
			if (this.tasks != null) {
				// Removes every listener recorded by addTaskListeners.
				for (int i = 0; i < this.attachedTasks.size(); i++) {
					TaskListenerRegistry.getInstance().removeListener((DownloadLog) this.attachedTasks.get(i), this,
							this);
				}
				this.attachedTasks.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postRefresh() {
		this.handler.sendEmptyMessage(0);
	}

	/**
	 * Does nothing until an adapter exists.
	 */
	final void refreshAdapter() {

		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	/*
	 * 全部删除对话框
	 */
	private void showDeleteAllDialog() {
		new AlertDialog.Builder(this)
				.setIcon(
						ResourceIds.getId(context, "drawable",
								"plix_alert_dialog_icon"))
				.setTitle(
						ResourceIds.getId(context, "string",
								"plix_alert_dialog_all_buttons_title"))
				.setPositiveButton(
						ResourceIds.getId(context, "string", "plix_label_ok"),
						new DeleteAllConfirmListener(
								this))
				.setNegativeButton(
						ResourceIds.getId(context, "string", "plix_label_cancel"),
						new DeleteAllCancelListener(this))
				.create().show();
	}

	/**
	 * 按数据库 id 倒序排列
	 * 
	 * @return cursor
	 */
	public Cursor queryDownloads() {
		// The caller owns the returned cursor and must close it; a failed query gives null.
		Cursor cursor = null;
		try {
			String query_sql = "select * from download_table order by id desc";
			cursor = this.database.rawQuery(query_sql, null);
		} catch (Exception e) {
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Both listener callbacks ignore their arguments and only request a refresh.
	 */
	@Override
	public void onTaskUpdate(int taskId, Object payload) {
		postRefresh();
	}

	public void deleteTask(DownloadLog task) {
		getContentResolver().delete(DownloadContract.CONTENT_URI,
				"uri=?", new String[] { task.getUri() });
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds one DownloadLog per row from uri, store_path, title, total_bytes and _id. A missing
	 * column or other failure ends the loop and keeps the rows read so far; the cursor is closed
	 * in every case.
	 */
	public ArrayList loadTasks() {
		ArrayList list = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = this.queryDownloads();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						DownloadLog demo = new DownloadLog();
						demo.setUri(cursor.getString(cursor
								.getColumnIndex("uri")));
						demo.setStorePath(cursor.getString(cursor
								.getColumnIndex("store_path")));
						demo.setTitle(cursor.getString(cursor
								.getColumnIndex("title")));
						demo.setTotalBytes(cursor.getString(cursor
								.getColumnIndex("total_bytes")));
						demo.setId(cursor.getString(cursor
								.getColumnIndex("_id")));
						list.add(demo);
					} while (cursor.moveToNext());
				}
				cursor.deactivate();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public void onTaskChange(int taskId, Object payload) {
		postRefresh();
	}

	/**
	 * Provider first, then the in-memory list, then a refresh so the row disappears.
	 */
	public void removeTask(DownloadLog task) {
		deleteTask(task);
		tasks.remove(task);
		this.handler.sendEmptyMessage(0);
		showToast("");
	}

	public void clearAll() {

		// The list is emptied only after every provider delete has been issued.
		int n = tasks.size();
		for (int i = 0; i < n; i++) {
			deleteTask((DownloadLog) tasks.get(i));
		}
		tasks.removeAll(tasks);
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only ids 4, 5 and 6 act; 2, 3 and 7 added by the menu fall to default. selectedTask is
		// set each time the menu opens.
		switch (item.getItemId()) {
		case 4:
			selectedTask.begin(this);
			break;
		case 5:
			showDeleteDialog(selectedTask);
			break;
		case 6:
			showDeleteAllDialog();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// 创建一视图
		setContentView(ResourceIds.getId(this, "layout",
				"plix_download_latest"));
		context = this;
		this.listView = (ListView) findViewById(android.R.id.list);
		this.listView.setOnCreateContextMenuListener(this);
		
		this.emptyView = (TextView) findViewById(ResourceIds.getId(context, "id",
				"no_download_notify"));
		// Loaded synchronously before loadData also starts the background loader.
		this.tasks = loadTasks();
		this.adapter = new DownloadTaskAdapter(this, tasks);
		this.listView.setAdapter(adapter);
		this.listView.setOnScrollListener(this);
		loadData();
	}

	// 创建上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(0, 2, 0, ResourceIds.getId(context, "string", "plix_dl_pause_download"));
		menu.add(0, 3, 0, ResourceIds.getId(context, "string", "plix_dl_rename"));
		menu.add(0, 5, 0, ResourceIds.getId(context, "string", "plix_dl_delete_file"));
		menu.add(0, 6, 0, ResourceIds.getId(context, "string", "plix_dl_delete_all"));
		menu.add(0, 4, 0, ResourceIds.getId(context, "string", "plix_dl_begin_all"));
		menu.add(0, 7, 0, ResourceIds.getId(context, "string", "plix_dl_redownload"));
		// The cast assumes the menu was opened on a list row.
		this.contextPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		this.selectedTask = ((DownloadLog) this.listView
				.getItemAtPosition(this.contextPosition));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissLoading();
		// Has to come before tasks is cleared, or removeTaskListeners would skip everything.
		removeTaskListeners();
		this.tasks = null;
		this.adapter = null;
		System.gc();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners come back only on the next scroll state change.
		removeTaskListeners();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		// Exclusive end: first item 3 with 5 visible gives 8, covering positions 3 to 7.
		this.lastVisible = (firstVisibleItem + visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state change replaces the listeners with ones for the current visible range.
		removeTaskListeners();
		attachTaskListeners();
	}

}
