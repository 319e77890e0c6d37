/*
 * After a scan, asks the user whether to share the results, then lists the installed social and
 * messaging apps and sends a text to the one chosen. virusList and malwareList come from intent
 * extras, and shareTargets is filled by the ShareAdapter constructor, then read by the list click
 * handler and getView. buildShareText formats the message differently for each target group.
 * shareTo launches that target's activity explicitly and falls back to implicit intents if the
 * launch throws. Choosing, declining or cancelling in either dialog finishes the activity.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.ui.dialog.AlertDialog2;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本程序逻辑代码，没有使用BaseActivity的一些设置
 */
public class ShowShareListActivity extends Activity {
    /**
     * Each package is paired with an activity suffix; the full component class name is the package
     * name followed by the suffix.
     */
    private final String  weiboPackage            = "com.sina.weibo";
    private final String  weiboActivity           = ".EditActivity";

    private final String  twitterPackage          = "com.twitter.android";
    private final String  twitterActivity         = ".PostActivity";

    private final String  facebookPackage         = "com.facebook.katana";
    private final String  facebookActivity        = ".ShareLinkActivity";

    private final String  smsPackage              = "com.android.mms";
    private final String  smsActivity             = ".ui.ComposeMessageActivity";
    /**
     * Used only as the second explicit SMS attempt in shareTo, after smsActivity has failed.
     */
    private final String  smsConversationActivity = ".ui.ConversationComposer";

    private final String  gmailPackage            = "com.google.android.gm";
    private final String  gmailActivity           = ".ComposeActivityGmail";

    private Context       appContext;
    /**
     * Null until ShareAdapter is constructed, and replaced by each new adapter.
     */
    private List<ShareTarget> shareTargets           = null;
    /**
     * Either list may be null when the matching extra is absent; every reader checks for null and
     * size before use.
     */
    private ArrayList<String> virusList = null;
    private ArrayList<String> malwareList = null;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareTargets = null;
        virusList = null;
        malwareList = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appContext = getApplicationContext();
        setContentView(R.layout.scan_showshare_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏
        Intent intent = this.getIntent();
        virusList = intent.getStringArrayListExtra("viruslist");
        malwareList = intent.getStringArrayListExtra("malwarelists");
        // The dialogs are the only interaction; the activity ends from within their callbacks.
        showShareConfirmDialog();
    }

    private void showShareConfirmDialog() {
        AlertDialog2.Builder builder = AlertDialog2.builder(this);
        builder.setTitle(getString(R.string.more_title_warm_reminder));
        builder.setMessage(getString(R.string.share_dlg_content));
        builder.setPositiveButton(getString(R.string.more_label_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes moves on only when at least one virus name is present, so results that
                // contain only malware end the activity without sharing.
                if (virusList != null && virusList.size() > 0) {
                    showShareChooserDialog();
                } else {
                    finish();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.more_label_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Backing out of the dialog also finishes, so no empty activity is left on screen.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.create().show();
    }

    private void showShareChooserDialog() {
        // Constructing the adapter builds shareTargets, which the click handler below indexes.
        ShareAdapter adapter = new ShareAdapter(appContext);
        AlertDialog2.Builder builder = AlertDialog2.builder(this);
        builder.setTitle(getString(R.string.more_app_name));
        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_listview,null);
        final ListView listView = (ListView)contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row position indexes shareTargets directly, which matches because getItem
                // returns only the position. The activity finishes whether or not the share
                // starts.
                shareTo(shareTargets.get(position));
                finish();
            }
        });
        builder.setView(contentView);
        builder.setNegativeButton(getString(R.string.more_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.create().show();
    }
    
    private void shareTo(ShareTarget target) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The first attempt targets the exact component stored in ShareTarget, so a missing or
        // renamed activity throws and falls into the catch.
        sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        sendIntent.setComponent(new ComponentName(target.packageName, target.activityName));
        
        // The text is built for each target because quoting and the tag style depend on the
        // package.
        String shareContent = buildShareText(target);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        try {
            startActivity(sendIntent);
        } catch (Exception e) {
            // SMS has further explicit attempts. Other targets get one implicit send to the same
            // package, and the caller still finishes.
            if (target.packageName.equals(smsPackage)) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sendIntent.setComponent(new ComponentName(smsPackage, smsConversationActivity));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                try {
                    startActivity(sendIntent);
                } catch (Exception ex) {
                    // The last SMS attempt has no component: a VIEW intent with the sms_body extra
                    // and the vnd.android-dir/mms-sms type.
                    sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("sms_body", shareContent);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    try {
                        startActivity(sendIntent);
                    } catch (Exception ee) {
                        // If every SMS attempt fails, the error is only printed, and the caller
                        // still finishes the activity.
                        ee.printStackTrace();
                    }
                }
            } else {
                // The fallback lets the target package pick its own text/plain ACTION_SEND handler
                // instead of the fixed activity.
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setPackage(target.packageName);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                try {
                    startActivity(sendIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the message as share_send_content1 with appName, then the virus and malware part,
     * then share_send_content5 with topic. That middle part is empty when both lists are empty.
     */
    private String buildShareText(ShareTarget target) {
        StringBuffer textBuffer = new StringBuffer();
        StringBuffer contentBuffer = new StringBuffer();

        String appName = null;
        String topic = null;
        boolean many = false;
        // Three styles apply. smsPackage, gmailPackage and facebookPackage get the bare app name.
        // twitterPackage gets @name and #name. Every other package, such as weibo or renren, gets
        // share_send_content0 with an @ prefix and a topic wrapped in # on both sides.
        if(target.packageName.equals(smsPackage) || 
           target.packageName.equals(gmailPackage) ||
           target.packageName.equals(facebookPackage)) {
            appName = getString(R.string.more_app_name);
            topic = getString(R.string.more_app_name);
        } else if (target.packageName.equals(twitterPackage)) {
            appName = "@" + getString(R.string.more_app_name);
            topic = "#" + getString(R.string.more_app_name);
        } else {
            appName = "@" + getString(R.string.share_send_content0);
            topic = "#" + getString(R.string.share_send_content0) + "#";
        }
        
        if (virusList != null && virusList.size() > 0) {
            String virusDesc = null;
            // If the first name contains EICAR, ignoring case, and a second name exists, the
            // second one is shared. For example ["eicar-test", "Foo"] gives "Foo", while
            // ["eicar-test"] alone still gives "eicar-test".
            if(virusList.size() > 1 && virusList.get(0).toUpperCase(Locale.ROOT).indexOf("EICAR") >= 0) {
                virusDesc = virusList.get(1);
            } else {
                virusDesc = virusList.get(0);
            }
            // The detail text is built from the chosen name and the detail URL, then passed as the
            // second argument to share_send_content2.
            String virusDetailUrl = String.format(getString(R.string.share_view_virus_detail),
                                                  virusDesc, 
                                                  CommonMethod.getVirusDetailUrl(appContext));
            // The name is quoted to match the style chosen above: "name" for the plain group,
            // #name for twitterPackage, and #name# for the rest.
            if(target.packageName.equals(smsPackage) || 
               target.packageName.equals(gmailPackage) ||
               target.packageName.equals(facebookPackage)) {
                contentBuffer.append(String.format(getString(R.string.share_send_content2),
                                                   "\"" + virusDesc + "\"", virusDetailUrl));
            } else if(target.packageName.equals(twitterPackage)) {
                contentBuffer.append(String.format(getString(R.string.share_send_content2),
                                                   "#" + virusDesc, virusDetailUrl));
            } else {
                contentBuffer.append(String.format(getString(R.string.share_send_content2),
                                                   "#" + virusDesc + "#", virusDetailUrl));
            }
            // Records that a virus sentence was written, so share_send_content3 is placed between
            // it and any malware sentence.
            many = true;
        } 
        // Only the first malware name goes into the message, whatever the list size.
        if (malwareList != null && malwareList.size() > 0) {
            if(many) {
                contentBuffer.append(getString(R.string.share_send_content3));
            }
            if(target.packageName.equals(smsPackage) || 
               target.packageName.equals(gmailPackage) ||
               target.packageName.equals(facebookPackage)) {
                contentBuffer.append(String.format(getString(R.string.share_send_content4), "\"" + malwareList.get(0) + "\""));
            } else if(target.packageName.equals(twitterPackage)) {
                contentBuffer.append(String.format(getString(R.string.share_send_content4), "#" + malwareList.get(0)));
            } else {
                contentBuffer.append(String.format(getString(R.string.share_send_content4), "#" + malwareList.get(0) + "#"));
            }
        } 
        
        // getString with format arguments fills appName and topic into their resource strings.
        textBuffer.append(getString(R.string.share_send_content1, appName))
                  .append(contentBuffer)
                  .append(getString(R.string.share_send_content5, topic));
        return textBuffer.toString();
    }

    /**
     * One chooser row: the loaded label and icon, plus the package and full activity class used to
     * build the explicit intent.
     */
    private class ShareTarget {
        Drawable icon;
        String   label;
        String packageName;
        String activityName;
    }

    /**
     * Caches the row's icon and title views on the recycled view through its tag.
     */
    private class ViewHolder {
        ImageView icon;
        TextView  title;
    }

    /**
     * Its constructor looks up each supported package, loads its label and icon, and fills the
     * outer shareTargets in display order. Getting a row's data then comes down to indexing that
     * list.
     */
    private class ShareAdapter extends BaseAdapter {
        private Context          context;
        private LayoutInflater         inflater;

        private String           weiboLabel = null, twitterLabel = null, facebookLabel = null, smsLabel = null, gmailLabel = null , renrenLabel = null;
        private Drawable         weiboIcon = null, twitterIcon = null, facebookIcon = null, smsIcon = null, gmailIcon = null, renrenIcon = null;

        public ShareAdapter(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(context);
            PackageManager pm = context.getPackageManager();
            // A package that is not installed throws NameNotFoundException, which leaves its label
            // and icon null, so the checks below skip it.
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo("com.sina.weibo", PackageManager.GET_ACTIVITIES);
                weiboLabel = appInfo.loadLabel(pm).toString();
                weiboIcon = appInfo.loadIcon(pm);
            }
            catch (final PackageManager.NameNotFoundException ignore) {
            }

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                twitterLabel = appInfo.loadLabel(pm).toString();
                twitterIcon = appInfo.loadIcon(pm);
            }
            catch (final PackageManager.NameNotFoundException ignore) {
            }

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
                facebookLabel = appInfo.loadLabel(pm).toString();
                facebookIcon = appInfo.loadIcon(pm);
            }
            catch (final PackageManager.NameNotFoundException ignore) {
            }

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo("com.android.mms", PackageManager.GET_ACTIVITIES);
                smsLabel = appInfo.loadLabel(pm).toString();
                smsIcon = appInfo.loadIcon(pm);
            }
            catch (final PackageManager.NameNotFoundException ignore) {
            }

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo("com.google.android.gm", PackageManager.GET_ACTIVITIES);
                gmailLabel = appInfo.loadLabel(pm).toString();
                gmailIcon = appInfo.loadIcon(pm);
            }
            catch (final PackageManager.NameNotFoundException ignore) {
            }
            
            try {
                // The renren package and its activity exist only as literals here and below, with
                // no matching fields.
                ApplicationInfo appInfo = pm.getApplicationInfo("com.renren.mobile.android", PackageManager.GET_ACTIVITIES);
                renrenLabel = appInfo.loadLabel(pm).toString();
                renrenIcon = appInfo.loadIcon(pm);
            }
            catch (final PackageManager.NameNotFoundException ignore) {
            }
            
            // A new list is assigned to the outer field, so targets from an earlier adapter are
            // dropped.
            shareTargets = new ArrayList<ShareTarget>();
            // The region only reorders rows, and the set of targets is the same either way. In
            // China weiboPackage and renren come ahead of twitter and facebook, while sms and
            // gmail stay last in both orders.
            if (CommonMethod.isChinaRegion(appContext)) {
                // A target is added only when both its icon and its label were loaded.
                if (weiboIcon != null && weiboLabel != null) {
                    addShareTarget(weiboIcon, weiboLabel, weiboPackage, weiboPackage + weiboActivity);
                }
                if (renrenIcon != null && renrenLabel != null) {
                    addShareTarget(renrenIcon, renrenLabel, "com.renren.mobile.android", "com.renren.mobile.android" + ".ui.widget.RapidPubActivity");
                }
                if (twitterIcon != null && twitterLabel != null) {
                    addShareTarget(twitterIcon, twitterLabel, twitterPackage, twitterPackage + twitterActivity);
                }
                if (facebookIcon != null && facebookLabel != null) {
                    addShareTarget(facebookIcon, facebookLabel, facebookPackage, facebookPackage + facebookActivity);
                }
                if (smsIcon != null && smsLabel != null) {
                    // The SMS and gmail activity names are written as literals equal to
                    // smsActivity and gmailActivity.
                    addShareTarget(smsIcon, smsLabel, smsPackage, smsPackage + ".ui.ComposeMessageActivity");
                }
                if (gmailIcon != null && gmailLabel != null) {
                    addShareTarget(gmailIcon, gmailLabel, gmailPackage, gmailPackage + ".ComposeActivityGmail");
                }
            }
            else {
                if (twitterIcon != null && twitterLabel != null) {
                    addShareTarget(twitterIcon, twitterLabel, twitterPackage, twitterPackage + twitterActivity);
                }
                if (facebookIcon != null && facebookLabel != null) {
                    addShareTarget(facebookIcon, facebookLabel, facebookPackage, facebookPackage + facebookActivity);
                }
                if (weiboIcon != null && weiboLabel != null) {
                    addShareTarget(weiboIcon, weiboLabel, weiboPackage, weiboPackage + weiboActivity);
                }
                if (renrenIcon != null && renrenLabel != null) {
                    addShareTarget(renrenIcon, renrenLabel, "com.renren.mobile.android", "com.renren.mobile.android" + ".ui.widget.RapidPubActivity");
                }
                if (smsIcon != null && smsLabel != null) {
                    addShareTarget(smsIcon, smsLabel, smsPackage, smsPackage + ".ui.ComposeMessageActivity");
                }
                if (gmailIcon != null && gmailLabel != null) {
                    addShareTarget(gmailIcon, gmailLabel, gmailPackage, gmailPackage + ".ComposeActivityGmail");
                }
            }
        }
        
        /**
         * Appends in call order, which sets both the row order and the index used by the click
         * handler.
         */
        private void addShareTarget(Drawable icon, String label, String packageName, String activityName) {
            ShareTarget shareTarget = new ShareTarget();
            shareTarget.icon = icon;
            shareTarget.label = label;
            shareTarget.packageName = packageName;
            shareTarget.activityName = activityName;
            shareTargets.add(shareTarget);
        }

        @Override
        public int getCount() {
            // Reports zero rows when shareTargets is null, for instance after onDestroy has
            // cleared it.
            return shareTargets != null ? shareTargets.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ShareTarget; callers look up the target in
            // shareTargets themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row layout is inflated only for a new view; a recycled view reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.scan_showshare_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView)convertView.findViewById(R.id.home_notify_icon);
                holder.title = (TextView)convertView.findViewById(R.id.home_notify_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The view id is set to the row position each time the row is bound.
            convertView.setId(position);
            holder.icon.setImageDrawable(shareTargets.get(position).icon);
            holder.title.setText(shareTargets.get(position).label);
            return convertView;
        }
    }
}
