package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Dialog;
import android.view.View;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;
import app.dialog.CustomDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class T2DebugTest {
    @Test
    public void debug() {
        AntiharassSettingActivity activity = Robolectric.buildActivity(
                AntiharassSettingActivity.class).setup().get();
        activity.findViewById(R.id.layout_4).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("T2DBG latest=" + d + " showing=" + (d == null ? null : d.isShowing()));
        System.out.println("T2DBG bm1=" + d.findViewById(R.id.block_mode_1) + " content=" + d.findViewById(R.id.content) + " pos=" + d.findViewById(R.id.positiveButton) + " decor=" + d.getWindow().getDecorView());
        android.view.View content = d.findViewById(R.id.content);
        if (content != null) System.out.println("T2DBG children=" + ((android.view.ViewGroup) content).getChildCount() + " vis=" + content.getVisibility());
        AlertDialogBuilder b = new AlertDialogBuilder(activity);
        b.setTitle("x");
        b.setView(new View(activity));
        CustomDialog c = b.create();
        c.create();
        System.out.println("T2DBG created " + c.findViewById(R.id.positiveButton));
    }
}
