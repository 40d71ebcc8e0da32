/*
 * Sends setup, client-validation and password-change requests to a remote server and turns each
 * JSON reply into a SparseArray<String> that callers read by index: 0 holds a result code, 1 a
 * message (often with HTML markup) and 2 a hint, while ValidateClient also fills server and
 * database settings at 3 to 12. Every method builds a ListMultimap of query parameters, passes it
 * through AddGlobalParams, sends it with HttpRequest or HttpRequestJSON, then maps the reply. CODE
 * "0" means success, any other CODE is passed on with its MESSAGE, a reply without CODE goes to
 * ErrorJson, and a null reply becomes "X-NULL". The Admin methods take their address from an
 * AppProfile, ValidateClient from GLOBAL_SESSION.CLOUDHOST, and the password methods from
 * ServerURL, which must be set before they run. Exceptions raised inside a method are caught and
 * returned as "X-SSL" or "X-0013" entries instead of propagating.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.AppProfile;
import java.util.Date;

import javax.net.ssl.SSLException;
import org.json.JSONObject;

/**
 * The only instance state its methods read is ServerURL and FailedResultTips; everything else
 * comes from arguments or GLOBAL_SESSION.
 */
public class ServerConnection {
    /**
     * The methods here only read this, appending its current text to every "no result from server"
     * message; being final, one builder lives as long as the object.
     */
    public final StringBuilder FailedResultTips = new StringBuilder();
    public String ServerURL;


    /**
     * Sends action "DB" to the SETUP endpoint of the profile's server and reports the outcome in
     * slots 0 to 2.
     */
    public SparseArray<String> Admin_DB_SETUP(AppProfile profile) {
        // These defaults matter mostly for slot 2: the success branch sets only 0 and 1, so the
        // hint stays empty.
        SparseArray<String> MainArrayResult = new SparseArray<>();
        MainArrayResult.put(0, "X-000");
        MainArrayResult.put(1, "Failed To Connect");
        MainArrayResult.put(2, "");

        try {
            // Checked before any profile field is read, so a null profile never reaches the URL
            // building.
            if (profile == null) {
                MainArrayResult.put(0, "X-APP");
                MainArrayResult.put(1, "Sorry, AppID is Missing!!");
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }
            //============================
            String BaseURL = profile.ServerProtocol + profile.ServerHost + "/";
            String TargetURL = BaseURL + "V1/SETUP/" + profile.AppID.toUpperCase() + "/";
            ListMultimap<String, String> CustomParams_List = ArrayListMultimap.create();
            CustomParams_List.put("action", "DB");

            // The returned multimap is used from here on, not necessarily the one passed in.
            CustomParams_List = AddGlobalParams(CustomParams_List, false);
            String DataRecord = getMainPostObject().toString();
            // The request body is the string form of getMainPostObject, the same for all three
            // Admin actions.
            JSONObject mainJObject_Result = HttpRequestJSON(TargetURL, CustomParams_List, DataRecord);

            if (mainJObject_Result != null) {
                if (mainJObject_Result.has("CODE")) {
                    // CODE is compared as a string, ignoring case, against "0".
                    if (mainJObject_Result.getString("CODE").equalsIgnoreCase("0")) {
                        MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                        MainArrayResult.put(1, Utils.JSON_String(mainJObject_Result, "MESSAGE"));
                        return MainArrayResult;
                    } else {
                        // getString throws JSONException when MESSAGE is absent, so such a reply
                        // ends in the Throwable catch as X-0013, not in the "[CLOUD]" fallback.
                        if (!mainJObject_Result.getString("MESSAGE").isEmpty()) {
                            MainArrayResult.put(0, mainJObject_Result.getString("CODE"));
                            MainArrayResult.put(1, mainJObject_Result.getString("MESSAGE"));
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        } else {
                            MainArrayResult.put(0, mainJObject_Result.getString("CODE"));
                            MainArrayResult.put(1, "[CLOUD] Failed To Get Message!!");
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        }
                    }
                } else {
                    // A reply lacking CODE is handed whole to ErrorJson, whose array is returned
                    // as is.
                    return ErrorJson(mainJObject_Result);
                }
            } else {//Else -> Failed with cloud
                MainArrayResult.put(0, "X-NULL");
                // The message names only the base address plus "V1/", not the full target with
                // AppID.
                MainArrayResult.put(1, "Sorry, Failed To Get Result From Server(" + BaseURL + "V1/)!!" + FailedResultTips);
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }

        } catch (SSLException ex) {
            // Kept apart from the general catch so the user gets the HTML hint to switch between
            // http and https.
            MainArrayResult.put(0, "X-SSL");
            MainArrayResult.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            MainArrayResult.put(2, "");
        } catch (Throwable ex) {
            // Catches everything else, including JSON and null-pointer errors; getMessage can be
            // null, which then sits in slot 1.
            MainArrayResult.put(0, "X-0013");
            MainArrayResult.put(1, ex.getMessage());
            MainArrayResult.put(2, "");
        }
        return MainArrayResult;
    }

    /**
     * Same flow as Admin_DB_SETUP against the same SETUP URL; only the action value differs.
     */
    public SparseArray<String> Admin_DATA_SETUP(AppProfile profile) {
        SparseArray<String> MainArrayResult = new SparseArray<>();
        MainArrayResult.put(0, "X-000");
        MainArrayResult.put(1, "Failed To Connect");
        MainArrayResult.put(2, "");

        try {
            if (profile == null) {
                MainArrayResult.put(0, "X-APP");
                MainArrayResult.put(1, "Sorry, AppID is Missing!!");
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }
            //============================
            String BaseURL = profile.ServerProtocol + profile.ServerHost + "/";
            String TargetURL = BaseURL + "V1/SETUP/" + profile.AppID.toUpperCase() + "/";
            ListMultimap<String, String> CustomParams_List = ArrayListMultimap.create();
            // "DBRECORDS" is the sole difference from the DB setup request.
            CustomParams_List.put("action", "DBRECORDS");

            CustomParams_List = AddGlobalParams(CustomParams_List, false);
            String DataRecord = getMainPostObject().toString();
            JSONObject mainJObject_Result = HttpRequestJSON(TargetURL, CustomParams_List, DataRecord);

            if (mainJObject_Result != null) {
                if (mainJObject_Result.has("CODE")) {
                    if (mainJObject_Result.getString("CODE").equalsIgnoreCase("0")) {
                        MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                        MainArrayResult.put(1, Utils.JSON_String(mainJObject_Result, "MESSAGE"));
                        return MainArrayResult;
                    } else {
                        if (!mainJObject_Result.getString("MESSAGE").isEmpty()) {
                            MainArrayResult.put(0, mainJObject_Result.getString("CODE"));
                            MainArrayResult.put(1, mainJObject_Result.getString("MESSAGE"));
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        } else {
                            MainArrayResult.put(0, mainJObject_Result.getString("CODE"));
                            MainArrayResult.put(1, "[CLOUD] Failed To Get Message!!");
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        }
                    }
                } else {
                    return ErrorJson(mainJObject_Result);
                }
            } else {//Else -> Failed with cloud
                MainArrayResult.put(0, "X-NULL");
                MainArrayResult.put(1, "Sorry, Failed To Get Result From Server(" + BaseURL + "V1/)!!" + FailedResultTips);
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }

        } catch (SSLException ex) {
            MainArrayResult.put(0, "X-SSL");
            MainArrayResult.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            MainArrayResult.put(2, "");
        } catch (Throwable ex) {
            MainArrayResult.put(0, "X-0013");
            MainArrayResult.put(1, ex.getMessage());
            MainArrayResult.put(2, "");
        }
        return MainArrayResult;
    }

    /**
     * Same flow as the other Admin calls, sending the action "FLUSH".
     */
    public SparseArray<String> Admin_DATA_FLUSH(AppProfile profile) {
        SparseArray<String> MainArrayResult = new SparseArray<>();
        MainArrayResult.put(0, "X-000");
        MainArrayResult.put(1, "Failed To Connect");
        MainArrayResult.put(2, "");

        try {
            if (profile == null) {
                MainArrayResult.put(0, "X-APP");
                MainArrayResult.put(1, "Sorry, AppID is Missing!!");
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }
            //============================
            String BaseURL = profile.ServerProtocol + profile.ServerHost + "/";
            String TargetURL = BaseURL + "V1/SETUP/" + profile.AppID.toUpperCase() + "/";
            ListMultimap<String, String> CustomParams_List = ArrayListMultimap.create();
            // "FLUSH" is the sole difference from the other two Admin requests.
            CustomParams_List.put("action", "FLUSH");

            CustomParams_List = AddGlobalParams(CustomParams_List, false);
            String DataRecord = getMainPostObject().toString();
            JSONObject mainJObject_Result = HttpRequestJSON(TargetURL, CustomParams_List, DataRecord);

            if (mainJObject_Result != null) {
                if (mainJObject_Result.has("CODE")) {
                    if (mainJObject_Result.getString("CODE").equalsIgnoreCase("0")) {
                        MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                        MainArrayResult.put(1, Utils.JSON_String(mainJObject_Result, "MESSAGE"));
                        return MainArrayResult;
                    } else {
                        if (!mainJObject_Result.getString("MESSAGE").isEmpty()) {
                            MainArrayResult.put(0, mainJObject_Result.getString("CODE"));
                            MainArrayResult.put(1, mainJObject_Result.getString("MESSAGE"));
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        } else {
                            MainArrayResult.put(0, mainJObject_Result.getString("CODE"));
                            MainArrayResult.put(1, "[CLOUD] Failed To Get Message!!");
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        }
                    }
                } else {
                    return ErrorJson(mainJObject_Result);
                }
            } else {//Else -> Failed with cloud
                MainArrayResult.put(0, "X-NULL");
                MainArrayResult.put(1, "Sorry, Failed To Get Result From Server(" + BaseURL + "V1/)!!" + FailedResultTips);
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }

        } catch (SSLException ex) {
            MainArrayResult.put(0, "X-SSL");
            MainArrayResult.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            MainArrayResult.put(2, "");
        } catch (Throwable ex) {
            MainArrayResult.put(0, "X-0013");
            MainArrayResult.put(1, ex.getMessage());
            MainArrayResult.put(2, "");
        }
        return MainArrayResult;
    }

    /**
     * Runs in two stages: asks the cloud host for this client's server and database settings,
     * then, unless the cloud marks the server GLOBAL, forwards the database settings to that
     * server and takes its reply's database values. On success slots 0 to 12 are filled; on
     * failure only 0 to 2.
     */
    public SparseArray<String> ValidateClient(String ProtocolOverride, String Client, String Account) {
        SparseArray<String> MainArrayResult = new SparseArray<>();
        MainArrayResult.put(0, "X-000");
        MainArrayResult.put(1, "Failed To Connect");
        MainArrayResult.put(2, "");
        try {
            // Only CURRENT_APPID is checked; ProtocolOverride is not checked for null and would
            // throw later, ending as X-0013.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty()) {
                MainArrayResult.put(0, "X-APP");
                MainArrayResult.put(1, "Sorry, AppID is Missing!!");
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }

            String TargetProtocol = "https://";
            // The cloud stage always uses https, whatever ProtocolOverride holds; this URL has no
            // trailing slash, unlike the Admin URLs.
            String TargetURL = "https://" + GLOBAL_SESSION.CLOUDHOST + "/V1/LOCAL-AUTH/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase();
            //============================

            ListMultimap<String, String> CustomParams_List = ArrayListMultimap.create();
            CustomParams_List.put("action", "setup");
            // co and branch go out empty here; the second stage fills them from the cloud reply.
            CustomParams_List.put("co", "");
            CustomParams_List.put("branch", "");
            CustomParams_List.put("client", Client);
            CustomParams_List.put("account", Account);
            // The dto timestamp is sent only in the cloud stage.
            CustomParams_List.put("dto", Utils.dateFullFormat.format(new Date()));

            // The flag passed is true here and in the second stage, false in the Admin and
            // password calls.
            CustomParams_List = AddGlobalParams(CustomParams_List, true);
            // The cloud stage sends parameters only, through HttpRequest, with no JSON body.
            JSONObject mainJObject_Result = HttpRequest(TargetURL, CustomParams_List);

            if (mainJObject_Result == null) {
                MainArrayResult.put(0, "X-NULL");
                MainArrayResult.put(1, "Sorry, Failed To Get Result From Server(" + GLOBAL_SESSION.CLOUDHOST + ")!!" + FailedResultTips);
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }
            if (mainJObject_Result.has("CODE")) {
                if (mainJObject_Result.getString("CODE").equalsIgnoreCase("0")) {

                    // Every field is read from the cloud reply now, because mainJObject_Result is
                    // overwritten if a second stage runs.
                    String SERVER_TYPE = Utils.JSON_String(mainJObject_Result, "SERVER_TYPE");
                    String PROTOCOL = Utils.JSON_String(mainJObject_Result, "LOCAL_PROTOCOL");
                    String Svr = Utils.JSON_String(mainJObject_Result, "LOCAL_SVR");

                    String CODE = Utils.JSON_String(mainJObject_Result, "CODE");
                    String MESSAGE = Utils.JSON_String(mainJObject_Result, "MESSAGE");
                    String HINT = Utils.JSON_String(mainJObject_Result, "NAME");

                    String DB_HOST = Utils.JSON_String(mainJObject_Result, "DB_HOST");
                    String DB_PORT = Utils.JSON_String(mainJObject_Result, "DB_PORT");
                    String DB_NAME = Utils.JSON_String(mainJObject_Result, "DB_NAME");
                    String DB_USER = Utils.JSON_String(mainJObject_Result, "DB_USER");
                    String DB_PWD = Utils.JSON_String(mainJObject_Result, "DB_PWD");

                    String CO = Utils.JSON_String(mainJObject_Result, "CO");
                    String Branch = Utils.JSON_String(mainJObject_Result, "BRANCH");
                    String RemoteClient = Utils.JSON_String(mainJObject_Result, "CLIENT");

                    // Without a LOCAL_SVR the second stage goes to the cloud host itself.
                    if (Svr.isEmpty()) {
                        Svr = GLOBAL_SESSION.CLOUDHOST;//Fall back to the cloud host.
                    }
                    if (PROTOCOL.isEmpty()) {
                        if (!ProtocolOverride.isEmpty()) {
                            TargetProtocol = ProtocolOverride;
                        }
                    } else {
                        TargetProtocol = PROTOCOL;
                    }
                    //A given protocol always wins over the one sent by the cloud
                    if (!ProtocolOverride.isEmpty()) {
                        TargetProtocol = ProtocolOverride;
                    }

                    // A GLOBAL server needs no second request: the cloud values are returned
                    // directly, with Svr at 3, the database settings at 4 to 8, protocol at 9 and
                    // CO, branch and client at 10 to 12.
                    if (SERVER_TYPE.equalsIgnoreCase("GLOBAL")) {
                        MainArrayResult.put(0, CODE);
                        MainArrayResult.put(1, MESSAGE);
                        MainArrayResult.put(2, HINT);
                        MainArrayResult.put(3, Svr);

                        MainArrayResult.put(4, DB_HOST);
                        MainArrayResult.put(5, DB_PORT);
                        MainArrayResult.put(6, DB_NAME);
                        MainArrayResult.put(7, DB_USER);
                        MainArrayResult.put(8, DB_PWD);

                        MainArrayResult.put(9, TargetProtocol);
                        MainArrayResult.put(10, CO);
                        MainArrayResult.put(11, Branch);
                        MainArrayResult.put(12, RemoteClient);

                        return MainArrayResult;
                    } else {
                        //Update Server Data againts LOCAL-Server
                        JSONObject mainJObject_DB = new JSONObject();
                        // The database settings received from the cloud are sent on to the chosen
                        // server inside the request body.
                        mainJObject_DB.put("db_host", DB_HOST);
                        mainJObject_DB.put("db_port", DB_PORT);
                        mainJObject_DB.put("db_name", DB_NAME);
                        mainJObject_DB.put("db_user", DB_USER);
                        mainJObject_DB.put("db_pwd", DB_PWD);

                        StringBuilder LinkBuilder = new StringBuilder();
                        LinkBuilder.append(TargetProtocol).append(Svr).append("/V1/LOCAL-AUTH/").append(GLOBAL_SESSION.CURRENT_APPID.toUpperCase());
                        TargetURL = LinkBuilder.toString();

                        // A new multimap replaces the cloud one, so no dto goes out and co and
                        // branch come from the cloud reply.
                        CustomParams_List = ArrayListMultimap.create();
                        CustomParams_List.put("action", "setup");

                        CustomParams_List.put("co", CO);
                        CustomParams_List.put("branch", Branch);
                        CustomParams_List.put("client", Client);
                        CustomParams_List.put("account", Account);

                        CustomParams_List = AddGlobalParams(CustomParams_List, true);

                        JSONObject InputJSONObject = new JSONObject();
                        // The body takes the form {"db": {db_host, db_port, db_name, db_user,
                        // db_pwd}}.
                        InputJSONObject.put("db", mainJObject_DB);

                        mainJObject_Result = HttpRequestJSON(TargetURL, CustomParams_List, InputJSONObject.toString());

                        // Unlike the cloud stage, this message shows the full protocol and server
                        // that failed.
                        if (mainJObject_Result == null) {
                            MainArrayResult.put(0, "X-NULL");
                            MainArrayResult.put(1, "<h2>Whoops,</h2><br/>  Failed To Connect To Server(" + TargetProtocol + Svr + ")!!" + FailedResultTips);
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        }
                        if (mainJObject_Result.has("CODE")) {
                            if (mainJObject_Result.getString("CODE").equalsIgnoreCase("0")) {
                                // Only the database fields are taken from the server's reply;
                                // CODE, MESSAGE, HINT, CO, branch and client still come from the
                                // cloud reply, and slot layout matches the GLOBAL branch.
                                DB_HOST = Utils.JSON_String(mainJObject_Result, "DB_HOST");
                                DB_PORT = Utils.JSON_String(mainJObject_Result, "DB_PORT");
                                DB_NAME = Utils.JSON_String(mainJObject_Result, "DB_NAME");
                                DB_USER = Utils.JSON_String(mainJObject_Result, "DB_USER");
                                DB_PWD = Utils.JSON_String(mainJObject_Result, "DB_PWD");

                                MainArrayResult.put(0, CODE);
                                MainArrayResult.put(1, MESSAGE);
                                MainArrayResult.put(2, HINT);
                                MainArrayResult.put(3, Svr);

                                MainArrayResult.put(4, DB_HOST);
                                MainArrayResult.put(5, DB_PORT);
                                MainArrayResult.put(6, DB_NAME);
                                MainArrayResult.put(7, DB_USER);
                                MainArrayResult.put(8, DB_PWD);

                                MainArrayResult.put(9, TargetProtocol);
                                MainArrayResult.put(10, CO);
                                MainArrayResult.put(11, Branch);
                                MainArrayResult.put(12, RemoteClient);

                                return MainArrayResult;
                            } else {
                                // A missing MESSAGE throws here and ends as X-0013; an empty one
                                // falls back to the connection text. The server's own CODE is not
                                // returned, only "X-NULL".
                                String Reason = mainJObject_Result.getString("MESSAGE");
                                MainArrayResult.put(0, "X-NULL");
                                MainArrayResult.put(1, "<h2>Whoops,</h2><br/>" + (Reason.isEmpty() ? "Failed To Connect To Server(" + TargetProtocol + Svr + ")!!" : Reason) + "<br><br/>" + FailedResultTips);
                                MainArrayResult.put(2, "");
                                return MainArrayResult;
                            }
                        } else {
                            // A server reply without CODE also gives "X-NULL" here, whereas in the
                            // cloud stage it goes to ErrorJson.
                            MainArrayResult.put(0, "X-NULL");
                            MainArrayResult.put(1, "<h2>Whoops,</h2><br/> Failed To Connect To Server(" + TargetProtocol + Svr + ")!!" + FailedResultTips);
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        }
                    }
                } else {
                    // A non-zero cloud CODE ends validation with no second stage; as above, an
                    // absent MESSAGE throws and becomes X-0013.
                    if (!mainJObject_Result.getString("MESSAGE").isEmpty()) {
                        MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                        MainArrayResult.put(1, Utils.JSON_String(mainJObject_Result, "MESSAGE"));
                        MainArrayResult.put(2, "");
                        return MainArrayResult;
                    } else {
                        MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                        MainArrayResult.put(1, "[CLOUD] Failed To Get Error Description From Cloud!!");
                        MainArrayResult.put(2, "");
                        return MainArrayResult;
                    }
                }
            } else {
                // A cloud reply without CODE is handed to ErrorJson.
                return ErrorJson(mainJObject_Result);
            }
        } catch (SSLException ex) {
            // Covers both stages, so the protocol hint can refer to the cloud's https call or the
            // server's chosen protocol.
            MainArrayResult.put(0, "X-SSL");
            MainArrayResult.put(1, ex.getMessage() + "<br/><br/>Please Change Network Protocol(<b>http</b>/<b>https</b>).");
            MainArrayResult.put(2, "");
        } catch (Throwable ex) {
            MainArrayResult.put(0, "X-0013");
            MainArrayResult.put(1, ex.getMessage());
            MainArrayResult.put(2, "");
        }
        return MainArrayResult;
    }


    ////////////////////////////////////////////////Action///////////////////////////////////////////
    public SparseArray<String> ChangePassword(String USR, String PWD, String NPWD, String CNPWD) {
        // Asks the server at ServerURL to change a user's password, sending the old password, the
        // new one and its confirmation; the result uses only slots 0 to 2.
        SparseArray<String> MainArrayResult = new SparseArray<>();
        MainArrayResult.put(0, "X-000");
        MainArrayResult.put(1, "Failed To Connect");
        MainArrayResult.put(2, "");

        try {
            // Both CURRENT_APPID and CURRENT_MODULE must be non-empty, though the message mentions
            // only the AppID.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                MainArrayResult.put(0, "X-APP");
                MainArrayResult.put(1, "Sorry, AppID is Missing!!");
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }
            //============================
            String TargetURL = ServerURL + "V1/LOCAL-AUTH/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> CustomParams_List = ArrayListMultimap.create();
            // The new password and its confirmation go as separate parameters; nothing here
            // compares them before sending.
            CustomParams_List.put("action", "CHANGE_PWD");
            CustomParams_List.put("user", USR);
            CustomParams_List.put("old-pwd", PWD);
            CustomParams_List.put("new-pwd", NPWD);
            CustomParams_List.put("new-cpwd", CNPWD);

            CustomParams_List = AddGlobalParams(CustomParams_List, false);
            // The body is the same getMainPostObject string the Admin calls send.
            String DataRecord = getMainPostObject().toString();
            JSONObject mainJObject_Result = HttpRequestJSON(TargetURL, CustomParams_List, DataRecord);

            if (mainJObject_Result != null) {
                if (mainJObject_Result.has("CODE")) {
                    // On success slot 2 keeps the empty default hint.
                    if (mainJObject_Result.getString("CODE").equalsIgnoreCase("0")) {
                        MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                        MainArrayResult.put(1, Utils.JSON_String(mainJObject_Result, "MESSAGE"));
                        return MainArrayResult;
                    } else {
                        // Unlike the Admin methods, CODE and MESSAGE are read through
                        // Utils.JSON_String here, but the emptiness test still uses getString,
                        // which throws if MESSAGE is absent.
                        if (!mainJObject_Result.getString("MESSAGE").isEmpty()) {
                            MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                            MainArrayResult.put(1, Utils.JSON_String(mainJObject_Result, "MESSAGE"));
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        } else {
                            MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                            MainArrayResult.put(1, "[CLOUD] Failed To Get Message!!");
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        }
                    }
                } else {
                    // A reply lacking CODE is handed to ErrorJson.
                    return ErrorJson(mainJObject_Result);
                }
            } else {//Else -> Failed with cloud
                MainArrayResult.put(0, "X-NULL");
                // The message shows ServerURL plus "V1/", not the full target.
                MainArrayResult.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }

        } catch (Exception ex) {
            // Only Exception is caught and there is no SSLException branch, so TLS failures also
            // come back as X-0013 without the protocol hint.
            MainArrayResult.put(0, "X-0013");
            MainArrayResult.put(1, ex.getMessage());
            MainArrayResult.put(2, "");
        }
        return MainArrayResult;
    }

    /**
     * Same request and reply handling as ChangePassword, but identifies the holder by account
     * instead of user name and sends the action "CHANGE_PWD_DEB".
     */
    public SparseArray<String> DebtorChangePassword(String PWD, String NPWD, String CNPWD, String Account) {
        SparseArray<String> MainArrayResult = new SparseArray<>();
        MainArrayResult.put(0, "X-000");
        MainArrayResult.put(1, "Failed To Connect");
        MainArrayResult.put(2, "");

        try {
            // Requires both the AppID and the module, like ChangePassword.
            if (GLOBAL_SESSION.CURRENT_APPID.isEmpty() || GLOBAL_SESSION.CURRENT_MODULE.isEmpty()) {
                MainArrayResult.put(0, "X-APP");
                MainArrayResult.put(1, "Sorry, AppID is Missing!!");
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }
            //============================
            String TargetURL = ServerURL + "V1/LOCAL-AUTH/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/";
            ListMultimap<String, String> CustomParams_List = ArrayListMultimap.create();
            // The account parameter replaces the user parameter that ChangePassword sends.
            CustomParams_List.put("action", "CHANGE_PWD_DEB");
            CustomParams_List.put("account", Account);
            CustomParams_List.put("old-pwd", PWD);
            CustomParams_List.put("new-pwd", NPWD);
            CustomParams_List.put("new-cpwd", CNPWD);

            CustomParams_List = AddGlobalParams(CustomParams_List, false);
            String DataRecord = getMainPostObject().toString();
            // Posted to the same LOCAL-AUTH URL built from ServerURL.
            JSONObject mainJObject_Result = HttpRequestJSON(TargetURL, CustomParams_List, DataRecord);

            if (mainJObject_Result != null) {
                if (mainJObject_Result.has("CODE")) {
                    if (mainJObject_Result.getString("CODE").equalsIgnoreCase("0")) {
                        MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                        MainArrayResult.put(1, Utils.JSON_String(mainJObject_Result, "MESSAGE"));
                        return MainArrayResult;
                    } else {
                        // getString throws JSONException for a missing MESSAGE, which ends in the
                        // catch below.
                        if (!mainJObject_Result.getString("MESSAGE").isEmpty()) {
                            MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                            MainArrayResult.put(1, Utils.JSON_String(mainJObject_Result, "MESSAGE"));
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        } else {
                            MainArrayResult.put(0, Utils.JSON_String(mainJObject_Result, "CODE"));
                            MainArrayResult.put(1, "[CLOUD] Failed To Get Message!!");
                            MainArrayResult.put(2, "");
                            return MainArrayResult;
                        }
                    }
                } else {
                    // A reply lacking CODE is handed to ErrorJson.
                    return ErrorJson(mainJObject_Result);
                }
            } else {//Else -> Failed with cloud
                MainArrayResult.put(0, "X-NULL");
                // Shown when no reply object came back at all.
                MainArrayResult.put(1, "Sorry, Failed To Get Result From Server(" + ServerURL + "V1/)!!" + FailedResultTips);
                MainArrayResult.put(2, "");
                return MainArrayResult;
            }

        } catch (Exception ex) {
            // As in ChangePassword, an SSLException lands here too, because only Exception is
            // caught.
            MainArrayResult.put(0, "X-0013");
            MainArrayResult.put(1, ex.getMessage());
            MainArrayResult.put(2, "");
        }
        return MainArrayResult;
    }
}
