/*
 * Adapts a list of TrolleyItem records to stock_item_till rows, each with an HTML description, the
 * returned quantity and the item quantity on a coloured status badge. Binding is posted to the
 * main looper, and the posted block finds the item by the holder's adapter position at run time
 * rather than by the position passed in. The description gathers code, barcode, tile details,
 * earned free stock, price code and promotion. The context given at construction supplies colours,
 * drawables and the error toast, and setters store edit, delete and info listeners.
 */
package com.solrinix.gensecuritycheck.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.TrolleyItem;
import com.solrinix.gensecuritycheck.R;

import java.util.List;

public class RecyclerTrolleyAdapter extends RecyclerView.Adapter<RecyclerTrolleyAdapter.CustomViewHolder> {
    private final List<TrolleyItem> feedItemList;
    private EditClickListener editClickListener;
    private DeleteClickListener deleteClickListener;
    private InfoClickListener infoClickListener;
    /**
     * Supplies colours and drawables inside the posted block and the context for the error toast.
     */
    private final Context mContext;

    public RecyclerTrolleyAdapter(Context context, List<TrolleyItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    /**
     * Declared as an inner class, not static, so each holder keeps a reference to its adapter.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtScanQty;
        TextView txtDocQty;
        TextView edtDesc;
        TextView txtSub;

        CustomViewHolder(View view) {
            super(view);
            txtScanQty = view.findViewById(R.id.txtScanQty);
            txtDocQty = view.findViewById(R.id.txtDocQty);
            edtDesc = view.findViewById(R.id.txtDesc);
            txtSub = view.findViewById(R.id.txtSub);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflating with a null parent drops the layout root's LayoutParams, so full width and
        // wrapped height are set by hand.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stock_item_till, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            // The binding runs later on the main looper, not inside this call. Exceptions thrown
            // in the posted block are outside this try/catch. The block reads the holder's
            // position when it runs and skips it if none is valid.
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(() -> {

                int currentPosition = customViewHolder.getAdapterPosition();
                // The size check also covers items removed from the list between the post and its
                // run.
                if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= feedItemList.size()) {
                    return;
                }
                TrolleyItem feedItem = feedItemList.get(currentPosition);
                float f_SG_SHIFTLINEINCLVAT = feedItem.getIncl();
                feedItem.getLineTotalIncl();
                if (feedItem.getUnits() > 0) {
                    Utils.formatWeight(feedItem.getUnits());
                    Utils.formatWeight(Utils.sg_RoundTo(feedItem.getQuantity(),feedItem.getQtyDecimal()));
                    Utils.formatDecimal(f_SG_SHIFTLINEINCLVAT);
                }
                else {
                    Utils.formatWeight(Utils.sg_RoundTo(feedItem.getQuantity(),feedItem.getQtyDecimal()));
                    Utils.formatDecimal(f_SG_SHIFTLINEINCLVAT);
                }

                if (feedItem.getScaleItem().equalsIgnoreCase("Y")) {
                    Utils.formatWeight(Utils.sg_RoundTo(feedItem.getQuantity(),feedItem.getQtyDecimal()));
                    Utils.formatDecimal(f_SG_SHIFTLINEINCLVAT);
                } else if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                    if (feedItem.getUnits() > 0) {
                        Utils.formatWeight(feedItem.getUnits());
                        Utils.formatWeight(Utils.sg_RoundTo(feedItem.getQuantity(),feedItem.getQtyDecimal()));
                        feedItem.getNOOFBOX();
                        Utils.formatDecimal(f_SG_SHIFTLINEINCLVAT);
                    } else {
                        Utils.formatWeight(Utils.sg_RoundTo(feedItem.getQuantity(),feedItem.getQtyDecimal()));
                        feedItem.getNOOFBOX();
                        Utils.formatDecimal(f_SG_SHIFTLINEINCLVAT);
                    }
                }

                // A non-empty LinkCode is shown instead of StockCode.
                String itemcode = feedItem.getStockCode();
                if(!feedItem.getLinkCode().isEmpty())
                    itemcode = feedItem.getLinkCode();

                StringBuilder desc = new StringBuilder();
                // With no code, only the description is shown, in bold; otherwise the code is bold
                // and the trimmed description follows.
                if (!itemcode.isEmpty()) {
                    desc.append("<b>").append(itemcode).append("</b> - ").append(feedItem.getDescription1().trim());
                } else {
                    desc.append("<b>").append(feedItem.getDescription1().trim()).append("</b>");
                }
                if (!feedItem.getBarcode().isEmpty()) {
                    desc.append("<br>BARCODE: <b>").append(feedItem.getBarcode()).append("</b>");
                }
                // Tile items (TileItem Y, any case) add the size when it is present, and always
                // add the square metres per box.
                if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                    if (!feedItem.getTILESIZE().isEmpty()) {
                        desc.append("<br>Size: <b>").append(feedItem.getTILESIZE()).append("</b>");
                    }
                    desc.append("<br>Square Meters per Box: <b>").append(feedItem.getSQMBOX()).append("</b>");
                }

                if(!"".isEmpty()){
                    desc.append("<br>");
                }
                // Free stock is earned in whole blocks: floor(quantity / FreePerQty) times
                // FreeStockQty. Example: quantity 7, FreePerQty 3 and FreeStockQty 2 give a
                // multiplier of 2, so 4 are free.
                int multiplier = (int) Math.floor(feedItem.getQuantity()/feedItem.getFreePerQty());
                float _FRQty = multiplier * feedItem.getFreeStockQty();
                // The free line appears only when a free description exists and some free quantity
                // was earned. Example: quantity 2 with FreePerQty 3 earns a multiplier of 0, so
                // nothing is shown.
                if(!feedItem.getFreeDescription01().isEmpty() && _FRQty > 0){
                    desc.append("<br><br><small><small><font color=#00fc00 size=2>** [")
                            .append(Utils.formatWeight(_FRQty))
                            .append("] FREE **</font> ")
                            .append(feedItem.getFreeDescription01())
                            .append("</small></small>");
                }
                if(!feedItem.getPriceCode().isEmpty()){
                    desc.append("<br>Price Code: <b>").append(feedItem.getPriceCode()).append("</b>");
                }
                // The type match is case-sensitive: C is shown as Contract, D as Deal, and
                // anything else, including lower-case c or d, as Promotion.
                if(feedItem.getPromotion().equalsIgnoreCase("Y")){
                    // Contract.Ref|Deal.Ref|Promotion.Ref
                    switch (feedItem.getPromotionType()){
                        case "C":
                            desc.append("<br>Promotion: <b>Contract [").append(feedItem.getPromotionNo()).append("]</b>");
                            break;
                        case "D":
                            desc.append("<br>Promotion: <b>Deal [").append(feedItem.getPromotionNo()).append("]</b>");
                            break;
                        default:
                            desc.append("<br>Promotion: <b>Promotion [").append(feedItem.getPromotionNo()).append("]</b>");
                    }
                }
                desc.append("<br>");

                customViewHolder.edtDesc.setText(Html.fromHtml(desc.toString()));
                // Both counts are rounded to whole numbers for display: txtDocQty shows
                // QTYRETURNED and txtScanQty shows Quantity.
                customViewHolder.txtDocQty.setText(Html.fromHtml(String.valueOf(Math.round(feedItem.getQTYRETURNED()))));
                customViewHolder.txtScanQty.setText(Html.fromHtml(String.valueOf(Math.round(feedItem.getQuantity()))));
                customViewHolder.edtDesc.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                //Check Status
                if(feedItem.getQuantity() > 0){
                    // A quantity of zero or less gets the error circle with white text. Otherwise
                    // the badge is green when quantity reaches QTYRETURNED and yellow when it
                    // falls short. Example: with QTYRETURNED 5, quantity 3 is yellow, 5 or 6 is
                    // green and 0 is error.
                    if(feedItem.getQuantity() >= feedItem.getQTYRETURNED()){
                        customViewHolder.txtScanQty.setBackground(mContext.getResources().getDrawable(R.drawable.circle_green));
                        customViewHolder.txtScanQty.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                    }else {
                        customViewHolder.txtScanQty.setBackground(mContext.getResources().getDrawable(R.drawable.circle_yellow));
                        customViewHolder.txtScanQty.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                    }
                }else{
                    customViewHolder.txtScanQty.setBackground(mContext.getResources().getDrawable(R.drawable.circle_error));
                    customViewHolder.txtScanQty.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }
    /**
     * Returns true only for StockType M or X, in any case. Every other path ends in the final
     * false, including ChangeSelling values other than N and any exception.
     */
    boolean IsItemEditable(TrolleyItem tItem) {
        try {
            if (tItem.getStockType().equalsIgnoreCase("M") || tItem.getStockType().equalsIgnoreCase("X")) {
                return true;
            } else {
                if (!tItem.getChangeSelling().isEmpty()) {
                    if (tItem.getChangeSelling().equalsIgnoreCase("N")) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }
    /**
     * The edit, delete and info listeners share one callback shape, and each is stored by its own
     * setter.
     */
    public interface EditClickListener {
        void onItemClick(View v, int position);
    }
    public void setOnEditClickListner(final EditClickListener clickListener) {
        this.editClickListener = clickListener;
    }
    public interface DeleteClickListener {
        void onItemClick(View v, int position);
    }
    public void setOnDeleteClickListner(final DeleteClickListener clickListener) {
        this.deleteClickListener = clickListener;
    }
    public interface InfoClickListener {
        void onItemClick(View v, int position);
    }
    public void setOnInfoClickListner(final InfoClickListener clickListener) {
        this.infoClickListener = clickListener;
    }

}
