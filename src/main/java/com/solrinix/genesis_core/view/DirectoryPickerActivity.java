/*
 * Picks a folder on the device's file system and returns its absolute path to the caller. onCreate
 * runs INI to read the extras and settle the start folder, then wires the buttons, then calls
 * Open. Open writes to the views found by loadMain_Controls, so it must run after them. current
 * and folders are shared state: Open replaces both, and the list's row positions index into
 * folders.
 */
package com.solrinix.genesis_core.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder browser. Starts at extra "location" (or its nearest existing parent), lists the
 * sub-folders, goes up with [Up] and returns the shown folder with [Choose]: RESULT_OK with
 * "request_code" (as given) and "data" (the path). Back cancels.
 */
public class DirectoryPickerActivity extends MyAppActivity {
    private MyAppActivity curActivity = null;

    /**
     * Echoed back unchanged in the result, so the caller can tell its requests apart.
     */
    private String REQUEST_CODE = "";
    private String TITLE = "Select Directory";
    /**
     * The folder being shown; it is never null after INI.
     */
    private File current = null;

    private TextView txtPath = null, txtEmpty = null;
    private ListView lstFolders = null;
    /**
     * Kept in the same order as the adapter's names, so a tapped position maps straight to its
     * File.
     */
    private final List<File> folders = new ArrayList<>();

    void INI() {
        String location = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra is read only if present; otherwise the defaults above stay.
            if (extras.containsKey("request_code")) REQUEST_CODE = extras.getString("request_code", "");
            if (extras.containsKey("title")) TITLE = extras.getString("title", TITLE);
            if (extras.containsKey("location")) location = extras.getString("location", "");
        }
        // With no location, browsing starts at the external storage root.
        File start = location.isEmpty() ? Environment.getExternalStorageDirectory() : new File(location);
        // A location that does not exist (yet) starts at its nearest existing parent.
        while (start != null && !start.isDirectory()) start = start.getParentFile();
        // Only when the walk runs out of parents does it fall back to the file system root.
        current = start != null ? start : new File("/");
    }

    void loadMain_Controls() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(TITLE));

        txtPath = findViewById(R.id.txtPath);
        txtEmpty = findViewById(R.id.txtEmpty);
        lstFolders = findViewById(R.id.lstFolders);
        Button btnUp = findViewById(R.id.btnUp);
        Button btnChoose = findViewById(R.id.btnChoose);
        Button btnBack = findViewById(R.id.btnBack);

        // position is valid for folders because Open builds the names from folders in the same
        // order.
        lstFolders.setOnItemClickListener((parent, view, position, id) -> Open(folders.get(position)));
        btnUp.setOnClickListener(v -> {
            // At the root the parent is null, so Up does nothing.
            File parent = current.getParentFile();
            if (parent != null) Open(parent);
        });
        btnChoose.setOnClickListener(v -> Choose());
        btnBack.setOnClickListener(v -> Cancel());
    }

    void Open(File dir) {
        current = dir;
        folders.clear();
        // listFiles returns null when the folder cannot be read, and that folder then shows as
        // empty.
        File[] list = dir.listFiles(File::isDirectory);
        if (list != null) {
            // Names sort case-insensitively, so "alpha", "Beta", "gamma" stay in that order rather
            // than capitals first.
            Arrays.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            folders.addAll(Arrays.asList(list));
        }
        List<String> names = new ArrayList<>();
        for (File f : folders) names.add(f.getName());

        txtPath.setText(current.getAbsolutePath());
        // row_folder is inflated for each name, and the name is put into its txtTitle view.
        lstFolders.setAdapter(new ArrayAdapter<>(curActivity, R.layout.row_folder, R.id.txtTitle, names));
        // The empty label shows only when no sub-folders were found.
        txtEmpty.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void Choose() {
        Intent rtn = new Intent();
        rtn.putExtra("request_code", REQUEST_CODE);
        // The path chosen is the folder being shown, not a row in the list.
        rtn.putExtra("data", current.getAbsolutePath());
        curActivity.setResult(RESULT_OK, rtn);
        curActivity.finish();
    }

    void Cancel() {
        // No data is returned, so the caller only sees a cancelled result.
        curActivity.setResult(RESULT_CANCELED);
        curActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_picker);
        try {
            curActivity = this;
            Binding(null);
            INI();
            loadStatus_Controls();
            loadMain_Controls();
            Open(current);
        } catch (Exception error) {
            // A setup failure is only reported, and the activity stays open.
            ErrorDialog(error.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the same way as btnBack, with RESULT_CANCELED.
        Cancel();
    }
}
