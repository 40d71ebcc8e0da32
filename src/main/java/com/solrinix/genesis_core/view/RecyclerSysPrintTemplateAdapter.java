/*
 * Binds a list of print templates to RecyclerView cards and sends three kinds of click to one
 * listener. onCreateViewHolder inflates a row card, and CustomViewHolder looks up its four views
 * once. onBindViewHolder fills the texts for a position and sets the click handlers. Each handler
 * passes that position to the ClickListener when one is set.
 */
package com.solrinix.genesis_core.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.SysPrintTemplate;

import java.util.List;

/**
 * One card per print template: code and description, then type, density and size. A tap on the
 * card previews it, [Edit] and [Delete] go to the listener; system templates have no [Delete].
 */
public class RecyclerSysPrintTemplateAdapter extends RecyclerView.Adapter<RecyclerSysPrintTemplateAdapter.CustomViewHolder> {
    private final MyAppActivity activity;
    private final List<SysPrintTemplate> feedItemList;
    /**
     * May stay null. Every click handler checks it, so clicks do nothing until setOnClickListner
     * is called.
     */
    private ClickListener clickListener;

    public interface ClickListener {
        void onItemClick(View view, int position);

        void onEditClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    public RecyclerSysPrintTemplateAdapter(MyAppActivity activity, List<SysPrintTemplate> feedItemList) {
        this.activity = activity;
        this.feedItemList = feedItemList;
    }

    public void setOnClickListner(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so its root layout params are dropped. They are
        // then set here to full width and wrapped height.
        View view_itm = LayoutInflater.from(activity).inflate(R.layout.row_print_template, null);
        view_itm.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new CustomViewHolder(view_itm);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        try {
            SysPrintTemplate item = feedItemList.get(position);

            // The fields are inserted into the HTML as they are, so markup inside a code or
            // description is rendered, not shown literally.
            holder.txtTitle.setText(Utils.fromHtml("<b>" + item.CODE + "</b> - " + item.DESCRIPTION
                    + (item.IsSystem ? " <i>(System)</i>" : "")));
            holder.txtBody.setText(Utils.fromHtml("Type: <b>" + item.TYPE + "</b><br/>"
                    + "Density: <b>" + item.DENSITY + "</b><br/>"
                    + "Size: <b>" + item.CM_X + " x " + item.CM_Y + " cm</b>"));
            // Visibility is set in both directions because holders are recycled. A holder last
            // bound to a system template would otherwise keep its Delete button hidden.
            holder.btnDelete.setVisibility(item.IsSystem ? View.GONE : View.VISIBLE);

            // All three handlers are replaced on every bind and capture the position at bind time.
            holder.itemView.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClick(v, position);
            });
            holder.btnEdit.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onEditClick(v, position);
            });
            holder.btnDelete.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onDeleteClick(v, position);
            });
        } catch (Exception err) {
            err.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return (feedItemList != null ? feedItemList.size() : 0);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle, txtBody;
        final Button btnEdit, btnDelete;

        public CustomViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtBody = view.findViewById(R.id.txtBody);
            btnEdit = view.findViewById(R.id.btnEdit);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }
}
