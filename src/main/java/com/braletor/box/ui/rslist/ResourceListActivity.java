/*
 * Shows the shared resource list in a ListView, fills it from a server response when it is empty,
 * and keeps download progress on screen through a DownloadObersver. onCreate hands the DataManager
 * list to both the adapter and the observer, so edits to that one list are what the view shows.
 * Outside local mode, onResume refreshes download states and registers for broadcasts, and onPause
 * unregisters, so updates arrive only while the activity is resumed. Observer callbacks reach
 * onDataChanged, which posts to the handler, while onResponse parses the loaded XML, replaces the
 * list contents and stores the resources and version.
 */
package com.braletor.box.ui.rslist;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.braletor.box.DataManager;
import com.braletor.box.a.ServerFetcher;
import com.braletor.box.a.a.ResourceListParser;
import com.braletor.box.a.a.XmlParser;
import com.braletor.box.b.DetailRequest;
import com.braletor.box.b.DownloadConfig;
import com.braletor.box.c.DownloadInit;
import com.braletor.box.c.PrefKeys;
import com.braletor.box.c.ResourceIds;
import com.braletor.box.c.ResponseDecoder;
import com.braletor.box.d.LoadListener;
import com.braletor.box.d.ResourceLoader;
import com.braletor.box.e.ResourceStore;
import com.braletor.box.ui.ResourceAdapter;
import com.braletor.box.ui.appdetail.DetailLauncher;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ResourceListActivity extends ListActivity implements
        DialogInterface.OnCancelListener, LoadListener, ListCallback {

    /**
     * This is the only id onCreateDialog handles; any other id yields no dialog.
     */
    private static final int DIALOG_LOADING = 0;
    private DetailRequest detailRequest = null;
    Dialog loadingDialog = null;
    /**
     * Read from a stored flag in onCreate; when true, the observer is never refreshed, registered
     * or unregistered and no reload thread starts.
     */
    public boolean localMode = false;
    boolean loading = false;
    ListView listView;
    ResourceAdapter adapter;
    /**
     * Same list object as DataManager.getItems(), also held by the adapter and observer, which is
     * why onResponse refills it in place instead of replacing it.
     */
    public ArrayList items;
    public ArrayList cachedItems;
    View footerView;
    DownloadObersver observer;

    private int retryCount = 0;
    private int retryLimit = 7;
    private int itemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by resource name at run time instead of through a generated
        // constant.
        setContentView(ResourceIds.getResId(this, "layout",
                "plix_resource_item_list"));
        listView = (ListView) findViewById(android.R.id.list);
        items = DataManager.getItems();
        localMode = DownloadInit.readFlag(this, "MISAM", false);

        // Records the size at creation only; onResponse does not update it.
        itemCount = items.size();
        adapter = new ResourceAdapter(this, items, listView, false, handler,
                localMode);
        adapter.setContext(this);
        // The activity serves as both listener and context, so the observer's notifications arrive
        // in onDataChanged here.
        observer = new DownloadObersver(this, items, this);

        listView.setAdapter(adapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_LOADING:
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(ResourceIds.getResId(this,
                    "string", "plix_loading")));
            progressDialog.setIndeterminate(true);
            // Cancelling the spinner, for example with Back, finishes the activity through
            // onCancel.
            progressDialog.setOnCancelListener(this);
            dialog = progressDialog;
            loadingDialog = dialog;
            break;
        default:
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        loadingDialog = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The clicked row's item opens in the detail screen with request type 1; a position with
        // no item does nothing.
        DownloadConfig config = (DownloadConfig) listView
                .getItemAtPosition(position);
        if (null != config) {
            detailRequest = new DetailRequest();
            detailRequest.setType(1);
            detailRequest.setDownloadConfig(config);
            DetailLauncher.launch(this, detailRequest, localMode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, which registers only outside local mode.
        if (!localMode) {
            // stop receiving download updates
            observer.unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setContext(this);
        if (!localMode) {
            // refresh download states from the provider
            observer.refresh(this);
        }

        // A null or empty list shows the loading dialog and fetches from the server on a new
        // thread; otherwise, outside local mode, a reload thread gets the current count.
        if (items == null || items.size() < 1) {
            showDialog(DIALOG_LOADING);
            ResourceLoader loader = new ResourceLoader(this,
                    PrefKeys.getServerUrl(), this);
            ServerFetcher fetcher = new ServerFetcher(this);
            new Thread(new LoaderRunnable(this, loader, fetcher)).start();
        } else if (!localMode) {
            int resCnt = items.size();
            new Thread(new ReloadRunnable(this, resCnt)).start();
        }
        if (!localMode) {
            // init download info observer
            observer.register(this);
        }
        // Redraws with what refresh changed synchronously; results from the threads arrive later.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter as the object kept across a configuration change.
     */
    public Object onRetainNonConfigurationInstance() {
        return adapter;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Runnable refreshTask = new RefreshRunnable(this);

    @Override
    public void onDataChanged() {
        // Posting message 0 moves the redraw onto the handler's thread, whatever thread the
        // callback came from.
        Message message = handler.obtainMessage();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onResponse(int rspCode, byte[] rspData) {
        int itemSize = 0;
        // Responses other than 200 are ignored without any message or error.
        if (200 == rspCode) {
            ResourceStore store = null;
            try {
                if (store == null) {
                    store = new ResourceStore(this);
                }
                // The body is decompressed, turned into text and parsed as XML before items and
                // header are read.
                String result = ResponseDecoder.toText(ResponseDecoder
                        .decompress(rspData));

                Element dom = XmlParser.parse(result);
                ResourceListParser rParser = new ResourceListParser(dom);
                DownloadConfig[] resources = rParser.parseItems();
                rParser.parseHeader();
                String version = rParser.parseHeader().getVersion();
                // The version goes both into preferences, written synchronously by commit, and
                // into the static DownloadConfig.currentVersion.
                SharedPreferences prfs = getSharedPreferences(
                        PrefKeys.PREFS_NAME, 0);
                SharedPreferences.Editor editor = prfs.edit();
                editor.putString(PrefKeys.KEY_VERSION, version);
                editor.commit();
                DownloadConfig.currentVersion = version;
                // A null item array keeps the previous list, while an empty array clears it.
                if (resources != null) {
                    items.clear();
                    for (DownloadConfig res : resources) {
                        items.add(res);
                    }
                }
                // The store is rebuilt from this response, so the lookup below finds these same
                // resources. Without an item array the store, like the list, is kept.
                if (resources != null) {
                    store.clear();
                    for (int i = 0; i < resources.length; i++) {
                        store.insert(resources[i]);
                    }
                }
                itemSize = items.size();
                for (int i = 0; i < itemSize; i++) {
                    DownloadConfig item = (DownloadConfig) items.get(i);
                    // Items without a package name take it from the stored record with the same
                    // item id, inserted just above when this response carried items.
                    if (item.getPackageName() == null) {
                        item.setPackageName(new ResourceStore(this).find(
                                item.getItemId()).getPackageName());
                    }
                    // Installed packages get status 3, overriding any earlier status.
                    if (adapter.isInstalled(item.getPackageName())) {
                        item.setStatus(3);
                    }
                }
                // Message 1 is sent and the load time saved only for a non-empty item array.
                if (resources != null) {
                    if (resources.length != 0) {
                        handler.sendEmptyMessage(1);
                        DownloadInit.saveLong(this, "beforeTime",
                                System.currentTimeMillis());
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void onError(Exception ex) {
    }

    /**
     * Field initializers run before onCreate, so the listener and handler exist from construction
     * on.
     */
    AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    /**
     * Receives message 0 from onDataChanged and message 1 from onResponse.
     */
    Handler handler = new UiHandler(this);

}
