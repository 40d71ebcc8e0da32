/*
 * Turns a raw list of STKBalance records into two-line rows for a ListView. getCount, getItem and
 * getItemId index the list directly. getView reuses or inflates a row_text view and writes the
 * warehouse and the on-hand amount. The amount is colored by its sign and labelled with the stock
 * item's code.
 */
package com.solrinix.genesis_core.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.StkMaster;

import java.util.List;

/**
 * The stock-on-hand list of the stock info dialog: one row per warehouse balance (STKBalance)
 * of the given item, with the quantity green above zero, red below and blue at zero.
 */
public class StockBalanceAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * An untyped list. getView casts each element to STKBalance, and any other type throws inside
     * the try, so that row is left unfilled.
     */
    private final List items;
    private final StkMaster stock;

    public StockBalanceAdapter(Activity activity, List items, StkMaster stock) {
        this.activity = activity;
        this.items = items;
        this.stock = stock;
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
        // A recycled row is reused, so every text is overwritten below.
        View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.row_text, parent, false);
        try {
            STKBalance item = (STKBalance) items.get(position);
            TextView txtTitle = row.findViewById(R.id.txtTitle);
            TextView txtBody = row.findViewById(R.id.txtBody);

            // Uses the link code when it is non-empty, otherwise the stock code, and "" when no
            // stock item is given.
            String code = (stock != null) ? (!stock.LinkCode.isEmpty() ? stock.LinkCode : stock.StockCode) : "";
            // OnHand 5 gives green (#008000), -2 gives red (#ff0000) and 0 gives blue (#0000ff).
            String color = item.OnHand > 0 ? "#008000" : item.OnHand < 0 ? "#ff0000" : "#0000ff";
            txtTitle.setText(Utils.fromHtml("Warehouse: <b>" + item.WH + "</b>"));
            txtBody.setText(Utils.fromHtml(code + " On Hand: <b><font color=" + color + ">"
                    + Utils.formatWeight(item.OnHand) + "</font></b>"));
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return row;
    }
}
