package com.solrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrinix.gensecuritycheck.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Proves the build: resources apk, generated R, AAR classes and SQLite work under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {

    @Test
    public void resourcesThemesAndLibrariesLoad() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        assertEquals("com.solrinix.gensecuritycheck", app.getPackageName());
        assertEquals(app.getString(R.string.app_name),
                app.getString(com.solrinix.genesis_core.R.string.app_name));

        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        TextInputLayout layout = new TextInputLayout(themed);
        layout.addView(new TextInputEditText(layout.getContext()));
        layout.setHint(R.string.app_name);
        assertNotNull(layout.getEditText());
        TextView text = new TextView(themed);
        text.setText(R.string.app_name);
        assertTrue(text.getText().length() > 0);

        assertNotNull(Class.forName("androidx.appcompat.app.AppCompatActivity"));
    }

    @Test
    public void sqliteWorks() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (k TEXT, v INTEGER)");
        ContentValues row = new ContentValues();
        row.put("k", "a");
        row.put("v", 7);
        db.insert("t", null, row);
        try (Cursor c = db.rawQuery("SELECT v FROM t WHERE k = ?", new String[]{"a"})) {
            assertTrue(c.moveToFirst());
            assertEquals(7, c.getInt(0));
        }
        db.close();
    }
}
