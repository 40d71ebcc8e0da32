/*
 * Shows payment-gateway log records, each a JSONObject, as cards in a RecyclerView, with
 * REQUEST_URL as the bold heading, the request and response texts as the body and DTO as the
 * footer. onCreateViewHolder inflates the three-line card, CustomViewHolder caches its three
 * TextViews, and onBindViewHolder fills them from the record at the bound position. Taps go to the
 * ClickListener set through setOnClickListner, which must be set before a bound card is tapped.
 */
package com.solrinix.genesis_core.view.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;

import java.util.List;

import org.json.JSONObject;

public class RecyclerSysAppPayGateLogAdapter extends RecyclerView.Adapter<RecyclerSysAppPayGateLogAdapter.CustomViewHolder> {
    private final List<JSONObject> feedItemList;
    private ClickListener clickListener;

    public interface ClickListener {
        void onItemClick(View view, int position);
    }

    public  RecyclerSysAppPayGateLogAdapter(List<JSONObject> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card is inflated without a parent, so full width and wrapped height are set here.
        View view_itm = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_3_lines, null);
        view_itm.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new CustomViewHolder(view_itm);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int position) {
        // Exceptions during binding are swallowed, so the remaining views keep whatever they
        // showed before.
        try {
            JSONObject datOBJ = feedItemList.get(position);

            StringBuilder sBUFF = new StringBuilder();
            String strReq = Utils.JSON_String(datOBJ, "REQUEST");
            String strResp = Utils.JSON_String(datOBJ, "RESPONSE");
            String strReqURL = Utils.JSON_String(datOBJ, "REQUEST_URL");
            String strDT_UPDATED = Utils.JSON_String(datOBJ, "DTO");

            // Request and response are escaped with TextUtils.htmlEncode before wrapping, so a
            // payload such as "<a>" is appended as "&lt;a&gt;" and shows literally instead of
            // being read as a tag by fromHtml.
            if (!strReq.isEmpty()){
                sBUFF.append("Request: <strong>").append(TextUtils.htmlEncode(strReq)).append("</strong><br/>");
            }

            if (!strResp.isEmpty()){
                sBUFF.append("Response: <strong>").append(TextUtils.htmlEncode(strResp)).append("</strong><br/>");
            }

            // When both request and response are empty the body is empty.
            customViewHolder.edtBody.setText(Utils.fromHtml(sBUFF.toString()));
            customViewHolder.txtFooter.setText(Utils.fromHtml("<strong>" + strDT_UPDATED + "</strong>"));
            // The URL and DTO values go into fromHtml as they are.
            customViewHolder.edtTitle.setText(Utils.fromHtml("<strong>" + strReqURL + "</strong>"));

            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, position));
        } catch (Exception err) { err.fillInStackTrace(); }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return ( feedItemList != null ? feedItemList.size() : 0);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView edtTitle;
        protected TextView   edtBody;
        protected TextView txtFooter;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.edtBody = (TextView) view.findViewById(R.id.txtBody);
            this.txtFooter = (TextView) view.findViewById(R.id.txtFooter);
        }
    }

    /**
     * Replaces any earlier listener; one listener serves all cards.
     */
    public void setOnClickListner(ClickListener onClickListner){
        clickListener = onClickListner;
    }
}
