/*
 * Drives LiveChatActivity end to end under Robolectric, with the chat server started once for the
 * class and its DIRECTORY_DB tables queried directly. The single test runs a ticket's whole life:
 * it fills the register dialog, sends a text and then a picked file, injects an agent reply that
 * GenChatService brings to the screen, and closes the ticket. Each step is checked twice, once on
 * screen (header, preferences, bubble texts) and once in the ChatTickets and ChatMessages rows.
 * The helpers share the static `chat` server, so it must be set by startChat before any of them
 * runs.
 */
package com.solrinix.genesis_core.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.services.GenChatService;
import com.solrinix.gensecuritycheck.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.GenesisServerStandIn;

/**
 * The live chat against the chat part of the server stand-in. The chat hosts are fixed in the code
 * (https, port 443); the test JVM's hosts file (src/test/resources/hosts) points them at 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatActivityTest {

    /**
     * Shared by the test and the helpers; assertions query its databases rather than going through
     * the app.
     */
    private static GenesisServerStandIn chat;

    @BeforeClass
    public static void startChat() throws Exception {
        // Port 443 is the port the chat hosts are reached on.
        chat = GenesisServerStandIn.start(0, 443);
    }

    @AfterClass
    public static void stopChat() {
        // Runs once, after every test in the class.
        chat.stop();
    }

    /**
     * Opens on the chat's background with no error box; register a ticket, send a message and a
     * file, receive the agent's reply, end the ticket.
     */
    @Test
    public void ticketMessageFileRepliesAndEnd() throws Exception {
        // Sign-in comes before the activity is built; the ticket row's CODE is later compared with
        // GLOBAL_SESSION.DEVICEID.
        AppTestSupport.signedIn("CLERK1", "1234");
        LiveChatActivity screen = Robolectric.buildActivity(LiveChatActivity.class).setup().get();

        // The register dialog is recognised by holding a txtCell field; showing waits until it
        // appears.
        Dialog register = showing(R.id.txtCell);
        // Any other dialog shown while opening must already be closed, otherwise an error box came
        // up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue("no error box", d == register || !d.isShowing());
        }
        // Only the size is compared: a BitmapDrawable on pageMain whose width x height equals the
        // served chat-placeholder.png is taken as the image the server sent.
        Bitmap background = ((BitmapDrawable) screen.findViewById(R.id.pageMain).getBackground()).getBitmap();
        BufferedImage served = ImageIO.read(GenesisServerStandIn.class.getResource("/stubs/server/chat-placeholder.png"));
        assertEquals("the background is the image served", served.getWidth() + "x" + served.getHeight(),
                background.getWidth() + "x" + background.getHeight());
        ((TextView) register.findViewById(R.id.txtCell)).setText("0821234567");
        ((TextView) register.findViewById(R.id.txtName)).setText("Thandi");
        // Submitting registers a ticket; the header then reads "Live Chat: #T…" and the message
        // list gets its adapter.
        register.findViewById(R.id.button).performClick();
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        AppTestSupport.waitUntil("ticket's chat", () -> header(screen).startsWith("Live Chat: #T") && list.getAdapter() != null);
        // For example "Live Chat: #T17" yields "T17".
        String ticket = header(screen).substring("Live Chat: #".length());
        // Cell, name, status O and device code are joined with '|' so one assertion reports all
        // four fields at once.
        Map<String, Object> opened = chat.query(GenesisServerStandIn.DIRECTORY_DB, "SELECT * FROM ChatTickets WHERE TICKET = ?", ticket).get(0);
        assertEquals("0821234567|Thandi|O|" + GLOBAL_SESSION.DEVICEID,
                opened.get("CELL") + "|" + opened.get("NAME") + "|" + opened.get("STATUS") + "|" + opened.get("CODE"));
        // The activity keeps the open ticket under GENCHAT_TICKET; the end of the test expects it
        // emptied.
        assertEquals(ticket, prefs(screen).getString("GENCHAT_TICKET", ""));

        TextView txtMessage = screen.findViewById(R.id.txtMessage);
        txtMessage.setText("Hello, I need help");
        screen.findViewById(R.id.btnSend).performClick();
        // A cleared message box marks the send as finished.
        AppTestSupport.waitUntil("message sent", () -> txtMessage.getText().length() == 0);
        assertEquals("Hello, I need help", messages(ticket, "text").get(0).get("MSG_TEXT"));
        assertEquals(List.of("Hello, I need help"), shown(screen));

        screen.findViewById(R.id.btnAttach).performClick();
        // Attaching starts a GET_CONTENT picker; the test answers it below with a temp file's Uri.
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File note = File.createTempFile("note", ".txt");
        Files.write(note.toPath(), "receipt 42".getBytes(StandardCharsets.UTF_8));
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
        // The query throws a checked exception, so the lambda wraps it in an AssertionError.
        AppTestSupport.waitUntil("file sent", () -> {
            try {
                return messages(ticket, "file").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // FILE_DATA is cast to VARBINARY so the row returns a byte[] that can be compared byte for
        // byte with what was written.
        assertArrayEquals("receipt 42".getBytes(StandardCharsets.UTF_8), (byte[]) chat.query(GenesisServerStandIn.DIRECTORY_DB,
                "SELECT CAST(FILE_DATA AS VARBINARY) AS F FROM ChatMessages WHERE TICKET = ? AND MSG_TYPE = 'file'", ticket).get(0).get("F"));

        // The agent's reply is written straight into ChatMessages, stamped one second after the
        // current epoch second.
        chat.query(GenesisServerStandIn.DIRECTORY_DB, "INSERT INTO ChatMessages (TICKET, CODE, MSG_FROM, MSG_TYPE, MSG_TEXT, TIMESTAMP)"
                + " VALUES (?, 'AGENT7', 'AGENT7', 'text', 'How can we help?', ?)", ticket, System.currentTimeMillis() / 1000 + 1);
        // GenChatService is started by hand to pick up the reply; the finally block destroys it
        // even if the wait times out.
        ServiceController<GenChatService> service = Robolectric.buildService(GenChatService.class).create().startCommand(0, 1);
        try {
            AppTestSupport.waitUntil("agent's reply", () -> shown(screen).contains("How can we help?"));
        } finally {
            service.destroy();
        }
        // The file bubble shows the MSG_TEXT the server stored for the file message, so it is read
        // back rather than written out.
        assertEquals(List.of("Hello, I need help", messages(ticket, "file").get(0).get("MSG_TEXT"), "How can we help?"), shown(screen));

        // btnDone asks for confirmation, and btnYes in the newest dialog confirms the end.
        screen.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Ending both clears GENCHAT_TICKET and resets the header to "#NEW".
        AppTestSupport.waitUntil("ticket ended", () -> prefs(screen).getString("GENCHAT_TICKET", "").isEmpty()
                && header(screen).equals("Live Chat: #NEW"));
        // The server marks the ticket closed with status C.
        assertEquals("C", chat.query(GenesisServerStandIn.DIRECTORY_DB, "SELECT STATUS FROM ChatTickets WHERE TICKET = ?", ticket)
                .get(0).get("STATUS"));
        // After the end the register dialog comes back for a new ticket.
        showing(R.id.txtCell);
    }

    private static String header(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtHeader)).getText().toString();
    }

    /**
     * Same preferences file as the activity: named by R.string.app_name, private mode.
     */
    private static android.content.SharedPreferences prefs(Activity screen) {
        return screen.getSharedPreferences(screen.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * Ordered by ID, so index 0 is the ticket's earliest message of that type.
     */
    private static List<Map<String, Object>> messages(String ticket, String type) throws Exception {
        return chat.query(GenesisServerStandIn.DIRECTORY_DB, "SELECT * FROM ChatMessages WHERE TICKET = ? AND MSG_TYPE = ? ORDER BY ID",
                ticket, type);
    }

    /** The dialog showing that holds the view id (waits for it). */
    private static Dialog showing(int id) throws Exception {
        // A one-element array lets the lambda hand back the dialog, since a captured local must be
        // effectively final.
        Dialog[] found = new Dialog[1];
        AppTestSupport.waitUntil("dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Every shown dialog is scanned, so among several matches the last one listed
                // wins.
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts of the chat bubbles, as the list binds them. */
    private static List<String> shown(Activity screen) {
        // A fresh holder is created and bound for each position, so items count even when not laid
        // out; a missing adapter gives an empty list.
        List<String> out = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.lstEvents);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.txtChatText)).getText().toString());
        }
        return out;
    }
}
