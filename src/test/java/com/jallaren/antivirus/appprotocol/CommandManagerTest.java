/*
 * Runs CommandManager's command chain against a local AppServer and checks the CommandInfo built
 * from each reply. The manager reports through a Handler on the main looper; run counts the
 * messages received, executes one command, and polls with main-looper idling until the count
 * grows, then reads the manager's latest CommandInfo. Each test gets the manager through
 * getInstance and calls attach and reset before running commands, and setUp clears StoreSingletons
 * first. The second test also drives MonthlyPaymentActivity to show that a plan tapped there is
 * sent as the next command.
 */
package com.jallaren.antivirus.appprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.monthlypayment.MonthlyPaymentActivity;
import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.MemberPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class CommandManagerTest {
    private AppServer server;
    private Activity activity;
    /**
     * Counts the handler's messages, whatever their content; run compares the count before and
     * after each command.
     */
    private int answers;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answers++;
        }
    };

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        server = AppServer.start();
        System.setProperty(AppServerSettings.APP_SERVER, server.getAppServerUrl());
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(AppServerSettings.APP_SERVER);
        server.stop();
    }

    /**
     * Waits at most 10 seconds and fails with "no answer" if the count never grows; the info is
     * read as soon as the first new message arrives.
     */
    private CommandInfo run(CommandManager manager, int command) throws InterruptedException {
        int before = answers;
        manager.execute(command, false, 0, "");
        long end = System.currentTimeMillis() + 10000;
        while (answers == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", answers > before);
        return manager.getCommandInfo();
    }

    @Test
    public void theUpgradeChainOffersPlansThenThePaymentCentreThenNoPayment() throws Exception {
        CommandManager manager = CommandManager.getInstance(handler, activity);
        manager.attach(handler, activity);
        manager.reset();

        // Command 9 must yield three plan options, position 21, action -1, and command 9 again as
        // the next yes command.
        CommandInfo offer = run(manager, 9);
        assertEquals(21, offer.position);
        assertEquals(-1, offer.action);
        assertEquals(3, offer.options.size());
        assertEquals("2", offer.sendCommands[0].magics[1]);
        assertEquals(9, offer.nextCommandYes);

        // A plan chosen on the charge screen goes with the next command.
        CommonUtils.csendmsg(AppContext.getInstance(activity).prefsStore, "3", "2");
        // The offer's next yes command is sent again, now with the chosen plan; the reply's action
        // is 82 and its payment URL lies on the server's /paycenter path, found by replacing
        // /app/app.htm in the app server URL.
        CommandInfo charge = run(manager, offer.nextCommandYes);
        assertEquals(82, charge.action);
        assertTrue(charge.paymentUrl.startsWith(server.getAppServerUrl().replace("/app/app.htm", "/paycenter")));

        // The payment result is set before command 15, so the order query is answered as not
        // succeeded and the first prompt says so.
        manager.setPaymentResult(PaymentStarter.PAYMENT_UNCONFIRMED);
        CommandInfo order = run(manager, 15);
        assertTrue(order.queryAnswered);
        assertEquals(false, order.querySucceeded);
        assertEquals("The payment was not completed.", order.newPrompts.get(0).text);
    }

    @Test
    public void aPlanTappedOnThePaymentScreenGoesToTheServerWithTheNextCommand() throws Exception {
        // A separate host activity, set to non-member, so the final check shows the chain did not
        // make it a member.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        MemberPrefs.setMember(host, false);
        CommandManager manager = CommandManager.getInstance(handler, host);
        manager.attach(handler, host);
        manager.reset();
        CommandInfo offer = run(manager, 9);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MonthlyPaymentActivity.class);
        // The extra nextcmdyes tells the payment screen which command to continue with after a
        // plan is tapped.
        open.putExtra("nextcmdyes", offer.nextCommandYes);
        MonthlyPaymentActivity screen = Robolectric.buildActivity(MonthlyPaymentActivity.class, open).setup().get();
        // The container holds one child per plan: three, matching the offer.
        LinearLayout list = screen.findViewById(com.melrelix.antivirus20.R.id.msg_list_container);
        assertEquals(3, list.getChildCount());

        // Tapping the third plan finishes the screen and starts WaitingActivity with command id 9
        // and cleanvalue false; the started Intent is read from the application's shadow rather
        // than the screen's.
        list.getChildAt(2).performClick();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WaitingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("commandid", 0));
        assertFalse(next.getBooleanExtra("cleanvalue", true));

        // The chain goes on with the third plan chosen: the server sends the payment centre.
        CommandInfo charge = run(manager, 9);
        // The reply must again be action 82, and the host must still not be a member.
        assertEquals(82, charge.action);
        assertFalse(MemberPrefs.isMember(host));
    }
}
