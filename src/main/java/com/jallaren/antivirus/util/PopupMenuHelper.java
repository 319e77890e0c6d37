/*
 * Shows drop-down popup menus anchored to a button, plus a confirm dialog that launches another
 * app. Each popup from showActionMenu or showListMenu is added to the shared static windows list,
 * and the shared CBroadcastMonitor is registered for the close-system-dialogs broadcast.
 * Dismissing a popup restores the button's background, unregisters the monitor and removes the
 * window from the list. When the list empties, both the list and the monitor are set to null, so
 * the next popup builds them again. The broadcast handler dismisses every tracked popup under the
 * lock.
 */
package com.jallaren.antivirus.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import broadcast.BroadcastListener;
import callback.DismissCallback;

import com.jallaren.antivirus.util.broadcastmonitor.CBroadcastMonitor;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import app.dialog.CustomDialog;

import java.util.ArrayList;

public abstract class PopupMenuHelper {

    /**
     * Null while no popup is tracked; getOrCreateWindows creates it, and removeWindow or the
     * broadcast handler sets it back to null.
     */
    private static ArrayList windows;

    /**
     * Dismisses all open popup windows when the system asks to close dialogs.
     */
    static class CloseDialogsListener implements BroadcastListener {

        @Override
        public void onReceive(Intent intent) {
            // Only the close-system-dialogs action is handled; any other intent is ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                synchronized (getLock()) {
                    if (getWindows() != null) {
                        // The list is copied, cleared and set to null before any dismiss. Each
                        // dismiss runs onDismiss, which goes through dismissWindow to
                        // removeWindow. With windows already null, that call removes nothing and
                        // only drops the monitor, so the list being iterated is never changed
                        // under the loop.
                        ArrayList temp = (ArrayList) getWindows().clone();
                        getWindows().clear();
                        setWindows(null);
                        for (PopupWindow dialog : (ArrayList<PopupWindow>) temp) {
                            // The content view's tag is set to the activity when the popup is
                            // created and cleared on dismiss. A popup is therefore dismissed here
                            // only while it is still showing and its activity is not finishing.
                            if (dialog != null && dialog.isShowing() && dialog.getContentView() != null
                                    && dialog.getContentView().getTag() != null
                                    && dialog.getContentView().getTag() instanceof Activity
                                    && !((Activity) dialog.getContentView().getTag()).isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                        temp.clear();
                    }
                }
            }
        }

    }

    /**
     * lock is set by its static initializer when the class loads, so this never returns null once
     * any method runs.
     */
    static Object getLock() {
        return lock;
    }

    static ArrayList getWindows() {
        return windows;
    }

    static void setWindows(ArrayList windows) {
        PopupMenuHelper.windows = windows;
    }

    /**
     * Both popup dismiss listeners call this to undo what registerWindow did.
     */
    static void dismissWindow(Activity activity, PopupWindow window) {
        unregisterWindow(activity, window);
    }

    /**
     * Convert DIP to PX
     *
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * scale + 0.5f);
    }

    private static CBroadcastMonitor monitor;

    /**
     * The monitor is built with the first activity passed and reused for later popups, whatever
     * activity they pass, until removeWindow sets it to null.
     */
    private static CBroadcastMonitor getMonitor(Activity activity) {
        if (monitor == null) {
            monitor = new CBroadcastMonitor(activity, new CloseDialogsListener());
        }
        return monitor;
    }

    private static ArrayList getOrCreateWindows() {
        if (windows == null) {
            windows = new ArrayList();
        }
        return windows;
    }

    private static Object lock = new Object();

    /**
     * Action More
     *
     */
    public static abstract class MenuItem2 {
        /**
         * ActionMoreAdapter reads these fields: title is the row text, icon becomes the icon
         * view's background, hideIcon hides that view, and showTextIcon shows the text_icon view.
         */
        public String title;
        public Drawable icon;
        public boolean hideIcon;
        public boolean showTextIcon;

    }

    /**
     * Action More adapter
     *
     */
    public static class ActionMoreAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList items = null;

        /**
         * When set, every row comes from this provider and the built-in row layout is not used.
         */
        private ViewProvider customView = null;

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // A null list or an out-of-range position returns null instead of throwing.
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The custom provider runs even when items is null or empty; the built-in path returns
            // no view in that case.
            if (customView != null) {
                return customView.createView(position, convertView, parent);
            }

            if (items == null || items.size() == 0)
                return null;

            ViewHolder holder;

            // A new row inflates simple_list_item_point and keeps its three child views in a
            // ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.simple_list_item_point, null);
                holder.textIcon = (ImageView) convertView.findViewById(R.id.text_icon);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(((MenuItem2) items.get(position)).title);
            holder.icon.setBackgroundDrawable(((MenuItem2) items.get(position)).icon);

            // Visibility is set in both branches because a recycled row keeps whatever state its
            // previous item left on it.
            if (((MenuItem2) items.get(position)).hideIcon) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
            }

            if (((MenuItem2) items.get(position)).showTextIcon) {
                holder.textIcon.setVisibility(View.VISIBLE);
            } else {
                holder.textIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        public ActionMoreAdapter(Activity activity, ArrayList itemsIn) {
            inflater = activity.getLayoutInflater();
            this.items = itemsIn;
        }

        public ActionMoreAdapter(Activity activity, ArrayList itemsIn, ViewProvider customView) {
            this(activity, itemsIn);
            this.customView = customView;
        }
    }

    /**
     * Menu Item ViewHolder
     *
     */
    static class ViewHolder {
        public ImageView textIcon;
        public TextView text;
        public ImageView icon;
    }

    static class StringArrayAdapter extends ArrayAdapter<String> {

        /**
         * Constructor
         *
         * @param context
         * @param textViewResourceId
         * @param objects
         */
        public StringArrayAdapter(Context context,
                                  int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // Every row gets the list_selector background, replacing whatever background the row
            // layout set.
            v.setBackgroundResource(R.drawable.list_selector);

            return v;
        }
    }

    private static void removeWindow(PopupWindow dialog) {
        if (windows != null && dialog != null) {
            windows.remove(dialog);
            // An empty list is set to null so that getWindows reports no tracked popups.
            if (windows.size() == 0) {
                windows = null;
            }
        }
        // Once no popups are tracked, the monitor reference is dropped, and the next
        // registerWindow builds a new one.
        if (windows == null) {
            monitor = null;
        }
    }

    /**
     * Show confirm popup
     *
     * @param activity
     * @return
     */
    public static Dialog showConfirmDialog(final Activity activity) {
        // Both buttons dismiss the dialog, and only the positive button launches the other
        // package. The dialog is already showing when it is returned.
        CustomDialog.DialogBuilder builder = CustomDialog.newBuilder(activity);
        builder.setTitle(R.string.more_confirm_dialog_title);
        builder.setMessage(R.string.more_confirm_dialog_desc);
        builder.setPositiveButton(R.string.more_confirm_dialog_go_view_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                launchApp(activity, "com.jallaren.mm");
            }
        });
        builder.setNegativeButton(R.string.more_label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.createWithOptions(false);
        dialog.show();
        return dialog;
    }

    public static void launchApp(Activity activity, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and the wrapper then returns without starting anything.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
    }


    /**
     * Convert DIP to PX
     *
     */
    public static int dpToPxInt(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static PopupWindow showActionMenu(final Activity activity, ArrayList items,
                                             final View button, ViewProvider v, final DismissCallback dismissCallback) {
        ActionMoreAdapter adapter = new ActionMoreAdapter(activity, items, v);

        // The popup is 230dp wide, converted to pixels with the same rounding as dpToPx.
        int width = dpToPxInt(activity, 230);

        View contentView = activity.getLayoutInflater().inflate(R.layout.util_action_more_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // Kept so onDismiss can put back the background the button had when the menu opened.
        final Drawable background = button.getBackground();

        final PopupWindow dialog = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The activity is stored as the tag so the close-dialogs handler can check whether that
        // activity is finishing.
        contentView.setTag(activity);

        // Registered before showing, so a close-dialogs broadcast that arrives while the popup is
        // up already finds it in the list.
        registerWindow(activity, dialog);

        // The popup gets an empty bitmap drawable as its background, together with the focusable
        // and outside-touchable settings below, so taps outside it can close it.
        dialog.setBackgroundDrawable(new BitmapDrawable());
        dialog.update();
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        // The x offset lines the popup's right edge up with the button's right edge, and the y
        // offset moves its top up to the button's top. For example, at density 2 the width is
        // 460px; a 96px square button gives offsets of -364 and -96.
        dialog.showAsDropDown(button, -(dialog.getWidth() - button.getWidth()), -button.getHeight());
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                button.setBackgroundDrawable(background);
                // Clearing the tag releases the activity reference and makes the broadcast handler
                // skip this window.
                dialog.getContentView().setTag(null);
                dismissWindow(activity, dialog);
                if (dismissCallback != null) {
                    // The caller's callback runs last, after the window is no longer tracked.
                    dismissCallback.onDismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Works the same way as showActionMenu, but with a 210dp string list, an item click listener
     * and no dismiss callback.
     */
    public static PopupWindow showListMenu(final Activity activity, String[] itemStrings, AdapterView.OnItemClickListener listener, final View button) {
        StringArrayAdapter adapter = new StringArrayAdapter(activity, R.layout.simple_list_item, itemStrings);

        int width = dpToPxInt(activity, 210);

        View contentView = activity.getLayoutInflater().inflate(R.layout.util_action_more_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(listener);

        final Drawable background = button.getBackground();

        final PopupWindow dialog = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setTag(activity);

        registerWindow(activity, dialog);

        dialog.setBackgroundDrawable(new BitmapDrawable());
        dialog.update();
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        dialog.showAsDropDown(button, -(dialog.getWidth() - button.getWidth()), -button.getHeight());
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The tag is cleared before the window is unregistered, just as in showActionMenu.
                dialog.getContentView().setTag(null);
                button.setBackgroundDrawable(background);
                dismissWindow(activity, dialog);
            }
        });
        return dialog;
    }

    private static void registerWindow(Activity activity, PopupWindow dialog) {
        ArrayList windows = getOrCreateWindows();
        windows.add(dialog);
        // registerCloseDialogs is called on the shared monitor each time a popup is registered,
        // not only for the first one.
        getMonitor(activity).registerCloseDialogs();
    }

    private static void unregisterWindow(Activity activity, PopupWindow dialog) {
        // The monitor is unregistered first; removeWindow may then set the monitor to null if this
        // was the last tracked window.
        getMonitor(activity).unregister();
        removeWindow(dialog);
    }

    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        // Each launch is logged, and a null intent returns before startActivity, so a missing
        // launch intent does nothing.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
