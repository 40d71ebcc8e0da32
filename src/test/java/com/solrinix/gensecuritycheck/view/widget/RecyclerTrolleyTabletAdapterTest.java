/*
 * Binds a tablet trolley row for a tile item sold in 1.44 m² boxes. It types a quantity or a box
 * count, confirms with Done, and checks the quantity and box count that the update listener
 * receives.
 */
package com.solrinix.gensecuritycheck.view.widget;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.solrinix.genesis_core.model.TrolleyItem;
import com.solrinix.gensecuritycheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The tablet trolley row turns the square metres typed for a tile item into whole boxes. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerTrolleyTabletAdapterTest {

    @Test
    public void squareMetresRoundUpToWholeBoxesOfTheirSize() {
        TrolleyItem tile = new TrolleyItem();
        tile.setTileItem("Y");
        tile.setSQMBOX(1.44f);
        ContextThemeWrapper context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
        RecyclerTrolleyTabletAdapter adapter = new RecyclerTrolleyTabletAdapter(context, Collections.singletonList(tile));
        // The anonymous listener can only capture effectively final locals, so it writes into an
        // array: index 0 holds the quantity, index 1 the box count.
        float[] update = new float[2];
        adapter.setOnManipulationClickListener(new RecyclerTrolleyTabletAdapter.ManipulationClickListener() {
            @Override
            public void onUpdateClick(View v, int position, float qty, int box) {
                update[0] = qty;
                update[1] = box;
            }

            @Override
            public void onInfoClick(View v, int position) {
            }
        });
        RecyclerTrolleyTabletAdapter.CustomViewHolder row = adapter.onCreateViewHolder(new RecyclerView(context), 0);
        adapter.onBindViewHolder(row, 0);
        // Idles the main looper so any work posted during binding runs before text is typed.
        ShadowLooper.idleMainLooper();

        row.edtQty.setText("2.5");
        // 2.5 m² needs 2.5 / 1.44 ≈ 1.74 boxes, rounded up to 2, and the quantity sent becomes 2 ×
        // 1.44 = 2.88.
        row.edtQty.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, update[1], 0);
        assertEquals(2.88, update[0], 0.0005);

        row.edtBox.setText("3");
        // A box count goes the other way: 3 boxes × 1.44 = 4.32 m².
        row.edtBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(3, update[1], 0);
        assertEquals(4.32, update[0], 0.0005);
    }
}
