/*
 * Binds stock search hits to a ListView. Each row shows a heading and four detail lines, and
 * clicks are reported back by position. getView reuses or inflates a row_stock_item view and
 * builds the texts from the StkMaster at that position. It then routes both the row and its Select
 * button to one OnBtnClickListener.
 */
package com.solrinix.genesis_core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.StkMaster;

import java.util.List;

/**
 * List adapter for a stock search with several hits: code, description, barcode, units, price and
 * stock on hand per row, with a [Select] button (the row itself does the same) that calls the
 * OnBtnClickListener with the row's position.
 */
public class StockItemAdapter2 extends BaseAdapter {
    private final Context context;
    private final List<StkMaster> items;
    /**
     * May be null. Clicks are ignored until setOnBtnClickListener sets it.
     */
    private OnBtnClickListener onBtnClickListener;

    public interface OnBtnClickListener {
        void onBtnClick(View v, int position);
    }

    public StockItemAdapter2(Context context, List<StkMaster> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    @Override
    public int getCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so texts and both click handlers are reset on every call.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_stock_item, parent, false);
        try {
            StkMaster item = items.get(position);
            TextView txtTitle = row.findViewById(R.id.txtTitle);
            TextView txtBody = row.findViewById(R.id.txtBody);
            Button btnSelect = row.findViewById(R.id.btnSelect);

            // A null or empty link code falls back to the stock code.
            String code = (item.LinkCode != null && !item.LinkCode.isEmpty()) ? item.LinkCode : item.StockCode;
            txtTitle.setText(Utils.fromHtml("<b>" + code + "</b> - " + item.Description1));
            txtBody.setText(Utils.fromHtml("Barcode: <b>" + item.Barcode + "</b><br/>"
                    + "Units: <b>" + item.Units + "</b> / Size: <b>" + item.PackSize + "</b><br/>"
                    + "Price: <b>" + Utils.formatDecimal(item.Incl, item.SellDecimal) + "</b><br/>"
                    + "On Hand: <b>" + Utils.formatWeight(item.OnHand) + "</b>"));

            // One handler serves the button and the whole row, and it captures the current
            // position. That is why it is set again each time a recycled row is rebound.
            View.OnClickListener select = v -> {
                if (onBtnClickListener != null) onBtnClickListener.onBtnClick(v, position);
            };
            btnSelect.setOnClickListener(select);
            row.setOnClickListener(select);
        } catch (Exception err) {
            // A failure leaves the row with whatever it showed before, which may be a recycled
            // row's old data.
            err.fillInStackTrace();
        }
        return row;
    }
}
