/*
 * Shows APK files held by an ApkManager in a pinned-header list, with installed ones first and
 * not-installed ones after, and lets the user select them for batch install or delete. ApkManager
 * is asked to scan, install and delete, and reports back through numbered messages to
 * ActivityHandler. The handler calls into the activity only while it is still alive and active.
 * reloadItems, addItem and removeUninstalledItem keep the displayed list, the not-installed
 * sublist and the installedIndex boundary in step. refreshAdapter tells the adapter how many rows
 * sit in the not-installed section, and selectedItems drives the button labels and the select-all
 * checkbox.
 */
package com.jallaren.antivirus.softwaremanager;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.ad.AdUtil2;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.permission.SDCardTipActivity;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.softwaremanager.ApkManager.ApkItem;
import com.jallaren.antivirus.softwaremanager.ApkManager.ResultItem;
import com.jallaren.antivirus.util.AndroidVersion;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.SettingsUtil;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.dialog.ProgressDialog;
import apkparser.ApkParser;

public class PackageSDActivity extends ListActivity implements OnClickListener{
    private Context appContext;
    
    /**
     * Sorted installed items followed by sorted not-installed items; the adapter and select-all
     * both read this list.
     */
    private List displayedItems = new ArrayList();
    private List selectedItems = new ArrayList();
    /**
     * The not-installed tail of displayedItems; its size is the count passed to setPinnedCount.
     */
    private List notInstalledItems = new ArrayList(0);
    /**
     * Guards the single-item remove and restore paths so the lists and counters are updated as one
     * step.
     */
    private final Object lock = new Object();
    /**
     * Position in displayedItems where the next installed item is inserted, which is the length of
     * the installed block.
     */
    private int installedIndex = 0;
    /**
     * Static, so every instance shares it; onDestroy resets it to 0.
     */
    public static int installedCount = 0;
    private Button installButton;
    private Button deleteButton;
    private PinnedHeaderListView listView;
    private View pinnedHeaderView = null;
    private PackageApkAdapter sectionAdapter;
    private ImageView selectAllView;
    private ProgressBar loadingView = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyText = null;
    private ApkManager packageManagerModel;
    private ProgressDialog progressDialog;
    private boolean allSelected = false;
    private boolean sectionInitialized = false;
    private String noInstallLabel = null;
    private String installedLabel = null;
    /**
     * Set once the stats event has gone out, so it is sent at most once per activity; onDestroy
     * sends a bare event if it never was.
     */
    private boolean statsReported = false;
    /**
     * True from the end of onCreate until onDestroy; the handler drops messages while it is false.
     */
    private boolean active = false;
    private ActivityHandler handler = new ActivityHandler(PackageSDActivity.this);
    
    
    /**
     * Builds the adapter and list only on the first call. The adapter also listens to scrolling,
     * and the pinned header starts hidden until updateSectionState shows it.
     */
    private void initListView() {
        if (listView == null) {

            sectionAdapter = new PackageApkAdapter(this,
                    displayedItems, selectedItems, this, packageManagerModel);
            listView = (PinnedHeaderListView) getListView();
            listView.setAdapter(sectionAdapter);
            listView.setOnScrollListener(sectionAdapter);
            pinnedHeaderView = getLayoutInflater().inflate(R.layout.software_list_section, listView, false);
            pinnedHeaderView.setVisibility(View.GONE);
            listView.setPinnedHeaderView(pinnedHeaderView);
        }
        
    }
    
    
    /**
     * Null arrays are ignored. The section is refreshed first, then the items leave the selection
     * without rewriting the state text, which updateSectionState already rewrote for types 8 to
     * 11.
     */
    private void applyBatchResult(ApkItem []items,int type){
        if(items==null){
            return;
        }
        updateSectionState(type);
        removeSelected(items,false);
    }
    
    /**
     * Types 8 to 11 rewrite the state text, and 9, 10 and 11 also rebuild the lists from the
     * model. For example, type 10 runs updateStateText, reloadItems(false) and refreshAdapter,
     * while type 8 skips the rebuild.
     */
    private void updateSectionState(int type) {
        if (displayedItems == null || notInstalledItems == null) {
            return;            
        }
        if (!pinnedHeaderView.isShown()) {
            pinnedHeaderView.setVisibility(View.VISIBLE);
        }
        if (type == 8 || type == 9 || type == 10 
                || type == 11) {
            updateStateText();
            if(type==8&&!sectionInitialized){
                sectionInitialized=true;
            }
        }
        
        if(type==9||type==11||type==10){
            reloadItems(type==9);
        }

        
        refreshAdapter();// display again
        
    }
    
    /**
     * Button labels are refreshed for any non-null array; the state text only when updateText is
     * set.
     */
    private void removeSelected(ApkItem []applications,boolean updateText){
        if(applications!=null){
            for(int i=0;i<applications.length;i++){
                selectedItems.remove(applications[i]);    
            }
            if(updateText){
                updateStateText();
            }
            updateButtonLabels();
            
        }
    }
    
    /**
     * Fills the notice with the model's item count and formatted total size. When the selection
     * has become empty, the select-all flag and its checkbox are cleared too.
     */
    private void updateStateText(){
        TextView text=(TextView)findViewById(R.id.state);
        text.setText(String.format(getString(R.string.software_install_apk_notice),
                packageManagerModel.getItemCount()+"", packageManagerModel.getFormattedTotalSize()));
        if(selectedItems!=null&&selectedItems.size()==0){
            if(allSelected){
                allSelected=false;
                selectAllView.setBackgroundResource(R.drawable.icon_checkbox_unchecked);
            }
        }
        
    }
    
    /**
     * With three items selected, both labels get the suffix (3) and both buttons are enabled; with
     * none, they show the plain labels and are disabled.
     */
    private void updateButtonLabels(){
        String installLabel=getString(R.string.software_label_install);
        String deleteLabel=getString(R.string.more_label_delete);
        boolean enabled=false;
        if(selectedItems.size()>0){
            installLabel=installLabel+"("+selectedItems.size()+")";
            deleteLabel=deleteLabel+"("+selectedItems.size()+")";
            enabled=true;
        }
        
        ApkParser.setButtonState(installButton, installLabel, enabled);
        ApkParser.setButtonState(deleteButton, deleteLabel, enabled);
    }
    
    /**
     * Removes from the model and displayedItems only; callers deal with notInstalledItems and the
     * counters.
     */
    private void removeItem(ApkItem applicationAsyncItem){
        if(applicationAsyncItem!=null){
            packageManagerModel.removeItem(applicationAsyncItem);
            displayedItems.remove(applicationAsyncItem);
        }
    }
    
    /**
     * Runs under lock. The item's label, compared case-insensitively with the two section labels,
     * decides its section. A not-installed item leaves notInstalledItems, and an installed one
     * lowers installedCount and installedIndex, each kept at zero or more. It then leaves the
     * model and the list, the pinned count is refreshed, and the item is deselected with the state
     * text rewritten.
     */
    private void removeUninstalledItem(ApkItem applicationAsyncItem){
        synchronized (lock) {
            if (applicationAsyncItem == null || displayedItems == null
                    || notInstalledItems == null) {
                return;
            }
            if (notInstalledItems != null) {
                if (getNoInstallLabel().equalsIgnoreCase(
                        applicationAsyncItem.label)) {
                    notInstalledItems.remove(applicationAsyncItem);
                } else if (getInstalledLabel().equalsIgnoreCase(
                        applicationAsyncItem.label)) {
                    installedCount--;
                    installedIndex--;
                    if (installedCount < 0) {
                        installedCount = 0;
                    }
                    if (installedIndex < 0) {
                        installedIndex = 0;
                    }
                }
            }
            removeItem(applicationAsyncItem);
            refreshAdapter();
            removeSelected(new ApkItem[] { applicationAsyncItem }, true);
        }
    }
    
    /**
     * Inserts the item in its section under lock. Type 8 then rewrites the state text and
     * refreshes the adapter without rebuilding the lists.
     */
    private void restoreItem(ApkItem applicationAsyncItem){
        synchronized (lock) {
            addItem(applicationAsyncItem);
            updateSectionState(8);
        }
        
    }
    
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(PackageSDActivity.this);
        progressDialog.setMessage(getString(R.string.software_delete_progress));
        progressDialog.show();
    }

    /**
     * Passes the list and the not-installed count, 0 when that list is null, to the adapter.
     */
    public void refreshAdapter(){
        int sectionCount = 0;
        if (notInstalledItems != null) {
            sectionCount = notInstalledItems.size();
        }
        sectionAdapter.setPinnedCount(displayedItems,sectionCount);
    }
    
    /**
     * Clears the old list and notifies the adapter before rebuilding. Items with a non-empty
     * installed version go to the installed block and the rest to notInstalledItems; installCount
     * counts installed items whose state is 2. With 3 installed and 2 not, displayedItems holds 5
     * entries, and installedCount and installedIndex both become 3, the position of the first
     * not-installed entry. Both groups go through Collections.sort, so ApkItem must be Comparable.
     */
    private void reloadItems(boolean uninstalled){

        displayedItems.clear();
        sectionAdapter.notifyDataSetChanged();
        notInstalledItems.clear();
        List items = packageManagerModel.getItems();
        List installedItems = new ArrayList();
        int installCount=0;
        for(Iterator it=items.iterator();it.hasNext();){
            ApkItem item=(ApkItem)it.next();
            if (!TextUtils.isEmpty(item.getInstalledVersion())) {
                installedItems.add(item);
                if(item.getState()==2)
                    installCount++;
            } else {
                notInstalledItems.add(item);
            }
        }
        Collections.sort(installedItems);
        displayedItems.addAll(installedItems);
        installedCount = installedItems.size();
        installedIndex = installedCount;
        Collections.sort(notInstalledItems);
        displayedItems.addAll(notInstalledItems);
        // The stats event goes out on the first rebuild only, carrying the item count, the
        // formatted total size and installCount.
        if(!statsReported){
            EventReporter.reportEventWithData(appContext, "11502",packageManagerModel.getItemCount()+"",
                     EventReporter.formatSize(packageManagerModel.getTotalSize()), installCount+"");
            statsReported=true;
        }
       
    }
    
    /**
     * Holds the activity weakly so queued messages do not keep a finished activity in memory. Each
     * message is ignored once the activity is gone or no longer active.
     */
    static class ActivityHandler extends Handler {
        WeakReference activityRef = null;

        ActivityHandler(PackageSDActivity packageActivity) {
            activityRef = new WeakReference(packageActivity);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            PackageSDActivity packageActivity = null;
            if (activityRef != null) {
                packageActivity = (PackageSDActivity) activityRef.get();
            }
            if (packageActivity == null || !packageActivity.isActive(packageActivity)) {
                return;
            }
            switch (message.what) {
                case 0:
                    packageActivity.getSectionAdapter(packageActivity).clearItems();   
                    break;
                case 4:
                    packageActivity.openProgressDialog(packageActivity);
                    break;
                case 5:
                    // A non-zero status or a missing item only shows the delete-failed toast;
                    // otherwise the item is removed from the lists.
                    ResultItem resultItem = (ResultItem) message.obj;
                    int status = resultItem.status;
                    ApkItem appItem = resultItem.item;
                    if (status != 0
                            || appItem == null) {
                        Toast.makeText(
                                packageActivity.getApplicationContext(),
                                packageActivity
                                        .getString(R.string.software_pm_delete_failed),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    packageActivity.onItemUninstalled(packageActivity, appItem);
                    break;
                case 7:
                	// Shows the loading spinner and the root layout while hiding the no-APK text.
                	packageActivity.getLoadingView(packageActivity).setVisibility(View.VISIBLE);
                	packageActivity.getEmptyLayout(packageActivity).setVisibility(View.VISIBLE);
                	packageActivity.getEmptyText(packageActivity).setVisibility(View.GONE);
                	break;
                case 8:
                    // Only a ResultItem with a non-null item is restored into the list.
                    Object obj=message.obj;
                    if(obj instanceof ResultItem){
                        ApkItem item=((ResultItem)obj).item;
                        if(item!=null){
                            packageActivity.onItemRestored(packageActivity, item);
                        }
                    }
                    break;
                case 9:
                    // Rebuilds the lists from the model, then hides the spinner and shows the
                    // no-APK text if the model is empty.
                    packageActivity.updateSection(packageActivity, 9);
                    packageActivity.refreshEmptyState(packageActivity);
                    break;
                case 10:
                case 11:
                    // Both types carry an ApkItem array; any other payload is ignored.
                    Object object=message.obj;
                    if(object instanceof ApkItem[]){
                        packageActivity.handleBatchResult(packageActivity, (ApkItem[])object, message.what);
                    }
                    break;
                case 12:
                	packageActivity.getLoadingView(packageActivity).setVisibility(View.GONE);
                	packageActivity.finish();
                	break;
                
                case 1053:
                	// Opens the system folder-tree picker with request code 1056, answered in
                	// onActivityResult, and then starts SDCardTipActivity over it.
                	Intent intent= new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                	safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(packageActivity,intent, 1056);
                	intent = new Intent(packageActivity, SDCardTipActivity.class);
                	safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(packageActivity, intent);
                	break;
                	
                case 13:
                	packageActivity.refreshAdapter();
                	break;
                	
                case 6:
            		// Shows the no-APK text when the model has no items, then dismisses the
            		// progress dialog; unlike updateEmptyState, it leaves the spinner as it is.
            		if(packageActivity.getPackageManagerModel(packageActivity).getItemCount()<=0) {
            			packageActivity.getEmptyLayout(packageActivity).setVisibility(View.GONE);
                		packageActivity.getEmptyText(packageActivity).setVisibility(View.VISIBLE);
            		}
            		packageActivity.dismissDialog(packageActivity);
            		break;
            }
        }
        
    }
    
	/**
	 * Logs a fixed line and does nothing for a null intent; otherwise starts the activity for a
	 * result with the given request code.
	 */
	public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null)
		return;
		{
		activity.startActivityForResult(intent, requestCode);
		}
	}
	/**
	 * Same pattern for a plain startActivity on the given context.
	 */
	public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)
		return;
		{
		context.startActivity(intent);
		}
	}

    /**
     * The spinner is always hidden; the no-APK text replaces the root layout only when the model
     * is empty.
     */
    private void updateEmptyState(){
    	if(packageManagerModel.getItemCount()<=0) {
    		emptyLayout.setVisibility(View.GONE);
    		emptyText.setVisibility(View.VISIBLE);
    	}
    	loadingView.setVisibility(View.GONE);
    }
    
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Null items or lists are ignored. Installed items go into the installed block at
     * installedIndex, clamped to the list size so the add stays in bounds, and installedCount
     * follows the new index. For example, an index of 3 on a 2-item list inserts at 2 and leaves
     * both at 3. Other items are appended to both displayedItems and notInstalledItems.
     */
    private void addItem(ApkItem item){
        if(item!=null&&displayedItems!=null&&notInstalledItems!=null){
            if(!TextUtils.isEmpty(item.getInstalledVersion())){
                if(installedIndex>displayedItems.size()){
                    installedIndex=displayedItems.size();
                }
                displayedItems.add(installedIndex, item);
                installedIndex++;
                installedCount = installedIndex;
            }else{
                displayedItems.add(item);
                notInstalledItems.add(item);
            }
            sectionAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Both section labels are read through appContext once and cached; removeUninstalledItem
     * matches item labels against them.
     */
    private String getInstalledLabel(){
        if(installedLabel==null){
            installedLabel=appContext.getString(R.string.software_has_install);
        }
        return installedLabel;
    }
    
    private String getNoInstallLabel(){
        if(noInstallLabel==null){
            noInstallLabel=appContext.getString(R.string.software_has_no_install);
        }
        return noInstallLabel;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only request 1056 is handled. A successful result with a uri hands the tree uri to the
    	// model and saves it under the uriTree setting; a cancelled result or missing data closes
    	// the activity.
    	if (requestCode == 1056) {
    		if (resultCode == RESULT_OK && data != null) {
    			Uri uri = data.getData();
    			if(uri!=null) {
    				packageManagerModel.setTreeUri(uri);
    				SettingsUtil.putString("uriTree",uri.toString());
    			}
    		} else {
    			finish();
    		}
    	}
    }
    
    @Override
    public void onClick(View view) {
        // Checkbox clicks carry their ApkItem in the view tag. A click toggles membership, and
        // unchecking one item also clears select-all.
        ApkItem apkAsyncItem=(ApkItem)view.getTag();
        if(!selectedItems.contains(apkAsyncItem)){
            selectedItems.add(apkAsyncItem);
            view.setBackgroundResource(R.drawable.icon_checkbox_checked);
        }else{
            selectedItems.remove(apkAsyncItem);
            view.setBackgroundResource(R.drawable.icon_checkbox_unchecked);
            selectAllView.setBackgroundResource(R.drawable.icon_checkbox_unchecked);
            allSelected=false;
        }
        updateButtonLabels();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// appContext is set before the model and list exist, because reloadItems and the label
		// getters read it. When AndroidVersion.isAndroid10() is true, the model loads the saved
		// tree uri instead of starting the scan right away.
		appContext = this.getApplicationContext();
		setContentView(R.layout.software_package_sd);		
		AdUtil2.init(this);
		TextView title = (TextView) findViewById(R.id.activity_name);
		title.setText(R.string.software_install_apk_management);
		loadingView = (ProgressBar) findViewById(R.id.loading);
		emptyLayout = (RelativeLayout) findViewById(R.id.pm_root_layout);
		emptyText = (TextView) findViewById(R.id.pm_no_apks_tv);
		packageManagerModel = new ApkManager(this,handler);
		if (AndroidVersion.isAndroid10()) {
			packageManagerModel.loadSavedTreeUri();
		} else {
			packageManagerModel.startScan();
		}
		initListView();
		selectAllView = (ImageView) findViewById(R.id.allchecked);
		selectAllView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Toggling rebuilds the selection: empty when turned off, every
								// displayed item when turned on. The adapter is told so the row
								// checkboxes match.
								allSelected = !allSelected;
								if(!allSelected){
									allSelected = false;
									selectedItems.clear();
									selectAllView.setBackgroundResource(R.drawable.icon_checkbox_unchecked);
								}
								else{
									allSelected = true;
									selectedItems.clear();
									selectedItems.addAll(displayedItems);
									selectAllView.setBackgroundResource(R.drawable.icon_checkbox_checked);
								}
								if(sectionAdapter != null) {
									sectionAdapter.setAllChecked(allSelected);
								}
								updateButtonLabels();
							}
						});	
	
		// Both buttons start disabled until updateButtonLabels finds a selection; their handlers
		// pass the live selectedItems list to the model.
		installButton = ((Button) findViewById(R.id.install));
		installButton.setEnabled(false);
		installButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.logVerbose("runPmCommand","installApks :" + selectedItems.size());
				packageManagerModel.installApks(selectedItems);
			}
		});
		
		deleteButton = ((Button) findViewById(R.id.delete));
		deleteButton.setEnabled(false);
		deleteButton.setOnClickListener(new OnClickListener() {
          
            @Override
            public void onClick(View v) {
                packageManagerModel.deleteApks(selectedItems);
             }
        });
		TextView text = ((TextView) findViewById(R.id.state));
		// The notice starts at zero items and 0M until the first updateStateText.
		text.setText(String.format(getString(R.string.software_install_apk_notice), 0,
                "0M"));
 
		View backNaviView=findViewById(R.id.navi_go_up);
		if(backNaviView!=null){
			// Back navigation stops the model before finishing, as the back key does in onKeyDown.
			backNaviView.setOnClickListener(new OnClickListener() {
						
				@Override
				public void onClick(View v) {
					if(packageManagerModel!=null){
						packageManagerModel.stop();
					}
					finish();
				}
				});
		}
		active=true;
	}
	
	@Override
	protected void onDestroy() {
	    // Sends a bare stats event if none went out. After the super call, the static
	    // installedCount is reset and active is cleared so the handler ignores late messages;
	    // clearState then releases the model and empties the lists.
	    if(!statsReported){
            EventReporter.reportEvent(appContext, "11502");
        }
	    dismissProgressDialog();
	    super.onDestroy();
	    installedCount = 0;
	    active=false;
	    clearState();
	    System.gc();
	}
	
	
    /**
     * The back key stops the model but is still passed to super, so the default back handling
     * follows.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if(packageManagerModel!=null){
                packageManagerModel.stop();
            }
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
	
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Same toggle as onClick, reached by tapping the row; the checkbox is found through the
		// row's ApkViewHolder.
		PackageApkAdapter.ApkViewHolder viewHolder = (PackageApkAdapter.ApkViewHolder) v.getTag();
		ApkItem item = (ApkItem) getListView().getItemAtPosition(position);
		if (!selectedItems.contains(item)) {
			selectedItems.add(item);
			viewHolder.checkBox.setBackgroundResource(R.drawable.icon_checkbox_checked);
		} else {
			selectedItems.remove(item);
			viewHolder.checkBox.setBackgroundResource(R.drawable.icon_checkbox_unchecked);
			selectAllView.setBackgroundResource(R.drawable.icon_checkbox_unchecked);
			allSelected = false;
		}
		updateButtonLabels();
	}
	
	public void onLowMemory() {
		super.onLowMemory();
		// Under memory pressure, only the model's icon cache is dropped.
		if(packageManagerModel != null) {
			packageManagerModel.clearIconCache();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TextView txt = (TextView) findViewById(R.id.txt);
		View scanResultLayout = findViewById(R.id.warning);
		// The warning banner appears only when CommonMethod.hasAnyResult is true, showing the
		// total count and opening the untreated events on click; otherwise it is hidden.
		if (CommonMethod.hasAnyResult(appContext)) {
			scanResultLayout.setVisibility(View.VISIBLE);
			txt.setText(getResources().getString(R.string.scan_untreated_events, CommonMethod.getTotalCount(appContext)));
		    scanResultLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    ScanCommon.openUntreatedEvents(getAppContext(PackageSDActivity.this),PackageSDActivity.this);
                    
                }
            });
		} else {
			scanResultLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Every part is null-checked, so this can run even if onCreate stopped early.
	 */
	public void clearState() {
	  if(packageManagerModel!=null) {
	   packageManagerModel.release();
	  }
	  if(sectionAdapter!=null) {
	   sectionAdapter.clearAllLists();
	  }
	  if(displayedItems!=null) {
	   displayedItems.clear();
	  }
	  if(selectedItems!=null) {
		   selectedItems.clear();
		  }
	  if(notInstalledItems!=null) {
		   notInstalledItems.clear();
		  }
	 }
	
	/**
	 * These helpers take the activity explicitly; ActivityHandler calls them to reach the
	 * activity's private fields and methods.
	 */
	private void updateSection(PackageSDActivity packageActivity,int type){
		packageActivity.updateSectionState(type);
	}
	
	private boolean isActive(PackageSDActivity packageActivity){
		return packageActivity.active;
	}
	
	private ProgressBar getLoadingView(PackageSDActivity packageActivity){
		return packageActivity.loadingView;
	}
	
	private PackageApkAdapter getSectionAdapter(PackageSDActivity packageActivity){
		return packageActivity.sectionAdapter;
	}
	
	private ApkManager getPackageManagerModel(PackageSDActivity packageActivity){
		return packageActivity.packageManagerModel;
	}
	
	private Context getAppContext(PackageSDActivity packageActivity){
		return packageActivity.appContext;
	}
	
	private TextView getEmptyText(PackageSDActivity packageActivity){
		return packageActivity.emptyText;
	}
	
	private RelativeLayout getEmptyLayout(PackageSDActivity packageActivity){
		return packageActivity.emptyLayout;
	}
	
	private void refreshEmptyState(PackageSDActivity packageActivity){
		packageActivity.updateEmptyState();
	}
	
	private void dismissDialog(PackageSDActivity packageActivity){
		packageActivity.dismissProgressDialog();
	}
	
	private void handleBatchResult(PackageSDActivity packageActivity,ApkItem[] items,int type){
		packageActivity.applyBatchResult(items, type);
	}
	
	private void onItemUninstalled(PackageSDActivity packageActivity,ApkItem item){
		packageActivity.removeUninstalledItem(item);
	}
	
	private void onItemRestored(PackageSDActivity packageActivity,ApkItem item){
		packageActivity.restoreItem(item);
	}
	
	private void openProgressDialog(PackageSDActivity packageActivity){
		packageActivity.showProgressDialog();
	}
}
