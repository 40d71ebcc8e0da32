/*
 * Binds a list of APPStockBlacklist entries to row_scrb_record rows for a RecyclerView. A bind
 * writes stock code, description and app into the three text views. It hooks tap, [Remove] and
 * long-press to the ClickListener given by setOnClickListner, each reporting the position of that
 * bind. The list passed in is the one read for every bind and for the count.
 */
package com.solrinix.genesis_core.view.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.APPStockBlacklist;

import java.util.List;

/**
 * Rows of AppStockBlacklistActivity: the stock code and its description.
 * Tap edits, [Remove] removes, long-press is passed on.
 */
public class RecyclerAPPStockBlacklistAdapter extends RecyclerView.Adapter<RecyclerAPPStockBlacklistAdapter.CustomViewHolder> {
    private final List<APPStockBlacklist> feedItemList;
    /**
     * Optional. Handlers check it at click time, so setting it later still works and null turns
     * clicks off.
     */
    private ClickListener clickListener;

    public interface ClickListener {
        void onItemClick(View view, int position);
        void onItemDeleteClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public RecyclerAPPStockBlacklistAdapter(List<APPStockBlacklist> feedItemList) {
        // Keeps the caller's list itself, so changes made to it appear after a notify call.
        this.feedItemList = feedItemList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view_itm = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_scrb_record, parent, false);
        return new CustomViewHolder(view_itm);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int position) {
        try {
            APPStockBlacklist item = feedItemList.get(position);
            customViewHolder.txtTitle.setText(Utils.fromHtml("<b>" + item.STOCKCODE + "</b>"));
            // The description is passed as HTML unchanged, so any markup in it is rendered.
            customViewHolder.txtBody.setText(Utils.fromHtml(item.DESCRIPTION));
            customViewHolder.txtFooter.setText(Utils.fromHtml("App: " + item.APP));
            customViewHolder.itemView.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClick(v, position);
            });
            customViewHolder.btnDelete.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemDeleteClick(v, position);
            });
            customViewHolder.itemView.setOnLongClickListener(v -> {
                if (clickListener != null) clickListener.onItemLongClick(v, position);
                // Consumes the long press, so no ordinary click follows it.
                return true;
            });
        } catch (Exception err) {
            // On failure the views not yet reached keep the text of this holder's previous bind.
            err.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    /**
     * Holds the row's views, found once when the row is inflated. Ids absent from row_scrb_record
     * leave their field null.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtTitle;
        protected TextView txtBody;
        protected TextView txtFooter;
        protected ImageView imgRow;
        protected Button btnUp;
        protected Button btnDown;
        protected Button btnDelete;

        public CustomViewHolder(View view) {
            super(view);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.txtBody = view.findViewById(R.id.txtBody);
            this.txtFooter = view.findViewById(R.id.txtFooter);
            this.imgRow = view.findViewById(R.id.imgRow);
            this.btnUp = view.findViewById(R.id.btnUp);
            this.btnDown = view.findViewById(R.id.btnDown);
            this.btnDelete = view.findViewById(R.id.btnDelete);
        }
    }

    public void setOnClickListner(ClickListener onClickListner) {
        clickListener = onClickListner;
    }
}
