/*
 * Builds a privacy report of three swipeable pages for contacts, SMS and location. Each page shows
 * how many installed non-system apps request the matching permission, leaving out whitelisted apps
 * and this app itself. countPermissions fills the three counters first. initPages then starts
 * three embedded VisitPrivacy activities through a LocalActivityManager, passing each its count
 * and a "right" key. The tab labels and swipes both select pages. The page listener slides a
 * cursor image across thirds of the screen and starts the selected page's activity again.
 * Lifecycle callbacks are forwarded to the LocalActivityManager so the embedded pages follow this
 * activity.
 */
package com.jallaren.antivirus.privatesoft;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.CollectionUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.TabActivityUtil;
import packages.PackageListUtil;
import adapter.TabPagerAdapter;
import com.jallaren.antivirus.scan.WhiteListManager;

public class PrivacyReport extends BaseActivity {
    /**
     * Hosts the three embedded page activities under ids "0", "1" and "2".
     */
    LocalActivityManager activityManager;

    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;

    private List whiteList; // 用户程序白名单
    /**
     * These count apps, not permission entries; each qualifying app adds at most one to each
     * counter.
     */
    private int contactsCount = 0;
    private int smsCount = 0;
    private int locationCount = 0;

    private List pageViews;

    private int cursorWidth;
    /**
     * Gap from the left edge of a tab third to the cursor, so the cursor sits centred in its tab.
     */
    private int cursorOffset = 0;
    private ImageView cursor;
    /**
     * Holds the page shown before a selection; the animation start point is chosen from it.
     */
    private int currentPage = 0;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_report_main);

        whiteList = WhiteListManager.getWhiteList(mContext.getApplicationContext());

        initCursor();

        //创建LocalActivityManager
        activityManager = new LocalActivityManager(this, true);
        // Must run before any startActivity call on the manager, which happens in initPages.
        activityManager.dispatchCreate(icicle);

        //初始化导航栏
        initTabs();

        // Must run before initPages, because the counts are copied into each page's intent when it
        // is created.
        countPermissions();
        //页面数据初始化
        initPages();
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {
            Animation animation = null;
            // Distance between adjacent tab slots, about one third of the screen. With a 1080 px
            // screen and a 100 px cursor, cursorOffset is 130 and offset is 360, so moving from
            // page 0 to page 2 animates from 0 to 720.
            int offset = cursorOffset * 2 + cursorWidth;

            switch (index) {
                case 0:
                    if (currentPage == 1) {
                        animation = new TranslateAnimation(offset, 0, 0, 0);
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(offset * 2, 0, 0, 0);
                    }
                    // Issues the page's start request again under its id, with the counts that
                    // were passed when the page was first created.
                    createContactsWindow();
                    break;
                case 1:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(0, offset, 0, 0);
                    } else if (currentPage == 2) {
                        animation = new TranslateAnimation(offset * 2, offset, 0, 0);
                    }
                    createSmsWindow();
                    break;
                case 2:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(0, offset * 2, 0, 0);
                    } else if (currentPage == 1) {
                        animation = new TranslateAnimation(offset, offset * 2, 0, 0);
                    }
                    createLocationWindow();
                    break;
            }
            // Updated only after the animation is chosen, because the start position depends on
            // the previous page.
            currentPage = index;
            // Fill-after keeps the cursor at its end position instead of snapping back to the
            // matrix offset.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
            activityManager.dispatchResume();
            LogUtils.logVerbose("PrivacyReport", activityManager.getCurrentId());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    //导航栏事件侦听
    public class TabClickListener implements View.OnClickListener {
        private int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Selecting a page through the pager routes tab clicks through the same onPageSelected
            // path as swipes.
            pager.setCurrentItem(position);
        }
    }

    //初始化导航条
    private void initTabs() {
        TextView tab = (TextView) findViewById(R.id.activity_name);
        tab.setText(R.string.privacy_protection_report);
        tabText1 = (TextView) findViewById(R.id.text1);
        tabText2 = (TextView) findViewById(R.id.text2);
        tabText3 = (TextView) findViewById(R.id.text3);

        tabText1.setOnClickListener(new TabClickListener(0));
        tabText2.setOnClickListener(new TabClickListener(1));
        tabText3.setOnClickListener(new TabClickListener(2));
    }

    //初始化cursor
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.dialog_blue_line_small);
        // Only the width is needed, so the decoded bitmap is recycled at once.
        cursorWidth = bitmap.getWidth();
        bitmap.recycle();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // For example, a 1080 px screen with a 100 px cursor gives (360 - 100) / 2 = 130.
        cursorOffset = (screenW / 3 - cursorWidth) / 2; // 计算移动参数

        Matrix matrix = new Matrix();
        // Places the cursor centred under the first tab before any page change.
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);
    }

    //初始化页面数据
    private void initPages() {
        pager = (ViewPager) findViewById(R.id.vPager);

        pageViews = new ArrayList();
        // List order fixes the page index: 0 contacts, 1 SMS, 2 location. This matches the manager
        // ids and the tab listeners.
        pageViews.add(createContactsWindow().getDecorView());
        pageViews.add(createSmsWindow().getDecorView());
        pageViews.add(createLocationWindow().getDecorView());

        pager.setAdapter(new TabPagerAdapter(pageViews));
        pager.setOnPageChangeListener(new PageChangeListener());
        pager.setCurrentItem(0);
    }

    private Window createContactsWindow() {
        Intent intent = new Intent();
        intent.setClass(mContext, VisitPrivacy.class);
        intent.putExtra("visit_right_num", contactsCount);
        intent.putExtra("right", "visit_contacts");
        return activityManager.startActivity("0", intent);
    }

    private Window createLocationWindow() {
        Intent intent = new Intent();
        intent.setClass(mContext, VisitPrivacy.class);
        intent.putExtra("visit_right_num", locationCount);
        intent.putExtra("right", "visit_location");
        return activityManager.startActivity("2", intent);
    }

    private Window createSmsWindow() {
        Intent intent = new Intent();
        intent.setClass(mContext, VisitPrivacy.class);
        intent.putExtra("visit_right_num", smsCount);
        intent.putExtra("right", "visit_sms");
        return activityManager.startActivity("1", intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        tabText1 = null;
        tabText2 = null;
        tabText3 = null;
        // The embedded activities are torn down with the page list and manager before both
        // references are dropped.
        TabActivityUtil.destroyTabActivities(pageViews, activityManager);
        pageViews = null;
        activityManager = null;

        if (null != whiteList) {
            CollectionUtil.clearList(whiteList);
            whiteList = null;
        }
        if (null != cursor) {
            cursor.clearAnimation();
            cursor = null;
        }
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes whether this activity is finishing, so the embedded pages are paused accordingly.
        activityManager.dispatchPause(this.isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityManager.dispatchStop();
    }

    //计算用户程序的权限数目
    private void countPermissions() {
        PackageManager packageMng = this.getPackageManager();
        List listAllPackages = PackageListUtil.getInstalledPackages(mContext);
        String currentPackageName = this.getPackageName();
        Iterator it = listAllPackages.iterator();
        while (it.hasNext()) {
            PackageInfo pkgInfo = (PackageInfo) it.next();
            // An app qualifies only if the FLAG_SYSTEM bit is clear, it is not in the whitelist,
            // and it is not this app.
            if (((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                    && !CommonMethod.containsPackageName(pkgInfo.packageName, whiteList)
                    && !pkgInfo.packageName.equals(currentPackageName)) {
                try {
                    // Fetched again with GET_PERMISSIONS so that requestedPermissions is filled.
                    PackageInfo packageInfo = packageMng.getPackageInfo(pkgInfo.packageName,
                            PackageManager.GET_PERMISSIONS);
                    String[] permission = packageInfo.requestedPermissions;
                    // requestedPermissions is null for an app that requests no permissions, so
                    // such apps add nothing.
                    if (permission == null) {
                        continue;
                    }
                    // An app asking for both coarse and fine location counts once.
                    boolean location = false;
                    for (int i = 0; i < permission.length; i++) {
                        // Permission names are matched without regard to case.
                        if (permission[i].equalsIgnoreCase("android.permission.READ_CONTACTS")) {
                            contactsCount++;
                        }
                        if (permission[i].equalsIgnoreCase("android.permission.READ_SMS")) {
                            smsCount++;
                        }
                        if (permission[i]
                                .equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")
                                || permission[i]
                                        .equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
                            location = true;
                        }
                    }
                    if (location) {
                        locationCount++;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
