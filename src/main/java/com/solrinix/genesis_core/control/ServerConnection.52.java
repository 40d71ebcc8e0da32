/*
 * Wraps the server's V1 LOCAL-GET and LOCAL-PUT endpoints for delivery trips: it reads trip
 * headers, trip detail lines and trip images, and saves headers, lines and images. Every method
 * runs the same steps in order: ResetGlobals, a check of the session app ID (and for most calls
 * the module), a ListMultimap of query parameters passed through AddGlobalParams, the request
 * itself, then a reading of CODE, MESSAGE and a result field from the JSON reply. Read methods
 * return parsed model objects and report problems by appending HTML fragments to ErrorMessage.
 * Save methods instead return a three-slot SparseArray of code, message and a returned value. A
 * CODE of "0" means success, and local failures use the codes X-APP, X-NULL and X-0013.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.DeliveryTrip;
import com.solrinix.genesis_core.model.DeliveryTripDetl;
import com.solrinix.genesis_core.model.PostFileObject;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings( { "UnusedReturnValue", "OverlappingFileLockCall" })
public class ServerConnection {
    // Base address that every request URL starts from. It is joined directly with "V1/...", so it
    // must carry its own trailing separator. For example, a base ending in "/" with CURRENT_APPID
    // "abc" gives base + "V1/LOCAL-GET/ABC/".
    public String ServerURL;
    // Extra text appended after the X-NULL message when no JSON comes back, in the three read
    // methods and in SaveTripHeader and SaveTripLine. The field is final, so callers change its
    // contents rather than replacing it.
    public final StringBuilder FailedResultTips = new StringBuilder();
    // HTML-formatted error log for the three read methods. Each failure adds a "CODE:
    // <b>..</b><br>" line followed by a "MESSAGE: <b>..</b>" line. Nothing in this class clears it
    // directly, and the save methods never write to it; they report through their returned array
    // instead.
    public StringBuilder ErrorMessage = new StringBuilder();
    //DB CRUD
    public List<ComboItem> GetDeliveryTripImages(String AppCode, String SheetNo, int DispatchNo, String TXTP, String DOCNO, String ImageGroup, int PageNo, int PageMax, boolean Pagination){
        // Fetches one page of images for a trip with action TRIP-IMAGES, filtered by sheet,
        // transaction type, document number, dispatch number and image group. The returned list is
        // never null. On failure it is empty, or holds the items converted before the failure, so
        // callers must check ErrorMessage to tell "no images" from an error.
        JSONObject json;
        List<ComboItem> list = new ArrayList<>();

        // Runs before anything else, so that state left by an earlier call cannot mix into this
        // call's outcome.
        ResetGlobals();
        try{
            // Both app ID and module must be non-empty. If either is empty, no request is made and
            // X-APP is logged. The app ID is upper-cased into the URL path.
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String,String> multimap = ArrayListMultimap.create();
                // Numbers are sent as decimal strings and Pagination as "Y" or "N". For example,
                // page 2 of size 20 with pagination gives page=2, pagemax=20, pagination=Y.
                multimap.put("action","TRIP-IMAGES");
                multimap.put("sheetno",SheetNo);
                multimap.put("txtp",TXTP);
                multimap.put("docno",DOCNO);
                multimap.put("dispatchno",String.valueOf(DispatchNo));
                multimap.put("group",ImageGroup);
                multimap.put("page",String.valueOf(PageNo));
                multimap.put("pagemax",String.valueOf(PageMax));
                multimap.put("pagination",(Pagination ? "Y" : "N") );

                // The query parameters, after AddGlobalParams has added its shared values, are
                // sent together with the string form of getMainPostObject() as the body.
                json = HttpRequestJSON(url, AddGlobalParams(multimap,false),getMainPostObject().toString());
                if(json != null){
                    // Success requires CODE to equal "0", ignoring case. A reply without CODE
                    // makes getString throw, which ends in the catch as X-0013.
                    if(json.getString("CODE").equalsIgnoreCase("0")){
                        // A successful reply whose RESULT is not an array, such as an object or a
                        // string, is accepted silently and yields an empty list.
                        if(json.get("RESULT") instanceof JSONArray){
                            JSONArray jsonarr = json.getJSONArray("RESULT");
                            for(int i = 0; i < jsonarr.length(); i++){
                                JSONObject jdata = jsonarr.getJSONObject(i);
                                // getJSONObject throws rather than returning null for an entry
                                // that is not an object. Such an entry ends the loop through the
                                // catch, keeping the items already added.
                                if(jdata != null){
                                    list.add(JSONObjectConvert.JSON2TRIPIMG(jdata));
                                }
                            }
                        }
                    }else{
                        // A failure reply with an empty MESSAGE gets a generic "[CLOUD]" text, so
                        // the log always has a message line. A reply with no MESSAGE key at all
                        // throws and is logged as X-0013 instead.
                        if(!json.getString("MESSAGE").isEmpty()){
                            ErrorMessage.append("CODE: <b>").append(json.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(json.getString("MESSAGE")).append("</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>").append(json.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    // SetGlobals receives the reply whether or not CODE was "0". It is skipped
                    // when no reply arrived or when an exception was thrown earlier.
                    SetGlobals(json);
                }else{
                    // No reply at all: the logged message names ServerURL and then appends
                    // FailedResultTips.
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            }else{
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        }catch(Exception ex){
            // Any exception, JSON key errors included, is logged as X-0013 with the exception's
            // own message, and the method still returns the list.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return list;
    }
    // Reads a single trip header with action TRIPS for the given sheet number. Only the first
    // object in RESULT is converted. It returns null when the app ID or module is missing, when no
    // reply arrives, when CODE is not "0", when RESULT is empty or not an array, or when an
    // exception occurs before conversion. A null result alone therefore does not say which of
    // these happened.
    public DeliveryTrip GetDeliveryTrip(String AppCode, String SheetNo){
        DeliveryTrip trip = null;
        JSONObject json;
        ResetGlobals();
        try{
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String,String> multimap = ArrayListMultimap.create();
                multimap.put("action","TRIPS");
                multimap.put("sheetno",SheetNo);

                json = HttpRequestJSON(url, AddGlobalParams(multimap,false),getMainPostObject().toString());
                if(json != null){
                    if(json.getString("CODE").equalsIgnoreCase("0")){
                        if(json.get("RESULT") instanceof JSONArray){
                            JSONArray jsonarr = json.getJSONArray("RESULT");
                            for(int i = 0; i < jsonarr.length(); i++){
                                JSONObject jdata = jsonarr.getJSONObject(i);
                                if(jdata != null){
                                    trip = JSONObjectConvert.JSON2DeliveryTrip(jdata);
                                    // Stops after the first converted entry, so any further trips
                                    // in the reply are ignored.
                                    break;
                                }
                            }
                        }
                    }else{
                        if(!json.getString("MESSAGE").isEmpty()){
                            ErrorMessage.append("CODE: <b>").append(json.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(json.getString("MESSAGE")).append("</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>").append(json.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(json);
                }else{
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                    // Unlike the list read methods, this branch and the X-APP branch return early.
                    // The value is null either way, since trip is still unset here.
                    return null;
                }
            }else{
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
                return null;
            }
        }catch(Exception ex){
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return trip;
    }
    // Fetches a page of trip detail lines with action TRIP-SHEET, filtered by keyword, sheet
    // number and any number of statuses. It follows the same outcome rules as
    // GetDeliveryTripImages: an empty list on failure, with the cause in ErrorMessage.
    public List<DeliveryTripDetl> GetDeliveryTripDetls(String AppCode, String SheetNo, String Keyword, int PageNo, int PageMax, boolean Pagination, String[] Status){
        JSONObject json;
        List<DeliveryTripDetl> list = new ArrayList<>();
        ResetGlobals();
        try{
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String url = ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String,String> multimap = ArrayListMultimap.create();
                multimap.put("action","TRIP-SHEET");
                multimap.put("keyword",Keyword);
                multimap.put("sheetno",SheetNo);
                // Each status becomes its own "status[]" entry, in array order. For example,
                // {"OPEN","DONE"} sends status[]=OPEN and status[]=DONE. An empty array sends no
                // status entries. A null array throws NullPointerException, which is logged as
                // X-0013.
                for(String status : Status) {
                    multimap.put("status[]",status);
                }
                multimap.put("page",String.valueOf(PageNo));
                multimap.put("pagemax",String.valueOf(PageMax));
                multimap.put("pagination",(Pagination ? "Y" : "N"));

                json = HttpRequestJSON(url, AddGlobalParams(multimap,false),getMainPostObject().toString());
                if(json != null){
                    if(json.getString("CODE").equalsIgnoreCase("0")){
                        if(json.get("RESULT") instanceof JSONArray){
                            JSONArray jsonarr = json.getJSONArray("RESULT");
                            for(int i = 0; i < jsonarr.length(); i++){
                                JSONObject jdata = jsonarr.getJSONObject(i);
                                if(jdata != null){
                                    list.add(JSONObjectConvert.JSON2DeliveryTripDetl(jdata));
                                }
                            }
                        }
                    }else{
                        if(!json.getString("MESSAGE").isEmpty()){
                            ErrorMessage.append("CODE: <b>").append(json.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append(json.getString("MESSAGE")).append("</b>");
                        }else{
                            ErrorMessage.append("CODE: <b>").append(json.getString("CODE")).append("</b><br>");
                            ErrorMessage.append("MESSAGE: <b>").append("[CLOUD] Failed To Get Message!!").append("</b>");
                        }
                    }
                    SetGlobals(json);
                }else{
                    ErrorMessage.append("CODE: <b>").append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>").append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!").append("</b>").append(FailedResultTips);
                }
            }else{
                ErrorMessage.append("CODE: <b>").append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>").append("Sorry, App-ID is Missing!!").append("</b>");
            }
        }catch(Exception ex){
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>").append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>").append(ex.getMessage()).append("</b>");
        }
        return list;
    }

    // Saves a trip header with action SAVE_TRIP, sending AppCode as taskvalue together with the
    // task type and comment. In the returned SparseArray, key 0 holds the code, key 1 the message,
    // and key 2 the SHEETNO from the reply on success or "" otherwise. Every path, the catch
    // included, sets all three keys before returning, so the array is never null or partly filled.
    public SparseArray<String> SaveTripHeader(DeliveryTrip trip, String AppCode, String TaskType, String TaskComment){
        SparseArray<String> result;
        JSONObject json;

        result = new SparseArray<>();
        // Starting values only; every path below replaces them before returning.
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2,"");

        ResetGlobals();
        try{
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                // Writes go to LOCAL-PUT instead of LOCAL-GET, with the same upper-cased app ID
                // segment.
                String url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String,String> multimap = ArrayListMultimap.create();
                multimap.put("action","SAVE_TRIP");
                multimap.put("taskvalue",AppCode);
                multimap.put("tasktype",TaskType);
                multimap.put("comment",TaskComment);

                // trip must be non-null, or the field read throws and the caller gets X-0013 with
                // the exception's message. StartKM and EndKM are sent as decimal strings.
                multimap.put("sheetno",trip.SHEETNO);
                multimap.put("regno",trip.REGNO);
                multimap.put("driver",trip.DRIVER);
                multimap.put("startkm",String.valueOf(trip.StartKM));
                multimap.put("endkm",String.valueOf(trip.EndKM));
                multimap.put("assistant1",trip.ASSISTANT1);
                multimap.put("assistant2",trip.ASSISTANT2);
                multimap.put("status",trip.STATUS);

                json = HttpRequestJSON(url, AddGlobalParams(multimap,false),getMainPostObject().toString());
                if(json != null){
                    if(json.getString("CODE").equalsIgnoreCase("0")){
                        // On success, key 2 carries the reply's SHEETNO field, and the code and
                        // message come from the reply as well.
                        result.put(0,Utils.JSON_String(json,"CODE"));
                        result.put(1,Utils.JSON_String(json,"MESSAGE"));
                        result.put(2, Utils.JSON_String(json,"SHEETNO"));
                        return result;
                    }else{
                        // A failure reply keeps the server's CODE in key 0 and leaves key 2 empty.
                        if(!json.getString("MESSAGE").isEmpty()){
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,Utils.JSON_String(json,"MESSAGE"));
                            result.put(2,"");
                        }else{
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }else{
                    result.put(0,"X-NULL");
                    // This message names ServerURL followed by "V1/", unlike the read methods, and
                    // ends with FailedResultTips.
                    result.put(1,"Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    result.put(2,"");
                    return result;
                }
            }else{
                result.put(0,"X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
                return result;
            }
        }catch(Exception ex){
            // Throwable.getMessage() can return null, so key 1 may hold null on this path.
            result.put(0,"X-0013");
            result.put(1, ex.getMessage());
            result.put(2,"");
            return result;
        }
    }
    // Uploads several images in one request with action SAVE_TRIPIMAGE. Each InputStream key and
    // its strings are handed to the HttpRequest overload that takes the multimap. Only the app ID
    // is checked here, not the module. On success, key 2 of the result holds VIPNUM.
    public SparseArray<String> SaveTripImages(ListMultimap<InputStream,String> images, String ImageDesc, String FileExt, DeliveryTrip trip, DeliveryTripDetl dtl, String TaskType){
        SparseArray<String> result;
        JSONObject json;

        result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2,"");

        ResetGlobals();
        try{
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()){
                String url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String,String> multimap = ArrayListMultimap.create();

                multimap.put("action","SAVE_TRIPIMAGE");
                multimap.put("tasktype",TaskType);
                multimap.put("desc",ImageDesc);
                multimap.put("ext",FileExt);
                multimap.put("sheetno",trip.SHEETNO);
                // A null dtl attaches the images to the trip as a whole: txtp and docno are sent
                // empty and dispatchno as "0". Otherwise the line's TXTP, DOCNO and DISPATCHNO are
                // sent.
                if(dtl != null){
                    multimap.put("txtp",dtl.TXTP);
                    multimap.put("docno",dtl.DOCNO);
                    multimap.put("dispatchno",String.valueOf(dtl.DISPATCHNO));
                }else{
                    multimap.put("txtp","");
                    multimap.put("docno","");
                    multimap.put("dispatchno","0");
                }

                // The parameters go through AddGlobalParams as in the other calls, but no
                // getMainPostObject body is sent with this overload.
                json = HttpRequest(url, images, AddGlobalParams(multimap,false));
                if(json != null){
                    if(json.getString("CODE").equalsIgnoreCase("0")){
                        result.put(0,Utils.JSON_String(json,"CODE"));
                        result.put(1,Utils.JSON_String(json,"MESSAGE"));
                        result.put(2,Utils.JSON_String(json,"VIPNUM"));
                        return result;
                    }else{
                        if(!json.getString("MESSAGE").isEmpty()){
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,Utils.JSON_String(json,"MESSAGE"));
                            result.put(2,"");
                        }else{
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }else{
                    result.put(0,"X-NULL");
                    // Unlike SaveTripHeader, this failure text includes neither ServerURL nor
                    // FailedResultTips.
                    result.put(1,"Sorry, Failed To Get Result From Cloud!!");
                    result.put(2,"");
                    return result;
                }
            }else{
                result.put(0,"X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
                return result;
            }
        }catch(Exception ex){
            result.put(0,"X-0013");
            result.put(1, ex.getMessage());
            result.put(2,"");
            return result;
        }
    }
    // Single-stream form of SaveTripImages, with the same parameters and the same three-slot
    // result. Only the app ID is checked.
    public SparseArray<String> SaveTripImage(InputStream image, String ImageDesc, String FileExt, DeliveryTrip trip, DeliveryTripDetl dtl,String TaskType){
        SparseArray<String> result;
        JSONObject json;

        result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2,"");

        ResetGlobals();
        try{
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()){
                String url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String,String> multimap = ArrayListMultimap.create();

                multimap.put("action","SAVE_TRIPIMAGE");
                multimap.put("tasktype",TaskType);
                multimap.put("desc",ImageDesc);
                multimap.put("ext",FileExt);
                multimap.put("sheetno",trip.SHEETNO);
                if(dtl != null){
                    multimap.put("txtp",dtl.TXTP);
                    multimap.put("docno",dtl.DOCNO);
                    multimap.put("dispatchno",String.valueOf(dtl.DISPATCHNO));
                }else{
                    multimap.put("txtp","");
                    multimap.put("docno","");
                    multimap.put("dispatchno","0");
                }
                // The stream is sent under the part name "data" with content type "image/png",
                // while FileExt is sent separately as the "ext" parameter.
                json = HttpRequest(url, "data", image,"image/png",AddGlobalParams(multimap,false));
                if(json != null){
                    if(json.getString("CODE").equalsIgnoreCase("0")){
                        result.put(0,Utils.JSON_String(json,"CODE"));
                        result.put(1,Utils.JSON_String(json,"MESSAGE"));
                        result.put(2,Utils.JSON_String(json,"VIPNUM"));
                        return result;
                    }else{
                        if(!json.getString("MESSAGE").isEmpty()){
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,Utils.JSON_String(json,"MESSAGE"));
                            result.put(2,"");
                        }else{
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }else{
                    result.put(0,"X-NULL");
                    result.put(1,"Sorry, Failed To Get Result From Cloud!!");
                    result.put(2,"");
                    return result;
                }
            }else{
                result.put(0,"X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
                return result;
            }
        }catch(Exception ex){
            result.put(0,"X-0013");
            result.put(1, ex.getMessage());
            result.put(2,"");
            return result;
        }
    }
    // Sends a whole trip in one request with action SAVE_TRIP_FULL. QueryValue goes as the "query"
    // parameter, and the PostFileObject list goes to the HttpRequest overload that takes it. Only
    // the app ID is checked. On success, key 2 holds SHEETNO.
    public SparseArray<String> SaveTripFull(List<PostFileObject> CallBacks, String QueryValue){
        SparseArray<String> result;
        JSONObject json;

        result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2,"");

        ResetGlobals();
        try{
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()){
                String url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String,String> multimap = ArrayListMultimap.create();

                multimap.put("action","SAVE_TRIP_FULL");
                // No trip fields are added here, so everything the server needs beyond query has
                // to come through CallBacks and the global parameters.
                multimap.put("query",QueryValue);

                json = HttpRequest(url, CallBacks, AddGlobalParams(multimap,false));
                if(json != null){
                    if(json.getString("CODE").equalsIgnoreCase("0")){
                        result.put(0,Utils.JSON_String(json,"CODE"));
                        result.put(1,Utils.JSON_String(json,"MESSAGE"));
                        result.put(2,Utils.JSON_String(json,"SHEETNO"));
                        return result;
                    }else{
                        if(!json.getString("MESSAGE").isEmpty()){
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,Utils.JSON_String(json,"MESSAGE"));
                            result.put(2,"");
                        }else{
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }else{
                    result.put(0,"X-NULL");
                    result.put(1,"Sorry, Failed To Get Result From Cloud!!");
                    result.put(2,"");
                    return result;
                }
            }else{
                result.put(0,"X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
                return result;
            }
        }catch(Exception ex){
            result.put(0,"X-0013");
            result.put(1, ex.getMessage());
            result.put(2,"");
            return result;
        }
    }
    // Saves one detail line with action SAVE_TRIP_LINE. It sends the comment, the keys (sheet,
    // TXTP, DOCNO, dispatch number), the status, and the recipient name, date and time, all taken
    // from dtl. A null dtl throws and ends as X-0013. Both app ID and module are required, and on
    // success key 2 holds the SHEETNO from the reply.
    public SparseArray<String> SaveTripLine(DeliveryTripDetl dtl, String AppCode, String TaskType){
        SparseArray<String> result;
        JSONObject json;

        result = new SparseArray<>();
        result.put(0, "X-000");
        result.put(1, "Failed To Connect");
        result.put(2,"");

        ResetGlobals();
        try{
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty() && !GLOBAL_SESSION.CURRENT_MODULE.isEmpty()){
                String url = ServerURL + "V1/LOCAL-PUT/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String,String> multimap = ArrayListMultimap.create();
                multimap.put("action","SAVE_TRIP_LINE");
                multimap.put("taskvalue",AppCode);
                multimap.put("tasktype",TaskType);
                // The comment comes from dtl itself, not from a separate argument as in
                // SaveTripHeader.
                multimap.put("comment",dtl.COMMENT);

                multimap.put("sheetno",dtl.SHEETNO);
                multimap.put("txtp",dtl.TXTP);
                multimap.put("docno",dtl.DOCNO);
                multimap.put("status",dtl.STATUS);
                multimap.put("dispatchno",String.valueOf(dtl.DISPATCHNO));

                multimap.put("recipientname",dtl.RecipientName);
                // Recipient date and time are sent exactly as the strings held in dtl; no
                // formatting or checking happens here.
                multimap.put("recipientdate",dtl.RecipientDate);
                multimap.put("recipienttime",dtl.RecipientTime);

                json = HttpRequestJSON(url, AddGlobalParams(multimap,false),getMainPostObject().toString());
                if(json != null){
                    if(json.getString("CODE").equalsIgnoreCase("0")){
                        result.put(0,Utils.JSON_String(json,"CODE"));
                        result.put(1,Utils.JSON_String(json,"MESSAGE"));
                        result.put(2,Utils.JSON_String(json,"SHEETNO"));
                        return result;
                    }else{
                        if(!json.getString("MESSAGE").isEmpty()){
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,Utils.JSON_String(json,"MESSAGE"));
                            result.put(2,"");
                        }else{
                            result.put(0,Utils.JSON_String(json,"CODE"));
                            result.put(1,"[CLOUD] Failed To Get Message!!");
                            result.put(2,"");
                        }
                        return result;
                    }
                }else{
                    result.put(0,"X-NULL");
                    // Same failure text as SaveTripHeader: ServerURL, then "V1/", then
                    // FailedResultTips.
                    result.put(1,"Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                    result.put(2,"");
                    return result;
                }
            }else{
                result.put(0,"X-APP");
                result.put(1,"Sorry, AppID is Missing!!");
                result.put(2,"");
                return result;
            }
        }catch(Exception ex){
            result.put(0,"X-0013");
            result.put(1, ex.getMessage());
            result.put(2,"");
            return result;
        }
    }

}
