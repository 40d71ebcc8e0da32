/*
 * Holds one static helper per activity type, each forwarding to the flagged registerReceiver
 * overload. They are marked as needing API 33, so callers guard them with a version check.
 */
package com.solrinix.gensecuritycheck;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.solrinix.gensecuritycheck.view.DetailsVerifyActivity;
import com.solrinix.gensecuritycheck.view.ViewItemsActivity;

public final class ReceiverRegistrar {
    private ReceiverRegistrar() {}

    /**
     * Returns whatever registerReceiver returns, with flags passed through unchanged; MainActivity
     * passes RECEIVER_EXPORTED.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent register(MainActivity ctx, BroadcastReceiver r, IntentFilter f, int flags) {
        return ctx.registerReceiver(r, f, flags);
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent register(DetailsVerifyActivity ctx, BroadcastReceiver r, IntentFilter f, int flags) {
        return ctx.registerReceiver(r, f, flags);
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent register(ViewItemsActivity ctx, BroadcastReceiver r, IntentFilter f, int flags) {
        return ctx.registerReceiver(r, f, flags);
    }
}
