package com.jallaren.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActionMenuTest {

    @Test
    public void aTapRunsTheItemThenTellsTheMenuWhichItWas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        final ArrayList<String> calls = new ArrayList<String>();
        ActionItem uninstall = new ActionItem();
        uninstall.setTitle("Uninstall");
        uninstall.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.add("uninstall");
            }
        });
        ActionItem more = new ActionItem();
        more.setTitle("More");
        final ActionMenu menu = new ActionMenu(anchor);
        menu.addActionItem(uninstall);
        menu.addActionItem(more);
        menu.setMenuListener(new ActionMenu.MenuListener() {
            @Override
            public void onItemClick(int index) {
                calls.add("menu " + index);
                menu.dismiss();
            }
        });

        menu.show();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) window.getContentView();
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).performClick();

        assertEquals("[uninstall, menu 0]", calls.toString());
        assertFalse(window.isShowing());
    }
}
