/*
 * Adapter that shows SysAppWidget records in the shared row_scrb_record row and reports five
 * actions to one ClickListener: tap, long-press, [Remove], [Up] and [Down]. onCreateViewHolder
 * inflates the row, and CustomViewHolder caches its views. onBindViewHolder writes three text
 * lines for a position and attaches lambdas that call the listener with that position. Moving a
 * widget is left to the listener, because the adapter reports only which position was pressed. The
 * list it holds must be reordered and the adapter notified before a new order appears.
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
import com.solrinix.genesis_core.model.SysAppWidget;

import java.util.List;

/**
 * Rows of SystemWidgetsActivity: page and line, description and type, layout and visibility.
 * Tap edits, [Up]/[Down] move it on its page, [Remove] removes, long-press is passed on.
 */
public class RecyclerSysAppWidgetAdapter extends RecyclerView.Adapter<RecyclerSysAppWidgetAdapter.CustomViewHolder> {
    private final List<SysAppWidget> feedItemList;
    private ClickListener clickListener;

    /**
     * Every callback gets the clicked view and the position the row was bound at.
     */
    public interface ClickListener {
        void onItemClick(View view, int position);
        void onItemDeleteClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onItemUpClick(View view, int position);
        void onItemDownClick(View view, int position);
    }

    public RecyclerSysAppWidgetAdapter(List<SysAppWidget> feedItemList) {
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
            SysAppWidget item = feedItemList.get(position);
            customViewHolder.txtTitle.setText(Utils.fromHtml("<b>" + item.PAGE + " #" + item.LINE + "</b> - " + item.DESCRIPTION));
            // Type, layout and the maximum item count each appear in bold after their label, so
            // MAX_ITEMS 8 shows as "Max: <b>8</b>".
            customViewHolder.txtBody.setText(Utils.fromHtml("Type: <b>" + item.TYPE + "</b> Layout: <b>" + item.LAYOUT + "</b> Max: <b>" + item.MAX_ITEMS + "</b>"));
            customViewHolder.txtFooter.setText(Utils.fromHtml("Visible: " + item.DISPLAY + " View more: " + item.VIEW_MORE));
            customViewHolder.itemView.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClick(v, position);
            });
            customViewHolder.btnDelete.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemDeleteClick(v, position);
            });
            customViewHolder.itemView.setOnLongClickListener(v -> {
                if (clickListener != null) clickListener.onItemLongClick(v, position);
                return true;
            });
            // Both buttons are made visible on every bind, and this adapter never hides them, so
            // their starting state in the layout has no effect here.
            customViewHolder.btnUp.setVisibility(View.VISIBLE);
            customViewHolder.btnDown.setVisibility(View.VISIBLE);
            // Up and down only report the position and make no check for the first or last row.
            // The listener decides what a move past either end does.
            customViewHolder.btnUp.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemUpClick(v, position);
            });
            customViewHolder.btnDown.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemDownClick(v, position);
            });
        } catch (Exception err) {
            err.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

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
