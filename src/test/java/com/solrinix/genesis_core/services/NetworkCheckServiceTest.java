/*
 * Points the signed-in profile at a GenesisServerStandIn started with port 0, opens MainActivity,
 * and runs the NetworkCheckService that Main asks for. It then checks the broadcast result and the
 * logo drawable. A receiver on network_status stores server_reachable in the shared reported
 * field, which runRequestedService resets before each run and then waits on. After the server is
 * stopped, pausing and resuming Main makes it request the service again, and that run must report
 * the server unreachable and change the icon.
 */
package com.solrinix.genesis_core.services;

import static com.solrinix.gensecuritycheck.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.AppProfile;
import com.solrinix.gensecuritycheck.AppTestSupport;
import com.solrinix.gensecuritycheck.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.GenesisServerStandIn;

/** The service Main starts on resume reports whether the profile's server answers; the cloud icon follows. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckServiceTest {

    /**
     * null means no report has arrived yet, and that is what waitUntil polls against.
     */
    private final AtomicReference<Boolean> reported = new AtomicReference<>();

    /** Runs the check service Main asked for (Robolectric only records startService) until it reports. */
    private ServiceController<NetworkCheckService> runRequestedService(Application app) throws Exception {
        // getNextStartedService takes the oldest recorded intent not yet taken, so the second call
        // gets the intent from the resume rather than the first one again.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(NetworkCheckService.class.getName(), started.getComponent().getClassName());
        // Reset before the run so the wait below cannot be satisfied by the previous run's report.
        reported.set(null);
        ServiceController<NetworkCheckService> service =
                Robolectric.buildService(NetworkCheckService.class, started).create().startCommand(0, 1);
        waitUntil("the network status", () -> reported.get() != null);
        return service;
    }

    private static int icon(MainActivity main) {
        // getCreatedFromResId returns the drawable resource the ImageView was set from, so the
        // icon is compared by resource id.
        return Shadows.shadowOf(((ImageView) main.findViewById(R.id.imgLogo)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cloudIconShowsWhetherTheProfilesServerAnswers() throws Exception {
        AppTestSupport.signedIn("CLERK1", "1234");
        Application app = ApplicationProvider.getApplicationContext();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported.set(intent.getBooleanExtra("server_reachable", false));
            }
        }, new IntentFilter("network_status"), Context.RECEIVER_EXPORTED);

        GenesisServerStandIn own = GenesisServerStandIn.start(0);
        // Tracks whether the server is still running, so the finally block stops it at most once.
        boolean up = true;
        try {
            AppProfile profile = GLOBAL_SESSION.CurrentProfile;
            profile.ServerHost = own.baseHost();
            // The new host is saved to LiteDB and ini is rerun, so the profile and connection
            // loaded into the session use it before Main starts.
            GLOBAL_SESSION.myDB.updateAppProfile(profile);
            GLOBAL_SESSION.ini(app, AppTestSupport.APPID);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil("Main's parameters", AppTestSupport::idleScreen);

            ServiceController<NetworkCheckService> service = runRequestedService(app);
            assertEquals(Boolean.TRUE, reported.get());
            assertEquals(R.drawable.cloud, icon(screen.get()));

            own.stop();
            up = false;
            // The first service is destroyed before the pause and resume that make Main request a
            // second one.
            service.destroy();
            screen.pause().resume();
            service = runRequestedService(app);
            assertEquals(Boolean.FALSE, reported.get());
            assertEquals(R.drawable.cloud_cross, icon(screen.get()));
            service.destroy();
        } finally {
            if (up) {
                own.stop();
            }
        }
    }
}
