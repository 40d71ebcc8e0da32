/*
 * Shows payment-gateway configuration records, each a JSONObject, as cards in a RecyclerView: the
 * CODE and TITLE form the heading, the non-empty API values and up to five parameters form an HTML
 * body, and the DTO value is the footer. onCreateViewHolder inflates the three-line card and
 * CustomViewHolder caches its three TextViews once; onBindViewHolder then reads the record at the
 * given position and fills them. Taps are passed to the ClickListener given through
 * setOnClickListner, which has to be set before a bound card is tapped because the click lambda
 * calls it directly.
 */
package com.solrinix.genesis_core.view.widget;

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

public class RecyclerSysAppPayGateAdapter extends RecyclerView.Adapter<RecyclerSysAppPayGateAdapter.CustomViewHolder> {
    /**
     * Held by reference as passed to the constructor, so edits to this list appear only after the
     * caller notifies the adapter.
     */
    private final List<JSONObject> feedItemList;
    private ClickListener clickListener;

    public interface ClickListener {
        void onItemClick(View view, int position);
    }

    public  RecyclerSysAppPayGateAdapter(List<JSONObject> feedItemList) {
        this.feedItemList = feedItemList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the card without layout params from the
        // RecyclerView, so the next step sets them: full width, height wrapping the content.
        View view_itm = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_3_lines, null);
        view_itm.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new CustomViewHolder(view_itm);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int position) {
        // Any exception while binding is caught and dropped, which skips the remaining setText
        // calls, so a recycled card can keep text from its earlier record.
        try {
            JSONObject datOBJ = feedItemList.get(position);
            StringBuilder sBUFF = new StringBuilder();

            String strPayGate = Utils.JSON_String(datOBJ, "CODE");
            String strPayGateName = Utils.JSON_String(datOBJ, "TITLE");
            String strPayGateApiID = Utils.JSON_String(datOBJ, "APIID");
            String strPayGateApiKey = Utils.JSON_String(datOBJ, "APIKEY");
            String strPayGateApiToken = Utils.JSON_String(datOBJ, "APITOKEN");
            String strPayGateINT1 = Utils.JSON_String(datOBJ, "PARAM1");
            String strPayGateINT2 = Utils.JSON_String(datOBJ, "PARAM2");
            String strPayGateINT3 = Utils.JSON_String(datOBJ, "PARAM3");
            String strPayGateINT4 = Utils.JSON_String(datOBJ, "PARAM4");
            String strPayGateINT5 = Utils.JSON_String(datOBJ, "PARAM5");
            String strDT_UPDATED = Utils.JSON_String(datOBJ, "DTO");

            // Each line is added only when its value is non-empty; a record holding only APIKEY
            // "k1" gives the body "API KEY: <strong>k1</strong><br/>".
            if (!strPayGateApiID.isEmpty()){
                sBUFF.append("API ID: <strong>").append(strPayGateApiID).append("</strong><br/>");
            }

            if (!strPayGateApiKey.isEmpty()){
                sBUFF.append("API KEY: <strong>").append(strPayGateApiKey).append("</strong><br/>");
            }

            if (!strPayGateApiToken.isEmpty()){
                sBUFF.append("API TOKEN: <strong>").append(strPayGateApiToken).append("</strong><br/>");
            }

            if (!strPayGateINT1.isEmpty()){
                sBUFF.append("Param #1: <strong>").append(strPayGateINT1).append("</strong><br/>");
            }

            if (!strPayGateINT2.isEmpty()){
                sBUFF.append("Param #2: <strong>").append(strPayGateINT2).append("</strong><br/>");
            }

            if (!strPayGateINT3.isEmpty()){
                sBUFF.append("Param #3: <strong>").append(strPayGateINT3).append("</strong><br/>");
            }

            if (!strPayGateINT4.isEmpty()){
                sBUFF.append("Param #4: <strong>").append(strPayGateINT4).append("</strong><br/>");
            }

            if (!strPayGateINT5.isEmpty()){
                sBUFF.append("Param #5: <strong>").append(strPayGateINT5).append("</strong><br/>");
            }

            // The body is parsed as HTML, so the strong tags show as bold and each br as a line
            // break; an all-empty record gives an empty body.
            customViewHolder.edtBody.setText(Utils.fromHtml(sBUFF.toString()));
            customViewHolder.txtFooter.setText(Utils.fromHtml("<strong>" + strDT_UPDATED + "</strong>"));
            // With CODE "PG1" and TITLE "Card" the heading reads "PG1 - Card", with "PG1" in bold.
            customViewHolder.edtTitle.setText(Utils.fromHtml("<strong>" + strPayGate + "</strong> - " + strPayGateName));

            // The listener gets the position captured when this card was bound.
            customViewHolder.itemView.setOnClickListener(v -> clickListener.onItemClick(v, position));
        } catch (Exception err) { err.fillInStackTrace(); }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return ( feedItemList != null ? feedItemList.size() : 0);
    }

    /**
     * Keeps the title, body and footer views found once per inflated card so that binding needs no
     * repeated lookups.
     */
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
     * Replaces any earlier listener; the one listener serves every card.
     */
    public void setOnClickListner(ClickListener onClickListner){
        clickListener = onClickListner;
    }
}
