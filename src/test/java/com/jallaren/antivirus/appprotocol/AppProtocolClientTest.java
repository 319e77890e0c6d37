/*
 * Runs AppProtocolClient against a local AppServer started for each test, whose URL is passed
 * through the APP_SERVER system property, with SAX XML parsing replaced by ShadowSaxXml. Replies
 * come back through a static callback set in setUp and cleared in tearDown. awaitAnswer polls the
 * field the callback fills while idling the main looper, so replies posted to the main thread
 * arrive. Tests then check the commands the server recorded and what the client stored in
 * preferences, MemberPrefs and the local database. A test that makes two requests sets answer back
 * to null in between; otherwise the second wait would return at once.
 */
package com.jallaren.antivirus.appprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.net.protocol.ChargeCallback;
import com.jallaren.antivirus.net.protocol.ChargeResult;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.core.PurchasableProductsStore;
import com.jallaren.antivirus.store.core.points.PointsAccount;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProduct;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProductManager.PointsMallConnectType;
import com.jallaren.db.DbUtils;
import com.jallaren.db.sqlite.Selector;
import com.jallaren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.core.MemberPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class AppProtocolClientTest {
    private AppServer server;
    private Context context;
    /**
     * Filled by the callback; null means no reply has arrived yet.
     */
    private ChargeResult answer;

    private final ChargeCallback callback = new ChargeCallback() {
        @Override
        protected void onResult(ChargeResult result) {
            answer = result;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // Points the client at the local server; tearDown clears the property so later tests are
        // not affected.
        System.setProperty(AppServerSettings.APP_SERVER, server.getAppServerUrl());
        context = RuntimeEnvironment.getApplication();
        // Each test starts as a non-member, so the member checks below show the client did not
        // grant membership.
        MemberPrefs.setMember(context, false);
        // The callback is static, so it must be cleared in tearDown to avoid outliving the test.
        AppProtocolClient.setCallback(callback);
    }

    @After
    public void tearDown() {
        AppProtocolClient.setCallback(null);
        System.clearProperty(AppServerSettings.APP_SERVER);
        server.stop();
    }

    private void awaitAnswer() throws InterruptedException {
        // Waits at most 10 seconds; if nothing arrives, the assertion fails with "no answer"
        // instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", answer != null);
    }

    @Test
    public void aCardActivationIsRefusedAndRecordedAsFailed() throws Exception {
        // The flag is set to true first, so reading false afterwards shows the client wrote it;
        // the read's default of true also fails the check if the key was removed.
        NQSPFManager.getInstance(context).jallarenPrefs.setBoolean(EnumJallaRen.cardchargesuccess, true);

        AppProtocolClient.startActivation(null, context);
        awaitAnswer();

        // The server must have received command "2" first and replied with error code 301.
        assertEquals("2", server.getCommands().get(0));
        assertEquals(301, answer.errorCode);
        assertFalse(NQSPFManager.getInstance(context).jallarenPrefs.getBoolean(EnumJallaRen.cardchargesuccess, true));
        assertFalse(MemberPrefs.isMember(context));
    }

    @Test
    public void registeringKeepsTheUidAndPointsTheServerGives() throws Exception {
        // Registering gives the client a uid, which is only known after this reply.
        AppProtocolClient.send(null, context);
        awaitAnswer();
        String uid = MemberPrefs.getUid(context);
        // The score can be set only now, because the server keys it by the uid just assigned.
        server.setScore(uid, 25);

        answer = null;
        AppProtocolClient.syncPoints(null, context);
        awaitAnswer();

        // The kept uid is exactly nine digits.
        assertTrue(uid.matches("\\d{9}"));
        assertEquals("25", AccountPrefs.getPoints(context));
        assertFalse(MemberPrefs.isMember(context));
    }

    @Test
    public void theScoreAppsTheServerOffersAreKeptForTheList() throws Exception {
        // The published entry's id 42, name and score 20 are checked below against the row the
        // client saves.
        server.publishSoftInfo(new AppServer.SoftInfo(42, "Example", "com.example", 20));
        // A created Activity is needed only to host the request.
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();

        AppProtocolClient.requestScoreApps(screen, null, "3");
        awaitAnswer();

        // The rows are read from the database behind DbConfig, which is closed at the end so the
        // next test opens it again.
        List rows = DbUtils.create(new DbConfig(context)).findAll(Selector.from(IntegralAppInfo.class));
        assertEquals(1, rows.size());
        IntegralAppInfo app = (IntegralAppInfo) rows.get(0);
        assertEquals(42, app.getSoftInfoId());
        assertEquals("Example", app.getSoftName());
        assertEquals(20, app.getScore());
        DbUtils.closeDb(new DbConfig(context));
    }

    @Test
    public void thePointsMallKeepsOnlyTheProductsOfTheLastListAndThePoints() throws Exception {
        // Product 1 is stored locally but is not in the server's list, so syncing should drop it.
        PointsProduct withdrawn = new PointsProduct();
        withdrawn.setProductId(1);
        PurchasableProductsStore.getInstance(context).saveProducts(java.util.Collections.singletonList(withdrawn));
        server.publishProduct(new AppServer.Product(7, "Ad-free month", 300));
        AppProtocolClient.send(null, context);
        awaitAnswer();
        // The score is set after registration because it is keyed by the new uid.
        server.setScore(MemberPrefs.getUid(context), 450);
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();

        answer = null;
        AppProtocolClient.requestPointsMall(screen, null);
        awaitAnswer();

        // currentCommand is static, so PointsAccount.reset at the end keeps it from leaking into
        // other tests.
        assertEquals(PointsMallConnectType.Get_product, PointsAccount.currentCommand);
        List products = new ArrayList();
        PurchasableProductsStore.getInstance(context).loadProducts(products);
        // Only product 7 remains, with the server's name and amount 300; product 1 is gone.
        assertEquals(1, products.size());
        PointsProduct product = (PointsProduct) products.get(0);
        assertEquals(7, product.getProductId());
        assertEquals("Ad-free month", product.getProductName());
        assertEquals(300, product.getProductAmount());
        // The points are kept as the string "450".
        assertEquals("450", AccountPrefs.getPoints(context));
        PointsAccount.reset();
        DbUtils.closeDb(new DbConfig(context));
    }
}
