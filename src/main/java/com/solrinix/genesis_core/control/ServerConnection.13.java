/*
 * Fetches app promotions, banners, stock blacklist entries, coupons, coupon transactions and stock
 * image folders from a server and turns each JSON row into a model object. Every public method
 * follows one path: reset ErrorMessage, check that GLOBAL_SESSION holds an app id and module,
 * build a base URL from ServerURL plus an upper-cased app id, fill an ordered multimap of query
 * values, pass it through AddGlobalParams and send it with HttpRequestJSON. A CODE of "0" means
 * success and its RESULT rows are converted. Any other outcome leaves an HTML-formatted code and
 * message in ErrorMessage and returns an empty or partial list. ErrorMessage is shared instance
 * state, so callers must read it right after the call it describes.
 */
package com.solrinix.genesis_core.control;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.APPCOUPONS;
import com.solrinix.genesis_core.model.APPCOUPONTxan;
import com.solrinix.genesis_core.model.APPStockBlacklist;
import com.solrinix.genesis_core.model.SysAppBanner;
import com.solrinix.genesis_core.model.SysAppImage;
import com.solrinix.genesis_core.model.SysAppPromo;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ServerConnection {
    /**
     * Joined directly to "V1/LOCAL-GET/" or "V1/LOCAL-STOCK/" with no separator added, so it must
     * already end with one; with CURRENT_APPID "abc" the base becomes ServerURL +
     * "V1/LOCAL-GET/ABC/".
     */
    public String ServerURL;
    /**
     * The reference is final but its contents can change; whatever text it holds is appended only
     * to the X-NULL message, when HttpRequestJSON returns null.
     */
    public final StringBuilder FailedResultTips=new StringBuilder();
    /**
     * Replaced with a fresh builder at the start of every request method, so it only ever
     * describes the latest call; a reference saved before that call keeps the older text. It stays
     * empty on success, which is how a caller can tell an empty result from a failure.
     */
    public StringBuilder ErrorMessage=new StringBuilder();

    /**
     * Requests the APP_PROMOTIONS action for a package and keyword and converts each RESULT row
     * with JSONObjectConvert.JSON2APPPROMO. The returned list is never null. Rows for which the
     * converter returns null are silently dropped.
     */
    public List<SysAppPromo> GetAppPromo(String PackageCode, String Keyword) {
        SysAppPromo R;
        List<SysAppPromo> RList=new ArrayList<>();
        // Must happen before any early exit, otherwise a message from a previous call would
        // survive into this one.
        ErrorMessage=new StringBuilder();
        try {
            // Both the app id and the module must be non-empty, although the X-APP message
            // mentions only the app id. If either is null, isEmpty throws, and the catch block
            // reports X-0013 instead.
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()&&!GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // The app id is upper-cased only in the path; the module is checked above but does
                // not go into the URL.
                String BaseURL=this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                // ArrayListMultimap keeps the insertion order for each key and accepts null
                // values, so a null PackageCode or Keyword is stored as it is rather than rejected
                // here.
                ListMultimap<String, String> LLQueries= ArrayListMultimap.create();
                LLQueries.put("action","APP_PROMOTIONS");
                LLQueries.put("app",PackageCode);
                LLQueries.put("keyword",Keyword);
                LLQueries.put("ls","Y");
                LLQueries.put("mem-reset","Y");
                // The query map goes through AddGlobalParams with false, and the body is the
                // string form of getMainPostObject; a null return is treated as "no result from
                // server" below.
                JSONObject JResponse=HttpRequestJSON(BaseURL,AddGlobalParams(LLQueries,false),getMainPostObject().toString());
                if (JResponse!=null) {
                    // The status is read as a string and compared case-insensitively to "0". If
                    // CODE is missing, org.json throws JSONException, which ends in the X-0013
                    // branch.
                    if (JResponse.getString("CODE").equalsIgnoreCase("0")==true) {
                        // A successful reply whose RESULT is not an array, for example an object
                        // or a string, still counts as success and yields an empty list. A missing
                        // RESULT key throws instead.
                        if (JResponse.get("RESULT") instanceof JSONArray) {
                            JSONArray LJAResult=JResponse.getJSONArray("RESULT");
                            for (int i=0; i<LJAResult.length(); i++) {
                                JSONObject LJO=LJAResult.getJSONObject(i);
                                if (LJO!=null) {
                                    R= JSONObjectConvert.JSON2APPPROMO(LJO);
                                    // A null from the converter skips the row without recording
                                    // anything in ErrorMessage, so the list can be shorter than
                                    // the array.
                                    if (R!=null) RList.add(R);
                                }
                            }
                        }
                        // Returning here bypasses every error branch, so ErrorMessage is left
                        // empty on success.
                        return RList;
                    } else if (JResponse.getString("MESSAGE").isEmpty()==false) {
                        // Server-reported failure: the CODE and MESSAGE values are wrapped in bold
                        // tags and separated by a line break, for display as HTML.
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append(JResponse.getString("MESSAGE")).append("</b>");
                    } else {
                        // Reached only when MESSAGE exists but is empty. If the key is absent,
                        // getString throws in the condition above and the caller sees X-0013
                        // instead of this text.
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    // X-NULL marks a request that produced no JSON at all; the message names
                    // ServerURL and then adds FailedResultTips.
                    ErrorMessage.append("CODE: <b>")
                            .append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>")
                            .append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>")
                            .append(FailedResultTips);
                }
            } else {
                // X-APP is set without sending any request.
                ErrorMessage.append("CODE: <b>")
                        .append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>")
                        .append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // Any exception ends up here, including a JSON key lookup failing or a converter
            // throwing mid-loop. If getMessage returns null, StringBuilder appends the text
            // "null".
            ErrorMessage.append("CODE: <b>")
                    .append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>")
                    .append(ex.getMessage()).append("</b>");
        }
        // Reached on every failure path. The list is usually empty, but it can hold the rows
        // converted before an exception broke out of the loop.
        return RList;
    }
    /**
     * Same request and error flow as GetAppPromo, but with the APP_BANNER action, and each row is
     * converted by JSONObjectConvert.JSON2APPBANNER.
     */
    public List<SysAppBanner> GetAppBanner(String PackageCode, String Keyword) {
        SysAppBanner R;
        List<SysAppBanner> RList=new ArrayList<>();
        ErrorMessage=new StringBuilder();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()&&!GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String BaseURL=this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> LLQueries= ArrayListMultimap.create();
                // Only the action value differs from the promotions query; the package, keyword,
                // ls and mem-reset entries are the same.
                LLQueries.put("action","APP_BANNER");
                LLQueries.put("app",PackageCode);
                LLQueries.put("keyword",Keyword);
                LLQueries.put("ls","Y");
                LLQueries.put("mem-reset","Y");
                JSONObject JResponse=HttpRequestJSON(BaseURL,AddGlobalParams(LLQueries,false),getMainPostObject().toString());
                if (JResponse!=null) {
                    if (JResponse.getString("CODE").equalsIgnoreCase("0")==true) {
                        if (JResponse.get("RESULT") instanceof JSONArray) {
                            JSONArray LJAResult=JResponse.getJSONArray("RESULT");
                            for (int i=0; i<LJAResult.length(); i++) {
                                JSONObject LJO=LJAResult.getJSONObject(i);
                                if (LJO!=null) {
                                    // Converter nulls are dropped in the same way, so the banner
                                    // count can be lower than the RESULT array length.
                                    R= JSONObjectConvert.JSON2APPBANNER(LJO);
                                    if (R!=null) RList.add(R);
                                }
                            }
                        }
                        return RList;
                    } else if (JResponse.getString("MESSAGE").isEmpty()==false) {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append(JResponse.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>")
                            .append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>")
                            .append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>")
                            .append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>")
                        .append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>")
                        .append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>")
                    .append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>")
                    .append(ex.getMessage()).append("</b>");
        }
        return RList;
    }
    /**
     * Lists blacklisted stock for the app, using the LOCAL-STOCK path instead of LOCAL-GET. The
     * error codes and the shape of ErrorMessage match the other methods.
     */
    public List<APPStockBlacklist> GetAppStockBlacklist(String Registrar, String Keyword) {
        APPStockBlacklist R;
        List<APPStockBlacklist> RList=new ArrayList<>();
        ErrorMessage=new StringBuilder();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()&&!GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                // The STOCK path segment is the only URL difference from the promo and banner
                // calls.
                String BaseURL=this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> LLQueries= ArrayListMultimap.create();
                LLQueries.put("action","BLACKLIST_STOCK");
                // The Registrar argument is sent under the same "app" key that the promo and
                // banner methods fill with a package code.
                LLQueries.put("app",Registrar);
                LLQueries.put("keyword",Keyword);
                LLQueries.put("ls","Y");
                LLQueries.put("mem-reset","Y");
                JSONObject JResponse=HttpRequestJSON(BaseURL,AddGlobalParams(LLQueries,false),getMainPostObject().toString());
                if (JResponse!=null) {
                    if (JResponse.getString("CODE").equalsIgnoreCase("0")==true) {
                        if (JResponse.get("RESULT") instanceof JSONArray) {
                            JSONArray LJAResult=JResponse.getJSONArray("RESULT");
                            for (int i=0; i<LJAResult.length(); i++) {
                                JSONObject LJO1=LJAResult.getJSONObject(i);
                                if (LJO1!=null) {
                                    // Each row goes to JSONObjectConvert.JSON2APPStockBlacklist;
                                    // null results are skipped.
                                    R= JSONObjectConvert.JSON2APPStockBlacklist(LJO1);
                                    if (R!=null) RList.add(R);
                                }
                            }
                        }
                        return RList;
                    } else if (JResponse.getString("MESSAGE").isEmpty()==false) {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append(JResponse.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>")
                            .append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>")
                            .append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>")
                            .append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>")
                        .append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>")
                        .append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>")
                    .append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>")
                    .append(ex.getMessage()).append("</b>");
        }
        return RList;
    }
    /**
     * Fetches coupons filtered only by keyword. Unlike the other LOCAL-GET calls it sends no "app"
     * entry, so any app scoping comes from the URL path and AddGlobalParams.
     */
    public List<APPCOUPONS> GetAppCoupons(String Keyword) {
        APPCOUPONS R;
        List<APPCOUPONS> RList=new ArrayList<>();
        ErrorMessage=new StringBuilder();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()&&!GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String BaseURL=this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> LLQueries= ArrayListMultimap.create();
                // The query holds four entries: action, keyword, ls and mem-reset.
                LLQueries.put("action","APP_COUPONS");
                LLQueries.put("keyword",Keyword);
                LLQueries.put("ls","Y");
                LLQueries.put("mem-reset","Y");
                JSONObject JResponse=HttpRequestJSON(BaseURL,AddGlobalParams(LLQueries,false),getMainPostObject().toString());
                if (JResponse!=null) {
                    if (JResponse.getString("CODE").equalsIgnoreCase("0")==true) {
                        if (JResponse.get("RESULT") instanceof JSONArray) {
                            JSONArray LJAResult=JResponse.getJSONArray("RESULT");
                            for (int i=0; i<LJAResult.length(); i++) {
                                JSONObject LJO1=LJAResult.getJSONObject(i);
                                if (LJO1!=null) {
                                    // Rows are converted by JSONObjectConvert.JSON2APPCOUPONS;
                                    // null conversions are dropped.
                                    R= JSONObjectConvert.JSON2APPCOUPONS(LJO1);
                                    if (R!=null) RList.add(R);
                                }
                            }
                        }
                        return RList;
                    } else if (JResponse.getString("MESSAGE").isEmpty()==false) {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append(JResponse.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>")
                            .append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>")
                            .append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>")
                            .append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>")
                        .append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>")
                        .append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>")
                    .append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>")
                    .append(ex.getMessage()).append("</b>");
        }
        return RList;
    }
    /**
     * Fetches transactions for one coupon and account through the APP_COUPON_TXAN action,
     * following the same request, conversion and error flow as the other LOCAL-GET methods.
     */
    public List<APPCOUPONTxan> GetAppCouponsTxan(String CouponNo,String Account, String Keyword) {
        APPCOUPONTxan R;
        List<APPCOUPONTxan> RList=new ArrayList<>();
        ErrorMessage=new StringBuilder();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()&&!GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String BaseURL=this.ServerURL + "V1/LOCAL-GET/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> LLQueries= ArrayListMultimap.create();
                LLQueries.put("action","APP_COUPON_TXAN");
                // The coupon number and account go into the query as they are; a null argument is
                // stored as a null value, as with every other entry.
                LLQueries.put("coupon",CouponNo);
                LLQueries.put("account",Account);
                LLQueries.put("keyword",Keyword);
                LLQueries.put("ls","Y");
                LLQueries.put("mem-reset","Y");
                JSONObject JResponse=HttpRequestJSON(BaseURL,AddGlobalParams(LLQueries,false),getMainPostObject().toString());
                if (JResponse!=null) {
                    if (JResponse.getString("CODE").equalsIgnoreCase("0")==true) {
                        if (JResponse.get("RESULT") instanceof JSONArray) {
                            JSONArray LJAResult=JResponse.getJSONArray("RESULT");
                            for (int i=0; i<LJAResult.length(); i++) {
                                JSONObject LJO1=LJAResult.getJSONObject(i);
                                if (LJO1!=null) {
                                    // Uses JSONObjectConvert.JSON2APPCOUPONSTxan; the returned
                                    // list keeps the order of the RESULT array, minus null
                                    // conversions.
                                    R= JSONObjectConvert.JSON2APPCOUPONSTxan(LJO1);
                                    if (R!=null) RList.add(R);
                                }
                            }
                        }
                        return RList;
                    } else if (JResponse.getString("MESSAGE").isEmpty()==false) {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append(JResponse.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>")
                            .append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>")
                            .append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>")
                            .append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>")
                        .append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>")
                        .append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>")
                    .append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>")
                    .append(ex.getMessage()).append("</b>");
        }
        return RList;
    }
    /**
     * Lists department, category or property entries from the stock endpoint, and builds each
     * SysAppImage inline instead of calling a converter. Folder selects both the query that is
     * sent and which JSON fields are read back, so the two switches below must stay in step.
     */
    public List<SysAppImage> GetAppImages(String Folder, String PropertyNo, String Category,String Keyword) {
        SysAppImage R;
        List<SysAppImage> RList=new ArrayList<>();
        ErrorMessage=new StringBuilder();
        try {
            if(!GLOBAL_SESSION.CURRENT_APPID.isEmpty()&&!GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                String BaseURL=this.ServerURL + "V1/LOCAL-STOCK/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
                ListMultimap<String, String> LLQueries= ArrayListMultimap.create();
                // A null Folder makes the string switch throw NullPointerException, which is
                // reported as X-0013. An unrecognised value adds no action but still sends the
                // request.
                switch (Folder) {
                    // Departments need no extra filter; PropertyNo and Category are ignored for
                    // this folder.
                    case "DEPT":{
                        LLQueries.put("action","STKDEPT");
                    } break;
                    // Categories send PropertyNo as "no" and Category as "parent".
                    case "CAT":{
                        LLQueries.put("action","STKCATEGORY");
                        LLQueries.put("no",PropertyNo);
                        LLQueries.put("parent",Category);
                    } break;
                    // Properties send only PropertyNo, as "propno".
                    case "PROP":{
                        LLQueries.put("action","STKPROPERTY");
                        LLQueries.put("propno",PropertyNo);
                    } break;
                }
                // Added after the switch, so every folder value, including an unrecognised one,
                // gets the keyword, ls and mem-reset entries.
                LLQueries.put("keyword",Keyword);
                LLQueries.put("ls","Y");
                LLQueries.put("mem-reset","Y");
                JSONObject JResponse=HttpRequestJSON(BaseURL,AddGlobalParams(LLQueries,false),getMainPostObject().toString());
                if (JResponse!=null) {
                    if (JResponse.getString("CODE").equalsIgnoreCase("0")==true) {
                        if (JResponse.get("RESULT") instanceof JSONArray) {
                            JSONArray LJAResult=JResponse.getJSONArray("RESULT");
                            for (int i=0; i<LJAResult.length(); i++) {
                                JSONObject LJO1=LJAResult.getJSONObject(i);
                                if (LJO1!=null) {
                                    // Resetting R for each row matters: with an unrecognised
                                    // Folder the switch below creates nothing, R stays null, and
                                    // the row is skipped instead of a previous row's object being
                                    // added again. Such a call returns an empty list with an empty
                                    // ErrorMessage.
                                    R= null;
                                    switch (Folder) {
                                        case "DEPT":{
                                            R= new SysAppImage();
                                            R.CO=Utils.JSON_String(LJO1,"CO");
                                            // Department rows carry their code in DEPTCODE;
                                            // SUBCODE is not set for this folder.
                                            R.CODE=Utils.JSON_String(LJO1,"DEPTCODE");
                                            R.DESCRIPTION=Utils.JSON_String(LJO1,"DESCRIPTION");
                                        } break;
                                        case "CAT":{
                                            R= new SysAppImage();
                                            R.CO=Utils.JSON_String(LJO1,"CO");
                                            R.CODE=Utils.JSON_String(LJO1,"CODE");
                                            R.DESCRIPTION=Utils.JSON_String(LJO1,"DESCRIPTION");
                                            // SUBCODE comes from the PropertyNo argument, not from
                                            // the row, so every category in one response gets the
                                            // same SUBCODE.
                                            R.SUBCODE=PropertyNo;
                                        } break;
                                        case "PROP":{
                                            R= new SysAppImage();
                                            R.CO=Utils.JSON_String(LJO1,"CO");
                                            // Property rows use PROP-prefixed fields; here SUBCODE
                                            // is read from each row's PROPNO.
                                            R.CODE=Utils.JSON_String(LJO1,"PROPCODE");
                                            R.DESCRIPTION=Utils.JSON_String(LJO1,"PROPDESCRIPTION");
                                            R.SUBCODE=Utils.JSON_String(LJO1,"PROPNO");
                                        } break;
                                    }
                                    if (R!=null) {
                                        // Each object is tagged with the Folder it came from, so
                                        // objects from different folders can be told apart after
                                        // being combined.
                                        R.FOLDER=Folder;
                                        RList.add(R);
                                    }
                                }
                            }
                        }
                        // Success leaves ErrorMessage empty, as in the other methods, even if no
                        // row matched a known folder.
                        return RList;
                    } else if (JResponse.getString("MESSAGE").isEmpty()==false) {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append(JResponse.getString("MESSAGE")).append("</b>");
                    } else {
                        ErrorMessage.append("CODE: <b>")
                                .append(JResponse.getString("CODE")).append("</b><br>");
                        ErrorMessage.append("MESSAGE: <b>")
                                .append("[CLOUD] Failed To Get Message!!").append("</b>");
                    }
                } else {
                    ErrorMessage.append("CODE: <b>")
                            .append("X-NULL").append("</b><br>");
                    ErrorMessage.append("MESSAGE: <b>")
                            .append("Sorry, Failed To Get Result From Server(").append(ServerURL).append(")!!</b>")
                            .append(FailedResultTips);
                }
            } else {
                ErrorMessage.append("CODE: <b>")
                        .append("X-APP").append("</b><br>");
                ErrorMessage.append("MESSAGE: <b>")
                        .append("Sorry, App-ID is Missing!!").append("</b>");
            }
        } catch (Exception ex) {
            // The error paths from here on work the same as in the other methods; X-0013 carries
            // the exception's message.
            ex.fillInStackTrace();
            ErrorMessage.append("CODE: <b>")
                    .append("X-0013").append("</b><br>");
            ErrorMessage.append("MESSAGE: <b>")
                    .append(ex.getMessage()).append("</b>");
        }
        // This can be a partial list if a field lookup threw after some rows had already been
        // added.
        return RList;
    }
}
