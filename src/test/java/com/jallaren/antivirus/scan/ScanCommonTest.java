/*
 * Checks static helpers of ScanCommon on the Robolectric application. It covers how a virus name
 * maps to a class and to a virus or risk result, and when the stored database version counts as
 * expired or updated. It also checks that deleting a scanned file drops its stored record.
 * Versions are written straight into NQSPFManager's preference groups, so each assertion depends
 * on the values set just before it.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jallaren.antivirus.util.NQSPFManager;

import app.core.MemberPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScanCommonTest {
    private Application app;
    private NQSPFManager prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = NQSPFManager.getInstance(app);
    }

    @Test
    public void decodesTheClassFromTheSecondPartOfTheName() {
        // The class is the second dot-separated part, matched case-sensitively: "a.payment.b"
        // gives payment, while "payment" has no second part and "a.Payment.b" has no exact match,
        // so both give other.
        assertEquals(ScanCommon.EnumVirusEngine.payment,
                ScanCommon.EnumVirusEngine.fromVirusName("a.payment.b"));
        assertEquals(ScanCommon.EnumVirusEngine.warning,
                ScanCommon.EnumVirusEngine.fromVirusName("x.warning"));
        // No class part, an unknown one, or another case: other.
        assertEquals(ScanCommon.EnumVirusEngine.other,
                ScanCommon.EnumVirusEngine.fromVirusName("payment"));
        assertEquals(ScanCommon.EnumVirusEngine.other,
                ScanCommon.EnumVirusEngine.fromVirusName("a.Payment.b"));
        assertEquals(ScanCommon.EnumVirusEngine.other,
                ScanCommon.EnumVirusEngine.fromVirusName(null));

        ResultItem risk = new ResultItem();
        risk.virusName = "a.warning.b";
        // describe fills resultType and category from the name: warning gives 1, a risk, with the
        // questionable text; remote gives 0, a virus.
        ScanCommon.describe(app, risk);
        assertEquals(1, risk.resultType);
        assertEquals(app.getString(com.melrelix.antivirus20.R.string.scan_virus_classify_questionable),
                risk.category);
        ResultItem virus = new ResultItem();
        virus.virusName = "a.remote.b";
        ScanCommon.describe(app, virus);
        assertEquals(0, virus.resultType);
    }

    @Test
    public void aDatabaseMadeOverThirtyDaysAgoIsExpiredForNonMembersOnly() {
        // With no version stored, the database counts as expired.
        assertTrue(ScanCommon.isVirusDbExpired(app));

        // The version string starts with the install date as yyyyMMdd: today's date is not
        // expired, while a date 31 days back is past the thirty-day limit.
        setInstalled(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".01");
        assertFalse(ScanCommon.isVirusDbExpired(app));

        long old = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000;
        setInstalled(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(old)) + ".01");
        assertTrue(ScanCommon.isVirusDbExpired(app));
        // The user-type check gives the same answer until MemberPrefs marks the user as a member,
        // and then returns false.
        assertTrue(ScanCommon.isVirusDBExpiredCheckUserType(app));
        MemberPrefs.setMember(app, true);
        assertFalse(ScanCommon.isVirusDBExpiredCheckUserType(app));
    }

    @Test
    public void theDatabaseIsUpdatedWhenNotOlderThanTheLatestVersion() {
        assertFalse(ScanCommon.isVirusDbUpdated(app));
        // Updated means the installed version is not older than latestvirusversion: 20240301.01
        // against 20240315.01 gives false, and equal versions give true.
        setInstalled("20240301.01");
        prefs.jallarenPrefs.putString(NQSPFManager.EnumJallaRen.latestvirusversion, "20240315.01");
        assertFalse(ScanCommon.isVirusDbUpdated(app));
        prefs.jallarenPrefs.putString(NQSPFManager.EnumJallaRen.latestvirusversion, "20240301.01");
        assertTrue(ScanCommon.isVirusDbUpdated(app));

        prefs.jallarenPrefs.putBoolean(NQSPFManager.EnumJallaRen.virusneedupdate, true);
        assertTrue(ScanCommon.isUpdateRequired());
        // onVirusDbUpdated clears the need-update state and stores today as yyyy-MM-dd in
        // virusDBUpdateTime.
        ScanCommon.onVirusDbUpdated(app);
        assertFalse(ScanCommon.isAvDbNeedUpdate(app));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                prefs.imConfigPrefs.getString(NQSPFManager.EnumIMConfig.virusDBUpdateTime));
    }

    @Test
    public void deletingAFileForgetsItsStoredThreat() throws IOException {
        File file = new File(app.getFilesDir(), "eicar.com");
        ScanControllerTest.write(file, ScanControllerTest.EICAR);
        // Scanning the file stores one threat; deleteFile must remove both the file and its
        // ScanResultDao record.
        new ScanController(app).scanFile(file);
        assertEquals(1, WhiteListManager.getResultItems(app).size());

        assertTrue(ScanCommon.deleteFile(file.getPath(), app));
        assertFalse(file.exists());
        assertTrue(com.jallaren.antivirus.scan.resultdb.ScanResultDao.getRecords(app).isEmpty());
        // The one-argument overload returns false for a null path.
        assertFalse(ScanCommon.deleteFile(null));
    }

    private void setInstalled(String version) {
        // Only the installed version in imConfigPrefs is set; latestvirusversion is written
        // separately where a test needs it.
        prefs.imConfigPrefs.putString(NQSPFManager.EnumIMConfig.virusDBVer, version);
    }
}
