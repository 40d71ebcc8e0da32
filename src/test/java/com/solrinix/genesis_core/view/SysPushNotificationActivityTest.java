/*
 * Tests SysPushNotificationActivity signed in as SUPER1, with every posted notification read back
 * from APPPushNotifications in the server's COMPANY_DB. Before each test the project spinner must
 * load exactly one project, demo-stores-shop. Devices are added through SelectFCMTokensActivity,
 * built from the intent the screen launched and its result fed back, and the tests check the
 * device list, the confirm-before-all path and the stored row.
 */
package com.solrinix.genesis_core.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.model.APPFCMProjects;
import com.solrinix.gensecuritycheck.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubs.server.GenesisServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SysPushNotificationActivityTest {

    /**
     * Rebuilt by open before each test.
     */
    private SysPushNotificationActivity screen;

    @Before
    public void open() throws Exception {
        AppTestSupport.signedIn("SUPER1", "9999");
        screen = Robolectric.buildActivity(SysPushNotificationActivity.class).setup().get();
        Spinner projects = screen.findViewById(R.id.spFCMproject);
        // Exactly one project must load before the selection is read.
        AppTestSupport.waitUntil("client projects", () -> projects.getAdapter() != null && projects.getAdapter().getCount() == 1);
        assertEquals("demo-stores-shop", ((APPFCMProjects) projects.getSelectedItem()).ProjectID);
    }

    /** Devices are picked from the project's tokens (a device picked twice is kept once) and the notification goes to them. */
    @Test
    public void postsToThePickedDevices() throws Exception {
        pickDevice(0);
        pickDevice(1);
        pickDevice(1);
        // Picking token 1 twice keeps it once; tokens are joined by commas, without spaces, in
        // pick order.
        assertEquals("fcm-token-0001,fcm-token-0002", text(R.id.edtDevices));

        ((TextView) screen.findViewById(R.id.edtTitle)).setText("Sale");
        ((TextView) screen.findViewById(R.id.edtBody)).setText("Half price today");
        screen.findViewById(R.id.btnDone).performClick();
        // The result message reports how many devices were sent to.
        AppTestSupport.waitUntil("sent", () -> AppTestSupport.showingMessage().contains("sent to 2 device(s)"));

        Map<String, Object> sent = notifications().get(0);
        assertEquals("demo-stores-shop", sent.get("ProjectID"));
        assertEquals("Sale", sent.get("TITLE"));
        assertEquals("Half price today", sent.get("BODY"));
        assertEquals("fcm-token-0001,fcm-token-0002", sent.get("DEVICES"));
        // After sending, the title and devices boxes are cleared; the joined text is empty only
        // when both are.
        assertEquals("", text(R.id.edtTitle) + text(R.id.edtDevices));
    }

    /** With no device picked, the screen asks first and then posts to every device of the project. */
    @Test
    public void postsToAllDevicesAfterAsking() throws Exception {
        ((TextView) screen.findViewById(R.id.edtTitle)).setText("Closing early");
        screen.findViewById(R.id.btnDone).performClick();
        // Nothing is posted until the confirm dialog is answered.
        assertEquals(0, notifications().size());
        // btnYes in the newest dialog agrees to send to every device.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        AppTestSupport.waitUntil("sent", () -> AppTestSupport.showingMessage().contains("sent to 2 device(s)"));
        // Every token of the project is used.
        assertEquals("fcm-token-0001,fcm-token-0002", notifications().get(0).get("DEVICES"));
    }

    /** [+] opens the token list of the selected project; the tapped token comes back into the devices box. */
    private void pickDevice(int position) throws Exception {
        screen.findViewById(R.id.addDevice).performClick();
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("demo-stores-shop", pick.getStringExtra("FCM_PROJECT"));
        // The picker is built from the launched intent so it sees FCM_PROJECT.
        SelectFCMTokensActivity select = Robolectric.buildActivity(SelectFCMTokensActivity.class, pick).setup().get();
        ListView tokens = select.findViewById(R.id.lstTokens);
        AppTestSupport.waitUntil("tokens", () -> tokens.getAdapter() != null && tokens.getAdapter().getCount() == 2);
        // The row view comes from the adapter; the position also serves as the item id.
        tokens.performItemClick(tokens.getAdapter().getView(position, null, tokens), position, position);
        // A pick finishes the token list at once.
        assertEquals(true, select.isFinishing());
        // Its result code and intent are fed back to the screen as though the picker had returned.
        Shadows.shadowOf(screen).receiveResult(pick, Shadows.shadowOf(select).getResultCode(), Shadows.shadowOf(select).getResultIntent());
        // Runs the main looper's pending work so the result shows in the devices box before the
        // next assertion.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<Map<String, Object>> notifications() throws Exception {
        // Newest first by RecID, so index 0 is the latest notification.
        return AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB, "SELECT * FROM APPPushNotifications ORDER BY RecID DESC");
    }
}
