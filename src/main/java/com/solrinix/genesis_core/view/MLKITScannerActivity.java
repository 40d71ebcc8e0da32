/*
 * Runs a single camera scan and reports the result back to whoever started the activity. onCreate
 * sets curActivity, configures the barcode view from the GLOBAL_SESSION scanner flags and arms one
 * decode. It asks for camera permission only after that setup, and a grant resumes the preview.
 * onResume and onPause start and stop the camera preview. The one callback ends the activity with
 * the code, while the back button and the Back control end it as cancelled.
 */
package com.solrinix.genesis_core.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.MyAppActivity;

/**
 * The in-app camera scanner that MyAppActivity.ScanBarcode_MLKIT opens. ML Kit is not available,
 * so the camera is read with ZXing's DecoratedBarcodeView. One scan returns RESULT_OK with
 * "SCAN_CODE" (the text) and "SCAN_FORMAT" (the barcode format name); back cancels.
 */
public class MLKITScannerActivity extends MyAppActivity {
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    /**
     * The callback and Cancel use this to set the result and finish, so it must be assigned before
     * loadMain_Controls arms the scan.
     */
    private MyAppActivity curActivity = null;
    private DecoratedBarcodeView barcodeView = null;

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Blank or missing text returns without a result and the activity stays open.
            if (result == null || result.getText() == null || result.getText().isEmpty()) return;
            // The beep is optional. If it fails, the exception is dropped so the result is still
            // returned.
            if (GLOBAL_SESSION.SCANNER_SoundEffect) {
                try {
                    new BeepManager(curActivity).playBeepSoundAndVibrate();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            Intent rtn = new Intent();
            rtn.putExtra("SCAN_CODE", result.getText());
            // A missing format is sent as an empty string, so the caller never reads a null
            // "SCAN_FORMAT".
            rtn.putExtra("SCAN_FORMAT", result.getBarcodeFormat() != null ? result.getBarcodeFormat().toString() : "");
            curActivity.setResult(RESULT_OK, rtn);
            curActivity.finish();
        }
    };

    void loadMain_Controls() {
        barcodeView = findViewById(R.id.barcodeView);
        // An empty SCANNER_PROMPT falls back to the string resource R.string.scra_scan_prompt.
        barcodeView.setStatusText(GLOBAL_SESSION.SCANNER_PROMPT.isEmpty()
                ? getResources().getString(R.string.scra_scan_prompt) : GLOBAL_SESSION.SCANNER_PROMPT);
        if (GLOBAL_SESSION.SCANNER_FLASH) barcodeView.setTorchOn();
        // decodeSingle arms one decode only, which matches the single setResult and finish in the
        // callback.
        barcodeView.decodeSingle(callback);

        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> Cancel());
    }

    void Cancel() {
        curActivity.setResult(RESULT_CANCELED);
        curActivity.finish();
    }

    boolean hasCamera() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlkit_scanner);
        try {
            curActivity = this;
            Binding(null);
            loadStatus_Controls();
            loadMain_Controls();
            // The request is made after the view is set up, so onRequestPermissionsResult can call
            // barcodeView.resume() without a null check.
            if (!hasCamera()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } catch (Exception error) {
            ErrorDialog(error.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // A request that is cut off delivers an empty grantResults, so the length check treats
            // it as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                barcodeView.resume();
            } else {
                ErrorDialog("Camera Permission Required!!");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The preview is resumed only when the camera permission is held. Without it, it waits
            // for the grant handled in onRequestPermissionsResult.
            if (barcodeView != null && hasCamera()) barcodeView.resume();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The preview is paused whenever the activity leaves the foreground, and the null
            // check covers a failure in onCreate before the view was found.
            if (barcodeView != null) barcodeView.pause();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button ends the scan as RESULT_CANCELED with no data, the same as the
        // Back button.
        Cancel();
    }
}
