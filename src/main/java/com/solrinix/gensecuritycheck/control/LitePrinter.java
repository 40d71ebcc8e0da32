/*
 * Builds one point-of-sale receipt as a single string that mixes slip text with printer control
 * sequences, and sends finished text to a CPCL printer. Sale_Slip writes the slip in order: title,
 * branch and company block, document fields, one block per detail line, header totals, tenders,
 * item and weight totals, an optional signature line and a barcode. Its finally block then always
 * appends the reset, cut and cash-drawer tail. Every centered or padded line is laid out against
 * GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS. Print_CPCL does not throw on a print failure; it reports
 * the outcome in a two-entry SparseArray.
 */
package com.solrinix.gensecuritycheck.control;

import android.util.SparseArray;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.PrinterCommands;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.DOCDetails;
import com.solrinix.genesis_core.model.DOCHeader;
import com.solrinix.genesis_core.model.POSTillMaster;
import com.solrinix.genesis_core.model.SysBranch;
import com.solrinix.genesis_core.model.SysCompany;
import com.solrinix.genesis_core.model.SysSalesRep;

import cpcl.PrinterHelper;

import java.text.NumberFormat;
import java.util.List;

/**
 * Holds no state; both methods are static, and a layout change in Sale_Slip cannot affect
 * Print_CPCL.
 */
public class LitePrinter {

    /**
     * DH and ArrTrans are read unconditionally, while Sys_BR, pos_till_master and sysSalesRep may
     * be null, and a null one drops its section. Any exception stops the body where it happened,
     * but the builder is still returned with the finally tail appended. The caller therefore
     * always gets text that ends in a paper cut, even when the body is incomplete.
     */
    public static StringBuilder Sale_Slip(int Copy, float CurrentVAT, String PRINTAGAIN, DOCHeader DH, List<DOCDetails> ArrTrans,
                                          POSTillMaster pos_till_master, SysBranch Sys_BR, SysCompany COMPANY, SysSalesRep sysSalesRep, String _Trancp, String device_model) {
        // Sole output buffer; it is returned whether or not the body completes.
        StringBuilder FinalString = new StringBuilder();

        // Declared outside the try so the printed totals use these, filled only after every detail
        // line has been summed.
        float TPQTY = 0.00f;
        float TPWT = 0.00f;

        try {
            // Title choice. For example, TXTP "POSART" gives "*TAX CREDIT-NOTE*" and "POSCSH"
            // gives "TAX INVOICE". PRINTAGAIN "Y" overrides either with " RE-PRINT", and any other
            // type leaves an empty centered title line. All comparisons ignore case.
            String Prt_Hd = "";

            if (DH.TXTP.equalsIgnoreCase("POSCSH") || DH.TXTP.equalsIgnoreCase("POSASL")) {
                Prt_Hd = "TAX INVOICE";
            }
            if (DH.TXTP.equalsIgnoreCase("POSCSR") || DH.TXTP.equalsIgnoreCase("POSART")) {
                Prt_Hd = "*TAX CREDIT-NOTE*";
            }

            if (PRINTAGAIN.equalsIgnoreCase("Y")) {
                Prt_Hd = " RE-PRINT";
            }

            // The title is printed in master mode 16 with background mode 1 and centered
            // alignment; each setting is switched back afterwards so the next block starts plain.
            FinalString.append(PrinterCommands.RESET());
            FinalString.append(PrinterCommands.MASTER_SELECT(16));
            FinalString.append(PrinterCommands.BACKGROUND_MODE(1));
            FinalString.append(PrinterCommands.V_ALIGN(1));
            FinalString.append(Utils.FullSizeString_CENTER(Prt_Hd, " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
            FinalString.append("\n");
            FinalString.append(PrinterCommands.V_ALIGN(0));
            FinalString.append(PrinterCommands.BACKGROUND_MODE(0));

            FinalString.append(PrinterCommands.RESET());
            FinalString.append(PrinterCommands.MASTER_SELECT(8));
            FinalString.append(PrinterCommands.V_ALIGN(1));
            // DH.DETAILS is centered in mode 8 with no newline of its own here, so any line break
            // must come from the text itself or the next block.
            FinalString.append(Utils.FullSizeString_CENTER(DH.DETAILS, " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
            FinalString.append(PrinterCommands.V_ALIGN(0));
            FinalString.append(PrinterCommands.RESET());

            // The whole branch and company block is skipped when Sys_BR is null. Every field here
            // must be non-null, because isEmpty is called on each one.
            if (Sys_BR != null) {
                FinalString.append(PrinterCommands.V_ALIGN(1));

                if (!Sys_BR.BRName.isEmpty()) {
                    // Free-text fields go through getBytes and Utils.Cp1252String before
                    // appending, while code fields such as DOCNO are appended as they are.
                    FinalString.append(Utils.Cp1252String(Sys_BR.BRName.getBytes()));
                    FinalString.append("\n");
                }

                // Joins the non-empty address lines with newlines and puts no newline before the
                // first one. For example, empty, "Main St", empty, "Town" becomes "Main St\nTown".
                String Address = "";

                if (!Sys_BR.BRBusAddress1.isEmpty()) {
                    Address += Sys_BR.BRBusAddress1;
                }
                if (!Sys_BR.BRBusAddress2.isEmpty()) {
                    if (Address.isEmpty()) {
                        Address += Sys_BR.BRBusAddress2;
                    } else {
                        Address += "\n" + Sys_BR.BRBusAddress2;
                    }
                }
                if (!Sys_BR.BRBusAddress3.isEmpty()) {
                    if (Address.isEmpty()) {
                        Address += Sys_BR.BRBusAddress3;
                    } else {
                        Address += "\n" + Sys_BR.BRBusAddress3;
                    }
                }
                if (!Sys_BR.BRBusAddress4.isEmpty()) {
                    if (Address.isEmpty()) {
                        Address += Sys_BR.BRBusAddress4;
                    } else {
                        Address += "\n" + Sys_BR.BRBusAddress4;
                    }
                }

                if (!Address.isEmpty()) {
                    FinalString.append("Address : ");
                    FinalString.append(Address);
                    FinalString.append("\n");
                }
                if (!Sys_BR.BRTel.isEmpty()) {
                    FinalString.append("Phone : ");
                    FinalString.append(Sys_BR.BRTel);
                    FinalString.append("\n");
                }
                if (!Sys_BR.BRFax.isEmpty()) {
                    FinalString.append("Fax : ");
                    FinalString.append(Sys_BR.BRFax);
                    FinalString.append("\n");
                }
                if (!Sys_BR.BREmail.isEmpty()) {
                    FinalString.append("Email : ");
                    FinalString.append(Sys_BR.BREmail);
                    FinalString.append("\n");
                }
                // COMPANY is read only inside the Sys_BR check, so with no branch the registration
                // and VAT numbers are not printed either.
                if (!COMPANY.COREGNO.isEmpty()) {
                    FinalString.append("Reg No : ");
                    FinalString.append(COMPANY.COREGNO);
                    FinalString.append("\n");
                }
                if (!COMPANY.COVATNO.isEmpty()) {
                    FinalString.append("VAT No : ");
                    FinalString.append(COMPANY.COVATNO);
                    FinalString.append("\n");
                }

                // A full-width rule in the configured slip character closes the centered header
                // block.
                FinalString.append(Utils.CharReplicate(GLOBAL_SESSION.SLIP_LINE_CHAR, GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS) + "\n");
                FinalString.append(PrinterCommands.V_ALIGN(0));
            }

            FinalString.append(PrinterCommands.RESET());

            if (DH != null) {

                // Each document field follows the same pattern: label, bold on, value, bold off,
                // one line feed. An empty field omits its whole line.
                if (!DH.DOCNO.isEmpty()) {
                    FinalString.append("Document No. : ");
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOn()));
                    FinalString.append(DH.DOCNO);
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOff()));
                    FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));
                }
                if (!DH.REFERENCE.isEmpty()) {
                    FinalString.append("Reference : ");
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOn()));
                    FinalString.append(Utils.Cp1252String(DH.REFERENCE.getBytes()));
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOff()));
                    FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));
                }
                // Needs both the till master object and a till number; the till name follows after
                // a slash.
                if (pos_till_master != null && !DH.TILLNO.isEmpty()) {
                    FinalString.append("Till : ");
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOn()));
                    FinalString.append(DH.TILLNO);
                    FinalString.append("/");
                    FinalString.append(Utils.Cp1252String(pos_till_master.NAME.getBytes()));
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOff()));
                    FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));
                }
                // Printed as code[name], and only when the rep object exists and has a code.
                if (sysSalesRep != null && !sysSalesRep.RepCode.isEmpty()) {
                    FinalString.append("Rep : ");
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOn()));
                    FinalString.append(sysSalesRep.RepCode);
                    FinalString.append("[");
                    FinalString.append(Utils.Cp1252String(sysSalesRep.RepName.getBytes()));
                    FinalString.append("]");
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOff()));
                    FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));
                }
                // Gated on NAME only, so the account code is printed before the bracketed name
                // even when it is empty.
                if (!DH.NAME.isEmpty()) {
                    FinalString.append("Customer : ");
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOn()));
                    FinalString.append(DH.ACCOUNT);
                    FinalString.append("[");
                    FinalString.append(Utils.Cp1252String(DH.NAME.getBytes()));
                    FinalString.append("]");
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOff()));
                    FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));
                }
                // TRANTIME has no check of its own; it appears only when TRANDATE is non-empty.
                if (!DH.TRANDATE.isEmpty()) {
                    FinalString.append("Time : ");
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOn()));
                    FinalString.append(DH.TRANDATE);
                    FinalString.append(" ");
                    FinalString.append(DH.TRANTIME);
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOff()));
                    FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));
                }
                if (!DH.Vipno.isEmpty()) {
                    FinalString.append("Loyalty No : ");
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOn()));
                    FinalString.append(DH.Vipno);
                    FinalString.append(Utils.Cp1252String(PrinterCommands.boldOff()));
                    FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));
                }
            }

            FinalString.append(PrinterCommands.MASTER_SELECT(0));

            FinalString.append(PrinterCommands.V_ALIGN(1));
            FinalString.append(Utils.CharReplicate(GLOBAL_SESSION.SLIP_LINE_CHAR, GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
            FinalString.append("\n");
            FinalString.append(PrinterCommands.V_ALIGN(0));
            FinalString.append(PrinterCommands.RESET());

            // Running sums over the detail lines. These, not header fields, become the printed
            // item and weight totals.
            float TPQTY_TEMP = 0.00f;
            float TPWT_TEMP = 0.00f;

            for (DOCDetails trans : ArrTrans) {
                TPQTY_TEMP += trans.QUANTITY;
                TPWT_TEMP += trans.WEIGHT;

                String STOKDESC = trans.DESCRIPTION1;
                String STOKCODE = trans.STOCKCODE;

                // A non-empty LINKCODE takes the place of the stock code on the printed line.
                if (!trans.LINKCODE.isEmpty()) {
                    STOKCODE = trans.LINKCODE;
                }

                double ITEMTOTAL = 0.00;
                // The extended value is computed here from quantity times price. For example, 2.5
                // × 10.00 gives 25.00.
                ITEMTOTAL = trans.QUANTITY * trans.PRICE;

                // A default-locale number formatter fixed to exactly two decimals, so grouping and
                // decimal marks follow the device locale. It is rebuilt for every line.
                NumberFormat NumberFormat_PRC = NumberFormat.getNumberInstance();
                NumberFormat_PRC.setMinimumFractionDigits(2);
                NumberFormat_PRC.setMaximumFractionDigits(2);

                String EXTOTAL = NumberFormat_PRC.format(ITEMTOTAL);
                String codebarcode = "Code: " + STOKCODE + "/" + trans.BARCODE;
                // The quantity keeps its fractional part, so it matches the extended total; a
                // whole quantity prints without decimals.
                String qtprice = " | " + Utils.formatWeight(trans.QUANTITY) + " @ " + Utils.formatDecimal(trans.PRICE) + "  " + EXTOTAL;

                FinalString.append(Utils.Cp1252String(STOKDESC.getBytes()));
                FinalString.append("\n");

                // Layout choice per item. If the code text and the quantity and price text
                // together fit in 45 characters, both go on one line. For example, "Code: ABC/123"
                // (13 characters) plus " | 2 @ 10.00  20.00" (19 characters) is 32, so the code
                // takes a 29-character field and the price a 16-character one. Longer code text
                // gets the remaining line width, and anything over 45 splits across two lines.
                if ((codebarcode.length() + qtprice.length()) <= 45) {
                    if (codebarcode.length() <= 29) {
                        FinalString.append(Utils.FullSizeString_END(codebarcode, " ", 29));
                        FinalString.append(Utils.FullSizeString(qtprice, " ", 16));
                        FinalString.append("\n");
                    } else {
                        FinalString.append(codebarcode);
                        // The width left for the price text is the slip width minus the actual
                        // code length.
                        FinalString.append(Utils.FullSizeString(qtprice, " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS - codebarcode.length()));
                        FinalString.append("\n");
                    }
                } else {
                    FinalString.append(codebarcode);
                    FinalString.append("\n");
                    // On the split layout, the price line alone is printed with alignment 2. The
                    // alignment is put back to 1 and then 0 around the dashed separator below.
                    FinalString.append(PrinterCommands.V_ALIGN(2));
                    FinalString.append(qtprice);
                    FinalString.append("\n");
                }

                FinalString.append(PrinterCommands.V_ALIGN(1));
                // A dashed rule separates detail lines; it is distinct from the slip-character
                // rules used between sections.
                FinalString.append(Utils.CharReplicate("-", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
                FinalString.append("\n");
                FinalString.append(PrinterCommands.V_ALIGN(0));
            }
            TPQTY = TPQTY_TEMP;
            TPWT = TPWT_TEMP;

            FinalString.append(PrinterCommands.RESET());
            FinalString.append(PrinterCommands.V_ALIGN(1));
            FinalString.append(PrinterCommands.V_ALIGN(0));
            FinalString.append(PrinterCommands.MASTER_SELECT(8));

            FinalString.append(PrinterCommands.V_ALIGN(1));
            // These totals are taken from the header, not recomputed from the lines. Each value
            // sits in a 12-character field after a fixed label, padded to the slip width.
            FinalString.append(Utils.FullSizeString("Sub Total....: " + Utils.FullSizeString(Utils.formatDecimal(DH.TOTALEXCL), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
            FinalString.append("\n");
            FinalString.append(Utils.FullSizeString("V.A.T........: " + Utils.FullSizeString(Utils.formatDecimal(DH.TOTALVAT), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
            FinalString.append("\n");
            FinalString.append(Utils.FullSizeString("Final Total..: " + Utils.FullSizeString(Utils.formatDecimal(DH.TOTALINCL), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
            FinalString.append("\n");

            FinalString.append("\n");

            // When cash is the only tender, meaning every other tender amount is exactly zero, the
            // amount handed over (TENDERED) is printed. With mixed tenders only the cash part is
            // printed. For example, 50.00 cash plus 30.00 by card prints 50.00 cash and,
            // separately, 30.00 on the card line.
            if (DH.CASH > 0.00f) {
                if ((DH.VOUCHERS == 0.00f) && (DH.CREDITCARDS == 0.00f) &&
                    (DH.TENDERAMOUNT1 == 0.00f) && (DH.TENDERAMOUNT2 == 0.00f) && (DH.TENDERAMOUNT3 == 0.00f) && (DH.TENDERAMOUNT4 == 0.00f) &&
                    (DH.CHEQUES == 0.00f) && (DH.TRANSFERS == 0.00f)) {
                    FinalString.append(Utils.FullSizeString("TENDERED CASH: " + Utils.FullSizeString(Utils.formatDecimal(DH.TENDERED), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
                    FinalString.append("\n");
                } else {
                    FinalString.append(Utils.FullSizeString("TENDERED CASH: " + Utils.FullSizeString(Utils.formatDecimal(DH.CASH), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
                    FinalString.append("\n");
                }
            }
            if (DH.CHEQUES > 0.00f) {
                FinalString.append(Utils.FullSizeString("TENDERED CHEQUES: " + Utils.FullSizeString(Utils.formatDecimal(DH.CHEQUES), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
                FinalString.append("\n");
            }
            if (DH.CREDITCARDS > 0.00f) {
                FinalString.append(Utils.FullSizeString("TENDERED CREDIT CARDS: " + Utils.FullSizeString(Utils.formatDecimal(DH.CREDITCARDS), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
                FinalString.append("\n");
            }
            if (DH.VOUCHERS > 0.00f) {
                FinalString.append(Utils.FullSizeString("TENDERED VOUCHERS: " + Utils.FullSizeString(Utils.formatDecimal(DH.VOUCHERS), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
                FinalString.append("\n");
            }
            if (DH.TRANSFERS > 0.00f) {
                FinalString.append(Utils.FullSizeString("TENDERED TRANSFERS : " + Utils.FullSizeString(Utils.formatDecimal(DH.TRANSFERS), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
                FinalString.append("\n");
            }
            // Change is shown only when positive; a zero or negative value prints nothing.
            if (DH.TENDERCHANGE > 0.00f) {
                FinalString.append(Utils.FullSizeString("C H A N G E : " + Utils.FullSizeString(Utils.formatDecimal(DH.TENDERCHANGE), " ", 12), " ", GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
                FinalString.append("\n");
            }

            FinalString.append(PrinterCommands.RESET());
            FinalString.append(PrinterCommands.V_ALIGN(0));
            FinalString.append(PrinterCommands.MASTER_SELECT(0));

            FinalString.append(PrinterCommands.V_ALIGN(1));
            FinalString.append(Utils.CharReplicate(GLOBAL_SESSION.SLIP_LINE_CHAR, GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS));
            FinalString.append("\n");
            FinalString.append(PrinterCommands.V_ALIGN(0));

            FinalString.append(PrinterCommands.MASTER_SELECT(0));
            FinalString.append("Total Items  : ");
            FinalString.append(Utils.Cp1252String(PrinterCommands.boldOn()));
            // The summed quantity and weight from the detail loop are printed in bold, each in a
            // 12-character field, with 5 passed to formatDecimal.
            FinalString.append(Utils.FullSizeString(Utils.formatDecimal(TPQTY, 5), " ", 12));
            FinalString.append(Utils.Cp1252String(PrinterCommands.boldOff()));
            FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));
            FinalString.append("Total Weight : ");
            FinalString.append(Utils.Cp1252String(PrinterCommands.boldOn()));
            FinalString.append(Utils.FullSizeString(Utils.formatDecimal(TPWT, 5), " ", 12));
            FinalString.append(Utils.Cp1252String(PrinterCommands.boldOff()));
            FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));

            FinalString.append(PrinterCommands.MASTER_SELECT(0));
            FinalString.append(PrinterCommands.V_ALIGN(1));

            FinalString.append(Utils.CharReplicate(GLOBAL_SESSION.SLIP_LINE_CHAR, GLOBAL_SESSION.SLIP_LINE_CHAR_TOTALS) + "\n");
            FinalString.append(PrinterCommands.RESET());
            FinalString.append(PrinterCommands.RESET());
            FinalString.append(PrinterCommands.V_ALIGN(0));

            FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));
            // A signature line is added only for types POSASL and POSART.
            if(DH.TXTP.equalsIgnoreCase("POSASL") || DH.TXTP.equalsIgnoreCase("POSART")) {
                FinalString.append("\n");
                FinalString.append("Signature : _____________________");
            }
            FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(1)));

            FinalString.append("\n");
            FinalString.append(PrinterCommands.V_ALIGN(0));
            FinalString.append(PrinterCommands.V_ALIGN(1));

            if (!DH.DOCNO.isEmpty()) {
                // The barcode value is "61" followed by DOCNO placed in a 10-character field
                // filled with "0". For example, DOCNO "1234" yields 12 characters in all.
                String BarCodeValue = "61" + Utils.FullSizeString_END(DH.DOCNO, "0", 10);

                // Upper-casing lets "sunmi" or "Sunmi" select the same case. A null device_model
                // throws here, and control goes to the catch and finally blocks.
                String Manufacturer = device_model.toUpperCase();

                // Sunmi devices use their own barcode command
                switch (Manufacturer) {
                    case "SUNMI":
                        // The symbology is derived from DOCNO, while the encoded value is the
                        // prefixed BarCodeValue.
                        int symbology = Utils.getSumniBarcodeSymbology(DH.DOCNO);
                        FinalString.append(new String(PrinterCommands.getPrintBarCode(BarCodeValue, symbology, 80, 3, 2)));
                        FinalString.append("\n");
                        break;
                    default:
                        // The barcode command bytes are turned into a String with the platform
                        // default charset so they can be appended to the builder.
                        FinalString.append(new String(PrinterCommands.PrintBarcode(BarCodeValue)));
                        FinalString.append("\n");
                        break;
                }

            }

            FinalString.append(PrinterCommands.V_ALIGN(0));
            // Feeds five lines so the printed content clears the cutter before the cut in the
            // finally block.
            FinalString.append(Utils.Cp1252String(PrinterCommands.nextLine(5)));

        } catch (Exception excep) {
            // The exception is swallowed. Filling the stack trace records nothing elsewhere, and
            // the partial slip is returned.
            excep.fillInStackTrace();
        } finally {
            // The tail always runs, even after a failure: reset, carriage return, a raw ESC "P"
            // sequence, then the paper cut.
            FinalString.append(PrinterCommands.RESET());
            FinalString.append(PrinterCommands.CARRIAGE_RETURN());
            FinalString.append(PrinterCommands.chr(27) + "P" + PrinterCommands.chr(1));
            FinalString.append(PrinterCommands.CUT_PAPER());

            // Opens the cash drawer only for POSCSH and POSCSR. The inner try keeps an exception
            // here, such as a null DH, from escaping the finally block and replacing the return.
            try {
                if (DH.TXTP.equalsIgnoreCase("POSCSH") || DH.TXTP.equalsIgnoreCase("POSCSR")) {
                    FinalString.append(PrinterCommands.OPEN_CASHDRAWER());
                }
            } catch (Exception excep) {

            }
            // A last reset leaves the printer in its default mode for the next job.
            FinalString.append(PrinterCommands.RESET());
        }

        return FinalString;
    }


    /**
     * Sends the text with PrinterHelper.printText. On success, key 0 holds "0" and key 1 holds
     * "Ready". If an exception occurs, key 0 holds "EX" and key 1 holds its message, which may be
     * null. Callers should read key 0 to tell the two cases apart.
     */
    public static SparseArray<String> Print_CPCL(String SLIP_TEXT) throws Exception {

        SparseArray<String> result = new SparseArray<>();

        try {
            PrinterHelper.printText(SLIP_TEXT);

            result.put(0, "0");
            result.put(1, "Ready");
            return result;

        } catch (Exception EX) {
            result.put(0, "EX");
            result.put(1, EX.getMessage());
            return result;
        }

    }


}
