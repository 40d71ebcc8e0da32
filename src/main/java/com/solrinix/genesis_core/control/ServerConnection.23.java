/*
 * Sends stock requests to a server over HTTP and turns its JSON replies into model objects, local
 * database rows or coded status results. Each public method follows the same path: check that the
 * session holds an app id, build the endpoint from ServerURL and that id, and fill a multimap of
 * form parameters. The map then passes through AddGlobalParams and is posted with the JSON body
 * from getMainPostObject through HttpRequestJSON. A reply whose CODE is "0" counts as success; any
 * other code, a null reply or an exception becomes an error code and message. SaveSTKDocHeader and
 * DownloadStock return that code and message in a SparseArray, while the GRV lookups return data
 * and append the error text to the shared ErrorMessage builder, so callers must read it after each
 * call.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.STKDocDetail;
import com.solrinix.genesis_core.model.STKDocHead;
import com.solrinix.genesis_core.model.STKGRVHeader;
import com.solrinix.genesis_core.model.STKKitMaster;
import com.solrinix.genesis_core.model.STKMstSizes;
import com.solrinix.genesis_core.model.StkMaster;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The same ServerURL, ErrorMessage and FailedResultTips serve every call made on one instance, so
 * calls on an instance share that text and let it build up.
 */
public class ServerConnection {
    /**
     * Appended to the end of every null-reply message; it is final and only read here, so any hint
     * text must be put into the builder by other code before a call.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    /**
     * Every endpoint is built from this by plain concatenation, e.g. ServerURL + "V1/LOCAL-STOCK/"
     * + app id, so it must already end with its own separator; a null value would make the URL
     * start with "null".
     */
    public String ServerURL;
    /**
     * The GRV lookups append an HTML-formatted CODE and MESSAGE pair here on failure; the shown
     * code only appends and never empties it, so text from earlier failures stays unless it is
     * cleared elsewhere.
     */
    public StringBuilder ErrorMessage = new StringBuilder();

    /**
     * Posts a stock document header as form fields and its detail lines as a JSON array, then
     * returns a SparseArray where key 0 is the result code, key 1 a message and key 2 the number
     * from the reply. Code "0" means success, "X-APP" means no app id, "X-NULL" means no reply,
     * and "X-0013" means an exception occurred, with its message returned.
     */
    public SparseArray<String> SaveSTKDocHeader(STKDocHead _stkDocHead, List<STKDocDetail> _stkDocDetails){
        // Keys 0 to 2 start as a failed-connection result, and every branch below writes all three
        // keys again.
        SparseArray<String> _resultInfo = new SparseArray<>();
        _resultInfo.put(0, "X-000");
        _resultInfo.put(1, "Failed To Connect");
        _resultInfo.put(2, "");

        JSONObject _jsonResult;

        try{
            // Only the app id is checked here, unlike the read methods, which also require
            // CURRENT_MODULE.
            if(GLOBAL_SESSION.CURRENT_APPID.isEmpty()){
                _resultInfo.put(0, "X-APP");
                _resultInfo.put(1, "Sorry, AppID is Missing!!");
                _resultInfo.put(2, "");
                return _resultInfo;
            }

            // For app id "pos" this gives ServerURL + "V1/LOCAL-PUT/POS/", because the id is
            // upper-cased before use.
            String _URL = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> _Params = ArrayListMultimap.create();
            _Params.put("action", "SAVE_STK_DOCUMENT");

            _Params.put("txtp", _stkDocHead.TxTp);
            // A document number of zero or less is sent as an empty string, e.g. DocNo 0 gives
            // docno="" and DocNo 125 gives docno="125"; the field is sent on every call.
            if(_stkDocHead.DocNo > 0) {
                _Params.put("docno", String.valueOf(_stkDocHead.DocNo));
            }else {
                _Params.put("docno", "");
            }
            _Params.put("trandate", _stkDocHead.TranDate);
            _Params.put("reference", _stkDocHead.Reference);
            _Params.put("details", _stkDocHead.Details);

            _Params.put("frombrach", _stkDocHead.FromBranch);
            _Params.put("tobranch", _stkDocHead.ToBranch);
            _Params.put("fromwh", _stkDocHead.FromWH);
            _Params.put("towh", _stkDocHead.ToWH);
            _Params.put("baseref", _stkDocHead.BaseRef);

            _Params.put("status", _stkDocHead.Status);
            _Params.put("sapdocno", _stkDocHead.SapDocNo);
            _Params.put("basedoc", _stkDocHead.BaseDoc);
            _Params.put("ap", String.valueOf(_stkDocHead.AP));
            _Params.put("printprice", _stkDocHead.PrintPrice);

            _Params.put("pricecat", _stkDocHead.PriceCat);
            _Params.put("adjreason", _stkDocHead.AdjReason);
            _Params.put("stocktake", _stkDocHead.StockTake);
            _Params.put("basetxtp", _stkDocHead.BaseTxTp);

            _Params.put("notes", _stkDocHead.Notes);

            // AddGlobalParams returns the map to send, so its result replaces _Params; every
            // method in this class passes false.
            _Params = AddGlobalParams(_Params, false);

            // The header travels in the form parameters, while the detail lines go in the request
            // body under "items" in the object from getMainPostObject.
            JSONObject _mainJSON = getMainPostObject();
            JSONArray _jsonArrayItems = new JSONArray();

            // Each detail becomes one array element in list order; an empty list sends an empty
            // array, and a null list throws and ends in the X-0013 result.
            for (STKDocDetail _stkDocDetail: _stkDocDetails) {
                _jsonArrayItems.put(Utils.getJSON(_stkDocDetail));
            }

            _mainJSON.put("items", _jsonArrayItems);

            _jsonResult = HttpRequestJSON(_URL, _Params, _mainJSON.toString());

            if (_jsonResult != null){
                // getString throws if CODE is absent, which lands in the catch as X-0013.
                if(_jsonResult.getString("CODE").equalsIgnoreCase("0")){
                    _resultInfo.put(0, Utils.JSON_String(_jsonResult, "CODE"));
                    _resultInfo.put(1, Utils.JSON_String(_jsonResult, "MESSAGE"));
                    _resultInfo.put(2, Utils.JSON_String(_jsonResult, "NUMBER"));
                }else {
                    // A non-zero code passes the server's own message through; when MESSAGE is
                    // empty a fixed text replaces it, but CODE and NUMBER are still taken from the
                    // reply.
                    if(!_jsonResult.getString("MESSAGE").isEmpty()) {
                        _resultInfo.put(0, Utils.JSON_String(_jsonResult, "CODE"));
                        _resultInfo.put(1, Utils.JSON_String(_jsonResult, "MESSAGE"));
                        _resultInfo.put(2, Utils.JSON_String(_jsonResult, "NUMBER"));
                    }
                    else {

                        _resultInfo.put(0, Utils.JSON_String(_jsonResult, "CODE"));
                        _resultInfo.put(1, "[CLOUD] Failed To Get Message!!");
                        _resultInfo.put(2, Utils.JSON_String(_jsonResult, "NUMBER"));
                    }
                }

            }
            else {
                _resultInfo.put(0, "X-NULL");
                // FailedResultTips is appended as it stands, so whatever text it holds ends the
                // message.
                _resultInfo.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                _resultInfo.put(2, "");
            }

        }
        catch (Exception e){
            // Any exception, including a missing CODE or MESSAGE key or a failed detail
            // conversion, becomes code X-0013 with the exception message as text, and that message
            // may be null.
            _resultInfo.put(0, "X-0013");
            _resultInfo.put(1, e.getMessage());
            _resultInfo.put(2, "");
            return _resultInfo;
        }

        return _resultInfo;
    }
    /**
     * Fetches stock masters for the shared stock branch and, on success, replaces the local
     * master, balance, kit, alternate-barcode and size tables with the rows returned. Key 0 of the
     * result is the code and key 1 an HTML-marked message; key 2 is empty on every path.
     */
    public SparseArray<String> DownloadStock(String[] stockType, String strQuery, int currentPage, int pageMax, boolean requestPaging){
        SparseArray<String> _resultInfo = new SparseArray<>();
        _resultInfo.put(0, "X-000");
        _resultInfo.put(1, "Failed To Connect");
        _resultInfo.put(2, "");

        JSONObject _jsonResult;

        // ResetGlobals runs before the app id check, so it runs even when the call returns X-APP.
        ResetGlobals();

        try{

            // Both the app id and the module must be set; on failure key 2 keeps its empty
            // default.
            if(GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                _resultInfo.put(0, "X-APP");
                _resultInfo.put(1, "<b>Sorry, App-ID is Missing!!</b>");
                return _resultInfo;
            }

            String _URL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> _Params = ArrayListMultimap.create();

            _Params.put("action", "STKMASTERS_TIL");
            _Params.put("stkbranch", GLOBAL_SESSION.SHARE_BRANCH.SHSTK);
            _Params.put("keyword", strQuery);

            // The multimap keeps repeated keys, so types {"A","B"} send stocktype[]=A and
            // stocktype[]=B in that order; an empty array sends no stocktype[] entry, and a null
            // array throws into X-0013.
            for (String _stockType : stockType) {
                _Params.put("stocktype[]", _stockType);
            }

            _Params.put("page", String.valueOf(currentPage));
            _Params.put("pagemax", String.valueOf(pageMax));
            // The paging flag is sent as "Y" or "N".
            _Params.put("pagination", requestPaging ? "Y" : "N");

            _Params = AddGlobalParams(_Params, false);

            // Unlike SaveSTKDocHeader, the body is the plain object from getMainPostObject with
            // nothing added.
            _jsonResult = HttpRequestJSON(_URL, _Params, getMainPostObject().toString());

            if (_jsonResult != null){
                if(_jsonResult.getString("CODE").equalsIgnoreCase("0")){
                    List<StkMaster> _stkMasters = new ArrayList<>();

                    // RESULT is read with get, which throws if the key is absent; a value that is
                    // present but not an array simply leaves the list empty.
                    if(_jsonResult.get("RESULT") instanceof JSONArray){
                        JSONArray _jsonArray = _jsonResult.getJSONArray("RESULT");

                        for (int i = 0; i < _jsonArray.length(); i++) {
                            JSONObject _childJSON = _jsonArray.getJSONObject(i);

                            if(_childJSON != null) {
                                _stkMasters.add(JSONObjectConvert.JSON2STOCK(_childJSON));
                            }
                        }
                    }

                    // The master rows for the current company and branch are cleared only when at
                    // least one row came back. An empty reply therefore keeps the old data and
                    // reports X-NULL with "No Records Found", even though the server code was "0".
                    if(!_stkMasters.isEmpty()){
                        GLOBAL_SESSION.myDB.clearSTKMaster(GLOBAL_SESSION.ACCOUNT_COMPANY, GLOBAL_SESSION.ACCOUNT_BRANCH);
                        GLOBAL_SESSION.myDB.createSTKMaster(_stkMasters);

                        _resultInfo.put(0, "0");
                        _resultInfo.put(1, "<b>Done</b>");
                    }
                    else{
                        _resultInfo.put(0, "X-NULL");
                        _resultInfo.put(1, "<b>Sorry, No Records Found</b>");
                    }

                    // Balance, kits, barcodes and sizes are each handled the same way and
                    // independently: a table is replaced only when its own list is non-empty,
                    // whatever happened to the masters. Each of these keys must exist in a
                    // successful reply, since get throws on a missing key and the catch then
                    // returns X-0013 while earlier tables may already have been replaced.
                    List<STKBalance> _stkBalances = new ArrayList<>();
                    if(_jsonResult.get("RESULT_BALANCE") instanceof JSONArray){
                        JSONArray _jsonArray = _jsonResult.getJSONArray("RESULT_BALANCE");

                        for (int i = 0; i < _jsonArray.length(); i++) {
                            JSONObject _childJSON = _jsonArray.getJSONObject(i);

                            if(_childJSON != null) {
                                _stkBalances.add(JSONObjectConvert.JSON2STOCKBALANCE(_childJSON));
                            }
                        }
                    }

                    if(!_stkBalances.isEmpty()){
                        GLOBAL_SESSION.myDB.deleteSTKBalance(GLOBAL_SESSION.ACCOUNT_COMPANY, GLOBAL_SESSION.ACCOUNT_BRANCH);
                        GLOBAL_SESSION.myDB.createSTKBalance(_stkBalances);
                    }

                    List<STKKitMaster> _stkKitMasters = new ArrayList<>();
                    if(_jsonResult.get("RESULT_KITS") instanceof JSONArray){
                        JSONArray _jsonArray = _jsonResult.getJSONArray("RESULT_KITS");

                        for (int i = 0; i < _jsonArray.length(); i++) {
                            JSONObject _childJSON = _jsonArray.getJSONObject(i);

                            if(_childJSON != null) {
                                _stkKitMasters.add(JSONObjectConvert.JSON2STOCKKIT(_childJSON));
                            }
                        }
                    }

                    if(!_stkKitMasters.isEmpty()){
                        GLOBAL_SESSION.myDB.deleteSTKKitMaster(GLOBAL_SESSION.ACCOUNT_COMPANY, GLOBAL_SESSION.ACCOUNT_BRANCH);
                        GLOBAL_SESSION.myDB.createSTKKitMasters(_stkKitMasters);
                    }

                    List<STKAltBarcodes> _stkAltBarcodes = new ArrayList<>();
                    if(_jsonResult.get("RESULT_BARCODES") instanceof JSONArray){
                        JSONArray _jsonArray = _jsonResult.getJSONArray("RESULT_BARCODES");

                        for (int i = 0; i < _jsonArray.length(); i++) {
                            JSONObject _childJSON = _jsonArray.getJSONObject(i);

                            if(_childJSON != null) {
                                _stkAltBarcodes.add(JSONObjectConvert.JSON2STOCKBARCODE(_childJSON));
                            }
                        }
                    }

                    if(!_stkAltBarcodes.isEmpty()){
                        GLOBAL_SESSION.myDB.clearSTKAlt(GLOBAL_SESSION.ACCOUNT_COMPANY, GLOBAL_SESSION.ACCOUNT_BRANCH);
                        GLOBAL_SESSION.myDB.createSTKAlt(_stkAltBarcodes);
                    }

                    List<STKMstSizes> _stkMstSizes = new ArrayList<>();
                    if(_jsonResult.get("RESULT_SIZES") instanceof JSONArray){
                        JSONArray _jsonArray = _jsonResult.getJSONArray("RESULT_SIZES");

                        for (int i = 0; i < _jsonArray.length(); i++) {
                            JSONObject _childJSON = _jsonArray.getJSONObject(i);

                            if(_childJSON != null) {
                                _stkMstSizes.add(JSONObjectConvert.JSON2STKSIZE(_childJSON));
                            }
                        }
                    }

                    // Sizes are cleared with no company or branch argument, unlike the other
                    // tables, which are scoped to the current company and branch.
                    if(!_stkMstSizes.isEmpty()){
                        GLOBAL_SESSION.myDB.clearSTKSIZE();
                        GLOBAL_SESSION.myDB.createSTKSIZEs(_stkMstSizes);
                    }

                }
                else{
                    // A failed reply leaves every local table untouched and passes the server code
                    // back, with a fixed message when MESSAGE is empty.
                    if(!_jsonResult.getString("MESSAGE").isEmpty()) {
                        _resultInfo.put(0, _jsonResult.getString("CODE"));
                        _resultInfo.put(1, _jsonResult.getString("MESSAGE"));
                    }
                    else {
                        _resultInfo.put(0, _jsonResult.getString("CODE"));
                        _resultInfo.put(1, "[SERVER] Failed To Get Result!!");
                    }
                }

                // SetGlobals receives the reply on both success and server error, but not when the
                // reply is null or an exception was thrown first.
                SetGlobals(_jsonResult);

            }
            else {
                _resultInfo.put(0, "X-NULL");
                // The X-NULL message keeps the same HTML bold tags as this method's other messages
                // and is followed by FailedResultTips.
                _resultInfo.put(1, "<b>Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!</b>" + FailedResultTips);
            }
        }
        catch (Exception e){
            // The exception message replaces the HTML text, and an exception thrown after some
            // database calls still returns X-0013, even though some tables may already have been
            // replaced.
            _resultInfo.put(0, "X-0013");
            _resultInfo.put(1, e.getMessage());
            _resultInfo.put(2, "");
            return _resultInfo;
        }
        return _resultInfo;
    }
    /**
     * Lists GRV headers that match a keyword and statuses, with the serials flag set, for one page
     * of results. It returns an empty list both when nothing matches and on any failure, so
     * ErrorMessage is the only way to tell the two apart.
     */
    public List<STKGRVHeader> GetGRVs_With_Serials(String _docType, String _query, String[] _grvStatus, int currentPage, int maxResultPerPage, boolean requestPaging) {
        List<STKGRVHeader> _grvHeaderList = new ArrayList<>();
        JSONObject _jsonResult;

        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return _grvHeaderList;
            }

            String _URL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> _Params = ArrayListMultimap.create();
            _Params.put("action", "STKGRV");
            _Params.put("keyword", _query);

            // Each status becomes its own status[] entry; an empty array sends none, and a null
            // array throws into the catch.
            for (String _status : _grvStatus) {
                _Params.put("status[]", _status);
            }

            // This flag is the only parameter that differs from GetGRVs.
            _Params.put("only_with_serials", "Y");

            _Params.put("page", String.valueOf(currentPage));
            _Params.put("pagemax", String.valueOf(maxResultPerPage));
            _Params.put("pagination", (requestPaging ? "Y" : "N"));

            _Params = AddGlobalParams(_Params, false);

            _jsonResult = HttpRequestJSON(_URL, _Params, getMainPostObject().toString());

            if (_jsonResult != null) {
                // On code "0" each array element becomes one header, in server order; the error
                // branches leave the list empty.
                if (_jsonResult.getString("CODE").equalsIgnoreCase("0")) {

                    if (_jsonResult.get("RESULT") instanceof JSONArray) {
                        JSONArray _jsonArray = _jsonResult.getJSONArray("RESULT");

                        for (int i = 0; i < _jsonArray.length(); i++) {
                            JSONObject _childJSON = _jsonArray.getJSONObject(i);

                            if (_childJSON != null) {
                                _grvHeaderList.add(JSONObjectConvert.JSON2GRVHEADER(_childJSON));
                            }
                        }
                    }
                } else {
                    // Errors go into ErrorMessage as an HTML CODE line followed by a MESSAGE line,
                    // e.g. CODE: <b>5</b><br>MESSAGE: <b>text</b> for code "5".
                    if (!_jsonResult.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(_jsonResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(_jsonResult.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(_jsonResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

                SetGlobals(_jsonResult);

            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                // Here the server address is shown without the "V1/" suffix used by the
                // SparseArray methods.
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // The list may already hold headers parsed before the exception, and they are still
            // returned alongside the error text.
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return _grvHeaderList;
    }
    /**
     * Sends the same request as GetGRVs_With_Serials without the serials flag, so GRVs matching
     * the keyword and statuses come back for the requested page whether or not they have serials.
     */
    public List<STKGRVHeader> GetGRVs(String _query, String[] _grvStatus, int currentPage, int maxResultPerPage, boolean requestPaging) {
        List<STKGRVHeader> _grvHeaderList = new ArrayList<>();
        JSONObject _jsonResult;

        // ResetGlobals runs before the app id check, so it runs on every call, including those
        // that stop at X-APP.
        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return _grvHeaderList;
            }

            String _URL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> _Params = ArrayListMultimap.create();
            _Params.put("action", "STKGRV");
            _Params.put("keyword", _query);

            for (String _status : _grvStatus) {
                _Params.put("status[]", _status);
            }

            _Params.put("page", String.valueOf(currentPage));
            _Params.put("pagemax", String.valueOf(maxResultPerPage));
            _Params.put("pagination", (requestPaging ? "Y" : "N"));

            _Params = AddGlobalParams(_Params, false);

            _jsonResult = HttpRequestJSON(_URL, _Params, getMainPostObject().toString());

            if (_jsonResult != null) {
                if (_jsonResult.getString("CODE").equalsIgnoreCase("0")) {

                    // A missing RESULT key throws into the catch, while a RESULT that is not an
                    // array returns an empty list with no error text.
                    if (_jsonResult.get("RESULT") instanceof JSONArray) {
                        JSONArray _jsonArray = _jsonResult.getJSONArray("RESULT");

                        for (int i = 0; i < _jsonArray.length(); i++) {
                            JSONObject _childJSON = _jsonArray.getJSONObject(i);

                            if (_childJSON != null) {
                                _grvHeaderList.add(JSONObjectConvert.JSON2GRVHEADER(_childJSON));
                            }
                        }
                    }
                } else {
                    if (!_jsonResult.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(_jsonResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(_jsonResult.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(_jsonResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

                // SetGlobals sees both successful and failed server replies, but is skipped when
                // the reply is null or an exception was thrown.
                SetGlobals(_jsonResult);

            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return _grvHeaderList;
    }
    /**
     * Adds a box-status filter to the GetGRVs request; both filters are repeated array keys, so
     * statuses {"A"} and box statuses {"B","C"} send status[]=A, box_status[]=B and
     * box_status[]=C.
     */
    public List<STKGRVHeader> GetGRV_BoxStatus(String _query, String[] _grvStatus, String[] _boxStatus, int currentPage, int maxResultPerPage, boolean requestPaging) {
        List<STKGRVHeader> _grvHeaderList = new ArrayList<>();
        JSONObject _jsonResult;

        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return _grvHeaderList;
            }

            String _URL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> _Params = ArrayListMultimap.create();
            _Params.put("action", "STKGRV");
            _Params.put("keyword", _query);

            for (String _status : _grvStatus) {
                _Params.put("status[]", _status);
            }
            // A null box-status array throws into the catch before any request is sent; pass an
            // empty array to send no box filter.
            for (String _BoxStatus : _boxStatus) {
                _Params.put("box_status[]", _BoxStatus);
            }

            _Params.put("page", String.valueOf(currentPage));
            _Params.put("pagemax", String.valueOf(maxResultPerPage));
            _Params.put("pagination", (requestPaging ? "Y" : "N"));

            _Params = AddGlobalParams(_Params, false);

            _jsonResult = HttpRequestJSON(_URL, _Params, getMainPostObject().toString());

            if (_jsonResult != null) {
                if (_jsonResult.getString("CODE").equalsIgnoreCase("0")) {

                    if (_jsonResult.get("RESULT") instanceof JSONArray) {
                        JSONArray _jsonArray = _jsonResult.getJSONArray("RESULT");

                        for (int i = 0; i < _jsonArray.length(); i++) {
                            JSONObject _childJSON = _jsonArray.getJSONObject(i);

                            if (_childJSON != null) {
                                _grvHeaderList.add(JSONObjectConvert.JSON2GRVHEADER(_childJSON));
                            }
                        }
                    }
                } else {
                    if (!_jsonResult.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(_jsonResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(_jsonResult.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(_jsonResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

                SetGlobals(_jsonResult);

            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        return _grvHeaderList;
    }
    /**
     * Fetches a single GRV by transaction type and number, with no paging parameters. It returns
     * null when the app id or module is missing, when there is no reply, when the array holds no
     * usable entry, or when an exception occurs before a header is parsed. ErrorMessage records
     * which failure happened, except in the empty-array case, which writes nothing.
     */
    public STKGRVHeader GetGRV(String txtp, String grvNo) {
        STKGRVHeader _stkgrvHeader = null;
        JSONObject _jsonResult;

        ResetGlobals();

        try {
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                ErrorMessage.append("CODE: <b>X-APP</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, App-ID is Missing!!</b>");
                return null;
            }

            String _URL = ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";

            ListMultimap<String, String> _Params = ArrayListMultimap.create();
            _Params.put("action", "STKGRV");

            // The keyword and status filters of the list methods are not sent here, only txtp and
            // grvno.
            _Params.put("txtp", txtp);
            _Params.put("grvno", grvNo);

            _Params = AddGlobalParams(_Params, false);

            _jsonResult = HttpRequestJSON(_URL, _Params, getMainPostObject().toString());

            if (_jsonResult != null) {
                if (_jsonResult.getString("CODE").equalsIgnoreCase("0")) {

                    if (_jsonResult.get("RESULT") instanceof JSONArray) {
                        JSONArray _jsonArray = _jsonResult.getJSONArray("RESULT");

                        // Only the first non-null entry is taken
                        for (int i = 0; i < _jsonArray.length(); i++) {
                            JSONObject _childJSON = _jsonArray.getJSONObject(i);

                            if (_childJSON != null) {
                                _stkgrvHeader = JSONObjectConvert.JSON2GRVHEADER(_childJSON);
                                break;
                            }
                        }
                    }
                } else {
                    if (!_jsonResult.getString("MESSAGE").isEmpty()) {
                        ErrorMessage.append("CODE: <b>").append(_jsonResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>").append(_jsonResult.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>").append(_jsonResult.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>[CLOUD] Failed To Get Message!!</b>");
                    }
                }

                SetGlobals(_jsonResult);

            } else {
                ErrorMessage.append("CODE: <b>X-NULL</b><br>");
                ErrorMessage.append("MESSAGE: <b>Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>").append(FailedResultTips);
                return null;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            ErrorMessage.append("CODE: <b>X-0013</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(e.getMessage()).append("</b>");
        }

        // After a server error this is still null, because the header is only assigned inside the
        // success branch.
        return _stkgrvHeader;
    }

}
