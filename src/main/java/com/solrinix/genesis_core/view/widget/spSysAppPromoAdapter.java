/*
 * Spinner adapter for SysAppPromo items that shows each PROMOTION code in bold followed by a
 * description. CPR_DESCRIPTION is used when it is non-empty, and VAR_DESCRIPTION otherwise.
 * getView and getDropDownView each inflate a new combo_item row and fill it from
 * getItem(position). The closed spinner adds a database icon, and the drop-down rows hide it.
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
import com.solrinix.genesis_core.model.SysAppPromo;

import java.util.List;

public class spSysAppPromoAdapter extends ArrayAdapter<SysAppPromo> {

    /**
     * Taken once from the activity and used by both row builders.
     */
    final LayoutInflater flater;

    public spSysAppPromoAdapter(Activity activity, int resource, int textViewResourceId, List<SysAppPromo> objects) {
        super(activity, resource, textViewResourceId, objects);
        flater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = flater.inflate(R.layout.combo_item, null, true);

        // Any exception, including one from reading a description, is caught, and the row is still
        // returned unfilled.
        try {
            SysAppPromo cat = getItem(position);

            StringBuilder sBUFF = new StringBuilder();

            if (cat != null) {
                // PROMOTION "P1" with an empty CPR_DESCRIPTION and VAR_DESCRIPTION "Blue" gives
                // bold "P1" then " - Blue"; a non-empty CPR_DESCRIPTION wins over VAR_DESCRIPTION.
                sBUFF.append("<b>").append(cat.PROMOTION).append("</b> - ")
                        .append((cat.CPR_DESCRIPTION.isEmpty() ? cat.VAR_DESCRIPTION : cat.CPR_DESCRIPTION));
            } else {
                // A null item shows the "UNTITLED" placeholder.
                sBUFF.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = row.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sBUFF.toString()));

            ImageView imageView = row.findViewById(R.id.imageView);
            // The closed spinner row always shows the same database icon.
            imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.database_32px));
        } catch (Exception err) { err.fillInStackTrace(); }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down text is built exactly as in getView.
        View row = flater.inflate(R.layout.combo_item, null, true);

        try {
            SysAppPromo cat = getItem(position);

            StringBuilder sBUFF = new StringBuilder();
            if (cat != null) {
                sBUFF.append("<b>").append(cat.PROMOTION).append("</b> - ")
                        .append((cat.CPR_DESCRIPTION.isEmpty() ? cat.VAR_DESCRIPTION : cat.CPR_DESCRIPTION));
            } else {
                sBUFF.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = row.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sBUFF.toString()));

            ImageView imageView = row.findViewById(R.id.imageView);
            // GONE drops the icon from the layout in the drop-down list.
            imageView.setVisibility(View.GONE);
        } catch (Exception err) { err.fillInStackTrace(); }

        return row;
    }
}
