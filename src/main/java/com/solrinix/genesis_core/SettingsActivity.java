/*
 * Shows and saves this app's device settings: network protocol and timeout, measurement units,
 * photo limits, receipt layout, scanner options, card terminal, printer connection, print
 * parameters and the working directory. onCreate binds the header and then loadMain_Controls,
 * which looks up every widget, fills them from the static GLOBAL_SESSION fields through reset()
 * and then attaches the listeners. Each save method reads its widgets, writes the values under
 * numeric keys through GLOBAL_SESSION.myDB.updateSetting and calls GLOBAL_SESSION.ini, so the
 * shared static fields are reloaded from storage. The printer connection is different: PrintTask
 * runs a test print in the background and stores the connection only when the test returns code
 * "0". Child screens are started through launchActivity, and its callback reads the Status they
 * send back to reload settings, show a message or close this screen.
 */
package com.solrinix.genesis_core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.MyPrinter;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.DirectoryPickerActivity;
import com.solrinix.genesis_core.view.MyBounceInterpolator;
import com.solrinix.genesis_core.view.PrintTemplatesActivity;
import com.solrinix.genesis_core.view.TriggersActivity;
import com.solrinix.genesis_core.view.spBTDevices;
import com.solrinix.genesis_core.view.spUsbDevices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Several members used here are not declared in this class and come from MyAppActivity or its
 * ancestors: StatusView, SuccessDialog, ErrorDialog, dialogX, myPrinter, woyouService, callback,
 * Binding and loadStatus_Controls. Every save path writes to GLOBAL_SESSION.myDB and then reloads
 * GLOBAL_SESSION, so other screens read the new values from the static session and not from this
 * activity.
 */
public class SettingsActivity extends MyAppActivity {

    /**
     * Request code for the storage read permission asked for in ChangeDirectory.
     * onRequestPermissionsResult matches it separately from code 1, which handles the general
     * permission batch.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1001;
    /**
     * Set to this at the start of onCreate. PrintTask copies it into its own context field when it
     * is constructed, so this must be assigned before any task is created.
     */
    private MyAppActivity curActivity;
    private TextInputEditText edtPrinterPort, edtPrinterHost;
    private TextInputEditText edtFocusDelay, edtScannerCaption, edtReceiptTotals, edtReceiptLineChar;
    private TextInputEditText edtImageWidth, edtImageHeight, edtCardTerminalID, edtCompressQuality, edtMaxFileSize;
    private TextInputEditText edtNetTimeout;
    private Spinner spCameraTypes, spPrinterType, spDimensionLength, spDimensionWeight, spProtocol;
    private Spinner spPrinterLanguage, spPrintOrientation, spPrinterMethod, spScannerType;
    /**
     * Although they carry an edt prefix, these are Spinners. The two device spinners hold
     * BluetoothDevice and UsbDevice objects, with a null placeholder at position 0, and the two
     * CPCL spinners hold paper-size and paper-type strings.
     */
    private Spinner  edtUSBPrinters, edtBTPrinters, edtCPCLPaperSize, edtCPCLPaperType;
    private Switch swtScannerSound, swtScannerFlash, swtScannerOrientationLocked, swtCardLive;
    private Switch swtCutReceipt, swtPagination, swtPhotoCompress;
    private ImageView imgLogo;
    /**
     * Container views that the printer-type and scanner-type listeners show or hide, so that only
     * the inputs relevant to the selected type are visible.
     */
    private View vwUSBPrinters, vwBTPrinters, vwCPCLPaperType, vwCPCLPaperSize;
    private View vwScannerCaption, vwFocusDelay, vwPrinterHost_Cover, vwPrinterPort_Cover, vwReceiptPNL,
            vwPrinterPNL;
    private TextView txtDirectory;
    /**
     * Copied from the SHOW_RESET intent extra in DB_INI. It decides whether the account/profile
     * section is shown, and it stays false when the extra is absent.
     */
    private boolean SHOW_RESET = false;

    /**
     * Must run before reset(), because reset reads the GLOBAL_SESSION fields that ini fills.
     */
    void DB_INI(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("SHOW_RESET")){
            SHOW_RESET = bundle.getBoolean("SHOW_RESET");
        }
        // The session is initialised only when no settings are loaded yet. When another screen has
        // already filled SETTINGS, the in-memory values are reused and not read again.
        if(GLOBAL_SESSION.SETTINGS.size() == 0){  GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID); }
    }

    /**
     * Opens the profiles screen through launchActivity, so its Status/Message result reaches the
     * shared callback. Any failure to start it is shown as a toast and not passed on.
     */
    void ResetAccount(){
        try { Intent intent = new Intent(curActivity, ProfilesActivity.class);
            launchActivity.launch(intent);
        }catch (Exception e) {
            Toast.makeText(curActivity, "Oops: "+ e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * hasPermissions reports true on API levels outside 23 to 32, so on those devices the picker
     * opens without asking. On devices below API 24 with the permission granted, the method does
     * nothing.
     */
    void ChangeDirectory() {
            String[] permissions = { "android.permission.READ_EXTERNAL_STORAGE" };
            if(hasPermissions(this, permissions))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(this, DirectoryPickerActivity.class);
                intent.putExtra("title", "Select Directory");
                intent.putExtra("location", GLOBAL_SESSION.SYSTEM_DIR);
                // The result callback branches on a request_code extra equal to PICK_DIRECTORY and
                // then reads the new path from a data extra. The directory is saved only if the
                // picker returns both.
                intent.putExtra("request_code", "PICK_DIRECTORY");
                intent.putExtra("pickFiles", false);
                launchActivity.launch(intent);
            }
        }else {
            // When permission is granted, onRequestPermissionsResult does not reopen the picker,
            // so the user has to press the button again. A denial opens the app's system settings
            // page and closes this screen.
            ActivityCompat.requestPermissions(this, permissions , REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * Passes this activity to the update check in GLOBAL_SESSION.
     */
    void CheckUpdate() {
        GLOBAL_SESSION.CheckUpdate(this); }

    /**
     * Starts the triggers screen through launchActivity so its result goes through the shared
     * callback. A failure to start it is reported only as a toast.
     */
    void Triggers(){
        try { Intent intent = new Intent(curActivity, TriggersActivity.class);
            launchActivity.launch(intent);
        }catch (Exception e) {
            Toast.makeText(curActivity, "Oops: "+ e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same launch pattern as Triggers, for the print templates screen.
     */
    void OpenPrintTemplates(){
        try { Intent intent = new Intent(curActivity, PrintTemplatesActivity.class);
            launchActivity.launch(intent);
        }catch (Exception e) {
            Toast.makeText(curActivity, "Oops: "+ e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns Status "9" with RESULT_OK to the caller and closes the screen. The power button and
     * the back key both go through here.
     */
    void Out(){
        Intent intent = new Intent();
        intent.putExtra("Status", "9");
        setResult(RESULT_OK, intent);
        curActivity.finish();
    }

    /**
     * Copies the session values into the widgets. Spinner positions are hard-coded, so they depend
     * on the item order of the spinner arrays in the layout resources. Everything runs inside one
     * try, so an exception partway stops the later fields from being filled while the earlier ones
     * keep their values.
     */
    void reset(){
        try{
            // When no directory is stored, the public Downloads folder plus "/GENESIS" is used.
            // This default is kept only in memory and is written to the settings only after the
            // user picks a directory.
            if(GLOBAL_SESSION.SYSTEM_DIR.isEmpty()){ GLOBAL_SESSION.SYSTEM_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/GENESIS"; }

            txtDirectory.setText(GLOBAL_SESSION.SYSTEM_DIR);

            // Both branches show the printer and receipt panels, so the module value does not
            // change the layout at present.
            switch (GLOBAL_SESSION.CURRENT_MODULE) {
                case "POS":
                    vwPrinterPNL.setVisibility(View.VISIBLE);
                    vwReceiptPNL.setVisibility(View.VISIBLE);
                    break;
                default: vwPrinterPNL.setVisibility(View.VISIBLE);
                    vwReceiptPNL.setVisibility(View.VISIBLE);
                    break;
            }

            edtNetTimeout.setText(String.valueOf(GLOBAL_SESSION.NET_TIMEOUT));
            // Position 1 is https and position 0 covers every other value, including an empty
            // protocol.
            if("https://".equalsIgnoreCase(GLOBAL_SESSION.HTTP_PROTOCOL)){ spProtocol.setSelection(1); }else{ spProtocol.setSelection(0); }

            if(GLOBAL_SESSION.CAMERA_TYPE.equalsIgnoreCase("INTERNAL")) spCameraTypes.setSelection(0);
            else{ spCameraTypes.setSelection(1);}

            // Starts with an empty set so that the spinner is still built when the device has no
            // Bluetooth adapter or when getBondedDevices throws.
            Set<BluetoothDevice> btDevices = new HashSet<>();
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if(btAdapter != null) {
                try{ btDevices = btAdapter.getBondedDevices(); }catch (Exception e){ e.fillInStackTrace(); }
            }

            List<Object> btList = new ArrayList<>();
            // The null entry at position 0 stands for "no device". Every bonded device is
            // therefore offset by one. For example, with two bonded printers, the second printer
            // is at position 2.
            btList.add(null);
            btList.addAll(btDevices);
            // The Object list is cast through List<?> so it can be passed as List<BluetoothDevice>
            // while keeping the null placeholder. The cast is unchecked and is not verified at
            // runtime.
            spBTDevices BTAdapter = new spBTDevices(curActivity, R.layout.combo_item,R.id.txtTitle, (List<BluetoothDevice>) (List<?>) btList);
            edtBTPrinters.setAdapter(BTAdapter);

            UsbManager usbManager = (UsbManager) curActivity.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> usbDevices;

            if(usbManager != null) usbDevices = usbManager.getDeviceList();
            else usbDevices = new HashMap<>();

            // usbList and usbList2 receive the same elements in the same order. usbList2 is typed
            // for the adapter, and usbList is used for the lastIndexOf lookups further down, so
            // their positions match.
            List<Object> usbList = new ArrayList<>();
            List<UsbDevice> usbList2 = new ArrayList<>();
            usbList.add(null);
            usbList2.add(null);
            // HashMap iteration order is not defined, so the order of attached USB devices in the
            // spinner can differ between visits.
            for (Map.Entry<String, UsbDevice> entry: usbDevices.entrySet()){ usbList.add(entry.getValue());
                usbList2.add(entry.getValue());
            }
            spUsbDevices UsbAdapter = new spUsbDevices(curActivity, R.layout.combo_item, R.id.txtTitle, usbList2);
            edtUSBPrinters.setAdapter(UsbAdapter);

            edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);

            // Selects the printer-type position that matches the saved device code and restores
            // that type's connection field. An unknown code leaves the spinner at its current
            // position.
            switch (GLOBAL_SESSION.PRINTER_DEVICE) {
                case "NET": spPrinterType.setSelection(0);
                    edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_IP);
                    break;
                case "SUNMI": spPrinterType.setSelection(1);
                    break;
                case "BT": spPrinterType.setSelection(2);
                    BluetoothDevice _BT_Device = Utils.getBT_Device(curActivity,GLOBAL_SESSION.PRINTER_MACID);
                    // lastIndexOf uses equals. If the lookup returns null it matches the
                    // placeholder at position 0, and if the device is not in the bonded list it
                    // returns -1.
                    edtBTPrinters.setSelection(btList.lastIndexOf(_BT_Device));
                    break;
                case "USB": spPrinterType.setSelection(3);
                    UsbDevice _USB_Device = Utils.getUSB_Device(curActivity, GLOBAL_SESSION.PRINTER_PRODUCTID, GLOBAL_SESSION.PRINTER_VENDORID);
                    // Uses the same lookup as the Bluetooth case, but against attached USB devices
                    // found by the saved product and vendor ids.
                    edtUSBPrinters.setSelection(usbList.lastIndexOf(_USB_Device));
                    break;
                case "CPCL_BT": spPrinterType.setSelection(4);
                    // CPCL Bluetooth printers keep their address under a separate session field
                    // from the plain BT printer, so switching between the two types does not
                    // overwrite the other address.
                    BluetoothDevice _CPCL_BT_Device = Utils.getBT_Device(curActivity,GLOBAL_SESSION.PRINTER_CPCL_BT_ADDRESS);
                    edtBTPrinters.setSelection(btList.lastIndexOf(_CPCL_BT_Device));
                    break;
                case "CPCL_USB": spPrinterType.setSelection(5);
                    UsbDevice _CPCL_USB_Device = Utils.getUSB_Device(curActivity, GLOBAL_SESSION.PRINTER_CPCL_USB_PRODUCTID, GLOBAL_SESSION.PRINTER_CPCL_USB_VENDORID);
                    edtUSBPrinters.setSelection(usbList.lastIndexOf(_CPCL_USB_Device));
                    break;
                case "CPCL_WIFI": spPrinterType.setSelection(6);
                    edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS);
                    break;
                case "ZEB_NET": spPrinterType.setSelection(7);
                    edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_IP);
                    edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);
                    break;
                case "HK716": spPrinterType.setSelection(8);
                    break;
                case "WEB": spPrinterType.setSelection(9);
                    break;
                case "A4": spPrinterType.setSelection(10);
                    break;
                default:
                    break;
            }

            // The line character is shown as stored. ReceiptSave accepts exactly one character for
            // it.
            edtReceiptLineChar.setText(GLOBAL_SESSION.SLIP_LINE_CHAR);
            edtReceiptTotals.setText(String.valueOf(GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
            swtCutReceipt.setChecked(GLOBAL_SESSION.ASK_TO_CUT_SLIP);
            swtPagination.setChecked(GLOBAL_SESSION.ALLOW_PAGINATION);

            // Any scanner type other than ZXING or ZXING_E selects position 0, including an empty
            // value.
            switch (GLOBAL_SESSION.SCANNER_TYPE) {
                case "ZXING": spScannerType.setSelection(1);
                    break;
                case "ZXING_E": spScannerType.setSelection(2);
                    break;
                default:
                    spScannerType.setSelection(0);
                    break;
            }
            // Compared in lower case, so "CM" and "cm" both select position 1. Any other unit
            // falls back to position 0.
            switch (GLOBAL_SESSION.DIMENSION_LENGTH.toLowerCase()) {
                case "cm": spDimensionLength.setSelection(1);
                    break;
                case "m": spDimensionLength.setSelection(2);
                    break;
                default: spDimensionLength.setSelection(0);
                    break;
            }
            // Only grams has a position of its own. Every other weight unit selects position 0.
            switch (GLOBAL_SESSION.DIMENSION_WEIGHT.toLowerCase()) {
                case "g": spDimensionWeight.setSelection(1);
                    break;
             default:
                    spDimensionWeight.setSelection(0);
                    break;
            }

            // A stored "4 inch" in any case selects position 1. Selecting it also makes the
            // paper-size listener load the 4-inch paper-type list once the spinner reports the
            // selection.
            if(GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE.equalsIgnoreCase("4 INCH"))
            { edtCPCLPaperSize.setSelection(1);
            }else{ edtCPCLPaperSize.setSelection(0); }

            edtScannerCaption.setText(GLOBAL_SESSION.SCANNER_PROMPT);
            swtScannerSound.setChecked(GLOBAL_SESSION.SCANNER_SoundEffect);
            swtScannerFlash.setChecked(GLOBAL_SESSION.SCANNER_FLASH);
            swtScannerOrientationLocked.setChecked(GLOBAL_SESSION.SCANNER_OrientationLocked);
            edtFocusDelay.setText(String.valueOf(GLOBAL_SESSION.SCANNER_AUTOFOCUSDELAY));


            swtCardLive.setChecked(GLOBAL_SESSION.CARD_TERMINAL_LIVE);
            edtCardTerminalID.setText(GLOBAL_SESSION.CARD_TERMINAL_ID);

            // Method TT selects position 1. Every other method, including an empty one, selects
            // position 0.
            if(GLOBAL_SESSION.PRINTER_METHOD.equalsIgnoreCase("TT")){ spPrinterMethod.setSelection(1); }
            else{ spPrinterMethod.setSelection(0); }
            
            // Each item's label is passed through Utils.StripCode before comparing, because
            // PrintParamSave stores the stripped value. If no item matches, the spinner keeps its
            // current position.
            for (int i = 0; i < spPrinterLanguage.getCount(); i++) {
                if (Utils.StripCode(spPrinterLanguage.getItemAtPosition(i).toString()).equalsIgnoreCase(GLOBAL_SESSION.PRINTER_LANGUAGE)) { spPrinterLanguage.setSelection(i); break; }
            }

            switch (GLOBAL_SESSION.PRINTER_ORIENTATION.toUpperCase()) {
                case "R": spPrintOrientation.setSelection(1);
                    break;
                case "I": spPrintOrientation.setSelection(2);
                    break;
                case "B": spPrintOrientation.setSelection(3);
                    break;
                default: spPrintOrientation.setSelection(0);
                    break;
            }

            // The numeric image settings are shown with String.valueOf. ImagesSave writes the text
            // back exactly as typed, without checking it.
            swtPhotoCompress.setChecked(GLOBAL_SESSION.COMPRESS_IMAGE);
            edtImageHeight.setText(String.valueOf(GLOBAL_SESSION.PHOTO_HEIGHT));
            edtImageWidth.setText(String.valueOf(GLOBAL_SESSION.PHOTO_WIDTH));
            edtCompressQuality.setText(String.valueOf(GLOBAL_SESSION.COMPRESS_QUALITY));
            edtMaxFileSize.setText(String.valueOf(GLOBAL_SESSION.MAX_FILESIZE));

        } catch(Exception e) {
            // The exception is swallowed, so a failure here only leaves some widgets unfilled and
            // shows no message.
            e.fillInStackTrace();
        }
    }

    /**
     * Sets the header title and the initial cloud icon from a direct connectivity check. After
     * that, networkStatusReceiver replaces the icon whenever the network service broadcasts a
     * status.
     */
    void loadHeader_Controls() {

        ImageButton btnPower = (ImageButton) findViewById(R.id.btnPower);
        TextView txtApp = (TextView) findViewById(R.id.txtHeader);

        txtApp.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
        // The power button leaves the screen through Out, the same way the back key does.
        btnPower.setOnClickListener(flag -> Out());

        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        Drawable disConnect = ContextCompat.getDrawable(curActivity, R.drawable.cloud_cross);
        Drawable Connect = ContextCompat.getDrawable(curActivity, R.drawable.cloud);
        Drawable img;

        if(Utils.isNetworkConnected(curActivity)){ img = Connect; }else{ img = disConnect; }

        imgLogo.setImageDrawable(img);

        // Tapping the logo opens the about view with an empty second argument.
        imgLogo.setOnClickListener(v -> Utils.OpenAbout(curActivity ,""));
    }

    /**
     * Stores the live flag as "Y" or "N" and the terminal id exactly as typed. A null editor text
     * makes requireNonNull throw, and the catch reports it through ErrorDialog.
     */
    void CardSave() {
        try {
            String terminal = Objects.requireNonNull(edtCardTerminalID.getText()).toString();
            String live = swtCardLive.isChecked() ? "Y" : "N";

            GLOBAL_SESSION.myDB.updateSetting(60, live);
            GLOBAL_SESSION.myDB.updateSetting(61, terminal);
            // Reloads the session so the static CARD_TERMINAL fields match what was just written.
            // Without this, other screens would keep the old values until the next ini.
            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);

            SuccessDialog("Settings are saved!!");
        } catch (Exception e)
        { ErrorDialog(e.getMessage()); }
    }

    /**
     * Writes six scanner values under consecutive keys and then reloads the session once. An
     * exception partway leaves the earlier keys written and skips the reload.
     */
    void  ScannerSave() {
        try {
            String prompt = Objects.requireNonNull(edtScannerCaption.getText()).toString();
            // The focus delay is converted to a long and then written back as text, so what is
            // stored is the converted number and not the raw input.
            long focusDelay = Utils.String2Long(Objects.requireNonNull(edtFocusDelay.getText()).toString());
            String orientation = swtScannerOrientationLocked.isChecked() ? "Y" : "N";
            String flash = swtScannerFlash.isChecked() ? "Y" : "N";
            String sound = swtScannerSound.isChecked() ? "Y" : "N";
            // The label is stripped with Utils.StripCode before saving. reset compares the stored
            // value with "ZXING" and "ZXING_E", so the stripped labels have to match those codes.
            String type =Utils.StripCode(spScannerType.getSelectedItem().toString());

            GLOBAL_SESSION.myDB.updateSetting(50, type);
            GLOBAL_SESSION.myDB.updateSetting(51, flash);
            GLOBAL_SESSION.myDB.updateSetting(52, sound);
            GLOBAL_SESSION.myDB.updateSetting(53, orientation);
            GLOBAL_SESSION.myDB.updateSetting(54, prompt);
            GLOBAL_SESSION.myDB.updateSetting(55, String.valueOf(focusDelay));
            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);

            SuccessDialog("Settings are saved!!");
        } catch (Exception e)
        { ErrorDialog(e.getMessage()); }
    }

    /**
     * Validates both fields before writing anything, so a rejected entry changes no setting. The
     * pagination switch is not saved here, because its own listener writes it as soon as it is
     * toggled.
     */
    void ReceiptSave() {
        try {
            String totals = Objects.requireNonNull(edtReceiptTotals.getText()).toString();
            String lineChar = Objects.requireNonNull(edtReceiptLineChar.getText()).toString();

            // The line character must be exactly one character: "-" passes, while "" or "--" are
            // rejected. Both sides of the | are evaluated, and neither has side effects.
            if (lineChar.isEmpty() | lineChar.length() > 1)
            { edtReceiptLineChar.setError("Please enter valid Value!");
                edtReceiptLineChar.requestFocus();
                return;
            }
            if (!Utils.isNumber(totals))
            { edtReceiptTotals.setError("Please enter valid Value!");
                edtReceiptTotals.requestFocus();
                return;
            }

            GLOBAL_SESSION.myDB.updateSetting(26, lineChar);
            // Going through Integer.parseInt normalises the text, so "040" is stored as "40". Text
            // that Utils.isNumber accepts but parseInt rejects throws, and the catch shows the
            // message through ErrorDialog.
            GLOBAL_SESSION.myDB.updateSetting(27 , String.valueOf(Integer.parseInt(totals)));
            GLOBAL_SESSION.myDB.updateSetting(28, swtCutReceipt.isChecked() ? "Y" : "N");
            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);

            SuccessDialog("Settings are saved!!");

        } catch (Exception e)
        { ErrorDialog(e.getMessage()); }
    }

    /**
     * Collects the printer inputs on the UI thread, runs a test print for the chosen type in
     * doInBackground and, back on the UI thread in onPostExecute, saves the connection only when
     * the test returns CODE "0". Results travel as a map with the keys CODE and MSG.
     */
    private class PrintTask extends AsyncTask<String, String, HashMap<String, String>> {

        /**
         * Captured when the task is constructed, so curActivity must already be set. The test
         * printer created in doInBackground is stored on this activity.
         */
        private final MyAppActivity context = curActivity;
        private final String pPort, pPrinter, pHost, pPaperSize, pPaperType;
        private final UsbDevice usbPrinter;
        private final BluetoothDevice btPrinter;
        /**
         * Decoded once per task when the task is built. Only the NET and WEB tests use it, as the
         * image printed on the test page.
         */
        private final Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.genesis);

        /**
         * The arguments are port, host, USB device, Bluetooth device, printer code, paper size and
         * paper type. PrinterSave passes them in this order, and the two device arguments are null
         * when the spinner is on its placeholder.
         */
        public PrintTask(String prt,String host, UsbDevice usbPrinter, BluetoothDevice btPrinter, String prn, String pPaperSize, String pPaperType) {
            this.pPort = prt;
            this.pHost = host;
            this.btPrinter = btPrinter;
            this.usbPrinter = usbPrinter;
            this.pPrinter = prn;
            this.pPaperSize = pPaperSize;
            this.pPaperType = pPaperType;
        }

        @Override
        protected HashMap<String, String> doInBackground(String... args) {

            HashMap<String, String> Result = new HashMap<>();
            try {

            // The printer is created lazily and kept on the activity, so later tasks and the file
            // print in onActivityResult reuse the same instance.
            if(context.myPrinter == null){ context.myPrinter = new MyPrinter(context, woyouService, callback); }

                // The NET, SUNMI, HK716, USB, WEB and BT branches take the printer's own result
                // map. The CPCL and ZEB_NET branches convert a SparseArray, with entry 0 as CODE
                // and entry 1 as MSG. An unlisted code leaves the map empty, and onPostExecute
                // then reports it as a syntax error.
                switch (pPrinter) {
                    case "NET":
                        publishProgress("Printing Test Page...");
                        Result = context.myPrinter.testPrint_RAW(pHost, pPort, bmp);break;
                    case "SUNMI":
                        publishProgress("Printing Sunmi Printer Test...");
                        Result = context.myPrinter.TestPrint();break;
                    case "HK716":
                        publishProgress("Printing HK716 Printer Test...");
                        Result = context.myPrinter.TestPrint_HK716();break;
                    case "USB":
                        publishProgress("Printing Usb Printer Test...");
                        Result = context.myPrinter.TestPrint();break;
                    case "WEB":
                        publishProgress("Printing A4 Web Test...");
                        Result = context.myPrinter.testPrint_Web(bmp);break;
                    case "CPCL_BT":
                        publishProgress("Printing CPCL Bluetooth Printer Test...");
                        // If the Bluetooth spinner is on its null placeholder, getAddress throws.
                        // The catch below turns that into CODE "1" with the exception message.
                        SparseArray<String> CPCL_BT_Result = context.myPrinter.CPCL_BTPrintTest(btPrinter.getAddress(), pPaperSize, pPaperType);
                        Result.put("CODE", Utils.Number_Map_String(CPCL_BT_Result,0));
                        Result.put("MSG", Utils.Number_Map_String(CPCL_BT_Result,1));break;
                    case "CPCL_USB":
                        publishProgress("Printing CPCL USB Printer Test...");
                        SparseArray<String> CPCL_USB_Result = context.myPrinter.CPCL_USBPrintTest(usbPrinter, pPaperSize, pPaperType);
                        Result.put("CODE", Utils.Number_Map_String(CPCL_USB_Result,0));
                        Result.put("MSG", Utils.Number_Map_String(CPCL_USB_Result,1));break;
                    case "CPCL_WIFI":
                        publishProgress("Printing CPCL WIFI Printer Test...");
                        SparseArray<String> CPCL_WIFI_Result = context.myPrinter.CPCL_WifiPrintTest(pHost, pPaperSize, pPaperType);
                        Result.put("CODE", Utils.Number_Map_String(CPCL_WIFI_Result,0));
                        Result.put("MSG", Utils.Number_Map_String(CPCL_WIFI_Result,1));break;
                    // Does not print at this point. It opens a file chooser with request code 123,
                    // and onActivityResult prints the chosen file. Because CODE "0" is returned
                    // straight away, the A4 type is saved before any file is picked.
                    case "A4": Intent intent = new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT);
                        context.startActivityForResult(Intent.createChooser(intent, "Select a file"), 123);
                        Result.put("CODE", "0");
                        Result.put("MSG", "Done!!");break;
                    case "BT":
                        publishProgress("Printing Bluetooth Printer Test...");
                        Result = context.myPrinter.BTPrintTest(btPrinter.getAddress());break;
                    case "ZEB_NET":
                        publishProgress("Printing Zebra Printer Test...");
                        // Uses the language and method already in GLOBAL_SESSION and not the
                        // current spinner values, so a changed language or method has to be saved
                        // with PrintParamSave before this test uses it. The port text is converted
                        // to an int here.
                        SparseArray<String> MyResult = curActivity.myPrinter.Zebra_WifiPrintTest(pHost, Utils.String2Int(pPort), GLOBAL_SESSION.PRINTER_LANGUAGE,  GLOBAL_SESSION.PRINTER_METHOD );
                        String CODE = Utils.Number_Map_String(MyResult,0);
                        String MSG = Utils.Number_Map_String(MyResult,1);
                        Result.put("CODE", CODE);
                        Result.put("MSG", MSG);break;
                }
            }catch (Exception e){
                e.fillInStackTrace();
                Result.put("CODE","1");
                Result.put("MSG",e.getMessage());
            }
            return Result;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> Reponse) {
            try {

                StatusView(false,"...");
                if(!Reponse.isEmpty()) {

                    String Code, Msg;

                    Code = Utils.Map_String(Reponse, "CODE");
                    Msg = Utils.Map_String(Reponse, "MSG");

                    // Every success branch writes the printer code under key 20 together with the
                    // connection details for that type, and then reloads the session. A code that
                    // is not listed here saves nothing.
                    if(Code.equalsIgnoreCase("0")){ switch (pPrinter) {
                            case "NET":
                            case "ZEB_NET":
                                // The NET and ZEB_NET types both keep their host and port under
                                // the same keys, so saving one replaces the other's connection.
                                GLOBAL_SESSION.myDB.updateSetting(22, pPort);
                                GLOBAL_SESSION.myDB.updateSetting(21, pHost);
                                GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
                                GLOBAL_SESSION.ini(context, GLOBAL_SESSION.CURRENT_APPID);

                                SuccessDialog("Settings are saved!!");break;
                            case "HK716":
                            case "SUNMI":
                            case "WEB":
                            case "A4":
                                GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
                                GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                                SuccessDialog("Settings are saved!!");
                                break;
                            case "CPCL_BT":
                                if(Code.equalsIgnoreCase("0")){
                                    GLOBAL_SESSION.myDB.updateSetting(33, btPrinter.getAddress());
                                    GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
                                    GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                                    SuccessDialog("Settings are saved!!");
                                }else{ ErrorDialog(Msg); }
                            break;
                            case "CPCL_USB":
                                if(Code.equalsIgnoreCase("0")){
                                    // CPCL USB ids go under keys 30 and 31, separate from the
                                    // plain USB ids under 24 and 25. reset reads them back into
                                    // their own CPCL session fields.
                                    GLOBAL_SESSION.myDB.updateSetting(30, String.valueOf(usbPrinter.getProductId()));
                                    GLOBAL_SESSION.myDB.updateSetting(31, String.valueOf(usbPrinter.getVendorId()));
                                    GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
                                    GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                                    SuccessDialog("Settings are saved!!");
                                }else{ ErrorDialog(Msg); }
                            break;
                            case "CPCL_WIFI":
                                if(Code.equalsIgnoreCase("0")){
                                    GLOBAL_SESSION.myDB.updateSetting(32, pHost);
                                    GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
                                    GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                                    SuccessDialog("Settings are saved!!");
                                }else{ ErrorDialog(Msg); }
                            break;
                            case "BT":
                                if(Code.equalsIgnoreCase("0")){
                                    GLOBAL_SESSION.myDB.updateSetting(23, btPrinter.getAddress());
                                    GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
                                    GLOBAL_SESSION.ini(context, GLOBAL_SESSION.CURRENT_APPID);
                                    SuccessDialog("Settings are saved!!");
                                }else{ ErrorDialog(Msg); }
                            break;
                            case "USB":
                                // Reads the ids from the selected device, so if the USB test
                                // reported success while the placeholder was selected,
                                // getProductId throws here. The outer catch then shows the error
                                // through ErrorDialog.
                                GLOBAL_SESSION.myDB.updateSetting(24, String.valueOf(usbPrinter.getProductId()));
                                GLOBAL_SESSION.myDB.updateSetting(25, String.valueOf(usbPrinter.getVendorId()));
                                GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
                                GLOBAL_SESSION.ini(context, GLOBAL_SESSION.CURRENT_APPID);
                                SuccessDialog("Settings are saved!!");
                            break;
                        }
                    }else{
                        // CODE "X" resets the service through ResetSunmiService and shows no
                        // message. Every other non-zero code shows MSG in an error dialog.
                        if(Utils.Map_String(Reponse, "CODE").equalsIgnoreCase("X")){curActivity.ResetSunmiService(); }
                        else{ if(Code.equalsIgnoreCase("2")){ ErrorDialog(Msg); }else{ ErrorDialog(Msg); } }
                    }
                }else{ ErrorDialog("Syntax Error"); }
            } catch (Exception e) {
                e.fillInStackTrace();
                ErrorDialog(e.getMessage());
            }
        }

        /**
         * Progress text is published in doInBackground, but this override shows nothing, so the
         * user sees only the status message set in PrinterSave.
         */
        @Override
        protected void onProgressUpdate(String... args) {
        }

        /**
         * Hides the status view and tells the user the test was cancelled. No settings are
         * written.
         */
        @Override
        protected void onCancelled() {
            StatusView(false,"");
            Toast.makeText(context,"Process, Cancelled!!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads every printer input here so that the background task works on fixed values. A spinner
     * on position 0 yields a null device, and a missing type selection yields an empty code.
     */
    void PrinterSave() {
        try {
            UsbDevice usbPrinter = (UsbDevice) edtUSBPrinters.getSelectedItem();
            BluetoothDevice btPrinter = (BluetoothDevice) edtBTPrinters.getSelectedItem();

            String pPort = Objects.requireNonNull(edtPrinterPort.getText()).toString();
            String pHost = Objects.requireNonNull(edtPrinterHost.getText()).toString();
            String pPrinter = Utils.StripCode(spPrinterType.getSelectedItem() != null ? spPrinterType.getSelectedItem().toString() : "");
            String pPaperSize = edtCPCLPaperSize.getSelectedItem() != null ? edtCPCLPaperSize.getSelectedItem().toString() : "";
            String pPaperType = edtCPCLPaperType.getSelectedItem() != null ? edtCPCLPaperType.getSelectedItem().toString() : "";

            // The status view stays visible until PrintTask's onPostExecute or onCancelled hides
            // it.
            StatusView(true,"Saving Printer..");
            new PrintTask(pPort, pHost, usbPrinter, btPrinter, pPrinter, pPaperSize, pPaperType).execute();
        } catch (Exception e) {
            ErrorDialog(e.getMessage());
        }
    }

    /**
     * Each selected label is stripped with Utils.StripCode before saving. A spinner with no
     * selection stores the result of stripping an empty string.
     */
    void PrintParamSave() {
        try {
            String language = Utils.StripCode(spPrinterLanguage.getSelectedItem() != null ? spPrinterLanguage.getSelectedItem().toString() : "");
            String method = Utils.StripCode(spPrinterMethod.getSelectedItem() != null ? spPrinterMethod.getSelectedItem().toString() : "");
            String orientation = Utils.StripCode(spPrintOrientation.getSelectedItem() != null ? spPrintOrientation.getSelectedItem().toString() : "");

            GLOBAL_SESSION.myDB.updateSetting(40, language);
            GLOBAL_SESSION.myDB.updateSetting(41, method);
            GLOBAL_SESSION.myDB.updateSetting(42, orientation);
            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);

            SuccessDialog("Settings are saved!!");
        } catch (Exception e)
        { ErrorDialog(e.getMessage()); }
    }

    /**
     * Rejects a timeout of zero or less before writing. For example, "0" shows an error and "30"
     * is stored as "30". The protocol label is stripped the same way reset expects it.
     */
    void NetworkSave() {
        try {
            String protocol = Utils.StripCode(spProtocol.getSelectedItem().toString());
            int timeOut = Utils.String2Int(Objects.requireNonNull(edtNetTimeout.getText()).toString());
            if(timeOut <= 0){ ErrorDialog("Default Network Timeout Cannot Be Zero"); return; }

            GLOBAL_SESSION.myDB.updateSetting(5, protocol);
            GLOBAL_SESSION.myDB.updateSetting(6, String.valueOf(timeOut));
            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);

            SuccessDialog("Settings are saved!!");
        } catch (Exception e)
        { ErrorDialog(e.getMessage()); }
    }

    /**
     * Saves both stripped unit labels and reloads the session. A spinner with no selected item
     * throws here, and the error is shown through ErrorDialog.
     */
    void DimensionSave() {
        try {
            String length = Utils.StripCode(spDimensionLength.getSelectedItem().toString());
            String weight = Utils.StripCode(spDimensionWeight.getSelectedItem().toString());

            GLOBAL_SESSION.myDB.updateSetting(7, length);
            GLOBAL_SESSION.myDB.updateSetting(8, weight);
            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);

            SuccessDialog("Settings are saved!!");
        } catch (Exception e)
        { ErrorDialog(e.getMessage()); }
    }

    /**
     * Stores the four text fields as typed, without any numeric check. Whatever is entered is what
     * the session loads back on the next ini.
     */
    void ImagesSave() {
        try {
            String compress = swtPhotoCompress.isChecked() ? "Y" : "N";
            String cameraType = Utils.StripCode(spCameraTypes.getSelectedItem().toString());
            String img_height = Objects.requireNonNull(edtImageHeight.getText()).toString();
            String img_width = Objects.requireNonNull(edtImageWidth.getText()).toString();
            String img_quality = Objects.requireNonNull(edtCompressQuality.getText()).toString();
            String max_filesize = Objects.requireNonNull(edtMaxFileSize.getText()).toString();

            GLOBAL_SESSION.myDB.updateSetting(19, compress);
            GLOBAL_SESSION.myDB.updateSetting(18, cameraType);
            GLOBAL_SESSION.myDB.updateSetting(17, img_quality);
            GLOBAL_SESSION.myDB.updateSetting(16, img_height);
            GLOBAL_SESSION.myDB.updateSetting(15, img_width);
            GLOBAL_SESSION.myDB.updateSetting(45, max_filesize);
            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
            SuccessDialog("Settings are saved!!");
        } catch (Exception e) { ErrorDialog(e.getMessage()); }
    }

    /**
     * All views are looked up first because reset and the listeners use these fields. DB_INI and
     * reset then run inside their own try, so a failure there still leaves every button and
     * listener attached below.
     */
    void loadMain_Controls() {
        try {

            TextView txtAccName;
            Button btnOK_Printer,btnOK_Printer_Param,btnOK_Images, btnOK_Receipt, btnOK_Scanner, btnOK_CardTerminals, btnTriggers, btnPrintTemplates;
            Button btnOK_Network, btnOK_Dimension;
            Button btnCheckUpdate, btnProfiles, btnChangeDirectory;
            View editAccount;

            spProtocol = (Spinner) findViewById(R.id.spProtocol);
            spCameraTypes = (Spinner) findViewById(R.id.spCameraTypes);

            edtNetTimeout = (TextInputEditText) findViewById(R.id.edtNetTimeout);
            edtCompressQuality = (TextInputEditText) findViewById(R.id.edtCompressQuality);
            edtMaxFileSize = (TextInputEditText) findViewById(R.id.edtMaxFileSize);

            btnOK_Network = (Button) findViewById(R.id.btnOk_Network);

            editAccount = (View) findViewById(R.id.editAccount);
            txtAccName = (TextView) findViewById(R.id.txtAccName);

            btnProfiles = (Button) findViewById(R.id.btnProfiles);
            btnCheckUpdate = (Button) findViewById(R.id.btnCheckUpdate);

            btnOK_Receipt = (Button) findViewById(R.id.btnOk_Receipt);
            btnOK_Scanner = (Button) findViewById(R.id.btnOk_Scanner);
            btnOK_CardTerminals = (Button) findViewById(R.id.btnOk_CardTerminals);

            btnTriggers = (Button) findViewById(R.id.btnTriggers);
            btnPrintTemplates = (Button) findViewById(R.id.btnPrintTemplates);

            btnOK_Printer_Param = (Button) findViewById(R.id.btnOkPrinterParam);
            spPrintOrientation = (Spinner) findViewById(R.id.spPrintOrientation);
            spPrinterMethod = (Spinner) findViewById(R.id.spPrinterMethod);
            spPrinterLanguage = (Spinner) findViewById(R.id.spPrinterLanguage);

            spDimensionLength = (Spinner) findViewById(R.id.spDimensionLength);
            spDimensionWeight = (Spinner) findViewById(R.id.spDimensionWeight);
            btnOK_Dimension = (Button) findViewById(R.id.btnOk_Dimension);

            // Throws when the spinners have no selection, which skips the rest of the setup
            Utils.StripCode(spDimensionLength.getSelectedItem().toString());
            // Same check as the line above, for the weight spinner. If it throws, the outer catch
            // skips everything that follows, including the listener setup.
            Utils.StripCode(spDimensionWeight.getSelectedItem().toString());

            txtDirectory = (TextView) findViewById(R.id.txtDirectory);
            btnChangeDirectory = (Button) findViewById(R.id.btnChangeDirectory);


            edtCardTerminalID = (TextInputEditText) findViewById(R.id.edtCardTerminalID);
            swtCardLive = (Switch) findViewById(R.id.swtCardLive);

            vwFocusDelay = (View) findViewById(R.id.vwFocusDelay);
            vwScannerCaption = (View) findViewById(R.id.vwScannerCaption);

            spScannerType = (Spinner) findViewById(R.id.spScannerType);

            edtScannerCaption = (TextInputEditText) findViewById(R.id.edtScannerCaption);

            swtScannerSound = (Switch) findViewById(R.id.swtScannerSound);
            swtScannerFlash = (Switch) findViewById(R.id.swtScannerFlash);
            swtScannerOrientationLocked = (Switch) findViewById(R.id.swtScannerOrientationLocked);

            edtFocusDelay = (TextInputEditText) findViewById(R.id.edtFocusDelay);

            swtCutReceipt = (Switch) findViewById(R.id.swtCutReceipt);
            swtPagination = (Switch) findViewById(R.id.swtPagination);
            vwReceiptPNL = (View) findViewById(R.id.vwReceiptPNL);
            edtReceiptLineChar = (TextInputEditText) findViewById(R.id.edtReceiptLineChar);

            edtReceiptTotals = (TextInputEditText) findViewById(R.id.edtReceiptTotals);

            vwPrinterPNL = (View) findViewById(R.id.vwPrinterPNL);

            btnOK_Printer = (Button) findViewById(R.id.btnOkPrinter);

            edtPrinterPort = (TextInputEditText) findViewById(R.id.edtPrinterPort);
            edtPrinterHost = (TextInputEditText) findViewById(R.id.edtPrinterIP);
            spPrinterType = (Spinner) findViewById(R.id.spPrinterTypes);

            vwPrinterHost_Cover = (View) findViewById(R.id.vwPrinterIP);
            vwPrinterPort_Cover = (View) findViewById(R.id.vwPrinterPort);

            edtBTPrinters = (Spinner) findViewById(R.id.edtBTPrinters);
            edtUSBPrinters = (Spinner) findViewById(R.id.edtUSBPrinters);

            vwBTPrinters = (View) findViewById(R.id.vwBTPrinters);
            vwUSBPrinters = (View) findViewById(R.id.vwUSBPrinters);

            vwCPCLPaperType = (View) findViewById(R.id.vwCPCLPaperType);
            vwCPCLPaperSize = (View) findViewById(R.id.vwCPCLPaperSize);
            edtCPCLPaperSize = (Spinner) findViewById(R.id.edtCPCLPaperSize);
            edtCPCLPaperType = (Spinner) findViewById(R.id.edtCPCLPaperType);

            btnOK_Images = (Button)  findViewById(R.id.btnOkImageParam);

            edtImageHeight = (TextInputEditText) findViewById(R.id.edtImageHeight);
            edtImageWidth = (TextInputEditText) findViewById(R.id.edtImageWidth);
            swtPhotoCompress = (Switch) findViewById(R.id.swtPhotoCompress);

            // Failures in the info text, reset or the animations are ignored here, so the buttons
            // below are still wired.
            try{ DB_INI();
                StringBuilder InfoMessage = new StringBuilder();
                // When a profile is loaded, its name, server code and account are added, and empty
                // values are skipped. Without a profile, only the device, app, module and version
                // lines are shown. The text is HTML and is rendered through Utils.fromHtml.
                if( GLOBAL_SESSION.CurrentProfile != null ){
                    InfoMessage.append("DEVICE ID: <b>").append(GLOBAL_SESSION.DEVICEID).append("</b><br/>");
                    if(!GLOBAL_SESSION.DEVICENAME.isEmpty()){ InfoMessage.append("DEVICE NAME: <b>").append(GLOBAL_SESSION.DEVICENAME).append("</b><br/>"); }
                    InfoMessage.append("APP ID: <b>").append(GLOBAL_SESSION.CURRENT_APPID).append("</b><br/>MODULE: <b>").append(GLOBAL_SESSION.CURRENT_MODULE).append("</b><br/>");
                    if(!GLOBAL_SESSION.CurrentProfile.Name.isEmpty()){InfoMessage.append("PROFILE: <b>").append(GLOBAL_SESSION.CurrentProfile.Name).append("</b><br/>"); }
                    if(!GLOBAL_SESSION.CurrentProfile.ServerCode.isEmpty()){InfoMessage.append("CUSTOMER NO.: <b>").append(GLOBAL_SESSION.CurrentProfile.ServerCode).append("</b><br/>"); }
                    if(!GLOBAL_SESSION.CurrentProfile.Account.isEmpty()){InfoMessage.append("DEBTOR ACCOUNT: <b>").append(GLOBAL_SESSION.CurrentProfile.Account).append("</b><br/>"); }
                    if(!GLOBAL_SESSION.APP_VERSION.isEmpty()){ InfoMessage.append("VERSION: <b>").append(GLOBAL_SESSION.APP_VERSION).append("</b><br/>"); }
                }else{
                    InfoMessage.append("DEVICE ID: <b>").append(GLOBAL_SESSION.DEVICEID).append("</b><br/>");
                    if(!GLOBAL_SESSION.DEVICENAME.isEmpty()){ InfoMessage.append("DEVICE NAME: <b>").append(GLOBAL_SESSION.DEVICENAME).append("</b><br/>"); }
                    InfoMessage.append("APP ID: <b>").append(GLOBAL_SESSION.CURRENT_APPID).append("</b><br/>MODULE: <b>").append(GLOBAL_SESSION.CURRENT_MODULE).append("</b><br/>");
                    if(!GLOBAL_SESSION.APP_VERSION.isEmpty()){ InfoMessage.append("VERSION: <b>").append(GLOBAL_SESSION.APP_VERSION).append("</b><br/>"); }
                }

                txtAccName.setText(Utils.fromHtml(InfoMessage.toString()));

                // editAccount is shown only when the caller passed SHOW_RESET as true.
                if(SHOW_RESET){ editAccount.setVisibility(View.VISIBLE); }
                else{ editAccount.setVisibility(View.GONE); }

                reset();

                // A single Animation object is started on four buttons, so they bounce together.
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
                MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                myAnim.setInterpolator(interpolator);

                btnProfiles.startAnimation(myAnim);
                btnTriggers.startAnimation(myAnim);
                btnCheckUpdate.startAnimation(myAnim);
                btnPrintTemplates.startAnimation(myAnim);
            }catch (Exception ignored ) { }

            btnChangeDirectory.setOnClickListener(flag -> ChangeDirectory());
            btnProfiles.setOnClickListener(flag -> ResetAccount());
            btnTriggers.setOnClickListener(flag -> Triggers());
            btnCheckUpdate.setOnClickListener(v -> CheckUpdate());
            btnOK_Network.setOnClickListener(flag -> NetworkSave());

            btnOK_Printer.setOnClickListener(flag -> PrinterSave());
            btnOK_Dimension.setOnClickListener(flag -> DimensionSave());

            btnPrintTemplates.setOnClickListener(flag -> OpenPrintTemplates());

            // Shows the input containers that belong to the selected printer type. Because a
            // Spinner also reports its initial selection after layout, the panels end up matching
            // the type that reset selected.
            spPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    try {
                        String printerType = Utils.StripCode(spPrinterType.getSelectedItem().toString());
                        switch (printerType) {
                            case "NET":
                            case "ZEB_NET":
                                vwPrinterHost_Cover.setVisibility(View.VISIBLE);
                                vwPrinterPort_Cover.setVisibility(View.VISIBLE);
                                vwBTPrinters.setVisibility(View.GONE);
                                vwUSBPrinters.setVisibility(View.GONE);
                                vwCPCLPaperType.setVisibility(View.GONE);
                                vwCPCLPaperSize.setVisibility(View.GONE);
                                // When they are empty, fills a default port and host so the test
                                // print has a target. Values already entered, including ones
                                // loaded by reset, are kept.
                                if (Objects.requireNonNull(edtPrinterPort.getText()).toString().isEmpty())
                                { edtPrinterPort.setText("9100"); }
                                if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty())
                                { edtPrinterHost.setText("192.168.100.206"); }
                                break;
                            // These types need no connection details, so every connection and
                            // paper container is hidden.
                            case "HK716":
                            case "SUNMI":
                            case "A4":
                            case "WEB":
                                vwPrinterHost_Cover.setVisibility(View.GONE);
                                vwPrinterPort_Cover.setVisibility(View.GONE);
                                vwBTPrinters.setVisibility(View.GONE);
                                vwUSBPrinters.setVisibility(View.GONE);
                                vwCPCLPaperType.setVisibility(View.GONE);
                                vwCPCLPaperSize.setVisibility(View.GONE);
                                break;
                            case "BT":
                                vwPrinterHost_Cover.setVisibility(View.GONE);
                                vwPrinterPort_Cover.setVisibility(View.GONE);
                                vwBTPrinters.setVisibility(View.VISIBLE);
                                vwUSBPrinters.setVisibility(View.GONE);
                                vwCPCLPaperType.setVisibility(View.GONE);
                                vwCPCLPaperSize.setVisibility(View.GONE);
                                break;

                            case "USB":
                                vwPrinterHost_Cover.setVisibility(View.GONE);
                                vwPrinterPort_Cover.setVisibility(View.GONE);
                                vwBTPrinters.setVisibility(View.GONE);
                                vwUSBPrinters.setVisibility(View.VISIBLE);
                                vwCPCLPaperType.setVisibility(View.GONE);
                                vwCPCLPaperSize.setVisibility(View.GONE);
                                break;

                            case "CPCL_BT":
                                vwPrinterHost_Cover.setVisibility(View.GONE);
                                vwPrinterPort_Cover.setVisibility(View.GONE);
                                vwBTPrinters.setVisibility(View.VISIBLE);
                                vwCPCLPaperType.setVisibility(View.VISIBLE);
                                vwCPCLPaperSize.setVisibility(View.VISIBLE);
                                vwUSBPrinters.setVisibility(View.GONE);
                                break;

                            case "CPCL_USB":
                                vwPrinterHost_Cover.setVisibility(View.GONE);
                                vwPrinterPort_Cover.setVisibility(View.GONE);
                                vwBTPrinters.setVisibility(View.GONE);
                                vwCPCLPaperType.setVisibility(View.VISIBLE);
                                vwCPCLPaperSize.setVisibility(View.VISIBLE);
                                vwUSBPrinters.setVisibility(View.VISIBLE);
                                break;

                            case "CPCL_WIFI":
                                vwPrinterHost_Cover.setVisibility(View.VISIBLE);
                                // CPCL_WIFI shows only the host field. The port still gets a
                                // default, but the CPCL_WIFI test in PrintTask uses only the host.
                                vwPrinterPort_Cover.setVisibility(View.GONE);
                                vwBTPrinters.setVisibility(View.GONE);
                                vwUSBPrinters.setVisibility(View.GONE);
                                vwCPCLPaperType.setVisibility(View.VISIBLE);
                                vwCPCLPaperSize.setVisibility(View.VISIBLE);
                                if (Objects.requireNonNull(edtPrinterPort.getText()).toString().isEmpty()) { edtPrinterPort.setText("9100"); }
                                if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) { edtPrinterHost.setText("192.168.100.206"); }
                                break;
                    }
                    }catch (Exception e) { e.fillInStackTrace(); } }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // Each time the paper size changes, the paper-type list is replaced. The type is then
            // selected from the saved session value and not from the previous selection, so an
            // unsaved type choice is lost when the size changes.
            edtCPCLPaperSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

            try{
                // Compared in upper case, so "4 inch" and "4 INCH" both load the 4-inch list.
                // Every other size loads the default list.
                switch (edtCPCLPaperSize.getSelectedItem().toString().toUpperCase()) {
                    case "4 INCH":
                        ArrayList<String> typesArr =new ArrayList<String>(Arrays.asList( getResources().getStringArray(R.array.papertype_4inch)));
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, typesArr);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        edtCPCLPaperType.setAdapter(dataAdapter);
                        // These positions assume the item order of the papertype_4inch array. A
                        // saved type that is not in the list selects position 0.
                        switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()) {
                            case "3 INCH BM PAPER": edtCPCLPaperType.setSelection(3);
                                break;
                            case "4 INCH BM PAPER": edtCPCLPaperType.setSelection(4);
                                break;
                            case "2 INCH BM PAPER": edtCPCLPaperType.setSelection(2);
                                break;
                            case "LABEL PAPER": edtCPCLPaperType.setSelection(1);
                                break;
                            default: edtCPCLPaperType.setSelection(0);
                        } break;
                        default: ArrayList<String> defaultArr = new ArrayList<>(Arrays.asList( getResources().getStringArray(R.array.papertype)));
                            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, defaultArr);
                            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            edtCPCLPaperType.setAdapter(dataAdapter2);
                        // These positions assume the item order of the papertype array. For
                        // example, a saved "RIGHT TOP BM PAPER" selects position 4.
                        switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()) {
                        case "LABEL PAPER": edtCPCLPaperType.setSelection(1);
                            break;
                        case "3 INCH LEFT TOP BM PAPER": edtCPCLPaperType.setSelection(2);
                            break;
                        case "3 INCH LEFT BEL BM PAPER": edtCPCLPaperType.setSelection(3);
                            break;
                        case "RIGHT TOP BM PAPER": edtCPCLPaperType.setSelection(4);
                            break;
                        case "RIGHT BEL BM PAPER": edtCPCLPaperType.setSelection(5);
                            break;
                        case "CENTRAL TOP BM PAPER": edtCPCLPaperType.setSelection(6);
                            break;
                        case "CENTRAL BEL BM PAPER": edtCPCLPaperType.setSelection(7);
                            break;
                        case "2 INCH LEFT TOP BM PAPER": edtCPCLPaperType.setSelection(8);
                            break;
                        case "2 INCH LEFT BEL BM PAPER": edtCPCLPaperType.setSelection(9);
                            break;
                        default: edtCPCLPaperType.setSelection(0);
                        }
                }
                    }catch (Exception e) { e.fillInStackTrace(); }
            }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // Pagination is saved as soon as it is toggled, not through a save button. The
            // listener is attached after reset has called setChecked, so filling the form does not
            // write the setting again.
            swtPagination.setOnCheckedChangeListener((buttonView, isChecked) -> {
                GLOBAL_SESSION.myDB.updateSetting(29, swtPagination.isChecked() ? "Y" : "N");
                GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
            });

            btnOK_Receipt.setOnClickListener(flag -> ReceiptSave());
            btnOK_Scanner.setOnClickListener(flag -> ScannerSave());
            btnOK_CardTerminals.setOnClickListener(flag -> CardSave());
            btnOK_Printer_Param.setOnClickListener(flag -> PrintParamSave());
            btnOK_Images.setOnClickListener(flag -> ImagesSave());

            // ZXING shows the focus delay and caption but hides the orientation lock. ZXING_E
            // shows the caption and orientation lock but hides the focus delay. Any other type
            // hides all four scanner options.
            spScannerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    try {
                        switch (Utils.StripCode(spScannerType.getSelectedItem().toString())) {
                            case "ZXING": vwFocusDelay.setVisibility(View.VISIBLE);
                                vwScannerCaption.setVisibility(View.VISIBLE);
                                swtScannerOrientationLocked.setVisibility(View.GONE);
                                swtScannerFlash.setVisibility(View.VISIBLE);
                                break; case "ZXING_E": vwFocusDelay.setVisibility(View.GONE);
                                    vwScannerCaption.setVisibility(View.VISIBLE);
                                    swtScannerOrientationLocked.setVisibility(View.VISIBLE);
                                    swtScannerFlash.setVisibility(View.VISIBLE);
                                    break; default: vwFocusDelay.setVisibility(View.GONE);
                                vwScannerCaption.setVisibility(View.GONE);
                                swtScannerOrientationLocked.setVisibility(View.GONE);
                                swtScannerFlash.setVisibility(View.GONE);
                                break; }
                    }catch (Exception e) { e.fillInStackTrace(); } }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * curActivity is set before the loaders run, because they and PrintTask read it. Any exception
     * during setup is shown through ErrorDialog and not thrown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        try{

            curActivity = this;
            Binding(null);
            // Network-related permissions are requested only above API 23.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) { Utils.workPermissions(this, new String[]{"android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE" }); }

            loadStatus_Controls();

            // The header is loaded before the main controls, because it assigns imgLogo, which
            // networkStatusReceiver updates.
            loadHeader_Controls();
            loadMain_Controls();

        }catch(Exception e){
            ErrorDialog(e.getMessage());
        }

    }

    /**
     * Receives the "network_status" broadcast from NetworkCheckService while this screen is
     * resumed. A missing server_reachable extra is read as false and shows the disconnected icon.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {

                    boolean isReachable = intent.getBooleanExtra("server_reachable", false);

                    Drawable disConnect = ContextCompat.getDrawable(context, R.drawable.cloud_cross);
                    Drawable Connect = ContextCompat.getDrawable(context, R.drawable.cloud);
                    Drawable img;

                    if(isReachable){ img = Connect; }else{ img = disConnect; }
                    imgLogo.setImageDrawable(img);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };

    /**
     * Registered when the activity is constructed, before it starts. Every launch from this
     * screen, including the profiles, triggers, templates, directory picker and admin settings
     * screens, returns here.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            String REQUEST_CODE ="", Status="", Message = "";
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null){
                    Bundle bundle = data.getExtras();
                    if(bundle != null){

                        if(bundle.containsKey("request_code")){ REQUEST_CODE = bundle.getString("request_code");}
                        if(bundle.containsKey("Status")){ Status = bundle.getString("Status");}
                        if(bundle.containsKey("Message")){ Message = bundle.getString("Message");}
                        // When a result carries both Message and MSG, MSG wins because it is read
                        // last.
                        if(bundle.containsKey("MSG")){ Message = bundle.getString("MSG");}
                    }

                    // requireNonNull guards against getString returning null for a request_code
                    // key that is present but empty of value.
                    if(Objects.requireNonNull(REQUEST_CODE).equalsIgnoreCase("PICK_DIRECTORY"))
                    { if(bundle != null){
                        if(bundle.containsKey("data")){

                            GLOBAL_SESSION.SYSTEM_DIR = bundle.getString("data");

                            // Updates the in-memory directory before writing it, so the label and
                            // later file operations use the new path even before ini reloads.
                            GLOBAL_SESSION.myDB.updateSetting(90, GLOBAL_SESSION.SYSTEM_DIR);
                            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                            txtDirectory.setText(GLOBAL_SESSION.SYSTEM_DIR);

                            SuccessDialog("Settings are saved!!");

                        } }}else{
                        // Status "0" reloads the session and shows any message, "1" shows the
                        // message as an error, and "XX" passes "XX" back to this screen's caller
                        // and closes it. Any other status, including empty, does nothing.
                        switch (Objects.requireNonNull(Status).trim()) {
                            case "0": GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                                if(!Objects.requireNonNull(Message).isEmpty()){
                                    SuccessDialog(Message); }
                                break;
                            case "1": if(!Objects.requireNonNull(Message).isEmpty()){
                                    ErrorDialog(Message); }
                                break;
                            case "XX":
                                Intent intent = new Intent();
                                intent.putExtra("Status", "XX");
                                intent.putExtra("Message", "");
                                curActivity.setResult(RESULT_OK, intent);
                                curActivity.finish();
                                break;
                        }
                    }
                }
            }
        }
    });

    /**
     * The receiver and the network check service are started here and stopped in onPause, so the
     * icon updates only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter("network_status");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 onward the receiver is registered with an explicit export flag.
                // Older versions use the two-argument call.
                registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }
            startService(new Intent(this, NetworkCheckService.class));
        }catch (Exception e) {
            e.fillInStackTrace();
            ErrorDialog(e.getMessage()); }
    }
    /**
     * Undoes onResume by unregistering the receiver and stopping the service. A failure, such as
     * the receiver not being registered, is shown as a toast.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try { unregisterReceiver(networkStatusReceiver); stopService(new Intent(this, NetworkCheckService.class)); }
        catch (Exception e) { e.fillInStackTrace();
            Toast.makeText(this, "[onPause]: " + e.getMessage(), Toast.LENGTH_LONG).show(); }
    }

    /**
     * Back returns Status "9" through Out, the same as the power button.
     */
    @Override
    public void onBackPressed() { Out(); }

    // Releasing a volume key opens the PIN prompt for the admin settings; the PIN is the formatted current date
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Both the press and the release of a volume key return true, so the volume never
                // changes on this screen. Only the release opens the dialog.
                if (action == KeyEvent.ACTION_UP) {

                    dialogX = new BoldDialog(this, Gravity.CENTER);
                    dialogX.setContentView(R.layout.dialog_input);

                    TextView title, txtMessage;
                    ImageButton btnClose;
                    Button btnExit;

                    TextInputEditText txtPIN;

                    title = (TextView) dialogX.findViewById(R.id.title);
                    txtMessage = (TextView) dialogX.findViewById(R.id.message);
                    btnClose = (ImageButton) dialogX.findViewById(R.id.btnClose);
                    txtPIN = (TextInputEditText) dialogX.findViewById(R.id.txtInput);
                    btnExit = (Button) dialogX.findViewById(R.id.button);

                    btnClose.setOnClickListener(flag -> dialogX.dismiss());

                    // The input is masked as a password.
                    txtPIN.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    txtPIN.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    txtPIN.requestFocus();
                    // The Exit button and the Enter key in the PIN field run the same check. A
                    // wrong or empty entry clears the field and shows an error, while a match
                    // closes the dialog and opens the admin settings through launchActivity.
                    btnExit.setOnClickListener(flag -> {
                        try {
                            txtPIN.setError(null);
                            String pinCode = Objects.requireNonNull(txtPIN.getText()).toString();
                            if (!pinCode.isEmpty()) {
                                // The comparison ignores case. The expected value is recomputed at
                                // each attempt, so it follows the current date.
                                if (Utils.PinFormat.format(new Date()).equalsIgnoreCase(pinCode)) {
                                    txtPIN.setText("");
                                    dialogX.dismiss();
                                    Intent intent = new Intent(curActivity, AdminSettingActivity.class);
                                    launchActivity.launch(intent);
                                } else {
                                    txtPIN.setText("");
                                    txtPIN.setError("Invalid PIN!");
                                    txtPIN.requestFocus();
                                }
                            } else {
                                txtPIN.setText("");
                                txtPIN.setError("Please Enter PIN!");
                                txtPIN.requestFocus();
                            }
                        } catch (Exception e) { e.getStackTrace(); }
                    });
                    // Only the Enter key-down is handled and consumed by returning true. Every
                    // other key returns false so the field keeps its normal typing behaviour.
                    txtPIN.setOnKeyListener((v, pressedKey, keyEvent) -> {
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && pressedKey == KeyEvent.KEYCODE_ENTER) {
                            try {
                                txtPIN.setError(null);
                                String pinCode = Objects.requireNonNull(txtPIN.getText()).toString();
                                if (!pinCode.isEmpty()) {
                                    if (Utils.PinFormat.format(new Date()).equalsIgnoreCase(pinCode)) {
                                        txtPIN.setText("");
                                        dialogX.dismiss();
                                        Intent intent = new Intent(curActivity, AdminSettingActivity.class);
                                        launchActivity.launch(intent);
                                    } else {
                                        txtPIN.setText("");
                                        txtPIN.setError("Invalid PIN!");
                                        txtPIN.requestFocus();
                                    }
                                } else {
                                    txtPIN.setText("");
                                    txtPIN.setError("Please Enter PIN!");
                                    txtPIN.requestFocus();
                                }
                            } catch (Exception e) { e.getStackTrace(); }
                            return true;
                        }
                        return false;
                    });

                    txtMessage.setText(Utils.fromHtml("Please Enter <b>PIN</b>"));
                    title.setText(Utils.fromHtml(getResources().getString(R.string.app_name)));
                    dialogX.show();
                }
                return true;
            default: return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Checks only on API 23 to 32. On any other level, or when the context or array is null, it
     * returns true without checking. For example, on API 33 it reports true for
     * READ_EXTERNAL_STORAGE.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && context != null && permissions != null) {
            for (String permission : permissions) { if ( ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) { return false; } } }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try{
            boolean granted = true;

            // Code 1 covers the permission batch. Every denied permission is listed, and closing
            // the dialog opens this app's system settings page and finishes the screen.
            if(requestCode == 1)
            {
                StringBuilder ERROR_MESSAGE = new StringBuilder();
                int Stage = 0;
                // Denied permissions are numbered in the order they were refused. With two
                // denials, the list reads "1 - first" and "2 - second", each name in bold.
                for (int i = 0; i < grantResults.length; i++) { if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        Stage += 1;
                        ERROR_MESSAGE.append(Stage).append(" - <b>").append(permissions[i]).append("</b><br>");
                        granted = false; }
                }
                if(!granted){
                    ErrorDialog("<h2><font color='#ff0000'>Permission Required!</font></h2><br/>" + ERROR_MESSAGE, new DialogListenerCallback() {
                        @Override public void onClose() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            curActivity.finish();
                        }

                        @Override public void onError(Throwable e) { } });

                }
            }else if (requestCode == REQUEST_STORAGE_PERMISSION) {
                // Only the first result is checked, since ChangeDirectory asks for a single
                // permission. An empty result array, as when the request is interrupted, shows
                // nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ErrorDialog("<h2><font color='#ff0000'>Storage Permission Required!</font></h2><br/>", new DialogListenerCallback() {
                        @Override public void onClose() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            curActivity.finish();
                        } @Override public void onError(Throwable e) { }
                    });
                }
            }
        }catch(Exception e){
            ErrorDialog(e.getMessage());
        }
    }

    /**
     * Handles results started with startActivityForResult instead of launchActivity: code 1 and
     * code 123, the file chooser from PrintTask's A4 branch. The registration check at the end
     * runs after every result, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            String Status = "" , Message = "";

            if (requestCode == 1) {

                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        if(bundle.containsKey("Status")){ Status = bundle.getString("Status");}
                        if(bundle.containsKey("Message")){ Message = bundle.getString("Message");}
                        if(bundle.containsKey("MSG")){ Message = bundle.getString("MSG");}
                    }

                    // Follows the same Status rules as the launchActivity callback, but shows
                    // messages through Utils.MessageDialog. Status "0" shows its message under an
                    // error title.
                    switch (Objects.requireNonNull(Status).trim()) {
                        case "0": GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                            if(!Message.isEmpty()){
                                Utils.MessageDialog(this, "Error:[E-0004]", Message, 1 ).show();
                            }
                            break;
                        case "1": if(!Message.isEmpty()){
                                Utils.MessageDialog(this, "Error", Message, 1 ).show();
                            }
                            break;
                        case "XX":
                            Intent intent = new Intent();
                            intent.putExtra("Status", "XX");
                            intent.putExtra("Message", "");
                            curActivity.setResult(RESULT_OK, intent);
                            curActivity.finish();
                            break;
                    }

                }
            }

            // The chosen file is resolved to a path and printed with the logo bitmap through the
            // printer that PrintTask created before opening the chooser.
            if (requestCode == 123 && resultCode == RESULT_OK) {
                Uri uri = data.getData();
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.genesis);
                curActivity.myPrinter.Print_File(Utils.getPath(curActivity, uri),bmp);
            }
            // When the current app id is not registered, Status "X" is returned to the caller and
            // the screen closes, even after a successful result above.
            if(!Utils.is_registerd(GLOBAL_SESSION.CURRENT_APPID)){
                Intent intent = new Intent();
                intent.putExtra("Status", "X");
                intent.putExtra("Message", "");
                curActivity.setResult(RESULT_OK, intent);
                curActivity.finish();
            }
        }catch(Throwable e){
            // Catches Throwable, so errors as well as exceptions raised while handling a result
            // are shown in a dialog instead of ending the activity.
            Utils.MessageDialog(this, "Error:[E-0006]", e.getMessage(), 1 ).show();
        }

    }

}
