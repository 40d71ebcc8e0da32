package com.solrinix.genesis_core.control;

import android.util.SparseArray;

// Result callback of a background action: slot 0 of the map is the code ("0" = OK), slot 1 the message.
public interface ActionListenerCallback {
    void onActionComplete(SparseArray<String> responseMap);
    void onActionError(Throwable ex);
}
