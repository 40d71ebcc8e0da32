package com.solrinix.genesis_core.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.ServerConnection;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.genchat_CHATS;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * While started, polls the chat of the stored ticket (GENCHAT_TICKET) for messages newer than
 * GENCHAT_LAST_TIME and broadcasts them as "view_chats" (extra "chats": JSON array of chat rows,
 * keyed by the genchat_CHATS field names). "header_chats" (extra "status") reports the ticket:
 * "O" while the server serves it (sent once per ticket), "C" once the server refuses it.
 * Stops polling in onDestroy.
 */
public class GenChatService extends Service {

    public static final String ACTION_VIEW_CHATS = "view_chats";
    public static final String ACTION_HEADER_CHATS = "header_chats";
    private static final int POLL_INTERVAL_SECONDS = 5;

    private ScheduledExecutorService scheduler;
    private ServerConnection chatConnection;
    private String openTicket = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleWithFixedDelay(this::poll, POLL_INTERVAL_SECONDS, POLL_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
        return START_NOT_STICKY;
    }

    private void poll() {
        try {
            if (GLOBAL_SESSION.connection == null) {
                return;
            }
            String ticket = new LOCAL_SESSION(this).GENCHAT_TICKET;
            if (ticket.isEmpty()) {
                return;
            }
            SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
            long lastId = prefs.getLong("GENCHAT_LASTID", 0);
            long lastTime = prefs.getLong("GENCHAT_LAST_TIME", 0);

            // A connection of its own, so the screen's connection (and its ErrorMessage) is left alone.
            if (chatConnection == null) {
                chatConnection = new ServerConnection();
            }
            List<genchat_CHATS> chats = chatConnection.Get_GenChat_Chats(ticket, lastId, lastTime, "");
            String error = chatConnection.ErrorMessage.toString();

            if (scheduler == null || scheduler.isShutdown()) {
                return;
            }
            if (!error.isEmpty()) {
                // X-... codes are transport failures (no answer); any other code is the server
                // refusing the ticket.
                if (!error.startsWith("CODE: <b>X-")) {
                    openTicket = "";
                    sendHeader("C");
                }
                return;
            }
            if (!ticket.equals(openTicket)) {
                openTicket = ticket;
                sendHeader("O");
            }

            JSONArray rows = new JSONArray();
            long newest = lastTime;
            if (chats != null) {
                for (genchat_CHATS chat : chats) {
                    if (chat == null || (lastTime > 0 && chat.TIMESTAMP <= lastTime)) {
                        continue;
                    }
                    JSONObject row = Utils.getJSON(chat);
                    if (row != null) {
                        rows.put(row);
                    }
                    newest = Math.max(newest, chat.TIMESTAMP);
                }
            }
            if (rows.length() == 0) {
                return;
            }
            // The ticket may have been ended or replaced meanwhile; its reset values are kept then.
            if (ticket.equals(new LOCAL_SESSION(this).GENCHAT_TICKET)) {
                prefs.edit().putLong("GENCHAT_LAST_TIME", newest).apply();
            }
            Intent view = new Intent(ACTION_VIEW_CHATS);
            view.setPackage(getPackageName());
            view.putExtra("chats", rows.toString());
            sendBroadcast(view);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void sendHeader(String status) {
        Intent header = new Intent(ACTION_HEADER_CHATS);
        header.setPackage(getPackageName());
        header.putExtra("status", status);
        sendBroadcast(header);
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
