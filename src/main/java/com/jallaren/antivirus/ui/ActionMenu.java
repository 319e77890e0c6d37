package com.jallaren.antivirus.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A small popup of {@link ActionItem}s beside the view that opened it. A tap runs the item's own
 * listener, then tells the menu listener which item it was.
 */
public class ActionMenu {
    /** Shows the menu above its anchor; any other position shows it below. */
    public static final int POSITION_ABOVE = 1;

    public interface MenuListener {
        void onItemClick(int index);
    }

    private final View anchor;
    private final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
    private int position;
    private MenuListener menuListener;
    private PopupWindow window;

    public ActionMenu(View anchor) {
        this.anchor = anchor;
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void show() {
        Context context = anchor.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final ActionItem item = items.get(i);
            final int index = i;
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getClickListener() != null) {
                        item.getClickListener().onClick(v);
                    }
                    if (menuListener != null) {
                        menuListener.onItemClick(index);
                    }
                }
            });
            content.addView(row);
        }
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        window.setOutsideTouchable(true);
        if (position == POSITION_ABOVE) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            window.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
        } else {
            window.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
