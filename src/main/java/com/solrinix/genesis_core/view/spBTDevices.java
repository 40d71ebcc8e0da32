/*
 * Turns a list of BluetoothDevice objects into HTML labels for a spinner. The closed view and the
 * drop-down both go through row, which inflates the given layout and writes label's text into the
 * textViewResourceId view. It hides the image only in the drop-down.
 */
package com.solrinix.genesis_core.view;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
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
 * Spinner adapter for the paired Bluetooth printers: name and address of each device. Item 0 is
 * null and shows as "None".
 */
public class spBTDevices extends ArrayAdapter<BluetoothDevice> {

    /**
     * Taken once from the activity in the constructor and reused for every row.
     */
    final LayoutInflater flater;
    final int resource;
    final int textViewResourceId;

    /**
     * The layout and text view ids go to ArrayAdapter and are also kept, because row inflates and
     * fills them itself.
     */
    public spBTDevices(Activity activity, int resource, int textViewResourceId, List<BluetoothDevice> objects) {
        super(activity, resource, textViewResourceId, objects);
        this.flater = activity.getLayoutInflater();
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
    }

    String label(BluetoothDevice device) {
        // A null entry stands for no device.
        if (device == null) return "<b>None</b>";
        String name = "";
        try {
            // Reading the name needs BLUETOOTH_CONNECT on newer systems; the address is shown alone then.
            name = device.getName();
        } catch (SecurityException e) {
            e.fillInStackTrace();
        }
        // A missing or unreadable name leaves the bold part empty, giving "<b></b> [" then the
        // address and "]".
        return "<b>" + (name == null ? "" : name) + "</b> [" + device.getAddress() + "]";
    }

    View row(int position, ViewGroup parent, boolean dropDown) {
        View row = flater.inflate(resource, parent, false);
        try {
            TextView txtTitle = row.findViewById(textViewResourceId);
            txtTitle.setText(Utils.fromHtml(label(getItem(position))));
            ImageView imageView = row.findViewById(R.id.imageView);
            // imageView is null when the layout has no such id. The closed view keeps the image as
            // the layout defines it.
            if (imageView != null && dropDown) imageView.setVisibility(View.GONE);
        } catch (Exception err) {
            // A failed bind still returns the inflated row, only without its label.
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
