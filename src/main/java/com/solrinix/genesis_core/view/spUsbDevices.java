/*
 * Turns a list of UsbDevice objects into HTML labels for a spinner. getView and getDropDownView
 * both call row, which inflates the given layout and fills the text view with label. It hides the
 * optional image only in the drop-down list.
 */
package com.solrinix.genesis_core.view;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;

import java.util.List;

/**
 * Spinner adapter for the attached USB devices: product name, vendor and product id. Item 0 is
 * null and shows as "None".
 */
public class spUsbDevices extends ArrayAdapter<UsbDevice> {

    /**
     * Taken from the activity once and reused to inflate every row.
     */
    final LayoutInflater flater;
    final int resource;
    final int textViewResourceId;

    /**
     * The ids go to ArrayAdapter and are also kept, since row inflates and fills the layout
     * itself.
     */
    public spUsbDevices(Activity activity, int resource, int textViewResourceId, List<UsbDevice> objects) {
        super(activity, resource, textViewResourceId, objects);
        this.flater = activity.getLayoutInflater();
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
    }

    String label(UsbDevice device) {
        // A null entry is shown as no device.
        if (device == null) return "<b>None</b>";
        String name = device.getProductName();
        // A null or empty product name falls back to the system device name.
        if (name == null || name.isEmpty()) name = device.getDeviceName();
        // Vendor and product ids print as decimal ints: ids 1234 and 5678 give "[1234:5678]".
        return "<b>" + name + "</b> [" + device.getVendorId() + ":" + device.getProductId() + "]";
    }

    View row(int position, ViewGroup parent, boolean dropDown) {
        View row = flater.inflate(resource, parent, false);
        try {
            TextView txtTitle = row.findViewById(textViewResourceId);
            txtTitle.setText(Utils.fromHtml(label(getItem(position))));
            ImageView imageView = row.findViewById(R.id.imageView);
            // Hidden only in the drop-down; a layout without this id gives null, and the step is
            // skipped.
            if (imageView != null && dropDown) imageView.setVisibility(View.GONE);
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, parent, true);
    }
}
