/*
 * Binds chat messages to row_scrb_chat bubbles for a RecyclerView and keeps the list current as
 * messages arrive or go. onBindViewHolder picks the side and colour from the sender, formats the
 * time and shows a download button for link texts. updateItem and deleteItem change the list and
 * send the matching notify call, so RecyclerView redraws only the affected row. Clicks and
 * downloads are passed to the ClickListener set by setOnClickListner.
 */
package com.solrinix.genesis_core.view.widget;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.genchat_CHATS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The messages of LiveChatActivity as bubbles: the device's own (FROM = GLOBAL_SESSION.DEVICEID)
 * on the right, the others on the left, each with its time. A message whose text is a link
 * (http/https) is a file and gets a [Download] button.
 */
public class RecyclerChatsAdapter extends RecyclerView.Adapter<RecyclerChatsAdapter.CustomViewHolder> {
    private final Activity activity;
    /**
     * The caller's list itself; updateItem and deleteItem change it in place.
     */
    private final List<genchat_CHATS> feedItemList;
    private ClickListener clickListener;
    /**
     * One formatter, shared by every bind of this adapter, in the default locale at the time it is
     * created.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public interface ClickListener {
        void onItemClick(View view, int position);

        /**
         * Gets the link text and a file name, which is never null or empty.
         */
        void onDownload(String url, String fName);
    }

    public RecyclerChatsAdapter(Activity activity, List<genchat_CHATS> feedItemList) {
        this.activity = activity;
        this.feedItemList = feedItemList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view_itm = LayoutInflater.from(activity).inflate(R.layout.row_scrb_chat, parent, false);
        return new CustomViewHolder(view_itm);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int position) {
        try {
            genchat_CHATS item = feedItemList.get(position);
            // A null FROM counts as another sender's message. The next step casts itemView, so
            // row_scrb_chat's root must be a LinearLayout; otherwise the exception is swallowed
            // and the row keeps its earlier binding.
            boolean mine = item.FROM != null && item.FROM.equals(GLOBAL_SESSION.DEVICEID);
            ((LinearLayout) customViewHolder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
            customViewHolder.chatBubble.setBackgroundColor(ContextCompat.getColor(activity, mine ? R.color.scrb_chat_mine : R.color.scrb_chat_theirs));

            // A null text becomes empty. Trimming lets a link with surrounding spaces still pass
            // the http check below.
            String text = item.MSG_TEXT == null ? "" : item.MSG_TEXT.trim();
            // The time line multiplies seconds by 1000L, so the product is computed as a long:
            // 3,000,000 s gives 3,000,000,000 ms, past the int maximum. A TIMESTAMP of 0 or less
            // shows no time.
            customViewHolder.txtChatText.setText(text);
            // TIMESTAMP is in seconds.
            customViewHolder.txtTime.setText(item.TIMESTAMP > 0 ? timeFormat.format(new Date(item.TIMESTAMP * 1000L)) : "");

            if (text.startsWith("http://") || text.startsWith("https://")) {
                // A link whose path ends in "/files/a.pdf" gives "a.pdf". A link with no path
                // gives null, and the handler then passes "download".
                String fName = Uri.parse(text).getLastPathSegment();
                customViewHolder.btnDownload.setVisibility(View.VISIBLE);
                customViewHolder.btnDownload.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.onDownload(text, fName == null || fName.isEmpty() ? "download" : fName);
                });
            } else {
                // Needed because holders are reused: a holder that last showed a link would
                // otherwise keep a visible button wired to the old link.
                customViewHolder.btnDownload.setVisibility(View.GONE);
                customViewHolder.btnDownload.setOnClickListener(null);
            }
            customViewHolder.itemView.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClick(v, position);
            });
        } catch (Exception err) {
            err.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    /**
     * Replaces the same message (same ticket, sender, time and text: CODE is the contact, shared by
     * all its messages), or appends it when there is none.
     */
    public void updateItem(genchat_CHATS chat) {
        // A linear scan. Objects.equals lets null fields match null fields, while TIMESTAMP must
        // be exactly equal.
        for (int i = 0; i < feedItemList.size(); i++) {
            genchat_CHATS old = feedItemList.get(i);
            if (Objects.equals(old.TICKET, chat.TICKET) && Objects.equals(old.FROM, chat.FROM)
                    && old.TIMESTAMP == chat.TIMESTAMP && Objects.equals(old.MSG_TEXT, chat.MSG_TEXT)) {
                // The incoming object takes the old one's slot, and only that row is redrawn.
                feedItemList.set(i, chat);
                notifyItemChanged(i);
                return;
            }
        }
        // With no match the message is appended and reported at the last index, e.g. index 5 once
        // the list holds 6.
        feedItemList.add(chat);
        notifyItemInserted(feedItemList.size() - 1);
    }

    /**
     * Removes this message (the same object that updateItem was given).
     */
    public void deleteItem(genchat_CHATS chat) {
        // indexOf matches through genchat_CHATS.equals. A message not in the list gives -1, and
        // nothing changes.
        int index = feedItemList.indexOf(chat);
        if (index >= 0) {
            feedItemList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Caches the bubble's views once per inflated row for reuse on every bind.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout chatBubble;
        protected TextView txtChatText;
        protected TextView txtTime;
        protected Button btnDownload;

        public CustomViewHolder(View view) {
            super(view);
            this.chatBubble = view.findViewById(R.id.chatBubble);
            this.txtChatText = view.findViewById(R.id.txtChatText);
            this.txtTime = view.findViewById(R.id.txtTime);
            this.btnDownload = view.findViewById(R.id.btnDownload);
        }
    }

    /**
     * Can be called at any time; the handlers read the field only when clicked.
     */
    public void setOnClickListner(ClickListener onClickListner) {
        clickListener = onClickListner;
    }
}
