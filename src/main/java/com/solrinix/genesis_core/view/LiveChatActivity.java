/*
 * Runs a live support chat screen bound to a ticket kept in LOCAL_SESSION and in the app's shared
 * preferences. onCreate wires the views, then SetupPage fetches a background image and, on success
 * or failure, calls GenerateTicket. GenerateTicket either shows a registration dialog to obtain a
 * ticket or goes straight to RefreshMethod, which loads the chat history into a fresh
 * RecyclerChatsAdapter. Every call to GLOBAL_SESSION.connection runs in an RxJava Observable on
 * Schedulers.io and reports on the main thread as a SparseArray: key 0 holds "0" on success, and
 * key 1 holds an error text otherwise. Outgoing messages and files are shown at once and withdrawn
 * if sending fails, while incoming chats and ticket-status changes arrive as broadcasts from
 * GenChatService between onResume and onPause.
 */
package com.solrinix.genesis_core.view;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.JSONObjectConvert;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.genchat_CHATS;
import com.solrinix.genesis_core.services.GenChatService;
import com.solrinix.genesis_core.view.widget.RecyclerChatsAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChatActivity extends MyAppActivity {
    /**
     * IDs of downloads queued by DownloadFile. The onComplete receiver acts only on IDs found here
     * and removes each once handled, so completion broadcasts for downloads this screen did not
     * start are ignored.
     */
    private final List<Long> DownloadIDs = new ArrayList<>();
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button btnEnd;

    TextView txtLogo;
    private TextInputEditText txtMSG;
    private View pageBottom,pageMain;
    private RecyclerChatsAdapter chatsAdapter;
    /**
     * Set to this in onCreate before any loader runs. It serves as the context for dialogs,
     * preferences and system services throughout, so nothing that uses it may run before that
     * assignment.
     */
    private MyAppActivity curActivity;
    /**
     * Current ticket, phone number and name used by every chat call. It is replaced with a new
     * LOCAL_SESSION after the stored ticket is cleared, and its GENCHAT_TICKET is then checked to
     * decide whether to ask for new details.
     */
    private LOCAL_SESSION local_session;
    /**
     * Hands the caller RESULT_OK with a Status extra of "9", then finishes. Both the back arrow
     * and the system back key route through here, and so does RefreshMethod when no ticket exists.
     */
    void Out() {
        Intent intent = new Intent();
        intent.putExtra("Status","9");
        setResult(Activity.RESULT_OK, intent);
        curActivity.finish();
    }

    /**
     * Initialises global settings only when GLOBAL_SESSION.SETTINGS is empty, so calling it from
     * onCreate and again from an "xx" result does not reload settings that are already present.
     */
    void DB_INI(){
        if(GLOBAL_SESSION.SETTINGS.size()==0){
            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
        }
    }
    /**
     * Wires the toolbar. The End button starts hidden and is shown or hidden later by
     * RefreshMethod and GenerateTicket, depending on whether a ticket exists.
     */
    void loadHeader_Controls() {
        // Toolbar Menu
        txtLogo = findViewById(R.id.txtHeader);
        txtLogo.setText(Utils.fromHtml("Live Chat: <b>#NEW</b>"));
        btnEnd = findViewById(R.id.btnDone);

        // The drawable goes in the third (right-hand) slot of the left, top, right, bottom order,
        // so the close icon sits after the "End" text.
        btnEnd.setCompoundDrawablesWithIntrinsicBounds(null,null,curActivity.getResources().getDrawable(R.drawable.close_48px),null);

        btnEnd.setVisibility(View.GONE);
        btnEnd.setText("End");
        btnEnd.setOnClickListener(view -> {
            EndTicket();
        });
        Button btnHome= findViewById(R.id.btnBack);
        btnHome.setOnClickListener(view -> {
            Out();
        });
    }
    /**
     * Finds the chat list, input and page views and hooks up send and attach. It must run after
     * loadHeader_Controls, because the SetupPage call at its end leads to GenerateTicket, which
     * touches btnEnd and txtLogo.
     */
    void loadMain_Controls() {
        listDoc = findViewById(R.id.lstEvents);

        txtMSG= findViewById(R.id.txtMessage);

        ImageButton btnSend = findViewById(R.id.btnSend);
        ImageButton btnAttach = findViewById(R.id.btnAttach);

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        pageBottom= findViewById(R.id.pageBottom);
        pageMain= findViewById(R.id.pageMain);

        // The pull gesture only stops its own spinner and does not reload anything. New messages
        // reach the list through chatsReceiver instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end without reversing keeps messages in oldest-to-newest order while
        // filling the list from the bottom, so a short conversation sits just above the input bar.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(false);

        listDoc.setLayoutManager(layoutManager);
        listDoc.setItemAnimator(new DefaultItemAnimator());

        btnSend.setOnClickListener(view -> {
            SendTextMessage();
        });
        btnAttach.setOnClickListener(view -> {
            SendFile();
        });
        // Enter on key-down sends the message and returns true so the key is consumed. Every other
        // key, and Enter's key-up, returns false and is handled by the field as usual.
        txtMSG.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        SendTextMessage();
                        return true;
                    default:
                        break;
                }
            }
            return false;
        });

        // Started last, once every view that SetupPage and the GenerateTicket it triggers will use
        // has been found.
        SetupPage();
    }
    /**
     * With a ticket, shows the chat area and replaces the adapter with the full history fetched in
     * the background. Without one, it leaves through Out. Because dismissing the registration
     * dialog calls this method, closing that dialog without obtaining a ticket ends the activity.
     */
    void RefreshMethod() {
        if(!local_session.GENCHAT_TICKET.isEmpty()){
            btnEnd.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            pageBottom.setVisibility(View.VISIBLE);
            txtLogo.setText(Utils.fromHtml("Live Chat: <b>#"+local_session.GENCHAT_TICKET+"</b>"));
            StatusView(true, "Loading...");
            // The callable runs on an io thread. Its result list, or any exception it rethrows, is
            // delivered to the observer on the main thread.
            Observable<List<genchat_CHATS>> LastResult = Observable.fromCallable(() -> {
                List<genchat_CHATS> list=new ArrayList<>();
                try {
                    GLOBAL_SESSION.connection.ResetGlobals();
                    this.publishStatus("Loading Chats...");
                    list=  GLOBAL_SESSION.connection.Get_GenChat_Chats(local_session.GENCHAT_TICKET,0,0,"");
                    return list;
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    // On exception the error is passed on to onError, which shows it.
                    throw ex;
                }
            });
            LastResult.subscribeOn(Schedulers.io()) // Run on a background thread.
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<genchat_CHATS>>() {
                        @Override public void onSubscribe(Disposable d) { }
                        @Override public void onNext(List<genchat_CHATS> list) {
                            StatusView(false, "");
                            try{
                                if(list!=null){
                                    // A new adapter is built on every refresh, so the click
                                    // listener is attached again each time. SendTextMessage,
                                    // taskSendFile and chatsReceiver all work on whichever adapter
                                    // is current at that moment.
                                    chatsAdapter = new RecyclerChatsAdapter(curActivity,list);
                                    listDoc.setAdapter(chatsAdapter);

                                    chatsAdapter.setOnClickListner(new RecyclerChatsAdapter.ClickListener() {

                                        @Override
                                        public void onItemClick(View v, int pos) {
                                        }

                                        @Override
                                        public void onDownload(String url,String fName) {
                                            // Download requests raised by a chat item go to
                                            // DownloadManager through DownloadFile.
                                            DownloadFile(url,fName);
                                        }
                                    });
                                    // Jumps to the newest message after the history is loaded.
                                    listDoc.scrollToPosition(chatsAdapter.getItemCount() - 1);

                                    // A non-empty connection error text is still reported even
                                    // though a list was returned and displayed.
                                    if(!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()){
                                        ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());
                                    }
                                }
                                else {
                                    // A null list clears the busy view and reports a retrieval
                                    // problem instead of showing an empty chat.
                                    StatusView(false, "");
                                    ErrorDialog("Oops,Record not found!!<br>Retrieving Issue.");
                                }

                            }catch(Exception ex){
                                StatusView(false, "");
                                ErrorDialog(ex.getMessage());
                            }
                        }
                        // Failures from the fetch, including the exception rethrown by the
                        // callable, end up here.
                        @Override public void onError(Throwable e) { StatusView(false, ""); ErrorDialog(e.getMessage()); }
                        @Override public void onComplete() { }
                    });
        }
        else {
           Out();
        }
    }
    /**
     * Without a ticket, hides the chat area and asks for phone number and name in a dialog. Every
     * way that dialog is dismissed leads to RefreshMethod. With a ticket, it shows the chat area,
     * zeroes the stored last-id and last-time values and refreshes directly.
     */
    void GenerateTicket() {
        if(local_session.GENCHAT_TICKET.isEmpty()){
            btnEnd.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            pageBottom.setVisibility(View.GONE);
            txtLogo.setText(Utils.fromHtml("Live Chat: <b>#NEW</b>"));
            final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_genchat_reg);
            TextView txtMsg = (TextView) dialog.findViewById(R.id.message);
            TextInputEditText txtCell = (TextInputEditText) dialog.findViewById(R.id.txtCell);
            TextInputEditText txtName = (TextInputEditText) dialog.findViewById(R.id.txtName);
            ImageView imgLogo = (ImageView) dialog.findViewById(R.id.logo);

            Button btnConfirm = (Button) dialog.findViewById(R.id.button);
            Button btnCloseBar = (Button) dialog.findViewById(R.id.btnClose);

            String strSource = "https://chat.acme.example/FILE/COMPANY/ACME/LOGO?h=64";
            Utils.DisplayImage(curActivity,strSource,imgLogo);

            // Closing through this button still fires the dismiss listener, so RefreshMethod runs
            // and, if no ticket was obtained, Out finishes the activity.
            btnCloseBar.setOnClickListener(view -> {
                dialog.dismiss();
            });

            // Enter on the name field performs the same validation and ticket request as
            // btnConfirm. The two copies are identical and must be changed together.
            txtName.setOnKeyListener((view, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            txtCell.setError(null);
                            txtName.setError(null);

                            String _cell = Objects.requireNonNull(txtCell.getText()).toString();
                            String _name = Objects.requireNonNull(txtName.getText()).toString();

                            // The phone number is checked first, so when both fields are empty
                            // only that field is marked. Returning false lets the key event
                            // continue.
                            if (_cell.isEmpty()) {
                                txtCell.setError("Phone Number Required!");
                                return false;
                            }
                            else if (_name.isEmpty()) {
                                txtName.setError("Name Required!");
                                return false;
                            }
                            StatusView(true, "Please Wait...");
                            Observable<SparseArray<String>> LastResult =  Observable.fromCallable(() -> {
                                SparseArray<String> result= new SparseArray<>();
                                try {
                                    // A successful reply carries "0" at key 0 and the new ticket
                                    // at key 2.
                                    result=GLOBAL_SESSION.connection.GenerateGenChatTicket(_cell,_name);

                                    // The ticket is written into local_session here on the worker
                                    // thread, before the result is emitted, so the RefreshMethod
                                    // that dismissing the dialog runs in onNext already sees it.
                                    if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")) {
                                        // The ticket is read from key 2 of the reply.
                                        String _ticket = Utils.Number_Map_String(result,2);
                                        // A success status with an empty ticket is turned into a
                                        // failure by writing an error code to key 0 and a text to
                                        // key 1. onNext then shows the error and keeps the dialog
                                        // open.
                                        if(!_ticket.isEmpty()){
                                            local_session.GENCHAT_TICKET=_ticket;
                                            local_session.GENCHAT_CELL=_cell;
                                            local_session.GENCHAT_NAME=_name;

                                            SharedPreferences sharedPref;
                                            // The preferences file is named after the app_name
                                            // string. EndTicket and chatsReceiver clear the same
                                            // keys in this same file.
                                            sharedPref = curActivity.getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                            SharedPreferences.Editor prefsEditor = sharedPref.edit();
                                            prefsEditor.putString("GENCHAT_CELL", _cell);
                                            prefsEditor.putString("GENCHAT_NAME", _name);
                                            prefsEditor.putString("GENCHAT_TICKET", _ticket);
                                            // A new ticket starts with last-id and last-time at 0
                                            // and the ready flag false. apply() writes
                                            // asynchronously, while local_session above already
                                            // holds the values.
                                            prefsEditor.putLong("GENCHAT_LASTID", 0);
                                            prefsEditor.putLong("GENCHAT_LAST_TIME", 0);

                                            prefsEditor.putBoolean("GENCHAT_READY",false);
                                            prefsEditor.apply();

                                        }
                                        else {
                                            result.put(0,"E-0006");
                                            result.put(1,"Ticket Not Found");
                                        }
                                    }
                                    return result;
                                } catch (Exception ex) {
                                    // Exceptions are turned into an error result rather than
                                    // thrown, so the failure reaches onNext as an ordinary error
                                    // reply.
                                    ex.fillInStackTrace();
                                    result.put(0,"E-0006");
                                    result.put(1,ex.getMessage());
                                    return result;
                                }
                            });
                            LastResult.subscribeOn(Schedulers.io()) // Run on a background thread.
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<SparseArray<String>>() {
                                        @Override public void onSubscribe(Disposable d) { }
                                        @Override public void onNext(SparseArray<String> result) {
                                            StatusView(false, "");
                                            try{
                                                if(result!=null){
                                                    if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")) {
                                                        // Dismissing on success fires the dismiss listener,
                                                        // which runs RefreshMethod with the ticket already
                                                        // stored in local_session.
                                                        dialog.dismiss();
                                                    }
                                                    else{
                                                        // The dialog stays open on failure so the user can
                                                        // correct the details and try again.
                                                        ErrorDialog(Utils.Number_Map_String(result,1));
                                                        StatusView(false, "");
                                                    }
                                                }
                                                else {
                                                    ErrorDialog("Null Result!!");
                                                    StatusView(false, "");
                                                }
                                            }catch(Exception ex){
                                                ErrorDialog(ex.getMessage());
                                            }
                                        }
                                        @Override public void onError(Throwable e) { ErrorDialog(e.getMessage()); }
                                        @Override public void onComplete() { }
                                    });
                            // Enter is consumed as soon as the request starts, before any reply
                            // arrives.
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            });
            // Same validation, request and session update as the Enter handler on the name field.
            btnConfirm.setOnClickListener(view -> {
                txtCell.setError(null);
                txtName.setError(null);

                String _cell = Objects.requireNonNull(txtCell.getText()).toString();
                String _name = Objects.requireNonNull(txtName.getText()).toString();

                if (_cell.isEmpty()) {
                    txtCell.setError("Phone Number Required!");
                    return;
                }
                else if (_name.isEmpty()) {
                    txtName.setError("Name Required!");
                    return;
                }
                StatusView(true, "Please Wait...");
                Observable<SparseArray<String>> LastResult =  Observable.fromCallable(() -> {
                    SparseArray<String> result= new SparseArray<>();
                    try {
                        // Returns the status at key 0 and, on success, the ticket at key 2.
                        result=GLOBAL_SESSION.connection.GenerateGenChatTicket(_cell,_name);

                        // Session fields are set before the result is emitted so the RefreshMethod
                        // that dismissing the dialog runs in onNext finds the ticket.
                        if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")) {
                            String _ticket = Utils.Number_Map_String(result,2);
                            if(!_ticket.isEmpty()){
                                local_session.GENCHAT_TICKET=_ticket;
                                local_session.GENCHAT_CELL=_cell;
                                local_session.GENCHAT_NAME=_name;

                                SharedPreferences sharedPref;
                                sharedPref = curActivity.getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                SharedPreferences.Editor prefsEditor = sharedPref.edit();
                                prefsEditor.putString("GENCHAT_CELL", _cell);
                                prefsEditor.putString("GENCHAT_NAME", _name);
                                prefsEditor.putString("GENCHAT_TICKET", _ticket);
                                prefsEditor.putLong("GENCHAT_LASTID", 0);
                                prefsEditor.putLong("GENCHAT_LAST_TIME", 0);

                                prefsEditor.putBoolean("GENCHAT_READY",false);
                                prefsEditor.apply();

                            }
                            else {
                                // A success reply without a ticket is rewritten as a failure so
                                // the dialog is not dismissed.
                                result.put(0,"E-0006");
                                result.put(1,"Ticket Not Found");
                            }
                        }
                        return result;
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        // Exceptions become an error result, which keeps the dialog open and shows
                        // the message.
                        result.put(0,"E-0006");
                        result.put(1,ex.getMessage());
                        return result;
                    }
                });
                LastResult.subscribeOn(Schedulers.io()) // Run on a background thread.
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override public void onSubscribe(Disposable d) { }
                            @Override public void onNext(SparseArray<String> result) {
                                StatusView(false, "");
                                try{
                                    if(result!=null){
                                        if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")) {
                                            // Dismissal triggers RefreshMethod through the dismiss
                                            // listener, which then loads the chats for the new
                                            // ticket.
                                            dialog.dismiss();
                                        }
                                        else{
                                            ErrorDialog(Utils.Number_Map_String(result,1));
                                            StatusView(false, "");
                                        }
                                    }
                                    else {
                                        ErrorDialog("Null Result!!");
                                        StatusView(false, "");
                                    }
                                }catch(Exception ex){
                                    ErrorDialog(ex.getMessage());
                                }
                            }
                            @Override public void onError(Throwable e) { ErrorDialog(e.getMessage()); }
                            @Override public void onComplete() { }
                        });
            });
            txtMsg.setText(Utils.fromHtml("Please Supply With Your Details:"));
            // Registered before show(), so every dismissal, successful or not, ends in
            // RefreshMethod.
            dialog.setOnDismissListener(dialog12 -> {
                RefreshMethod();
            });
            dialog.show();
        }
        else {
            // An existing ticket skips registration: the chat area is shown and the history is
            // loaded.
            btnEnd.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            pageBottom.setVisibility(View.VISIBLE);

            SharedPreferences sharedPref;
            sharedPref = curActivity.getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = sharedPref.edit();
            // Last-id and last-time are zeroed before the refresh that reloads the full history.
            prefsEditor.putLong("GENCHAT_LASTID", 0);
            prefsEditor.putLong("GENCHAT_LAST_TIME", 0);
            prefsEditor.apply();
            RefreshMethod();
        }
    }

    /**
     * Asks for confirmation and, on yes, ends the ticket on the server. On success it clears the
     * stored ticket details, rebuilds local_session and, when the ticket is then empty, calls
     * GenerateTicket to ask for new details.
     */
    void EndTicket() {
        final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_query);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.message);

        ImageButton btnCancel = (ImageButton) dialog.findViewById(R.id.btnClose);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        btnNo.setOnClickListener(view -> {
            dialog.dismiss();
        });
        btnYes.setOnClickListener(view -> {
            try{
                StatusView(true, "Please Wait...");
                // The request runs in the background, and the confirmation dialog is dismissed
                // right after subscribing rather than after the reply.
                Observable<SparseArray<String>> LastResult = Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        result= GLOBAL_SESSION.connection.GenChat_EndTicket(local_session.GENCHAT_TICKET);
                        return result;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, e.getMessage());
                        return result;
                    }
                });
                LastResult.subscribeOn(Schedulers.io()) // Run on a background thread.
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override public void onSubscribe(Disposable d) { }
                            @Override public void onNext(SparseArray<String> result) {
                                StatusView(false, "");
                                try {
                                    if (result != null) {
                                        if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                            // On success the stored ticket is cleared, so this
                                            // screen and later launches no longer resume the ended
                                            // conversation.
                                            StatusView(false, "");

                                            SharedPreferences sharedPref;
                                            sharedPref = curActivity.getSharedPreferences(curActivity.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                            SharedPreferences.Editor prefsEditor = sharedPref.edit();
                                            prefsEditor.putString("GENCHAT_CELL", "");
                                            prefsEditor.putString("GENCHAT_NAME", "");
                                            prefsEditor.putString("GENCHAT_TICKET", "");
                                            prefsEditor.putLong("GENCHAT_LASTID", 0);
                                            prefsEditor.putLong("GENCHAT_LAST_TIME", 0);
                                            prefsEditor.apply();

                                            // Rebuilt after the preferences are cleared, and its
                                            // ticket is then tested to decide whether to open the
                                            // registration dialog.
                                            local_session = new LOCAL_SESSION(curActivity);
                                            if(local_session.GENCHAT_TICKET.isEmpty()){
                                                GenerateTicket();
                                            }
                                        } else {
                                            // On failure the ticket and the chat stay as they are,
                                            // and only the error is shown.
                                            ErrorDialog(Utils.Number_Map_String(result, 1));
                                            StatusView(false, "");
                                        }
                                    } else {
                                        ErrorDialog("Null Result!!");
                                        StatusView(false, "");
                                    }
                                } catch (Exception ex) {
                                    ErrorDialog(ex.getMessage());
                                }
                            }
                            @Override public void onError(Throwable e) { ErrorDialog(e.getMessage()); }
                            @Override public void onComplete() { }
                        });
            }catch(Exception ex) { Toast.makeText(curActivity,ex.getMessage(),Toast.LENGTH_LONG).show(); }
            dialog.dismiss();
        });
        btnNo.setText("[NO]");
        btnYes.setText("[YES]");
        txtTitle.setText(Utils.fromHtml("Closing"));
        txtMsg.setText(Utils.fromHtml("Are You Sure You Want To End Conversation?"));
        dialog.show();
    }

    /**
     * Shows the typed text in the list at once and sends it in the background. If the send fails
     * the message is removed again. The input is cleared only on success, so the text stays
     * available for a retry.
     */
    void SendTextMessage() {
        try {
            txtMSG.setError(null);
            String _msg = Objects.requireNonNull(txtMSG.getText()).toString();
            if(!_msg.isEmpty()){
                final genchat_CHATS chat_message = new genchat_CHATS();
                chat_message.MSG_TEXT=_msg;
                chat_message.TICKET=local_session.GENCHAT_TICKET;
                chat_message.CODE=GLOBAL_SESSION.DEVICEID;
                chat_message.FROM=GLOBAL_SESSION.DEVICEID;
                // The timestamp is the current time minus five seconds, truncated to whole
                // seconds. For example, a clock of 12,500 ms gives (12,500 − 5,000) / 1000 = 7 s.
                chat_message.TIMESTAMP=TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-5000);

                // The local message is handed to the adapter before the server answers. Every
                // failure path below withdraws it with deleteItem.
                chatsAdapter.updateItem(chat_message);
                listDoc.scrollToPosition(chatsAdapter.getItemCount()-1);

                StatusView(true, "Please Wait...");
                Observable<SparseArray<String>> LastResult = Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        // The stored phone number and name are sent along with the message.
                        result= GLOBAL_SESSION.connection.GenChat_SendMessage(chat_message, local_session.GENCHAT_CELL,local_session.GENCHAT_NAME);
                        return result;
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, e.getMessage());
                        return result;
                    }
                });
                LastResult.subscribeOn(Schedulers.io()) // Run on a background thread.
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override public void onSubscribe(Disposable d) { }
                            @Override public void onNext(SparseArray<String> result) {
                                StatusView(false, "");
                                try {
                                    if (result != null) {
                                        if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                            StatusView(false, "");
                                            // Clearing the input only here keeps the text in place
                                            // whenever the send fails.
                                            txtMSG.setText("");
                                        } else {
                                            // An error reply removes the local message and shows
                                            // the reason.
                                            chatsAdapter.deleteItem(chat_message);
                                            ErrorDialog(Utils.Number_Map_String(result, 1));
                                            StatusView(false, "");
                                        }
                                    } else {
                                        // A null reply is treated like an error: the message is
                                        // removed.
                                        chatsAdapter.deleteItem(chat_message);
                                        ErrorDialog("Null Result!!");
                                        StatusView(false, "");
                                    }
                                } catch (Exception ex) {
                                    chatsAdapter.deleteItem(chat_message);
                                    ErrorDialog(ex.getMessage());
                                }
                            }
                            @Override public void onError(Throwable e) {
                                // A stream error also removes the message, so the list never keeps
                                // a message that was not delivered.
                                chatsAdapter.deleteItem(chat_message);
                                ErrorDialog(e.getMessage());
                            }
                            @Override public void onComplete() { }
                        });
            }
            else {
                // Empty input is marked on the field, and nothing is added or sent.
                txtMSG.setError("Please Enter Something!");
            }
        }catch(Exception ex){ ErrorDialog(ex.getMessage()); }
    }
    /**
     * Opens a picker for any openable file type. The chosen Uri comes back through launchActivity,
     * which passes it to taskSendFile.
     */
    void SendFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        launchActivity.launch(intent);
    }

    /**
     * Queues the file with DownloadManager to the public Downloads folder under fName, with a
     * notification shown during and after the download. The returned ID is recorded so onComplete
     * can open the file when it finishes. Any failure is shown as a toast.
     */
    public void DownloadFile(String url, String fName) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDescription("Downloading file...");
            request.setTitle(fName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fName);

            DownloadManager downloadManager = (DownloadManager) curActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = downloadManager.enqueue(request);
            DownloadIDs.add(downloadId);
        }catch (Exception e){Toast.makeText(curActivity,e.getMessage(),Toast.LENGTH_LONG).show();}
    }
    /**
     * Opens a finished download in a viewer app. When no app can handle the file, it opens the
     * Downloads folder through Utils.OpenFolder instead. A null Uri from DownloadManager is
     * reported as a failed download.
     */
    private void openDownloadedFile(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,getMimeType(uri));
            // The viewer is given read access to the content Uri, and NO_HISTORY keeps the viewer
            // out of this task's back stack.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

            // resolveActivity returns null when no installed app can view this Uri and type, so
            // that case falls back to showing the folder.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }else {
                Utils.OpenFolder(curActivity, Environment.DIRECTORY_DOWNLOADS,launchActivity);
            }
        } else {
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Content Uris get their type from the ContentResolver. Other Uris are matched by lower-cased
     * file extension. The result can be null when neither lookup knows the type.
     */
    private String getMimeType(Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * One launcher serves both the file picker and the folder opened by Utils.OpenFolder. It reads
     * the Status, Message and MSG extras, where MSG overrides Message if both are present. It
     * sends any returned Uri as a file and acts on the status. RefreshMethod then runs after every
     * result, including a cancelled pick.
     */
    final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                // There are no request codes
                                Intent data = result.getData();

                                String STATUS = "";
                                String MESSAGE = "";
                                if (data != null) {
                                    Bundle bundle = data.getExtras();

                                    if (bundle != null) {
                                        // Missing keys leave STATUS and MESSAGE empty, so the
                                        // switch below matches no case.
                                        if(bundle.containsKey("Status")){
                                            STATUS=bundle.getString("Status");
                                        }
                                        if(bundle.containsKey("Message")){
                                            MESSAGE=bundle.getString("Message");
                                        }
                                        if(bundle.containsKey("MSG")){
                                            MESSAGE=bundle.getString("MSG");
                                        }
                                    }

                                    Uri uri = data.getData();
                                    if ( uri != null) {
                                        // A Uri in the result is a picked file and is uploaded at
                                        // once.
                                        taskSendFile(uri);
                                    }
                                }

                                // The status is lower-cased before matching: "1" only shows a
                                // message, "0" shows any message and refreshes, "xx" reloads
                                // settings, and "x" closes the screen. Any other status, including
                                // an empty one, falls through to the refresh.
                                switch (Objects.requireNonNull(STATUS).toLowerCase()) {
                                    case "1":
                                        if(!Objects.requireNonNull(MESSAGE).isEmpty()) { ErrorDialog(MESSAGE); }
                                        break;
                                    case "0":
                                        if(!MESSAGE.isEmpty()) { ErrorDialog(MESSAGE); }
                                        RefreshMethod();
                                        break;
                                    case "xx":
                                        DB_INI();
                                        break;
                                    case "x":
                                        curActivity.finish();
                                        break;
                                }
                            }
                            RefreshMethod();
                        }
                    });
    /**
     * Opens the picked file's stream on the main thread and uploads it on an io thread with its
     * MIME type, sender and ticket. A "..." placeholder message stands in for the file in the list
     * and is removed on any failure. Exceptions while preparing the upload are only logged.
     */
    private void taskSendFile(Uri uri)
    {
        try {
            String mime = Utils.getMimeType(curActivity,uri);
            // The stream is opened here, and GenChat_SendFile reads it later on the worker thread.
            InputStream iStream =   getContentResolver().openInputStream(uri);

            final genchat_CHATS chat_message = new genchat_CHATS();
            chat_message.MSG_TEXT="...";
            chat_message.TICKET=local_session.GENCHAT_TICKET;
            chat_message.CODE=GLOBAL_SESSION.DEVICEID;
            chat_message.FROM=GLOBAL_SESSION.DEVICEID;
            // The same five-second offset as SendTextMessage, e.g. 9,999 ms gives (9,999 − 5,000)
            // / 1000 = 4 s.
            chat_message.TIMESTAMP=TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()-5000);

            chatsAdapter.updateItem(chat_message);
            listDoc.scrollToPosition(chatsAdapter.getItemCount()-1);

            StatusView(true, "Please Wait...");
            Observable<SparseArray<String>> LastResult = Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<>();
                try {
                    // Sender and ticket are taken from the placeholder message, so both match what
                    // the list shows.
                    result= GLOBAL_SESSION.connection.GenChat_SendFile(iStream,mime, chat_message.FROM,chat_message.TICKET);
                    return result;
                } catch (Exception e) {
                    e.fillInStackTrace();
                    result.put(0, "E-0006");
                    result.put(1, e.getMessage());
                    return result;
                }
            });
            LastResult.subscribeOn(Schedulers.io()) // Run on a background thread.
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override public void onSubscribe(Disposable d) { }
                        @Override public void onNext(SparseArray<String> result) {
                            StatusView(false, "");
                            try {
                                if (result != null) {
                                    if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                        StatusView(false, "");
                                        txtMSG.setText("");
                                    } else {
                                        // A failed upload removes the placeholder and shows the
                                        // reason.
                                        chatsAdapter.deleteItem(chat_message);
                                        ErrorDialog(Utils.Number_Map_String(result, 1));
                                        StatusView(false, "");
                                    }
                                } else {
                                    chatsAdapter.deleteItem(chat_message);
                                    ErrorDialog("Null Result!!");
                                    StatusView(false, "");
                                }
                            } catch (Exception ex) {
                                chatsAdapter.deleteItem(chat_message);
                                ErrorDialog(ex.getMessage());
                            }
                        }
                        @Override public void onError(Throwable e) {
                            // Stream errors also remove the placeholder.
                            chatsAdapter.deleteItem(chat_message);
                            ErrorDialog(e.getMessage());
                        }
                        @Override public void onComplete() { }
                    });
        }catch (Exception ex){
            Log.e("TAG", ex.toString());
        }
    }
    /**
     * Order matters here: curActivity must be set before LOCAL_SESSION and the controls use it,
     * and settings are loaded before the views start the chat flow. Any exception is shown as a
     * toast rather than closing the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat);
        try {
            Binding(null);
            curActivity = this;
            local_session = new LOCAL_SESSION(curActivity);

            DB_INI();
            loadHeader_Controls();
            loadMain_Controls();

            // Requests storage access for saving and reading downloaded files.
            Utils.workPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            });

            // From TIRAMISU onward the registerReceiver overload with an export flag is used. The
            // download-complete broadcast is sent by the system DownloadManager, so this receiver
            // is registered as exported.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
            } else {
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this,"Window Error: "+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers chatsReceiver for the app's own non-exported chat broadcasts and starts
     * GenChatService. Together with onPause, this means live updates arrive only while the screen
     * is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            IntentFilter filter = new IntentFilter();
            filter.addAction("view_chats");
            filter.addAction("header_chats");
            ContextCompat.registerReceiver(this, chatsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            startService(new Intent(this, GenChatService.class));
        }
        catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this,"[onResume]: "+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Undoes the onResume registration and stops the service. Failures are shown as a
            // toast.
            unregisterReceiver(chatsReceiver);
            stopService(new Intent(this, GenChatService.class));
        }
        catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this,"[onPause]: "+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onComplete stays registered from onCreate until here, so downloads that finish while the
     * screen is paused are still opened. Failures during unregistering are ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(onComplete);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Out sets the RESULT_OK result before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        Out();
        super.onBackPressed();
    }

    /**
     * Receives chat updates from GenChatService. Broadcasts are ignored until an adapter exists,
     * which happens after the first successful RefreshMethod. Any parsing or other error is
     * swallowed.
     */
    private final BroadcastReceiver chatsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (chatsAdapter != null) {
                    if (intent != null) {
                        if(intent.getAction()!=null){
                            switch (intent.getAction().toLowerCase()) {
                                case "header_chats": {
                                    // Any status other than open clears the stored ticket
                                    if (!intent.getStringExtra("status").equalsIgnoreCase("O")) {
                                        // The same preference keys that EndTicket clears are
                                        // cleared here.
                                        SharedPreferences sharedPref;
                                        sharedPref = getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                                        SharedPreferences.Editor prefsEditor = sharedPref.edit();
                                        prefsEditor.putString("GENCHAT_CELL", "");
                                        prefsEditor.putString("GENCHAT_NAME", "");
                                        prefsEditor.putString("GENCHAT_TICKET", "");
                                        prefsEditor.putLong("GENCHAT_LASTID", 0);
                                        prefsEditor.putLong("GENCHAT_LAST_TIME", 0);
                                        prefsEditor.apply();
                                    }

                                    // The session is re-read after any clearing. An empty ticket
                                    // opens the registration dialog again, while a still-open
                                    // ticket leaves the chat as it is.
                                    local_session = new LOCAL_SESSION(curActivity);
                                    if(local_session.GENCHAT_TICKET.isEmpty()) { GenerateTicket(); }
                                }
                                break;
                                case "view_chats":{
                                    // The "chats" extra holds a JSON array. Each object is
                                    // converted to a chat entry and passed to the adapter, and the
                                    // list scrolls to the end after each one.
                                    String sResult = intent.getStringExtra("chats");
                                    JSONArray tableMain = new JSONArray(sResult);
                                    for (int i = 0; i < tableMain.length(); i++) {
                                        JSONObject data = tableMain.getJSONObject(i);
                                        if (data != null) {
                                            // JSONObjectConvert maps each JSON object to a chat
                                            // entry for the adapter.
                                            genchat_CHATS genchat_CHATS = JSONObjectConvert.JSON2GENCHAT_CHAT(data);
                                            chatsAdapter.updateItem(genchat_CHATS);
                                            listDoc.scrollToPosition(chatsAdapter.getItemCount()-1);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
        }
    };
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // A missing ID extra defaults to -1, which no queued download uses, so such broadcasts
            // are ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (DownloadIDs.contains(downloadId)) {
                openDownloadedFile(ctxt, downloadId);
                // downloadId is a long, so this call boxes it and removes the entry by value
                // rather than by index.
                DownloadIDs.remove(downloadId);
            }

        }
    };
    /**
     * Downloads the page background with OkHttp, sending the app ID and version as User-Agent, and
     * decodes it into a Drawable. GenerateTicket runs in both onNext and onError, so the chat flow
     * starts whether or not the image loads.
     */
    private void SetupPage(){
        String _url="https://chat.acme.example/FILE/BACKGROUND/ACME";

        StatusView(true, "Please Wait...");
        Observable<Drawable> LastResult = Observable.fromCallable(() -> {
            try {
                OkHttpClient client = new OkHttpClient();

                // An unparsable URL makes requireNonNull throw. That is not an IOException, so it
                // escapes the callable and reaches onError.
                String myURL = Objects.requireNonNull(HttpUrl.parse(_url)).newBuilder()
                        .build().toString();

                Request request = new Request.Builder()
                        .url(myURL)
                        .header("User-Agent", GLOBAL_SESSION.CURRENT_APPID+"/"+ GLOBAL_SESSION.APP_VERSION)
                        .build();

                // try-with-resources closes the response once the stream has been decoded into the
                // Drawable.
                try (Response response = client.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // Drawable.createFromStream can return null when the bytes cannot be
                        // decoded.
                        return Drawable.createFromStream(body.byteStream(), "ACME_BACKGROUND");
                    }
                    else { return null; }
                }

            } catch (IOException e) {
                e.fillInStackTrace();
                // RxJava's fromCallable treats a null return as an error, so a missing body or an
                // IOException ends in onError rather than onNext.
                return null;
            }
        });
        LastResult.subscribeOn(Schedulers.io()) // Run on a background thread.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Drawable>() {
                    @Override public void onSubscribe(Disposable d) { }
                    @Override public void onNext(Drawable value) {
                        StatusView(false, "");
                        // The ticket flow starts before the background is applied, and
                        // setBackground is then given the decoded image.
                        GenerateTicket();
                        pageMain.setBackground(value);
                    }
                    @Override public void onError(Throwable e) {
                        // A missing background must not block the chat from starting
                        StatusView(false, "");
                        ErrorDialog(e.getMessage());
                        GenerateTicket();
                    }
                    @Override public void onComplete() { }
                });
    }
}
