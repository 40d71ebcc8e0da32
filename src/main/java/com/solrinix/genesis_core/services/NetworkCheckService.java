/*
 * Runs a repeating probe on one background thread: onStartCommand builds the HTTP client and
 * scheduler together, check asks serverUrl for a target, and every outcome, success or failure, is
 * broadcast to this app's package only. The scheduler field is the shared state: onDestroy clears
 * it, and check tests it before broadcasting.
 */
package com.solrinix.genesis_core.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.AppProfile;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * While started, checks every few seconds on a background thread whether the server answers
 * (the current profile's server, else the cloud host) and broadcasts "network_status" with the
 * boolean extra "server_reachable". Stops checking in onDestroy.
 */
public class NetworkCheckService extends Service {

    public static final String ACTION_NETWORK_STATUS = "network_status";
    public static final String EXTRA_SERVER_REACHABLE = "server_reachable";
    private static final int CHECK_INTERVAL_SECONDS = 10;
    private static final int CHECK_TIMEOUT_SECONDS = 5;

    private ScheduledExecutorService scheduler;
    private OkHttpClient client;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts while running reuse the existing scheduler, so they do not add a second
        // probe loop.
        if (scheduler == null || scheduler.isShutdown()) {
            client = Utils.getUnsafeOkHttpClient(CHECK_TIMEOUT_SECONDS);
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // Fixed delay: each probe starts 10 seconds after the previous one ends, so slow
            // probes never overlap, and the first runs at once.
            scheduler.scheduleWithFixedDelay(this::check, 0, CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
        // The system does not recreate the service after killing it; a fresh start is needed.
        return START_NOT_STICKY;
    }

    private void check() {
        boolean reachable = false;
        try {
            // Without a network, or with an empty URL, no request is made and false is broadcast.
            if (Utils.isNetworkConnected(this)) {
                String url = serverUrl();
                if (!url.isEmpty()) {
                    Request request = new Request.Builder().url(url).get().build();
                    // Any HTTP answer, whatever its status, means the server is there.
                    try (Response ignored = client.newCall(request).execute()) {
                        reachable = true;
                    }
                }
            }
        } catch (Exception e) {
            // Timeouts, IO errors and malformed URLs all land here and report false.
            reachable = false;
        }
        // Skips the broadcast when the service was destroyed while this probe was running.
        if (scheduler == null || scheduler.isShutdown()) {
            return;
        }
        Intent status = new Intent(ACTION_NETWORK_STATUS);
        status.setPackage(getPackageName());
        status.putExtra(EXTRA_SERVER_REACHABLE, reachable);
        sendBroadcast(status);
    }

    /**
     * The profile host wins over the cloud host; protocol and host are joined with nothing between
     * them and a slash appended, and an empty result means no probe is made.
     */
    private static String serverUrl() {
        AppProfile profile = GLOBAL_SESSION.CurrentProfile;
        if (profile != null && profile.ServerHost != null && !profile.ServerHost.isEmpty()) {
            String protocol = profile.ServerProtocol == null || profile.ServerProtocol.isEmpty() ? GLOBAL_SESSION.HTTP_PROTOCOL : profile.ServerProtocol;
            return protocol + profile.ServerHost + "/";
        }
        if (GLOBAL_SESSION.CLOUDHOST == null || GLOBAL_SESSION.CLOUDHOST.isEmpty()) {
            return "";
        }
        return GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/";
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            // Interrupts a running probe and clears the field so a later start creates a fresh
            // scheduler and client.
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }
}
