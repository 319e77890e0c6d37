/*
 * Opens ScanResult for a period scan whose results the setup puts into PeriodScanVirusTip's static
 * fields: one local virus file and six cloud-rated apps in mixed order. One test checks row order,
 * initial ticks, the virus count and that the screen empties the static holders. The other removes
 * the ticked file and leaves through the confirm dialog to the share screen. StoreSingletons.reset
 * at the start keeps state from other tests out.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.ShowShareListActivity;
import com.jallaren.antivirus.cloud.model.CloudAppInfo;
import com.jallaren.antivirus.scan.ui.PeriodScanVirusTip;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The old result screen on a period scan's results: a local virus file and cloud-rated apps. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    private Application app;
    private File virusFile;

    @Before
    public void periodScanResults() throws Exception {
        StoreSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        virusFile = newFile("bad.bin");
        // The local hit is a file result, type 1, described by ScanCommon.describe as a scan would
        // leave it.
        ResultItem local = new ResultItem();
        local.type = 1;
        local.fullPath = virusFile.getPath();
        local.fileName = virusFile.getName();
        local.programName = virusFile.getName();
        local.virusName = "a.payment.Bad";
        ScanCommon.describe(app, local);

        ArrayList results = new ArrayList();
        results.add(local);
        ArrayList cloud = new ArrayList();
        // Levels 10 to 50 in mixed order, with Beta before Alpha at level 10; only those two carry
        // a risk name.
        cloud.add(cloudApp("Zeta", "40", null));
        cloud.add(cloudApp("Beta", "10", "r.remote.Beta"));
        cloud.add(cloudApp("Omega", "50", null));
        cloud.add(cloudApp("Gamma", "20", null));
        cloud.add(cloudApp("Alpha", "10", "r.fraud.Alpha"));
        cloud.add(cloudApp("Delta", "30", null));
        PeriodScanVirusTip.virusResults = results;
        PeriodScanVirusTip.cloudApkInfoList = cloud;
        PeriodScanVirusTip.periodCount = 120;
        PeriodScanVirusTip.scanSeconds = 3725;
    }

    private File newFile(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(name.getBytes());
        out.close();
        return file;
    }

    /** A kept cloud verdict: the service fills these fields, so the test sets them as it would. */
    private CloudAppInfo cloudApp(String name, String level, String virusName) throws Exception {
        CloudAppInfo info = new CloudAppInfo();
        info.setName(name);
        // The package name is com.example. plus the lowercased name, and each app gets a real file
        // as its sourceDir.
        info.setPackageName("com.example." + name.toLowerCase());
        info.setSourceDir(newFile(name + ".apk").getPath());
        ReflectionHelpers.setField(info, "cloudLevel", level);
        ReflectionHelpers.setField(info, "virusName", virusName);
        return info;
    }

    private ScanResult open() {
        // The from extra FROM_PERIOD_SCAN makes the screen read the period-scan holders; idling
        // runs posted work before any assertion.
        Intent intent = new Intent(app, ScanResult.class).putExtra("from", ScanResult.FROM_PERIOD_SCAN);
        ScanResult screen = Robolectric.buildActivity(ScanResult.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void rowsGoInLevelBandsEachByNameAndTheHeaderCountsEveryVirus() {
        ScanResult screen = open();

        ListAdapter rows = ((ListView) screen.findViewById(R.id.List)).getAdapter();
        String[] names = new String[rows.getCount()];
        boolean[] ticked = new boolean[rows.getCount()];
        // Reads each row's shown name and ticked flag in adapter order.
        for (int i = 0; i < names.length; i++) {
            ScanItem it = (ScanItem) rows.getItem(i);
            names[i] = ScanResultAdapter.nameOf(it);
            ticked[i] = it.selected;
        }
        // the local file, then levels 10, 20, 30, 40 and any other; 10 to 30 start ticked
        assertArrayEquals(new String[] {"bad.bin", "Alpha", "Beta", "Gamma", "Delta", "Zeta", "Omega"},
                names);
        assertTrue(Arrays.equals(new boolean[] {true, true, true, true, true, false, false}, ticked));
        // one local virus and the two cloud entries with a risk name
        assertEquals(2, screen.cloudVirusCount);
        // The header number 3 is the local virus plus cloudVirusCount 2, shown in red.
        TextView status = (TextView) screen.findViewById(R.id.allStatusText);
        assertEquals(screen.getString(R.string.virus_num_text_value, 3), status.getText().toString());
        assertEquals(Color.RED, status.getCurrentTextColor());
        // the shared holders are emptied, so another opening shows nothing twice
        assertNull(PeriodScanVirusTip.virusResults);
        assertNull(PeriodScanVirusTip.cloudApkInfoList);
    }

    @Test
    public void leavingAfterRemovingTheFileWhileCloudVirusesRemainAsksThenSharesTheRemovedOne() {
        ScanResult screen = open();

        // the remove button deletes the ticked file; the ticked apps are not installed here
        screen.findViewById(R.id.empty_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(virusFile.exists());
        // The removed row stays in mItems, marked deleted and no longer ticked.
        ScanItem first = (ScanItem) screen.mItems.get(0);
        assertTrue(first.deleted);
        assertFalse(first.selected);

        // Leaving while cloud viruses remain first asks for confirmation; the screen keeps running
        // until the positive button is pressed.
        screen.findViewById(R.id.linearLayoutTop).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(screen.isFinishing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowShareListActivity.class.getName(), share.getComponent().getClassName());
        // Only the removed file's virus name is shared, not the cloud names.
        assertEquals(Arrays.asList("a.payment.Bad"), share.getStringArrayListExtra("viruslist"));
        assertTrue(screen.isFinishing());
    }
}
