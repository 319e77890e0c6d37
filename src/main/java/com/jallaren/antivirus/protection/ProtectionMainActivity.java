/*
 * Shows three groups of protected apps read from GalneVia (categories 1, 4 and 2, drawn as the
 * finance, game and account sections) as icon grids, each ending with an add tile, and lets
 * members switch the stored protection flag on or off. onCreate wires the switch, the overflow
 * menu and the scan-event banner. onResume rereads the flag and, while needsRefresh is set,
 * rebuilds every grid through reloadSections and fillAppGrid. Child screens are started with
 * request code 100, and onActivityResult sets needsRefresh on that code so the next onResume
 * rebuilds. Flipping the switch only redraws labels and colours through updateLabels, using the
 * lists already loaded, and onDestroy detaches icons and listeners and empties the lists.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.ui.ConfirmDialog;
import com.jallaren.antivirus.util.CollectionUtil;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PopupMenuHelper;
import com.jallaren.antivirus.util.PreferenceStore;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import app.protection.AppInfoLoadTask;
import app.dialog.ActionDialog;
import app.dialog.CustomDialog;
import login.LoginLauncher;
import app.core.MemberPrefs;
import packages.PackageListUtil;
import app.galnevia.GalneVia;
import com.jallaren.antivirus.util.AndroidVersion;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ProtectionMainActivity extends BaseActivity {

    /**
     * Total app count across the three sections at the last rebuild. It stays 0 until the first
     * reloadSections, which keeps the "protection not open" toast from firing on first display.
     */
    private int previousCount = 0;
    
    private GalneVia appDataStore;
    private List financeList;
    private List gameList;
    private List accountList;
    /**
     * Icons per grid row. The field is static, so all instances share it, and fillAppGrid resets
     * it from the screen width on every call.
     */
    private static int columnCount = 5; //每行显示的图标数
    private LinearLayout financeLayout ;
    private LinearLayout gameLayout ;
    private LinearLayout accountLayout ;
    private LinearLayout powerSwitchLayout;
    private View scanEventView;
    private TextView scanEventText;

    /**
     * Starts true so the first onResume builds the grids. onActivityResult sets it again for
     * request code 100, and it is cleared after each rebuild.
     */
    private boolean needsRefresh = true;

    /**
     * Cached copy of the finance_account_protection setting, defaulting to false. It is reread in
     * onCreate, onResume and onActivityResult, and written back whenever the switch flips it.
     */
    private boolean protectionOn;
    private PreferenceStore  settingsManager;

    private PackageManager packageManager;
    private PopupWindow popupWindow;
    private String[] menuItems;
    private View overflowButton;
    
    /**
     * Set once reportStats has run, so the stats event is sent at most once per activity instance.
     * onDestroy checks it and sends a bare "12200" event when reportStats never ran.
     */
    private boolean statsReported = false;
    
    /**
     * Kept in a field so onDestroy and onNetConnectFail can dismiss it if it is still showing.
     */
    private ActionDialog memberDialog;
    
    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int pos,
                long id) {
            // Positions follow the order of menuItems built in onCreate: 0 opens the delete screen
            // and 1 opens the settings screen. Both use request code 100, so returning from either
            // triggers a rebuild.
            switch (pos) {
                case 0:
                    popupWindow.dismiss();
                    startActivityForResultLogged(ProtectionMainActivity.this, new Intent(ProtectionMainActivity.this.mContext, ProtectionDeleteActivity.class), 100);
                    break;

                case 1:
                    popupWindow.dismiss();
                    // The settings event carries the current switch state as "1" or "0".
                    String isEnable = protectionOn ? "1" : "0";
                    EventReporter.logEvent(mContext, "12202", isEnable);
                    startActivityForResultLogged(ProtectionMainActivity.this, new Intent(ProtectionMainActivity.this.mContext, ProtectionSettingActivity.class), 100);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 记录 SafeDK 日志后启动 Activity 并等待结果，intent 为空时不做任何事
     */
    private static void startActivityForResultLogged(ComponentActivity activity, Intent intent, int requestCode) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 记录 SafeDK 日志后启动 Activity，intent 为空时不做任何事
     */
    private static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protection_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        appDataStore = GalneVia.getInstance(mContext.getApplicationContext());
        this.packageManager = getPackageManager();
        ( (TextView)findViewById(R.id.activity_name) ).setText(R.string.more_account_protect);
        scanEventText = (TextView) findViewById(R.id.txt);
        settingsManager = NQSPFManager.getInstance(mContext).settingTagPrefs;
        protectionOn = settingsManager.getBoolean(NQSPFManager.EnumSettingTag.finance_account_protection, Boolean.FALSE);
        powerSwitchLayout = (LinearLayout)findViewById(R.id.power_iv_ll);
        powerSwitchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Non-members cannot change the flag; they get the count event "62020" and the
                // member dialog instead.
                if( MemberPrefs.isMember(getApplicationContext()) ){
                    // Turning protection off needs confirmation in a dialog, while turning it on
                    // is immediate. In both paths the flag is flipped, saved and the labels
                    // redrawn, but the grids are not rebuilt.
                    if(protectionOn) {
                        DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	protectionOn = !protectionOn;
                                settingsManager.putBoolean(NQSPFManager.EnumSettingTag.finance_account_protection, protectionOn);
                                updateLabels();
                            }
                        };

                        DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };

                        CustomDialog.DialogBuilder dlgBuilder = new CustomDialog.DialogBuilder(ProtectionMainActivity.this);
                        dlgBuilder.setTitleText(getString(R.string.more_title_warm_reminder));
                        dlgBuilder.setMessageText(getString(R.string.protection_setting_account_protection_tip));
                        dlgBuilder.setPositiveButtonText( getResources().getString(R.string.more_label_close), positiveButtonListener);
                        dlgBuilder.setNegativeButtonText( getResources().getString(R.string.more_label_cancel), negativeButtonListener);
                        dlgBuilder.create().show();
                    }else {
                    	protectionOn = !protectionOn;
                        settingsManager.putBoolean(NQSPFManager.EnumSettingTag.finance_account_protection, protectionOn);
                        updateLabels();
                    }
                    
                } else {
                	EventReporter.logCountEvent(mContext, "62020");
                	showMemberDialog();
                }
                // Sent on every tap of the switch, whether or not the user is a member and whether
                // or not the dialog is confirmed.
                EventReporter.logEvent(mContext, "12206");
            }
        });
        // The order of these labels must match the positions handled in menuItemClickListener.
        this.menuItems = new String[] {
                getString(R.string.protection_delete_title),
                getString(R.string.more_setting)
        };
        this.overflowButton = findViewById(R.id.ic_action_overflow);
        this.overflowButton.setVisibility(View.VISIBLE);
        this.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.logEvent(ProtectionMainActivity.this.mContext, "12201");
                // The returned window is kept so menuItemClickListener can dismiss it before
                // starting the chosen screen.
                popupWindow = PopupMenuHelper.showListMenu(ProtectionMainActivity.this, menuItems,
                        menuItemClickListener, overflowButton);
            }
        });

        // Banner for untreated scan results. onResume sets its visibility and text, and its
        // background follows the protection state.
        scanEventView = findViewById(R.id.thread);
        scanEventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanCommon.showUntreatedEvents(ProtectionMainActivity.this.mContext, ProtectionMainActivity.this);
            }
        });
    }

    /**
     * Rebuilds the header text, the three section titles with their app counts and the three icon
     * grids from fresh queries to appDataStore, then recolours the state area. Each grid's old
     * rows are removed first, so repeated calls don't stack icons. Section titles use the "_off"
     * strings while protection is off.
     */
    private void reloadSections() {
        TextView sectionTitle;
        TextView topTextView = (TextView)ProtectionMainActivity.this.findViewById(R.id.protection_main_header_tv);
        if(protectionOn){
            topTextView.setText(R.string.protection_main_header);
        }else {
            topTextView.setText(R.string.protection_main_header_off);
        }

        //显示列表
        //step1:显示金融安全保险箱
        //step2:显示游戏安全保险箱
        //step3:显示密码安全保险箱
        financeList = appDataStore.getPackagesByCategory(1);
        View financeSection = findViewById(R.id.finance);
        sectionTitle = (TextView)financeSection.findViewById(R.id.item_title);
        if(protectionOn){
	        sectionTitle.setText(getString(R.string.protection_financial_safe)+"("+financeList.size()+")");
        }else {
        	sectionTitle.setText(getString(R.string.protection_financial_safe_off)+"("+financeList.size()+")");
        }
        financeLayout = (LinearLayout) financeSection.findViewById(R.id.item_content);
        financeLayout.removeAllViews();
        // The tags 100, 200 and 300 passed here become the "contenttag" extra on each section's
        // add tile.
        fillAppGrid(financeLayout, financeList, 100);

        //获取游戏列表
        gameList = appDataStore.getPackagesByCategory(4);
        View gameSection = findViewById(R.id.game);
        sectionTitle = (TextView)gameSection.findViewById(R.id.item_title);
        if(protectionOn){
        	sectionTitle.setText(getString(R.string.protection_game_safe)+"("+gameList.size()+")");
        }else {
        	sectionTitle.setText(getString(R.string.protection_game_safe_off)+"("+gameList.size()+")");
        }
        gameLayout = (LinearLayout) gameSection.findViewById(R.id.item_content);
        gameLayout.removeAllViews();
        fillAppGrid(gameLayout, gameList, 200);
        //获取密码安全保险箱列表
        accountList = appDataStore.getPackagesByCategory(2);
        View accountSection = findViewById(R.id.account);
        sectionTitle = (TextView)accountSection.findViewById(R.id.item_title);
        if(protectionOn){
        	sectionTitle.setText(getString(R.string.protection_account_safe)+"("+accountList.size()+")");
        }else {
        	sectionTitle.setText(getString(R.string.protection_account_safe_off)+"("+accountList.size()+")");
        }
        accountLayout = (LinearLayout) accountSection.findViewById(R.id.item_content);
        accountLayout.removeAllViews();
        fillAppGrid(accountLayout, accountList, 300);

        // Example: if the last rebuild counted 3 apps and this one counts 4 while protection is
        // off, the toast is shown. On the first rebuild previousCount is 0, so there is no toast,
        // and the same holds after a rebuild that found no apps at all.
        int currCount = financeList.size() + gameList.size() + accountList.size();
        if(currCount>previousCount && previousCount!=0 && !protectionOn) {
            Toast.makeText(mContext, R.string.protection_not_open, Toast.LENGTH_LONG).show();
        }
        previousCount = currCount;
        // The colours here match those in updateLabels: the shaded background and colour nq_473a62
        // when on, and the red variants when off.
        View more_titleLayout = findViewById(R.id.state_background);
        View includeView = findViewById(R.id.include);
        TextView mTV = (TextView)findViewById(R.id.btn_switch);
        if(protectionOn) {
            mTV.setText(R.string.protection_financial_protection_is_open);
            more_titleLayout.setBackgroundResource(R.drawable.backg_nqshade);
            includeView.setBackgroundColor(getResources().getColor(R.color.nq_473a62));
            scanEventView.setBackgroundResource(R.drawable.list_selector_black);
        }else {
            mTV.setText(R.string.protection_financial_protection_is_close);
            more_titleLayout.setBackgroundResource(R.drawable.backg_nqshade_red);
            includeView.setBackgroundColor(getResources().getColor(R.color.nq_943523));
            scanEventView.setBackgroundResource(R.drawable.thread_red_bg);
        }
    }

    /**
     * Redraws the header, section titles and state colours for the current protectionOn without
     * querying appDataStore or touching the grids. Counts come from the lists last loaded, taking
     * 0 for any list not yet loaded.
     */
    private void updateLabels() {
        TextView mTV = (TextView)findViewById(R.id.protection_main_header_tv);
        if(protectionOn) {
            mTV.setText(R.string.protection_main_header);
        }else {
            mTV.setText(R.string.protection_main_header_off);
        }

        int financeListSize = financeList != null ? financeList.size() : 0 ;
        int gameListSize = gameList != null ? gameList.size() : 0;
        int accountListSize = accountList != null ? accountList.size() : 0;

        View financeSection = findViewById(R.id.finance);
        TextView titleTextView = (TextView)financeSection.findViewById(R.id.item_title);
        if(protectionOn){
            titleTextView.setText(getString(R.string.protection_financial_safe)+"("+financeListSize+")");
        }else {
            titleTextView.setText(getString(R.string.protection_financial_safe_off)+"("+financeListSize+")");
        }

        View gameSection = findViewById(R.id.game);
        titleTextView = (TextView)gameSection.findViewById(R.id.item_title);
        if(protectionOn){
            titleTextView.setText(getString(R.string.protection_game_safe)+"("+gameListSize+")");
        }else {
            titleTextView.setText(getString(R.string.protection_game_safe_off)+"("+gameListSize+")");
        }

        View accountSection = findViewById(R.id.account);
        titleTextView = (TextView)accountSection.findViewById(R.id.item_title);
        if(protectionOn){
            titleTextView.setText(getString(R.string.protection_account_safe)+"("+accountListSize+")");
        }else {
            titleTextView.setText(getString(R.string.protection_account_safe_off)+"("+accountListSize+")");
        }

        View more_titleLayout = findViewById(R.id.state_background);
        View includeView = findViewById(R.id.include);
        TextView switchTV = (TextView)findViewById(R.id.btn_switch);
        if(protectionOn) {
            switchTV.setText(R.string.protection_financial_protection_is_open);
            more_titleLayout.setBackgroundResource(R.drawable.backg_nqshade);
            includeView.setBackgroundColor(getResources().getColor(R.color.nq_473a62));
            scanEventView.setBackgroundResource(R.drawable.list_selector_black);
        }else {
            switchTV.setText(R.string.protection_financial_protection_is_close);
            more_titleLayout.setBackgroundResource(R.drawable.backg_nqshade_red);
            includeView.setBackgroundColor(getResources().getColor(R.color.nq_943523));
            scanEventView.setBackgroundResource(R.drawable.thread_red_bg);
        }
    }


    /**
     * Lays out pAppList as rows of square icons inside pLayout, followed by one add tile, so an
     * empty list still produces a single row holding just the add tile. Each row is a new
     * horizontal LinearLayout, added to pLayout once it is full or once the add tile has been
     * placed.
     */
    private void fillAppGrid(final LinearLayout pLayout,
                               List pAppList, final int tag) {
                //宽屏每行显示6个，否则5个
                if (getResources().getDisplayMetrics().widthPixels >= 720) {
                    columnCount = 6;
                } else {
                    columnCount = 5;
                }
                LinearLayout linearLayout = null;
                int iconSize;
                        // Example: on a screen 1080 pixels wide there are 6 columns, and each icon
                        // is (1080 - 72) / 6 = 168 pixels. At 480 pixels there are 5 columns and
                        // (480 - 72) / 5 = 81 pixels after integer division.
                        iconSize = (getResources().getDisplayMetrics().widthPixels - 72) / columnCount;
                        int i = 0;
                        // The loop runs one step past the list, so the final index, equal to the
                        // list size, becomes the add tile.
                        for (; i < pAppList.size() + 1; i++) {
                            if (linearLayout == null) {
                                linearLayout = new LinearLayout(mContext);
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            }
                            if (i % columnCount > columnCount - 1 || i >= pAppList.size() + 1) {
                                continue;
                            }
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
                            // The first icon in each row gets a 16-pixel left margin and the rest
                            // get 10.
                            if (i % columnCount == 0) {
                                lp.leftMargin = 16;
                            } else {
                                lp.leftMargin = 10;
                            }
                            ImageView imageview = new ImageView(mContext);
                            // Indexes below the list size are apps. When a record has no icon, a
                            // placeholder file image is shown, and records whose flags are 0 are
                            // handed with the view to AppInfoLoadTask.
                            if (i < pAppList.size()) {
                                if (((GalneVia.PackageRecord) pAppList.get(i)).icon != null) {
                                    imageview.setBackgroundDrawable(new WeakReference<Drawable>(((GalneVia.PackageRecord) pAppList.get(i)).icon).get());
                                } else {
                                    imageview.setBackgroundResource(R.drawable.file);
                                    GalneVia.PackageRecord item = (GalneVia.PackageRecord) pAppList.get(i);
                                    if( item!=null && item.flags==0 ) {
                                        new AppInfoLoadTask(imageview, packageManager).execute(new GalneVia.PackageRecord[]{item});
                                    }
                                }
                                // The package name is copied into a final local so the click
                                // listener can use it after the loop moves on.
                                final String packageNameArr = ((GalneVia.PackageRecord) pAppList.get(i)).packageName;
                                imageview.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        EventReporter.logEvent(mContext, "12207");
                                        // While protection is off the icon only shows a toast.
                                        // Otherwise the app is launched in its own task, and a
                                        // missing launch intent or any exception ends in the
                                        // launch-failed toast.
                                        if( !protectionOn ){
                                            Toast.makeText(mContext, R.string.protection_operate_unavailable, Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        try {
                                            Intent intent = getLaunchIntent(packageNameArr);
                                            if( intent!=null ){
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                                startActivityLogged(ProtectionMainActivity.this, intent);
                                            } else {
                                                Toast.makeText(mContext, R.string.protection_launched_fail, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                            Toast.makeText(mContext, R.string.protection_launched_fail, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                            } else {
                                //弄一个加好图标，点击加app
                                imageview.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.financial_protection_add_sel));
                                imageview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(getApplicationContext(), ProtectionAddActivity.class);
                                        // Carries this section's tag to ProtectionAddActivity, and
                                        // request code 100 makes the grids rebuild on return.
                                        intent.putExtra("contenttag", tag);
                                        startActivityForResultLogged(ProtectionMainActivity.this, intent, 100);
                                    }
                                });
                            }
                            linearLayout.addView(imageview, lp);
                            // A row closes after its last column or after the add tile. Example
                            // with 6 columns and 7 apps: index 5 closes the first row of six apps,
                            // and index 7, the add tile, closes the second row, which holds one
                            // app and the add tile.
                            if (i % columnCount == columnCount - 1 || i == pAppList.size()) {
                                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                                        getResources().getDisplayMetrics().widthPixels,
                                        iconSize);
                                // Rows span the full screen width, are one icon tall and sit 8
                                // pixels apart. linearLayout is reset to null so the next step
                                // starts a new row.
                                lp1.topMargin = 8;
                                pLayout.addView(linearLayout, lp1);
                                linearLayout = null;
                            }
                        }

            }

    /**
     * Returns the launcher intent for packageName only if it appears among the packages reported
     * by PackageListUtil. It returns null when that list or the name is null, when nothing
     * matches, or when PackageManager has no launch intent for the package.
     */
    public Intent getLaunchIntent(String packageName) {
        PackageManager pm = getApplicationContext().getPackageManager();
        List<PackageInfo> packageList = PackageListUtil.getInstalledPackages(mContext);
        if( packageList==null || packageName==null ) {
            return null;
        }
        for (PackageInfo info : packageList) {
            if( !packageName.equals(info.applicationInfo.packageName)) {
                continue;
            }
            return pm.getLaunchIntentForPackage(info.packageName);
        }
        return null;
    }


    /**
     * Only request code 100, used by the menu screens and the add tile, marks the grids for
     * rebuild and rereads the flag. Other codes, such as 117 from the login launch, only reach the
     * base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 100:
                this.needsRefresh = true;
                this.protectionOn = settingsManager.getBoolean(NQSPFManager.EnumSettingTag.finance_account_protection, Boolean.FALSE);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the last counted total on every stop.
        LogUtils.logVerbose("ProtectionMainActivity", "count="+previousCount );
    }
	
	/**
	 * Walks the row layouts recursively. Nested LinearLayouts are emptied after their own children
	 * are handled, and each ImageView has its click listener and background set to null, dropping
	 * the view's references to them.
	 */
	private void clearLayoutViews(LinearLayout layout) {
		if( layout==null) {
			return;
		}
		for( int i=0; i<layout.getChildCount(); i++ ) {
			View v = layout.getChildAt(i);
			if( v instanceof LinearLayout ) {
				clearLayoutViews((LinearLayout)v);
				((LinearLayout) v).removeAllViews();
			} else if( v instanceof ImageView ) {
				((ImageView) v).setOnClickListener(null);
				((ImageView) v).setBackgroundDrawable(null);
			}
		}
		
	}
	
	/**
	 * Every element must be a GalneVia.PackageRecord, or the cast throws. The list is emptied
	 * after the icons are cleared.
	 */
	private void clearListItems(List list) {
		if( list!=null ) {
			for( Object o : list ) {
				((GalneVia.PackageRecord)o).icon = null;
			}
			list.clear();	
		}
	}
  
    @Override
    public void onDestroy() {
    	// When no rebuild ever ran, the "12200" event is still sent, but without the state and
    	// counts that reportStats adds.
    	if( !this.statsReported ) {
    		EventReporter.logEvent(mContext, "12200" ) ;
    	}
        if( memberDialog!=null && memberDialog.isShowing() ) {
            memberDialog.dismiss();
            memberDialog = null;
        }
    	if( financeLayout!=null ) {
    		clearLayoutViews(financeLayout);
    		financeLayout.removeAllViews();
    		financeLayout = null;
    	}
    	if( gameLayout!=null ) {
    		clearLayoutViews(gameLayout);
    		gameLayout.removeAllViews();
    		gameLayout = null;
    	}
    	if( accountLayout!=null ) {
    		clearLayoutViews(accountLayout);
    		accountLayout.removeAllViews();
    		accountLayout = null;
    	}
    	// clearListItems nulls each record's icon and empties the list objects that
    	// getPackagesByCategory returned, in place, before the fields are set to null.
    	if( financeList!=null ) {
    		clearListItems(financeList);
    		financeList = null;
    	}
    	if( gameList!=null ) {
    		clearListItems(gameList);
    		gameList = null;
    	}
    	if( accountList!=null ) {
    		clearListItems(accountList);
    		accountList = null;
    	}
        super.onDestroy();
        // Runs after super.onDestroy and only requests a collection from the runtime.
        System.gc();
    }
    
    /**
     * stats number of protection apps
     */
    private void reportStats() {
    	// Values are sent in the order state, finance, account, game, which differs from the
    	// on-screen order of finance, game, account. A list that CollectionUtil reports as empty
    	// is sent as "0".
    	String enable = protectionOn ? "1" : "0";    	
    	String financePkgCnt = CollectionUtil.isEmpty(financeList) ? "0" : financeList.size()+"";
    	String accountPkgCnt = CollectionUtil.isEmpty(accountList) ? "0" : accountList.size()+"";
    	String gamePkgCnt = CollectionUtil.isEmpty(gameList) ? "0" : gameList.size()+"";
    	EventReporter.logEvent(mContext, "12200", enable, financePkgCnt, accountPkgCnt, gamePkgCnt);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Reread on every resume, so the cached flag follows the stored setting each time the
    	// screen returns.
    	protectionOn = settingsManager.getBoolean(NQSPFManager.EnumSettingTag.finance_account_protection, Boolean.FALSE);
        if( this.needsRefresh ) {
        	this.reloadSections();
        	// reportStats runs at most once, on the first rebuild, so later rebuilds don't resend
        	// the counts.
        	if( !this.statsReported ) {
	        	reportStats();
	        	this.statsReported = true;
        	}
        	this.needsRefresh = false;
        }

        // The banner shows the total from CommonMethod.getTotalCount when
        // CommonMethod.hasAnyResult is true, and is hidden otherwise.
        if( CommonMethod.hasAnyResult(mContext) ){
            scanEventView.setVisibility(View.VISIBLE);
            scanEventText.setText(getResources().getString(R.string.scan_untreated_events, CommonMethod.getTotalCount(mContext)));
        } else {
            scanEventView.setVisibility(View.GONE);
        }
    }

    /**
     * Offers membership to a non-member. The left button logs "11901" and closes the dialog. The
     * right button closes it and, if the network is available, logs "11900" and starts the login
     * flow with request code 117; without network it only shows a toast.
     */
    private void showMemberDialog() {
    	EventReporter.logCountEvent(mContext, "62021");
        memberDialog = new ActionDialog(ProtectionMainActivity.this, getString(R.string.more_updata_member_dialog_title), 
                getString(R.string.more_financial_security_protection_guidetomember_desc),
                getString(R.string.more_label_cancel), getString(R.string.scan_label_view_detail));
        
        memberDialog.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons are told apart by view id, so only left_button and right_button have an
                // effect.
                switch (v.getId()) {
                    case R.id.left_button:
                    	EventReporter.logEvent(mContext, "11901");
                        memberDialog.dismiss();
                        break;
                    case R.id.right_button:
                        memberDialog.dismiss();
                        EventReporter.logCountEvent(mContext, "62022");
                        if (!AndroidVersion.isNetworkAvailable(ProtectionMainActivity.this.mContext)) {
                            Toast.makeText(ProtectionMainActivity.this.mContext,
                                    R.string.more_send_receive_net_error_toast,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                        	EventReporter.logEvent(mContext, "11900");
                        	LoginLauncher.launch(ProtectionMainActivity.this, ProtectionMainActivity.this.mContext, 117);
                       }
                       break;
                    default:
                        break;
                }
            }
        });
        memberDialog.show();
    }


    @Override
    public void onNetConnectFail(int eventId) {
        if (memberDialog!=null && memberDialog.isShowing()) {
            memberDialog.dismiss();
        }
        new ConfirmDialog(this,
                getString(R.string.scan_label_view_detail),
                getString(R.string.more_network_connect_fail),
                getString(R.string.more_retry_download),
                getString(R.string.more_label_cancel)) {

            @Override public void onNegativeClick() {
            	LoginLauncher.launch(ProtectionMainActivity.this, ProtectionMainActivity.this.mContext, 117);
            }
        }.showDialog();
    }
}
