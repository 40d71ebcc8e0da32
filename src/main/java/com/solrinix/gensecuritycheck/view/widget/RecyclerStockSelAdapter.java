/*
 * Adapts a list of StkMaster records to rows of select_item_button. Each row has a title with code
 * and description, a body with pack size, units, price and a colour-coded on-hand count, and an
 * Info button. Row taps go to the ClickListener and button taps to the ViewListener, each with the
 * position the row was bound at. VAT_Indicator is fixed at construction and picks the excl or incl
 * price for every row.
 */
package com.solrinix.gensecuritycheck.view.widget;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.gensecuritycheck.R;

import java.util.List;

public class RecyclerStockSelAdapter extends RecyclerView.Adapter<RecyclerStockSelAdapter.CustomViewHolder> {
    private final List<StkMaster> feedItemList;
    private final String VAT_Indicator;
    private ClickListener clickListener;
    private ViewListener viewListener;

    public RecyclerStockSelAdapter(List<StkMaster> feedItemList, String VAT_Indicator) {
        this.feedItemList = feedItemList;
        this.VAT_Indicator = VAT_Indicator;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView edtTitle;
        protected TextView edtBody;
        protected Button btnSelect;
        public CustomViewHolder(View view) {
            super(view);
            edtTitle = view.findViewById(R.id.txtTitle);
            edtBody = view.findViewById(R.id.txtBody);
            btnSelect = view.findViewById(R.id.btnSelect);

        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflating with a null parent drops the layout root's LayoutParams, so full width and
        // wrapped height are set by hand on the next line.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_item_button, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            // The position is captured at bind time, and both listeners report that value even if
            // items later move without a rebind.
            final int itemPosition = i;
            StkMaster feedItem = feedItemList.get(itemPosition);
                String StockCode = feedItem.StockCode;
                // A non-empty LinkCode replaces StockCode in the title.
                if(!feedItem.LinkCode.isEmpty())
                    StockCode = feedItem.LinkCode;
                StringBuilder desc = new StringBuilder("Size. <b>" + feedItem.PackSize + "</b><br>Units. <b>" + feedItem.Units + "</b><br/>");
                // Only E, in any case, shows the excl price; any other indicator shows incl. Both
                // are formatted with the item's SellDecimal.
                if(VAT_Indicator.equalsIgnoreCase("E")){
                    desc.append("Price. <b>" + Utils.formatDecimal(feedItem.Excl, feedItem.SellDecimal) + "</b>");
                }else {
                    desc.append("Price. <b>" + Utils.formatDecimal(feedItem.Incl , feedItem.SellDecimal) + "</b>");
                }
                // On-hand is rounded up before colouring. Example: 2.3 becomes 3 and shows green,
                // -0.4 becomes 0 and shows blue, and -1.7 becomes -1 and shows red.
                int _OnHand = (int) Math.ceil(feedItem.OnHand);
                String _color = _OnHand > 0 ? "#00ff00" : _OnHand < 0 ? "#ff0000" : "#0000ff";
                desc.append("<br><strong><font color=" + _color + " size=2>** [").append(Utils.formatWeight(_OnHand)).append("] **</font> </strong>");

                customViewHolder.edtBody.setText(Html.fromHtml(desc.toString()));
                customViewHolder.edtTitle.setText(Html.fromHtml(StockCode + " - <b>" + feedItem.Description1 + "<b>"));
                customViewHolder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.info_48px, 0, 0);
                customViewHolder.btnSelect.setText("Info");
                customViewHolder.itemView.setOnClickListener(view -> {
                    try {
                        // If no listener has been set, the exception from calling it is caught
                        // here and the tap does nothing; the Info button behaves the same way.
                        clickListener.onItemClick(view, itemPosition);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
                customViewHolder.btnSelect.setOnClickListener(v -> {
                    try {
                        viewListener.onItemView(v, itemPosition);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    // Enables Click Listner
    public interface ClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnClickListner(final ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ViewListener {
        void onItemView(View v, int position);
    }

    public void setOnViewListner(final ViewListener viewListener) {
        this.viewListener = viewListener;
    }

}
