/*
 * Shows each TrolleyItem from a shared list as a tablet row with an HTML description, a line
 * total, and quantity and box fields that have plus and minus buttons. onCreateViewHolder inflates
 * the row and CustomViewHolder caches its child views. onBindViewHolder posts the fill-in work to
 * the main looper, so the row is populated after the call returns. The adapter does not store
 * edits, presses or deletes: it forwards each one with the row position to the
 * ManipulationClickListener or DeleteClickListener set through the two setters. For tile items it
 * converts between square meters and whole boxes using SQMBOX before forwarding.
 */
package com.solrinix.gensecuritycheck.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.TrolleyItem;
import com.solrinix.gensecuritycheck.R;

import java.util.List;
import java.util.Objects;

public class RecyclerTrolleyTabletAdapter extends RecyclerView.Adapter<RecyclerTrolleyTabletAdapter.CustomViewHolder> {
    /**
     * The constructor assigns this reference without copying it, so later changes the caller makes
     * to the list show up in getItemCount and on the next bind.
     */
    private List<TrolleyItem> feedItemList;
    private Context mContext;
    /**
     * Null until setOnManipulationClickListener is called. The info, quantity and box handlers
     * call it without a null check, so it must be set before the user can touch a row.
     */
    private ManipulationClickListener manipulationClickListener;
    /**
     * Null until setOnDeleteClickListner is called, and the delete button handler calls it without
     * a check.
     */
    private DeleteClickListener deleteClickListener;

    public RecyclerTrolleyTabletAdapter(Context context, List<TrolleyItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // With a null root the layout's own root layout params are dropped, so the next two lines
        // give the row full width and content height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trolley_item_till_table, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        // This try only covers the synchronous part of the bind. Anything thrown inside the posted
        // Runnable happens later on the main looper and is not caught here.
        try {
            // Hidden at once, before the posted block runs. The block shows it again for rows
            // whose promotion type is not COMBO.
            customViewHolder.btnDelete.setVisibility(View.GONE);

            // post queues the Runnable even when the bind already runs on the main thread, so the
            // views below are filled after onBindViewHolder returns.
            Handler uiHandler = new Handler(Looper.getMainLooper());

            uiHandler.post(new Runnable() { // Runs on the UI thread
                @Override
                public void run() {

                    // The item is read when the Runnable runs, using the position captured at bind
                    // time.
                    TrolleyItem feedItem = feedItemList.get(position);
                    // Per-unit price including tax, shown in the description as the Price line.
                    float fLineCostIncl = feedItem.getIncl();
                    // Line total, written to edtCost and used at the end to pick that field's
                    // colour.
                    float fLineCostInput = feedItem.getLineTotalIncl();
                    String strWQty = "Unit " + Utils.formatWeight(feedItem.getUnits()) + " <font size=2 ><big><b> @ " + Utils.formatDecimal(fLineCostIncl) + "<b></big></font>";
                    String strStockCode = feedItem.getStockCode();
                    // A non-empty link code replaces the stock code as the code shown in the
                    // description.
                    if (!feedItem.getLinkCode().isEmpty())
                        strStockCode = feedItem.getLinkCode();
                    // Quantity is rounded to the item's own number of decimals before it is
                    // formatted.
                    customViewHolder.edtQty.setText(Utils.formatWeight(Utils.sg_RoundTo(feedItem.getQuantity(), feedItem.getQtyDecimal())));
                    customViewHolder.edtBox.setText(String.valueOf(feedItem.getNOOFBOX()));

                    StringBuilder sbNotes = new StringBuilder();
                    // With a code the result is "<b>CODE</b> - description". Without one, the
                    // description alone is bold.
                    if (!strStockCode.isEmpty()) {
                        sbNotes.append("<b>");
                        sbNotes.append(strStockCode);
                        sbNotes.append("</b> - ");
                        sbNotes.append(feedItem.getDescription1().trim());
                    } else {
                        sbNotes.append("<b>");
                        sbNotes.append(feedItem.getDescription1().trim());
                        sbNotes.append("</b>");
                    }

                    if (!feedItem.getBarcode().isEmpty()) {
                        sbNotes.append("<br>BARCODE: <b>");
                        sbNotes.append(feedItem.getBarcode());
                        sbNotes.append("</b>");
                    }

                    // Reset on every bind because rows are recycled; only tile items show the box
                    // controls.
                    customViewHolder.vwBox.setVisibility(View.GONE);
                    if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                        customViewHolder.vwBox.setVisibility(View.VISIBLE);
                        if (!feedItem.getTILESIZE().isEmpty()) {
                            sbNotes.append("<br>TILE SIZE: <b>");
                            sbNotes.append(feedItem.getTILESIZE());
                            sbNotes.append("</b>");
                        }

                        // Square meters per box is appended for every tile item, even when
                        // TILESIZE is empty.
                        sbNotes.append("<br>Square Meters per Box: <b>");
                        sbNotes.append(feedItem.getSQMBOX());
                        sbNotes.append("</b>");
                    }
                    if (!"".isEmpty()) {
                        sbNotes.append("<br>");
                        sbNotes.append(strWQty);
                    }
                    sbNotes.append("<br>");

                    // Free stock is earned once per whole FreePerQty in the quantity. For example,
                    // quantity 7, FreePerQty 3 and FreeStockQty 1 gives floor(2.33) = 2 and so 2
                    // free. The line appears only when fFreeQty is positive and a free description
                    // exists.
                    int nQty = (int) Math.floor(feedItem.getQuantity() / feedItem.getFreePerQty());
                    float fFreeQty = nQty * feedItem.getFreeStockQty();
                    if (!feedItem.getFreeDescription01().isEmpty() && fFreeQty > 0) {
                        sbNotes.append("<br><small><small><font color=#00fc00 size=2>** [");
                        sbNotes.append(Utils.formatWeight(fFreeQty));
                        sbNotes.append("] FREE **</font> ");
                        sbNotes.append(feedItem.getFreeDescription01());
                        sbNotes.append("</small></small>");
                    }

                    // Price code is optional, but the Price line is always appended.
                    if (!feedItem.getPriceCode().isEmpty()) {
                        sbNotes.append("<br>Price Code: <b>");
                        sbNotes.append(feedItem.getPriceCode());
                        sbNotes.append("</b>");
                    }
                    sbNotes.append("<br>Price: <b>");
                    sbNotes.append(Utils.formatDecimal(fLineCostIncl));
                    sbNotes.append("</b>");

                    // The Unit line appears only for a positive unit count.
                    if (feedItem.getUnits() > 0) {
                        sbNotes.append("<br>Unit: <b>");
                        sbNotes.append(feedItem.getUnits());
                        sbNotes.append("</b>");
                    }

                    if (feedItem.getPromotion().equalsIgnoreCase("Y")) {
                        // Type "C" labels the promotion Contract and "D" labels it Deal. Any other
                        // type, COMBO included, falls to the generic Promotion label. All three
                        // show the promotion number in brackets.
                        switch (feedItem.getPromotionType()) {
                            case "C": {
                                sbNotes.append("<br>Promotion: <b>Contract [");
                                sbNotes.append(feedItem.getPromotionNo());
                                sbNotes.append("]</b>");
                                break;
                            }
                            case "D": {
                                sbNotes.append("<br>Promotion: <b>Deal [");
                                sbNotes.append(feedItem.getPromotionNo());
                                sbNotes.append("]</b>");
                                break;
                            }
                            default: {
                                sbNotes.append("<br>Promotion: <b>Promotion [");
                                sbNotes.append(feedItem.getPromotionNo());
                                sbNotes.append("]</b>");
                            }
                        }
                    }
                    // Html.fromHtml turns the accumulated tags into styled text for display.
                    customViewHolder.edtDesc.setText(Html.fromHtml(sbNotes.toString()));
                    customViewHolder.edtCost.setText(Html.fromHtml(Utils.formatDecimal(fLineCostInput)));

                    // COMBO rows get the info button in place of delete and always lock both
                    // fields. Other rows show delete and unlock the fields only when Editable is
                    // "Y". Enabled, focusable and focusableInTouchMode are set together so that a
                    // locked field can neither take focus nor open the keyboard.
                    if (!feedItem.getPromotionType().equalsIgnoreCase("COMBO")) {
                        customViewHolder.btnDelete.setVisibility(View.VISIBLE);
                        customViewHolder.btnInfo.setVisibility(View.GONE);

                        if (feedItem.getEditable().equalsIgnoreCase("Y")) {
                            customViewHolder.edtBox.setEnabled(true);
                            customViewHolder.edtBox.setFocusable(true);
                            customViewHolder.edtBox.setFocusableInTouchMode(true);
                            customViewHolder.edtQty.setEnabled(true);
                            customViewHolder.edtQty.setFocusable(true);
                            customViewHolder.edtQty.setFocusableInTouchMode(true);
                        } else {
                            customViewHolder.edtBox.setEnabled(false);
                            customViewHolder.edtBox.setFocusable(false);
                            customViewHolder.edtBox.setFocusableInTouchMode(false);
                            customViewHolder.edtQty.setEnabled(false);
                            customViewHolder.edtQty.setFocusable(false);
                            customViewHolder.edtQty.setFocusableInTouchMode(false);
                        }
                    } else {
                        customViewHolder.btnInfo.setVisibility(View.VISIBLE);
                        customViewHolder.btnDelete.setVisibility(View.GONE);

                        customViewHolder.edtBox.setEnabled(false);
                        customViewHolder.edtBox.setFocusable(false);
                        customViewHolder.edtBox.setFocusableInTouchMode(false);
                        customViewHolder.edtQty.setEnabled(false);
                        customViewHolder.edtQty.setFocusable(false);
                        customViewHolder.edtQty.setFocusableInTouchMode(false);
                    }

                    //Implement click listener
                    customViewHolder.btnDelete.setOnClickListener(view -> {
                        // All listeners are set again on every bind, so a recycled row reports the
                        // position of the item it currently shows.
                        deleteClickListener.onItemClick(view, position);
                    });

                    customViewHolder.btnInfo.setOnClickListener(view -> {
                        manipulationClickListener.onInfoClick(view, position);
                    });

                    // Enter on the box field handles only ACTION_DOWN. Returning true consumes the
                    // key; returning false for other keys lets normal typing through.
                    customViewHolder.edtBox.setOnKeyListener((view, i, keyEvent) -> {
                        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                            try {
                                // A null Editable makes requireNonNull throw, and the catch below
                                // reports it in a dialog titled with the item description.
                                float qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString());
                                int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());
                                // For tile items, the typed box wins whenever it is non-zero, and
                                // qty is derived as box * SQMBOX at 3 decimals. When box is 0, box
                                // is recomputed as ceil(qty / SQMBOX), and qty is then snapped back
                                // to box * SQMBOX at 3 decimals. Example: qty 2.5, SQMBOX 1.44
                                // gives 1.736, so box 2 and qty 2.88.
                                if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                                    float mPerBox = feedItem.getSQMBOX();
                                    if (box != 0)
                                        qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                    else if (qty != 0) {
                                        box = (int) Math.ceil(qty / mPerBox);
                                        qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                    }
                                }
                                // The adapter stores neither value. The fields change only when
                                // the row is bound again.
                                manipulationClickListener.onUpdateClick(view, position, qty, box);
                            } catch (Exception e) {
                                // Any parse or listener failure becomes a dialog instead of
                                // crashing the key handler. The key still counts as consumed.
                                Utils.MessageDialog(mContext, "Error: " + feedItem.getDescription1(), e.getMessage(), 1).show();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    });

                    // Same box-first conversion as the Enter key, triggered by the soft keyboard's
                    // Done action. A null Editable here throws NullPointerException, which the
                    // same catch reports.
                    customViewHolder.edtBox.setOnEditorActionListener((view, i, keyEvent) -> {
                        if (i == EditorInfo.IME_ACTION_DONE) {
                            try {
                                float qty = Utils.String2Float(customViewHolder.edtQty.getText().toString());
                                int box = Utils.String2Int(customViewHolder.edtBox.getText().toString());
                                if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                                    float mPerBox = feedItem.getSQMBOX();
                                    if (box != 0)
                                        qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                    else if (qty != 0) {
                                        box = (int) Math.ceil(qty / mPerBox);
                                        qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                    }
                                }
                                manipulationClickListener.onUpdateClick(view, position, qty, box);
                            } catch (Exception e) {
                                Utils.MessageDialog(mContext, "Error: " + feedItem.getDescription1(), e.getMessage(), 1).show();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    });

                    // Plus on boxes reads the box field, not the quantity field. For non-tile
                    // items qty stays 0, so the listener receives only the new box count. For a
                    // tile item, box 2 with SQMBOX 1.44 becomes 3 boxes and qty 4.32.
                    customViewHolder.btnBoxAdd.setOnClickListener(v -> {
                        try {
                            int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());
                            box = box + 1;
                            float qty = 0;
                            if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                                float mPerBox = feedItem.getSQMBOX();
                                if (box != 0) {
                                    qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                }
                            }
                            manipulationClickListener.onUpdateClick(v, position, qty, box);
                        } catch (Exception e) {
                            Utils.MessageDialog(mContext, "Error: " + feedItem.getDescription1(), e.getMessage(), 1).show();
                        }
                    });

                    // No lower bound is applied. Box 1 becomes 0 and sends qty 0. Box 0 becomes
                    // -1, which for a tile item with SQMBOX 1.44 sends qty -1.44.
                    customViewHolder.btnBoxMinus.setOnClickListener(v -> {
                        try {
                            int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());
                            box = box - 1;
                            float qty = 0;
                            if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                                float mPerBox = feedItem.getSQMBOX();
                                if (box != 0)
                                    qty = Utils.sg_RoundTo(box * mPerBox, 3);
                            }
                            manipulationClickListener.onUpdateClick(v, position, qty, box);
                        } catch (Exception e) {
                            Utils.MessageDialog(mContext, "Error: " + feedItem.getDescription1(), e.getMessage(), 1).show();
                        }
                    });

                    // Quantity-field Enter uses a qty-first tile conversion.
                    customViewHolder.edtQty.setOnKeyListener((view, i, keyEvent) -> {
                        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                            try {
                                float qty = Utils.String2Float(customViewHolder.edtQty.getText().toString());
                                int box = Utils.String2Int(customViewHolder.edtBox.getText().toString());
                                if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                                    float mPerBox = feedItem.getSQMBOX();
                                    // Unlike the box field, a non-zero qty wins here. Boxes are
                                    // rounded up, and qty is then snapped to whole boxes: qty 3
                                    // with SQMBOX 1.44 gives 2.083, so 3 boxes and qty 4.32. Only
                                    // when qty is 0 does the typed box count set qty.
                                    if (qty != 0) {
                                        box = (int) Math.ceil(qty / mPerBox);
                                        qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                    } else if (box != 0)
                                        qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                }
                                manipulationClickListener.onUpdateClick(view, position, qty, box);
                            } catch (Exception e) {
                                Utils.MessageDialog(mContext, "Error: " + feedItem.getDescription1(), e.getMessage(), 1).show();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    });

                    // Same qty-first rule as the Enter key, for the soft keyboard's Done action.
                    customViewHolder.edtQty.setOnEditorActionListener((view, i, keyEvent) -> {
                        if (i == EditorInfo.IME_ACTION_DONE) {
                            try {
                                float qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString());
                                int box = Utils.String2Int(Objects.requireNonNull(customViewHolder.edtBox.getText()).toString());
                                if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                                    float mPerBox = feedItem.getSQMBOX();
                                    if (qty != 0) {
                                        box = (int) Math.ceil(qty / mPerBox);
                                        qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                    } else if (box != 0)
                                        qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                }
                                manipulationClickListener.onUpdateClick(view, position, qty, box);
                            } catch (Exception e) {
                                Utils.MessageDialog(mContext, "Error: " + feedItem.getDescription1(), e.getMessage(), 1).show();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    });

                    // Plus on quantity adds 1 to the typed value. Non-tile items send box 0. For a
                    // tile item the result is rounded up to whole boxes: 2.88 + 1 = 3.88, and 3.88
                    // / 1.44 = 2.69, so 3 boxes and qty 4.32.
                    customViewHolder.btnQtyAdd.setOnClickListener(v -> {
                        try {
                            float qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString()) + 1;
                            int box = 0;
                            if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                                float mPerBox = feedItem.getSQMBOX();
                                if (qty != 0) {
                                    box = (int) Math.ceil(qty / mPerBox);
                                    qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                }
                            }
                            manipulationClickListener.onUpdateClick(v, position, qty, box);
                        } catch (Exception e) {
                            Utils.MessageDialog(mContext, "Error: " + feedItem.getDescription1(), e.getMessage(), 1).show();
                        }
                    });

                    // For a tile item at one box, minus can land on the same quantity: 1.44 - 1 =
                    // 0.44 rounds up to 1 box, giving qty 1.44 again. Non-tile quantities are not
                    // bounded, so 0 becomes -1.
                    customViewHolder.btnQtyMinus.setOnClickListener(v -> {
                        try {
                            float qty = Utils.String2Float(Objects.requireNonNull(customViewHolder.edtQty.getText()).toString()) - 1;
                            int box = 0;
                            if (feedItem.getTileItem().equalsIgnoreCase("Y")) {
                                float mPerBox = feedItem.getSQMBOX();
                                if (qty != 0) {
                                    box = (int) Math.ceil(qty / mPerBox);
                                    qty = Utils.sg_RoundTo(box * mPerBox, 3);
                                }
                            }
                            manipulationClickListener.onUpdateClick(v, position, qty, box);
                        } catch (Exception e) {
                            Utils.MessageDialog(mContext, "Error: " + feedItem.getDescription1(), e.getMessage(), 1).show();
                        }
                    });

                    // Colours are set on every bind because rows are recycled. The cost shows
                    // green only when the line total is positive.
                    customViewHolder.edtDesc.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                    if (fLineCostInput > 0) {
                        customViewHolder.edtCost.setTextColor(mContext.getResources().getColor(R.color.colorGreenLight));
                    } else {
                        customViewHolder.edtCost.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                    }
                }
            });

        } catch (Exception e) {
            // Reports failures from the synchronous part of the bind, such as a missing view, as a
            // long Toast.
            e.fillInStackTrace();
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public interface EditClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Receives the delete button view and the position captured when the row was bound.
     */
    public interface DeleteClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * For non-tile items, box buttons send qty 0 and quantity buttons send box 0. Enter and Done
     * send both parsed field values. Tile items get the converted pair.
     */
    public interface ManipulationClickListener {
        void onUpdateClick(View v, int position, float qty, int box);

        void onInfoClick(View v, int position);
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnDeleteClickListner(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * Must be set before rows can be edited, and it also receives info-button taps on COMBO rows.
     */
    public void setOnManipulationClickListener(ManipulationClickListener manipulationClickListener) {
        this.manipulationClickListener = manipulationClickListener;
    }

    /**
     * Caches the row's child views once per inflation, so binds don't repeat findViewById.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView edtDesc;
        TextInputEditText edtQty;
        TextInputEditText edtBox;
        TextView edtCost;
        ImageButton btnDelete;
        ImageButton btnInfo;
        ImageButton btnBoxAdd;
        ImageButton btnBoxMinus;
        ImageButton btnQtyAdd;
        ImageButton btnQtyMinus;
        View vwQty;
        View vwBox;

        CustomViewHolder(View view) {

            super(view);
            // Field names differ from the layout ids: the box field comes from txtNoBox, and the
            // description and cost are plain TextViews.
            this.edtCost = view.findViewById(R.id.txtCost);
            this.edtDesc = view.findViewById(R.id.txtDesc);
            this.edtQty = view.findViewById(R.id.txtQty);
            this.edtBox = view.findViewById(R.id.txtNoBox);
            this.vwQty = view.findViewById(R.id.vwQty);
            this.vwBox = view.findViewById(R.id.vwBox);
            this.btnDelete = view.findViewById(R.id.btnDelete);
            this.btnInfo = view.findViewById(R.id.btnInfo);
            this.btnBoxAdd = view.findViewById(R.id.btnBoxAdd);
            this.btnBoxMinus = view.findViewById(R.id.btnBoxMinus);
            this.btnQtyAdd = view.findViewById(R.id.btnQtyAdd);
            this.btnQtyMinus = view.findViewById(R.id.btnQtyMinus);
        }
    }
}
