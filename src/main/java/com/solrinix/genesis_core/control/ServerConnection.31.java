/*
 * Wraps calls to an online server whose endpoints are built from ServerURL plus a version path and
 * the current app id. Each public method follows the same path: call ResetGlobals, check that
 * GLOBAL_SESSION has an app id and a module, build a multimap of query parameters, add global
 * parameters, then send them with the main post object through HttpRequestJSON. A reply whose CODE
 * is "0" is turned into model objects through JSONObjectConvert, or into JSON strings. The
 * list-returning methods report failure by appending HTML-formatted text to ErrorMessage and never
 * throw. The SparseArray methods instead put a code and a message under keys 0 and 1 of the
 * returned array.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.DEBRecureDetl;
import com.solrinix.genesis_core.model.DOCDetails;
import com.solrinix.genesis_core.model.DOCHeader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>ServerConnection</h1>
 * <p>Handles Params And Results For Calling The Online Server</p>
 */
public class ServerConnection {

    /**
     * Only read by these methods, never written. It is appended right after the X-NULL message, so
     * whatever text it holds when a reply is null ends up in ErrorMessage.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Each failure path appends one pair in the form CODE: <b>code</b><br>MESSAGE: <b>text</b>.
     * The text is meant for HTML display, not for parsing. The methods only append to it, so what
     * it holds at the start of a call depends on ResetGlobals.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * Paging state. Only SearchOrders_WithSerials overwrites these four fields, and only when the
     * reply's CODE is "0". Any of them whose key is missing becomes 0, not its initial value.
     */
    public int PAGE_NUM = 1;
    public int PAGE_MAX = 12;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    /**
     * Joined directly with "V1/LOCAL-GET/" or "V1/LOCAL-PUT/" with no separator added, so it must
     * end with one. For example, a ServerURL of "S/" and an app id of "ab" give
     * "S/V1/LOCAL-GET/AB/".
     */
    public String ServerURL;


    /**
     * Fetches order headers with action ORDERS and only_with_serials set to Y, sending every txtp,
     * the keyword, the status and the paging request. On success it returns one DOCHEADER per
     * non-null element of RESULT and updates the paging fields. On any failure it returns the list
     * built so far, usually empty, and leaves the reason in ErrorMessage.
     */
    public List<DOCHeader> SearchOrders_WithSerials(String[] txtps, String keyword, String status, int page, int pagemax, boolean pagination) {
        List<DOCHeader> DHEADER = new ArrayList<DOCHeader>();
        // Runs before the app-id check, so even a call rejected with X-APP has already gone
        // through ResetGlobals.
        ResetGlobals();

        try {
            // A null CURRENT_APPID or CURRENT_MODULE throws here and is caught by the outer catch
            // as X-0013, rather than reported as X-APP.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return DHEADER;
            }

            // The app id is upper-cased only in the path, so "ab" and "AB" reach the same
            // endpoint.
            String local_server_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +"/";
            // A ListMultimap is used because txtps[] must appear once per type, and a plain map
            // would keep only the last one.
            ListMultimap<String, String> local_server_params = ArrayListMultimap.create();

            JSONObject JSONRESULT = null;
            try {
                local_server_params.put("action", "ORDERS");
                local_server_params.put("only_with_serials", "Y");
                local_server_params.put("keyword", keyword);
                local_server_params.put("status", status);

                // An empty array sends no txtps[] entries at all. A null array throws a
                // NullPointerException inside the inner try, which becomes X-0013.
                for (String txtp : txtps) {
                    local_server_params.put("txtps[]", txtp);
                }

                // Only the request values are sent here. The page actually served comes back in
                // PAGE and is stored in PAGE_NUM below.
                local_server_params.put("page", String.valueOf(page));
                local_server_params.put("pagemax", String.valueOf(pagemax));
                local_server_params.put("pagination", pagination ? "Y" : "N");
                // The returned multimap is the one used from here on, so the reassignment must
                // stay.
                local_server_params = AddGlobalParams(local_server_params, false);

                // The parameters travel alongside a body that is the main post object serialized
                // with toString.
                JSONRESULT = HttpRequestJSON(local_server_url, local_server_params, getMainPostObject().toString());
                // A null reply means no usable JSON came back. It is reported as X-NULL, with
                // ServerURL and FailedResultTips in the message, and SetGlobals is skipped.
                if (JSONRESULT == null) {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return DHEADER;
                }
                // getString throws a JSONException when CODE is absent, and the inner catch turns
                // that into X-0013. Any CODE other than "0", including "00", takes the error
                // branch.
                if (JSONRESULT.getString("CODE").equalsIgnoreCase("0")) {
                    // get throws if RESULT is missing. If RESULT is present but not an array, the
                    // call still counts as a success and returns an empty list.
                    if (JSONRESULT.get("RESULT") instanceof JSONArray) {
                        JSONArray rsArray = JSONRESULT.getJSONArray("RESULT");
                        for (int i = 0; i < rsArray.length(); i++) {
                            JSONObject jsonObject = rsArray.getJSONObject(i);
                            // getJSONObject throws on a non-object element, so this check does not
                            // skip such elements. One bad element aborts the loop, and the headers
                            // added so far are still returned.
                            if (jsonObject != null) {
                                DHEADER.add(JSONObjectConvert.JSON2DOCUMENT(jsonObject));
                            }
                        }
                    }
                    // Example: PAGE "3" sets PAGE_NUM to 3, while a missing PAGE sets it to 0. The
                    // same rule applies to the next three fields. How a non-numeric string
                    // converts depends on Utils.String2Int.
                    PAGE_NUM = !Utils.JSON_String(JSONRESULT, "PAGE").isEmpty() ? Utils.String2Int(Utils.JSON_String(JSONRESULT, "PAGE")) : 0;
                    PAGE_MAX = !Utils.JSON_String(JSONRESULT, "PAGE_MAX").isEmpty() ? Utils.String2Int(Utils.JSON_String(JSONRESULT, "PAGE_MAX")) : 0;
                    TOTAL_RECORDS = !Utils.JSON_String(JSONRESULT, "TOTAL_RECORDS").isEmpty() ? Utils.String2Int(Utils.JSON_String(JSONRESULT, "TOTAL_RECORDS")) : 0;
                    TOTAL_PAGES = !Utils.JSON_String(JSONRESULT, "TOTAL_PAGES").isEmpty() ? Utils.String2Int(Utils.JSON_String(JSONRESULT, "TOTAL_PAGES")) : 0;
                } else {
                    // A missing MESSAGE key makes getString throw, so that case ends as X-0013 and
                    // never reaches the else branch.
                    if (!JSONRESULT.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(JSONRESULT.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

                // Runs after both a success and a server-reported error, but not after a null
                // reply or an exception.
                SetGlobals(JSONRESULT);

            } catch (Exception ex) {
                // The inner catch covers building the parameters, the request and parsing the
                // reply. It appends the exception message, which is the text "null" when the
                // exception has none.
                ex.fillInStackTrace();
                ErrorMessage.append("CODE: <b>X-0013</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            }

        } catch (Exception ex) {
            // The outer catch covers the session checks and the building of the URL. Both catches
            // report the same X-0013 code, so the code alone does not show which stage failed.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return DHEADER;
    }



    /**
     * Fetches all detail lines of one document with action DOC_DETAILS. Each non-null RESULT
     * element becomes a DOCDetails through JSON2DETAILS. The paging fields are left untouched.
     */
    public List<DOCDetails> GetDocumentDetails(String txtp, String docno) {
        List<DOCDetails> DTLS = new ArrayList<DOCDetails>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return DTLS;
            }

            String local_server_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +"/";
            ListMultimap<String, String> local_server_params = ArrayListMultimap.create();

            JSONObject JSONRESULT = null;
            try {
                local_server_params.put("action", "DOC_DETAILS");
                local_server_params.put("txtp", txtp);
                local_server_params.put("docno", docno);
                local_server_params = AddGlobalParams(local_server_params, false);

                JSONRESULT = HttpRequestJSON(local_server_url, local_server_params, getMainPostObject().toString());
                if (JSONRESULT == null) {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return DTLS;
                }
                // Unlike the order search, this success branch reads no paging keys from the
                // reply.
                if (JSONRESULT.getString("CODE").equalsIgnoreCase("0")) {
                    if (JSONRESULT.get("RESULT") instanceof JSONArray) {
                        JSONArray rsArray = JSONRESULT.getJSONArray("RESULT");
                        for (int i = 0; i < rsArray.length(); i++) {
                            JSONObject jsonObject = rsArray.getJSONObject(i);
                            if (jsonObject != null) {
                                DTLS.add(JSONObjectConvert.JSON2DETAILS(jsonObject));
                            }
                        }
                    }
                } else {
                    if (!JSONRESULT.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(JSONRESULT.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

                SetGlobals(JSONRESULT);

            } catch (Exception ex) {
                ex.fillInStackTrace();
                ErrorMessage.append("CODE: <b>X-0013</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return DTLS;
    }



    /**
     * Asks DOC_DETAILS for a single stock line by adding stockcode to the request. It returns the
     * first non-null RESULT element as a DOCDetails. It returns null on X-APP, X-NULL or a server
     * error, and also when RESULT is empty or not an array, so callers must null-check and then
     * read ErrorMessage.
     */
    public DOCDetails GetDocumentDetail(String txtp, String docno, String stockcode) {
        DOCDetails DETAIL = null;
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                // This method returns null here, where the list methods return an empty list.
                return null;
            }

            String local_server_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +"/";
            ListMultimap<String, String> local_server_params = ArrayListMultimap.create();

            JSONObject JSONRESULT = null;
            try {
                local_server_params.put("action", "DOC_DETAILS");
                local_server_params.put("txtp", txtp);
                local_server_params.put("docno", docno);
                // This is the only parameter that differs from GetDocumentDetails. Any further
                // lines the server returns are ignored by the break below.
                local_server_params.put("stockcode", stockcode);
                local_server_params = AddGlobalParams(local_server_params, false);

                JSONRESULT = HttpRequestJSON(local_server_url, local_server_params, getMainPostObject().toString());
                if (JSONRESULT == null) {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return null;
                }
                if (JSONRESULT.getString("CODE").equalsIgnoreCase("0")) {
                    if (JSONRESULT.get("RESULT") instanceof JSONArray) {
                        JSONArray rsArray = JSONRESULT.getJSONArray("RESULT");
                        for (int i = 0; i < rsArray.length(); i++) {
                            JSONObject jsonObject = rsArray.getJSONObject(i);
                            if (jsonObject != null) {
                                // Only the first non-null element is used. Example: with three
                                // matching lines, only the one at index 0 is converted.
                                DETAIL = JSONObjectConvert.JSON2DETAILS(jsonObject);
                                break;
                            }
                        }
                    }
                } else {
                    if (!JSONRESULT.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(JSONRESULT.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

                // Runs even when DETAIL is still null because RESULT was empty.
                SetGlobals(JSONRESULT);

            } catch (Exception ex) {
                ex.fillInStackTrace();
                ErrorMessage.append("CODE: <b>X-0013</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return DETAIL;
    }


    /**
     * Same flow as GetDocumentDetails, but with action PARKSALE_DETAILS. Each line is still
     * converted with JSON2DETAILS, so parked-sale lines come back as DOCDetails.
     */
    public List<DOCDetails> GetParkSaleDetails(String txtp, String docno) {
        List<DOCDetails> DTLS = new ArrayList<DOCDetails>();
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return DTLS;
            }

            String local_server_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +"/";
            ListMultimap<String, String> local_server_params = ArrayListMultimap.create();

            JSONObject JSONRESULT = null;
            try {
                local_server_params.put("action", "PARKSALE_DETAILS");
                local_server_params.put("txtp", txtp);
                local_server_params.put("docno", docno);
                local_server_params = AddGlobalParams(local_server_params, false);

                JSONRESULT = HttpRequestJSON(local_server_url, local_server_params, getMainPostObject().toString());
                if (JSONRESULT == null) {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return DTLS;
                }
                if (JSONRESULT.getString("CODE").equalsIgnoreCase("0")) {
                    if (JSONRESULT.get("RESULT") instanceof JSONArray) {
                        JSONArray rsArray = JSONRESULT.getJSONArray("RESULT");
                        for (int i = 0; i < rsArray.length(); i++) {
                            JSONObject jsonObject = rsArray.getJSONObject(i);
                            if (jsonObject != null) {
                                DTLS.add(JSONObjectConvert.JSON2DETAILS(jsonObject));
                            }
                        }
                    }
                } else {
                    if (!JSONRESULT.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(JSONRESULT.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

                SetGlobals(JSONRESULT);

            } catch (Exception ex) {
                ex.fillInStackTrace();
                ErrorMessage.append("CODE: <b>X-0013</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }

        return DTLS;
    }

    /**
     * Fetches the lines of one recurring document with action RECUREINVOICE_DETAILS and converts
     * each non-null RESULT element with JSON2RECUREDET. Only docno is sent, with no txtp.
     */
    public List<DEBRecureDetl> GetRecureLines(String RECUREDOCNO) {
        List<DEBRecureDetl> RecurelinesList = new ArrayList<DEBRecureDetl>();
        ResetGlobals();
        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return RecurelinesList;
            }
            String local_server_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +"/";
            ListMultimap<String, String> local_server_params = ArrayListMultimap.create();
            JSONObject JSONRESULT = null;
            try {
                local_server_params.put("action", "RECUREINVOICE_DETAILS");
                local_server_params.put("docno", RECUREDOCNO);
                local_server_params = AddGlobalParams(local_server_params, false);

                JSONRESULT = HttpRequestJSON(local_server_url, local_server_params, getMainPostObject().toString());
                if (JSONRESULT == null) {
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                    return RecurelinesList;
                }
                // On success the list may still be empty if RESULT is absent as an array. Only
                // ErrorMessage tells an empty success apart from a failure.
                if (JSONRESULT.getString("CODE").equalsIgnoreCase("0")) {
                    if (JSONRESULT.get("RESULT") instanceof JSONArray) {
                        JSONArray rsArray = JSONRESULT.getJSONArray("RESULT");
                        for (int i = 0; i < rsArray.length(); i++) {
                            JSONObject jsonObject = rsArray.getJSONObject(i);
                            if (jsonObject != null) {
                                RecurelinesList.add(JSONObjectConvert.JSON2RECUREDET(jsonObject));
                            }
                        }
                    }
                } else {
                    if (!JSONRESULT.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(JSONRESULT.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

                SetGlobals(JSONRESULT);

            } catch (Exception e) {
                e.fillInStackTrace();
                ErrorMessage.append("CODE: <b>X-0013</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }
        return RecurelinesList;
    }


    /**
     * Fetches a whole document as raw JSON strings in a SparseArray. Key 0 holds the code and key
     * 1 the message. Keys 2 to 7 hold the header object and the detail, payment, serial, voucher
     * and till-master arrays, each as JSON text. Nothing is converted to model objects, so callers
     * parse the strings themselves.
     */
    public SparseArray<String> GetFULLDocument(String txtp, String docno) {
        SparseArray<String> SparseCodeMsg = new SparseArray<String>();
        // These defaults are what callers see whenever no later step overwrites keys 0 to 2.
        SparseCodeMsg.put(0, "X-000");
        SparseCodeMsg.put(1, "Failed To Connect");
        SparseCodeMsg.put(2, "");
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                SparseCodeMsg.put(0, "X-APP");
                SparseCodeMsg.put(1, "Sorry, AppID is Missing!!");
                SparseCodeMsg.put(2, "");
                // The X-APP case is reported only in the array. ErrorMessage is not touched on
                // this path.
                return SparseCodeMsg;
            }

            String local_server_url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +"/";
            ListMultimap<String, String> local_server_params = ArrayListMultimap.create();

            JSONObject JSONRESULT = null;
            try {
                local_server_params.put("action", "FULLDOCUMENT");
                local_server_params.put("txtp", txtp);
                local_server_params.put("docno", docno);
                local_server_params = AddGlobalParams(local_server_params, false);

                JSONRESULT = HttpRequestJSON(local_server_url, local_server_params, getMainPostObject().toString());
                if (JSONRESULT == null) {
                    SparseCodeMsg.put(0, "X-NULL");
                    // Unlike the list methods, this message does not include ServerURL or
                    // FailedResultTips.
                    SparseCodeMsg.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    SparseCodeMsg.put(2, "");
                    return SparseCodeMsg;
                }
                // Keys 0 and 1 are copied from the reply through Utils.JSON_String, so key 1 is
                // whatever MESSAGE holds.
                if (JSONRESULT.getString("CODE").equalsIgnoreCase("0")) {
                    SparseCodeMsg.put(0, Utils.JSON_String(JSONRESULT, "CODE"));
                    SparseCodeMsg.put(1, Utils.JSON_String(JSONRESULT, "MESSAGE"));

                    // get throws when a section key is absent, and the catch then rewrites only
                    // keys 0 to 2. Example: DOCHEADER and DOCDETAILS are present but DOCPAYMENTS
                    // is missing. Key 3 is set, then the exception is thrown, and the result ends
                    // with X-0013 under key 0, an empty key 2, and the detail JSON still under key
                    // 3.
                    if (JSONRESULT.get("DOCHEADER") instanceof JSONObject) {
                        SparseCodeMsg.put(2, JSONRESULT.getJSONObject("DOCHEADER").toString());
                    }
                    // A section that exists but has the wrong type is simply skipped, leaving its
                    // key unset. Callers should use get with a default or check for null.
                    if (JSONRESULT.get("DOCDETAILS") instanceof JSONArray) {
                        SparseCodeMsg.put(3, JSONRESULT.getJSONArray("DOCDETAILS").toString());
                    }
                    if (JSONRESULT.get("DOCPAYMENTS") instanceof JSONArray) {
                        SparseCodeMsg.put(4, JSONRESULT.getJSONArray("DOCPAYMENTS").toString());
                    }
                    if (JSONRESULT.get("DOCSERIALS") instanceof JSONArray) {
                        SparseCodeMsg.put(5, JSONRESULT.getJSONArray("DOCSERIALS").toString());
                    }
                    if (JSONRESULT.get("VOUCHER") instanceof JSONArray) {
                        SparseCodeMsg.put(6, JSONRESULT.getJSONArray("VOUCHER").toString());
                    }
                    if (JSONRESULT.get("TILLMASTER") instanceof JSONArray) {
                        SparseCodeMsg.put(7, JSONRESULT.getJSONArray("TILLMASTER").toString());
                    }
                } else {
                    // On a server-reported error the code and message go to ErrorMessage only. The
                    // array keeps X-000 and "Failed To Connect" under keys 0 and 1, so callers
                    // must read ErrorMessage to see the real reason.
                    if (!JSONRESULT.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(JSONRESULT.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(JSONRESULT.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

            } catch (Exception ex) {
                // The exception message lands under key 1. It may be null, since SparseArray
                // stores whatever value it is given.
                SparseCodeMsg.put(0, "X-0013");
                SparseCodeMsg.put(1, ex.getMessage());
                SparseCodeMsg.put(2, "");
            }

        } catch (Exception ex) {
            SparseCodeMsg.put(0, "X-0013");
            SparseCodeMsg.put(1, ex.getMessage());
            SparseCodeMsg.put(2, "");
        }

        return SparseCodeMsg;
    }


    /**
     * Sends a status change for one document to the LOCAL-PUT endpoint with action
     * CHANGE_ORDER_STATUS, passing status and block_picking as given. The outcome is reported only
     * through keys 0 and 1 of the returned array. ErrorMessage is never written here, so callers
     * must read the array.
     */
    public SparseArray<String> SaveOrderStatus(String txtp, String docno, String status, String block_picking) {
        SparseArray<String> SparseCodeMsg = new SparseArray<String>();
        SparseCodeMsg.put(0, "X-000");
        SparseCodeMsg.put(1, "Failed To Connect");
        SparseCodeMsg.put(2, "");
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                SparseCodeMsg.put(0, "X-APP");
                SparseCodeMsg.put(1, "Sorry, AppID is Missing!!");
                SparseCodeMsg.put(2, "");
                // Key 3 is set to an empty string only on the failure paths. A successful reply
                // leaves key 3 unset.
                SparseCodeMsg.put(3, "");
                return SparseCodeMsg;
            }

            // This is the only method that uses LOCAL-PUT, and the only one that changes data on
            // the server.
            String local_server_url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() +"/";
            ListMultimap<String, String> local_server_params = ArrayListMultimap.create();

            JSONObject JSONRESULT = null;
            try {
                local_server_params.put("action", "CHANGE_ORDER_STATUS");
                local_server_params.put("txtp", txtp);
                local_server_params.put("docno", docno);
                local_server_params.put("status", status);
                local_server_params.put("block_picking", block_picking);

                // Kept in a local variable, but it is sent exactly as the other methods send it,
                // as its toString text.
                JSONObject PostObject = getMainPostObject();

                // Here AddGlobalParams is applied inline, and the multimap it returns is what gets
                // sent.
                JSONRESULT = HttpRequestJSON(local_server_url, AddGlobalParams(local_server_params, false), PostObject.toString());
                if (JSONRESULT == null) {
                    SparseCodeMsg.put(0, "X-NULL");
                    SparseCodeMsg.put(1, "Sorry, Failed To Get Result From Cloud!!");
                    SparseCodeMsg.put(2, "");
                    SparseCodeMsg.put(3, "");
                    return SparseCodeMsg;
                }
                // Both branches copy CODE into key 0. Example: a reply with CODE "7" and MESSAGE
                // "" gives "7" under key 0 and "[CLOUD] Failed To Get Message!!" under key 1.
                if (JSONRESULT.getString("CODE").equalsIgnoreCase("0")) {
                    SparseCodeMsg.put(0, Utils.JSON_String(JSONRESULT, "CODE"));
                    SparseCodeMsg.put(1, Utils.JSON_String(JSONRESULT, "MESSAGE"));
                } else {
                    // A missing MESSAGE makes getString throw, which ends as X-0013 through the
                    // inner catch.
                    if (!JSONRESULT.getString("MESSAGE").isEmpty()) {
                        SparseCodeMsg.put(0, Utils.JSON_String(JSONRESULT, "CODE"));
                        SparseCodeMsg.put(1, Utils.JSON_String(JSONRESULT, "MESSAGE"));
                    } else {
                        SparseCodeMsg.put(0, Utils.JSON_String(JSONRESULT, "CODE"));
                        SparseCodeMsg.put(1, "[CLOUD] Failed To Get Message!!");
                    }
                }

            } catch (Exception ex) {
                // The inner and outer catches write the same four keys, so callers cannot tell
                // from the array whether the failure happened before or after the request was
                // sent.
                SparseCodeMsg.put(0, "X-0013");
                SparseCodeMsg.put(1, ex.getMessage());
                SparseCodeMsg.put(2, "");
                SparseCodeMsg.put(3, "");
            }

        } catch (Exception ex) {
            SparseCodeMsg.put(0, "X-0013");
            SparseCodeMsg.put(1, ex.getMessage());
            SparseCodeMsg.put(2, "");
            SparseCodeMsg.put(3, "");
        }

        return SparseCodeMsg;
    }

}
