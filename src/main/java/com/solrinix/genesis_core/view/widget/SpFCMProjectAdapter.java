/*
 * Spinner adapter for APPFCMProjects items that shows each item's ProjectID in bold. The closed
 * spinner shows a fixed database icon beside the text, while the drop-down rows hide that icon.
 * getView and getDropDownView each build a fresh combo_item row from getItem(position), taken from
 * the list passed to the ArrayAdapter constructor.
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
import com.solrinix.genesis_core.model.APPFCMProjects;

import java.util.List;

public class SpFCMProjectAdapter extends ArrayAdapter<APPFCMProjects> {

    /**
     * Obtained once from the activity in the constructor and reused for every row.
     */
    final LayoutInflater flater;

    public SpFCMProjectAdapter(Activity activity, int resource, int textViewResourceId, List<APPFCMProjects> objects) {
        super(activity, resource, textViewResourceId, objects);
        flater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, detached from the parent.
        View row = flater.inflate(R.layout.combo_item, null, true);

        // Any failure while filling the row is caught, and the row is still returned with whatever
        // the layout holds.
        try {
            APPFCMProjects cat = getItem(position);

            StringBuilder sBUFF = new StringBuilder();

            // A null item shows the placeholder "UNTITLED" instead of a project id.
            if (cat != null) {
                sBUFF.append("<b>").append(cat.ProjectID).append("</b>");
            } else {
                sBUFF.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = row.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sBUFF.toString()));

            ImageView imageView = row.findViewById(R.id.imageView);
            // Every row in the closed spinner gets the same database icon.
            imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.database_32px));
        } catch (Exception err) { err.fillInStackTrace(); }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Builds the same text as getView.
        View row = flater.inflate(R.layout.combo_item, null, true);

        try {
            APPFCMProjects cat = getItem(position);

            StringBuilder sBUFF = new StringBuilder();
            if (cat != null) {
                sBUFF.append("<b>").append(cat.ProjectID).append("</b>");
            } else {
                sBUFF.append("<b>UNTITLED</b>");
            }

            TextView txtTitle = row.findViewById(R.id.txtTitle);
            txtTitle.setText(Utils.fromHtml(sBUFF.toString()));

            ImageView imageView = row.findViewById(R.id.imageView);
            // GONE removes the icon from the layout so the text takes its space in the drop-down
            // list.
            imageView.setVisibility(View.GONE);
        } catch (Exception err) { err.fillInStackTrace(); }

        return row;
    }
}
