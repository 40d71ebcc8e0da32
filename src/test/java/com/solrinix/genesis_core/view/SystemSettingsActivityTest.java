package com.solrinix.genesis_core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;

import com.solrinix.genesis_core.R;
import com.solrinix.gensecuritycheck.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.GenesisServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsActivityTest {

    /** Each tile of the Back Office hub opens its screen. */
    @Test
    public void tilesOpenTheirScreens() throws Exception {
        AppTestSupport.signedIn("SUPER1", "9999");
        SystemSettingsActivity hub = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        // Waits until the title names the company database, so the hub has finished loading from
        // the server before any tile is pressed.
        AppTestSupport.waitUntil("hub loaded", () -> hub.<android.widget.TextView>findViewById(R.id.txtTitle)
                .getText().toString().contains(GenesisServerStandIn.COMPANY_DB));

        // Each row pairs a button id with the activity class its click must start; the id is boxed
        // as Integer and cast back at each click.
        Object[][] tiles = {
                {R.id.btnParameters, ParametersActivity.class}, {R.id.btnWidgets, SystemWidgetsActivity.class},
                {R.id.btnBanners, AppBannersActivity.class}, {R.id.btnPromotions, AppPromotionsActivity.class},
                {R.id.btnBlacklist, AppStockBlacklistActivity.class}, {R.id.btnPaygate, SysPaygateActivity.class},
                {R.id.btnPushNotification, SysPushNotificationActivity.class}, {R.id.btnCoupons, SysAppCouponActivity.class},
                {R.id.btnImages, SystemAppImagesActivity.class}};
        for (Object[] tile : tiles) {
            hub.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each tile's check sees only
            // the intent queued by its own click.
            Intent next = Shadows.shadowOf(hub).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
        }
    }

    /** DB Setup, Cache Flush and DB Records run on the company server and show its answer. */
    @Test
    public void dbTasksAnswerFromTheServer() throws Exception {
        AppTestSupport.signedIn("SUPER1", "9999");
        SystemSettingsActivity hub = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();

        runTask(hub, R.id.btn1, "structure is up to date");
        runTask(hub, R.id.btn3, "flushed");
        assertEquals(0L, ((Number) AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB,
                "SELECT COUNT(*) AS N FROM SysUser").get(0).get("N")).longValue());
        // The flush is expected to leave SysUser empty; this first Records run must then add
        // CLERK1.
        runTask(hub, R.id.btn2, "Default records loaded");
        assertEquals(1L, ((Number) AppTestSupport.server().query(GenesisServerStandIn.COMPANY_DB,
                "SELECT COUNT(*) AS N FROM SysUser WHERE USERCODE = 'CLERK1'").get(0).get("N")).longValue());
        // A second Records run on a table that already has rows must report that and not load the
        // defaults again.
        runTask(hub, R.id.btn2, "already holds its records");
    }

    /**
     * Opens the tasks dialog fresh for every task, checks that its title is the client code,
     * presses the task button and waits up to 30 s for the answer. showingMessage is used because
     * a loader shown and dismissed after the answer would make dialogMessage return an empty
     * string.
     */
    private static void runTask(SystemSettingsActivity hub, int button, String answer) throws Exception {
        hub.findViewById(R.id.btnDBSettings).performClick();
        Dialog tasks = ShadowDialog.getLatestDialog();
        assertEquals(GenesisServerStandIn.CLIENT_CODE,
                tasks.<android.widget.TextView>findViewById(R.id.lblTitle).getText().toString());
        tasks.findViewById(button).performClick();
        AppTestSupport.waitUntil("answer: " + answer, () -> AppTestSupport.showingMessage().contains(answer));
    }
}
