/*
 * Feeds a PinnedHeaderListView with APK rows split into two sections, an installed block followed
 * by a not-installed block, and also serves as that list's scroll listener. getView binds each row
 * and, as a side effect, stamps the installed or not-installed label onto the ApkItem.
 * configurePinnedHeader later reads that label back, so a pinned header reflects only rows that
 * have already been bound. Section sizes come from the list size and pinnedCount, while the
 * boundary index comes from PackageSDActivity.installedCount. Scroll state is tracked so icon
 * lookup knows when the list is moving, and the activity is asked to refresh once scrolling stops.
 */
package com.jallaren.antivirus.softwaremanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.softwaremanager.ApkManager.ApkItem;
import com.jallaren.antivirus.util.CollectionUtil;
import com.melrelix.antivirus20.R;

import com.jallaren.antivirus.common.AppInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists APK files under installed / not installed section headers.
 */
public class PackageApkAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{
    private Context context;
    private List items;
    /**
     * Held by reference, so the caller and this adapter share the same selection list;
     * clearAllLists empties it for both.
     */
    private List selectedItems;
    private View.OnClickListener checkListener;
    /**
     * Every checkbox ImageView inflated so far, one per created row view; setAllChecked walks this
     * list.
     */
    private List checkBoxViews;

    /**
     * Size of the not-installed section; the installed section is taken to be everything else in
     * items.
     */
    private int pinnedCount = 0;
    private String installedLabel = null, notInstalledLabel = null;
    private int installedColor = -1, notInstalledColor = -1;
    private String apkVersionFormat = null;
    private String brokenLabel = null;
    private String oldVersionLabel =null;
    private String newVersionLabel =null;
    private ApkManager iconProvider = null;
    /**
     * True while the list is touch-scrolled or flung; only onScrollStateChanged sets it.
     */
    private boolean scrolling = false;

    public PackageApkAdapter(Context context, 
            List items, List selectedItems, 
            View.OnClickListener checkListener, 
            ApkManager iconProvider) {
        this.context = context;
        this.items = CollectionUtil.copyOf(items);
        this.selectedItems = selectedItems;
        this.checkListener = checkListener;
        this.iconProvider = iconProvider;

        checkBoxViews = new ArrayList();

        installedLabel = this.context.getString(R.string.software_has_install);
        notInstalledLabel = this.context.getString(R.string.software_has_no_install);
        installedColor = context.getResources().getColor(R.color.nq_943523);
        notInstalledColor = context.getResources().getColor(R.color.nq_79a700);

        apkVersionFormat = this.context.getResources().getString(R.string.software_apk_version);
        brokenLabel = this.context.getResources().getString(R.string.software_pkgm_broken);
        oldVersionLabel = this.context.getResources().getString(R.string.software_old_version);
        newVersionLabel = this.context.getResources().getString(R.string.software_new_version);
    }


    /**
     * Gives the count shown beside a section title, matching titles while ignoring case. The
     * installed label gets getCount() minus pinnedCount, the not-installed label gets pinnedCount,
     * and any other title gets 0; negative results are clamped to 0. Example: 10 items with
     * pinnedCount 3 gives 7 installed and 3 not installed.
     */
    private int countFor(final String title) {
        int count = 0;

        if(this.installedLabel != null && installedLabel.equalsIgnoreCase(title)){
            count = this.getCount();
            if(this.pinnedCount > 0) {
                count = count - this.pinnedCount;
            }
        }else if(this.notInstalledLabel != null && notInstalledLabel.equalsIgnoreCase(title)){
            count = this.pinnedCount;
        }

        count = count >= 0 ? count : 0;

        return count;
    }

    /**
     * Appends the count in parentheses with no space, so title "A" with count 7 becomes "A(7)".
     */
    private String formatHeaderTitle(final String title, final int count) {
        return title +"("+ count +")";
    }
    private void setHeaderText(final TextView headerView, final String title) {
        final int count = countFor(title);
        if(headerView != null) {
            setTextIfChanged(headerView, formatHeaderTitle(title, count));
        }
    }

    /**
     * Skips setText when the text is null or equals the current text ignoring case, so a change
     * only in letter case is not applied.
     */
    private void setTextIfChanged(final TextView view, final String text) {
        if(view != null) {
            if(text != null && !text.equalsIgnoreCase(view.getText().toString())) {
                view.setText(text);
            }
        }
    }

    @Override
    public void configurePinnedHeader(final View header, final int position) {
        final TextView headertitle;
        if(position >= items.size()) {
            return;
        }

        headertitle = (TextView) header.findViewById(R.id.header_text);

        final ApkManager.ApkItem app = (ApkManager.ApkItem) items.get(position);
        final String title = app.label;
        setHeaderText(headertitle, title);
    }

    @Override
    public int getPinnedHeaderState(final int position) {
        if(position == PackageSDActivity.installedCount - 1) {
            // pushed up by the next section
            return 2;
        }
        // pinned at the top
        return 1;
    }


    /**
     * The adapter shows list from now on; userAppCount becomes the not-installed count used by
     * every header.
     */
    public void setPinnedCount(final List list, final int userAppCount) {
        // The list is stored directly, replacing the list set up by the constructor, and observers
        // are notified at once.
        this.items = list;
        this.pinnedCount = userAppCount;
        super.notifyDataSetChanged();

    }

    public synchronized void clearItems() {
        items.clear();

        this.notifyDataSetChanged();
    }

    /**
     * Unlike clearItems, this does not notify observers. It also drops the remembered checkbox
     * views and empties the shared selection list.
     */
    public void clearAllLists() {
        if (items != null) {
            items.clear();
        }
        if(checkBoxViews != null) {
            checkBoxViews.clear();
        }
        if(selectedItems != null) {
            selectedItems.clear();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int getItemPostion) {
        return items.get(getItemPostion);
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    static class ApkViewHolder {
        ImageView icon;
        TextView nameText;
        TextView versionText;
        TextView sizeText;
        TextView headerText;
        View headerParent;
        ImageView checkBox;
        ImageView gxbIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApkViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.software_package_apk_item, null);

            viewHolder = new ApkViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.package_apk_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.package_apk_name);
            viewHolder.versionText = (TextView) convertView.findViewById(R.id.version);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.size);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.check);
            viewHolder.checkBox.setOnClickListener(checkListener);
            viewHolder.headerText = (TextView) convertView.findViewById(R.id.header);
            viewHolder.headerParent=convertView.findViewById(R.id.header_parent);
            viewHolder.gxbIcon = (ImageView) convertView.findViewById(R.id.sdapk_item_gxbwhitelist_icon);
            convertView.setTag(viewHolder);

            checkBoxViews.add(viewHolder.checkBox);
        } else {
            viewHolder = (ApkViewHolder) convertView.getTag();
        }

        ApkItem apkItem = (ApkItem) items.get(position);
        if(apkItem.isProtected()){
            viewHolder.icon.setBackgroundDrawable(ApkManager.loadDefaultIcon(context));
        } else {
            // Icon lookup gets false for this flag while the list is moving and true when it is
            // idle; protected items always show the default icon instead.
            final boolean loadFromCacheIfMissing = !this.scrolling;
            viewHolder.icon.setBackgroundDrawable(iconProvider.getIcon(apkItem.getFilePath(), loadFromCacheIfMissing));
        }

        // The badge is changed only when AppInfoUtil.canShowGxbIcon allows it: getFlags2() of 2
        // shows white_gxb, 3 shows app_ca, and any other value hides the view.
        if (AppInfoUtil.canShowGxbIcon(viewHolder.gxbIcon)) {
            if (apkItem.getFlags2() == 2 ) {
                viewHolder.gxbIcon.setBackgroundResource(R.drawable.white_gxb);
                viewHolder.gxbIcon.setVisibility(View.VISIBLE);
            } else if (apkItem.getFlags2() == 3 ) {
                viewHolder.gxbIcon.setBackgroundResource(R.drawable.app_ca);
                viewHolder.gxbIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gxbIcon.setBackgroundResource(R.drawable.white_gxb);
                viewHolder.gxbIcon.setVisibility(View.GONE);
            }
        }



        String apkVersion = apkItem.getApkVersion();

        // Protected items and items whose state is 0 go to the not-installed section, and all
        // other states count as installed. countFor and configurePinnedHeader read the label set
        // here.
        if(apkItem.isProtected()) {
            apkItem.label = notInstalledLabel;

        } else if(apkItem.getState() == 0) {
            apkItem.label = notInstalledLabel;
        } else {
            apkItem.label = installedLabel;
        }

        String description = apkItem.getSummary();
        String version = "";
        if(!TextUtils.isEmpty(apkVersion)){
            version = apkVersion;
        }
        // An empty or null version is still passed through the format, so the row shows the
        // format's fixed text with an empty value.
        version = String.format(apkVersionFormat, version);

        setTextIfChanged(viewHolder.sizeText, apkItem.getSizeText());
        setTextIfChanged(viewHolder.versionText, version);
        setTextIfChanged(viewHolder.nameText, description);
        setTextIfChanged(viewHolder.sizeText, apkItem.getSizeText()+context.getResources().getString(R.string.spcace_text));


        // The item is stored in the checkbox tag so checkListener can tell which ApkItem was
        // clicked. The checked drawable follows membership in selectedItems.
        viewHolder.checkBox.setTag(apkItem);
        if (selectedItems.contains(apkItem)){
            viewHolder.checkBox.setBackgroundResource(R.drawable.icon_checkbox_checked);
        }else {
            viewHolder.checkBox.setBackgroundResource(R.drawable.icon_checkbox_unchecked);
        }

        setHeaderText(viewHolder.headerText, apkItem.label );
        // Only row 0 and row installedCount, the first not-installed row, can show an inline
        // header. If that header is currently on screen it is hidden. Otherwise row 0 sets it
        // INVISIBLE, which keeps its space, and the boundary row makes it VISIBLE. All other rows
        // hide it.
        if(position == 0|| position == PackageSDActivity.installedCount){
            if(viewHolder.headerParent.isShown()){
                viewHolder.headerParent.setVisibility(View.GONE);
            }else{
                if(position == 0){
                    viewHolder.headerParent.setVisibility(View.INVISIBLE);
                }else{
                    viewHolder.headerParent.setVisibility(View.VISIBLE);
                }

            }
        }else{

            viewHolder.headerParent.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Changes only the drawables of checkbox views created so far and leaves selectedItems
     * untouched, so the next getView of a row repaints it from selectedItems.
     */
    public void setAllChecked(boolean b) {
        for (Iterator ito = checkBoxViews.iterator(); ito.hasNext(); ) {
            ImageView view = (ImageView) ito.next();
            if (b) {
                view.setBackgroundResource(R.drawable.icon_checkbox_checked);
            } else {
                view.setBackgroundResource(R.drawable.icon_checkbox_unchecked);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Repositions or reconfigures the pinned header on every scroll callback, using the first
        // visible position.
        if(view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch(scrollState){
            case SCROLL_STATE_IDLE:
                this.scrolling = false;
                // When scrolling stops, the flag is cleared and the hosting PackageSDActivity is
                // asked to refresh, so rows bound during the scroll are bound again with the idle
                // icon flag.
                if(context instanceof PackageSDActivity){
                    ((PackageSDActivity)context).refreshAdapter();
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                this.scrolling = true;
                break;
            case SCROLL_STATE_FLING:
                this.scrolling = true;
                break;
            default:
                break;
        }

    }
}
