/*
 * Spinner adapter for STKMstSizes items that shows each SizeCode in bold, followed by its SellIncl
 * price when the view_price flag is on. The flag is fixed in the constructor and both getView and
 * getDropDownView read it. Each call inflates a new combo_item row and fills it from
 * getItem(position). The closed spinner shows a database icon, and the drop-down rows hide it.
 */
package com.solrinix.genesis_core.view.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.STKMstSizes;

import java.util.List;

public class SpSizesAdapter extends ArrayAdapter<STKMstSizes> {
    /**
     * Whether rows append the price; the constructor always overwrites this default.
     */
    boolean view_price = true;

    /**
     * Taken from the activity once and shared by both row builders.
     */
    final LayoutInflater flater;

    public SpSizesAdapter(Activity activity, int resource, int textViewResourceId, List<STKMstSizes> objects, boolean _view_price) {
        super(activity, resource, textViewResourceId, objects);
        flater = activity.getLayoutInflater();
        view_price = _view_price;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = flater.inflate(R.layout.combo_item, null, true);

        // Exceptions while filling are swallowed, and the row is returned anyway.
        try {
            STKMstSizes cat = getItem(position);

            StringBuilder sBUFF = new StringBuilder();
            if (cat != null) {
                // With SizeCode "M" the row reads bold "M", then " - " and SellIncl as formatted
                // by Utils.formatDecimal; when the flag is off it is only bold "M".
                if (view_price) {
                    sBUFF.append("<b>").append(cat.SizeCode).append("</b> - ").append(Utils.formatDecimal(cat.SellIncl));
                } else {
                    sBUFF.append("<b>").append(cat.SizeCode).append("</b>");
                }
            } else {
                // A null item shows "UNTITLED", with or without the price flag.
                sBUFF.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = row.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sBUFF.toString()));

            ImageView imageView = row.findViewById(R.id.imageView);
            // The closed spinner row uses a fixed database icon.
            imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.database_32px));
        } catch (Exception err) { err.fillInStackTrace(); }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows repeat getView's text logic, so a change to one must be mirrored in
        // the other.
        View row = flater.inflate(R.layout.combo_item, null, true);

        try {
            STKMstSizes cat = getItem(position);

            StringBuilder sBUFF = new StringBuilder();
            if (cat != null) {
                if (view_price) {
                    sBUFF.append("<b>").append(cat.SizeCode).append("</b> - ").append(Utils.formatDecimal(cat.SellIncl));
                } else {
                    sBUFF.append("<b>").append(cat.SizeCode).append("</b>");
                }
            } else {
                sBUFF.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = row.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sBUFF.toString()));

            ImageView imageView = row.findViewById(R.id.imageView);
            // Hiding with GONE lets the text use the icon's space.
            imageView.setVisibility(View.GONE);
        } catch (Exception err) { err.fillInStackTrace(); }

        return row;
    }
}
