package com.solrinix.genesis_core.control;

import android.util.SparseArray;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.solrinix.genesis_core.model.PostFileObject;
import com.solrinix.genesis_core.model.genchat_CHATS;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;

public class ServerConnection {

    public StringBuilder ErrorMessage = new StringBuilder();

    public final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    public int PAGE_NUM = 1;
    public int PAGE_MAX = 12;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;
    final OkHttpClient long_client;



    public JSONObject HttpRequest(String ServiceURL, ListMultimap<InputStream,String> DataStream, ListMultimap<String, String> DataFields) throws IOException {
        JSONObject resultJSON = null;
        try {
            ErrorMessage = new StringBuilder();
            //region GET HTTP REQUEST
            final MultipartBody.Builder buildernon = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for(InputStream ins : DataStream.keySet()) {
                for (String filename : DataStream.get(ins)) {
                    if (filename != null) {
                        buildernon.addFormDataPart("data_arr[]", filename, RequestBodyUtil.create(MEDIA_TYPE_MARKDOWN, ins)).build();
                    }
                }
            }
            for(String param : DataFields.keySet()) {
                for ( String val : DataFields.get(param)) {
                    if (val != null) {
                        buildernon.addFormDataPart(param, val);
                    }
                }
            }
            Request.Builder builder = new Request.Builder().url(ServiceURL);
            if (GLOBAL_SESSION.CurrentProfile != null)
            {

                builder.addHeader("db_host",GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
                builder.addHeader("db_port",GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
                builder.addHeader("db_name",GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
                builder.addHeader("db_user",GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
                builder.addHeader("db_pwd",GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
            }
            builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
            Request request = builder
                    .post(buildernon.build())
                    .build();
            //endregion

            //region GET HTTP RESPONSE
            Response response = long_client.newCall(request).execute();
            String resultString = Objects.requireNonNull(response.body()).string();
            if (!resultString.isEmpty()) {
                try {
                    resultJSON = new JSONObject(resultString);
                } catch (final Throwable tr) {
                    try {
                        resultJSON = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"JSON ERROR: <br>" + Utils.escape(Objects.requireNonNull(tr.getMessage())) + "\"}");
                    } catch (final Throwable ignored) {
                        // the error object could not be built; null is returned
                    }
                }
            } else {
                try {
                    resultJSON = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response\"}");
                } catch (final Throwable ignored) {

                }
            }
            response.close();
            //endregion
        } catch (Exception e) {
            try {
                resultJSON = new JSONObject("{\"CODE\": \"13.5\",\"MESSAGE\": \"" + Utils.escape(Objects.requireNonNull(e.getMessage())) + "\"}");
            } catch (final Throwable ignored) {

            }
        }
        return resultJSON;
    }

    public JSONObject HttpRequest(String ServiceURL, List<PostFileObject> DataList, ListMultimap<String, String> DataFields) {
        JSONObject resultJSON = null;
        try {
            ErrorMessage = new StringBuilder();
            //region GET HTTP REQUEST
            final MultipartBody.Builder buildernon = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (PostFileObject pfo : DataList)
            {
                if (pfo != null)
                {
                    if (pfo.Data != null)
                    {
                        buildernon.addFormDataPart("file_data_arr[]", "untitled", RequestBodyUtil.create(MEDIA_TYPE_MARKDOWN, pfo.Data)).build();
                        buildernon.addFormDataPart("file_type_arr[]", pfo.FileType);
                        buildernon.addFormDataPart("file_ext_arr[]", pfo.Extension);
                        buildernon.addFormDataPart("file_code_arr[]", pfo.Code);
                        buildernon.addFormDataPart("file_param1_arr[]", pfo.Param1);
                        buildernon.addFormDataPart("file_param2_arr[]", pfo.Param2);
                        buildernon.addFormDataPart("file_param3_arr[]", pfo.Param3);
                        buildernon.addFormDataPart("file_param4_arr[]", pfo.Param4);
                        buildernon.addFormDataPart("file_param5_arr[]", pfo.Param5);
                        buildernon.addFormDataPart("file_description_arr[]", pfo.Description);
                        buildernon.addFormDataPart("file_title_arr[]", pfo.Title);
                        buildernon.addFormDataPart("file_co_arr[]", pfo.CO);
                        buildernon.addFormDataPart("file_branch_arr[]", pfo.Branch);
                        buildernon.addFormDataPart("file_param6_arr[]", pfo.Param6);
                        buildernon.addFormDataPart("file_param7_arr[]", pfo.Param7);
                        buildernon.addFormDataPart("file_param8_arr[]", pfo.Param8);
                        buildernon.addFormDataPart("file_param9_arr[]", pfo.Param9);
                        buildernon.addFormDataPart("file_param10_arr[]", pfo.Param10);
                    }
                }
            }
            for(String param : DataFields.keySet()) {
                for ( String val : DataFields.get(param)) {
                    if (val != null) {
                        buildernon.addFormDataPart(param, val);
                    }
                }
            }
            Request.Builder builder = new Request.Builder().url(ServiceURL);
            if (GLOBAL_SESSION.CurrentProfile != null)
            {

                builder.addHeader("db_host",GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
                builder.addHeader("db_port",GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
                builder.addHeader("db_name",GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
                builder.addHeader("db_user",GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
                builder.addHeader("db_pwd",GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
            }
            builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
            Request request = builder
                    .post(buildernon.build())
                    .build();
            //endregion

            //region GET HTTP RESPONSE
            Response response = long_client.newCall(request).execute();
            String resultString = Objects.requireNonNull(response.body()).string();
            if (!resultString.isEmpty()) {
                try {
                    resultJSON = new JSONObject(resultString);
                } catch (final Throwable tr) {
                    try {
                        resultJSON = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"NET ERROR: <br>" + Objects.requireNonNull(tr.getMessage()) + "\"}");
                    } catch (final Throwable ignored) {
                        // the error object could not be built; null is returned
                    }
                }
            } else {
                try {
                    resultJSON = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response\"}");
                } catch (final Throwable ignored) {

                }
            }
            try {
                response.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            //endregion
        } catch (Exception e) {
            try {
                resultJSON = new JSONObject("{\"CODE\": \"13.5\",\"MESSAGE\": \"" + Utils.escape(Objects.requireNonNull(e.getMessage())) + "\"}");
            } catch (final Throwable ignored) {

            }
        }
        return resultJSON;
    }

    public JSONObject HttpRequest(String ServiceURL, PostFileObject PostFile, ListMultimap<String, String> DataFields) {
        JSONObject resultJSON = null;
        try {
            ErrorMessage = new StringBuilder();
            //region GET HTTP REQUEST
            final MultipartBody.Builder buildernon = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (PostFile != null)
            {
                if (PostFile.Data != null)
                {
                    buildernon.addFormDataPart("file", PostFile.Description, RequestBodyUtil.create(MEDIA_TYPE_MARKDOWN, PostFile.Data)).build();
                }
            }
            for(String param : DataFields.keySet()) {
                for ( String val : DataFields.get(param)) {
                    if (val != null) {
                        buildernon.addFormDataPart(param, val);
                    }
                }
            }
            Request.Builder builder = new Request.Builder().url(ServiceURL);
            if (GLOBAL_SESSION.CurrentProfile != null)
            {

                builder.addHeader("db_host",GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
                builder.addHeader("db_port",GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
                builder.addHeader("db_name",GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
                builder.addHeader("db_user",GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
                builder.addHeader("db_pwd",GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
            }
            builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
            Request request = builder
                    .post(buildernon.build())
                    .build();
            //endregion

            //region GET HTTP RESPONSE
            Response response = long_client.newCall(request).execute();
            String resultString = Objects.requireNonNull(response.body()).string();
            if (!resultString.isEmpty()) {
                try {
                    resultJSON = new JSONObject(resultString);
                } catch (final Throwable tr) {
                    try {
                        resultJSON = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"JSON ERROR: <br>" + Utils.escape(Objects.requireNonNull(tr.getMessage())) + "\"}");
                    } catch (final Throwable ignored) {
                        // the error object could not be built; null is returned
                    }
                }
            } else {
                try {
                    resultJSON = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response\"}");
                } catch (final Throwable ignored) {

                }
            }
            try {
                response.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            //endregion
        } catch (Exception e) {
            try {
                resultJSON = new JSONObject("{\"CODE\": \"13.5\",\"MESSAGE\": \"" + Utils.escape(Objects.requireNonNull(e.getMessage())) + "\"}");
            } catch (final Throwable ignored) {

            }
        }
        return resultJSON;
    }

    public ListMultimap<String, String> AddGlobalParams_NoCompany(ListMultimap<String, String> Params, boolean SkipValidation) {
        Params.put("module", GLOBAL_SESSION.CURRENT_MODULE);
        Params.put("usercode", GLOBAL_SESSION.CURRENT_USERCODE);
        Params.put("userid", GLOBAL_SESSION.CURRENT_USERID);
        Params.put("version", GLOBAL_SESSION.APP_VERSION);
        Params.put("deviceid", GLOBAL_SESSION.DEVICEID);
        Params.put("longitude", String.valueOf(GLOBAL_SESSION.LONGITUDE));
        Params.put("latitude", String.valueOf(GLOBAL_SESSION.LATITUDE));
        if (GLOBAL_SESSION.CurrentProfile != null) Params.put("client", GLOBAL_SESSION.CurrentProfile.ServerCode);
        return Params;
    }

    public ListMultimap<String, String> AddGlobalParams(ListMultimap<String, String> Params, boolean SkipValidation)
    {
        if (!Params.containsKey("module"))
        {
            Params.put("module", GLOBAL_SESSION.CURRENT_MODULE);
        }
        if (!Params.containsKey("usercode"))
        {
            Params.put("usercode", GLOBAL_SESSION.CURRENT_USERCODE);
        }
        if (!Params.containsKey("userid"))
        {
            Params.put("userid", GLOBAL_SESSION.CURRENT_USERID);
        }
        if (!Params.containsKey("version"))
        {
            Params.put("version", GLOBAL_SESSION.APP_VERSION);
        }
        if (!Params.containsKey("deviceid"))
        {
            Params.put("deviceid", GLOBAL_SESSION.DEVICEID);
        }
        if (!Params.containsKey("devicename"))
        {
            Params.put("devicename", GLOBAL_SESSION.DEVICENAME);
        }
        if (!Params.containsKey("co"))
        {
            Params.put("co", GLOBAL_SESSION.ACCOUNT_COMPANY);
        }
        if (!Params.containsKey("branch"))
        {
            Params.put("branch", GLOBAL_SESSION.ACCOUNT_BRANCH);
        }
        if (!Params.containsKey("ls"))
        {
            Params.put("ls", GLOBAL_SESSION.API_LICENSE_SKIP);
        }

        Params.put("longitude", String.valueOf(GLOBAL_SESSION.LONGITUDE));
        Params.put("latitude", String.valueOf(GLOBAL_SESSION.LATITUDE));
        try {
            if (!Params.containsKey("client") && GLOBAL_SESSION.CurrentProfile != null) Params.put("client", GLOBAL_SESSION.CurrentProfile.ServerCode);
            return Params;
        } catch(Exception e) {
            e.fillInStackTrace();
            return Params;
        }
    }

    public void ResetGlobals()
    {
        PAGE_NUM = 0;
        PAGE_MAX = 0;
        TOTAL_RECORDS = 0;
        TOTAL_PAGES = 0;
        ErrorMessage = new StringBuilder();
    }

    public void SetGlobals(JSONObject jsonObject)
    {
        PAGE_NUM = (!Utils.JSON_String(jsonObject, "PAGE").isEmpty()) ? Utils.String2Int(Utils.JSON_String(jsonObject, "PAGE")) : 0;
        PAGE_MAX = (!Utils.JSON_String(jsonObject, "PAGE_MAX").isEmpty()) ? Utils.String2Int(Utils.JSON_String(jsonObject, "PAGE_MAX")) : 0;
        TOTAL_RECORDS = (!Utils.JSON_String(jsonObject, "TOTAL_RECORDS").isEmpty()) ? Utils.String2Int(Utils.JSON_String(jsonObject, "TOTAL_RECORDS")) : 0;
        TOTAL_PAGES = (!Utils.JSON_String(jsonObject, "TOTAL_PAGES").isEmpty()) ? Utils.String2Int(Utils.JSON_String(jsonObject, "TOTAL_PAGES")) : 0;
    }

    public SparseArray<String> ErrorJson(JSONObject ResultObject)
    {
        SparseArray<String> Result = new SparseArray<>();
        String SQL_MESSAGE = "";
        String VERSION = "";
        String MESSAGE = "";
        String n = "";
        if (ResultObject.has("VERSION")) VERSION = "SERVICE VERSION: " + Utils.JSON_String(ResultObject, "VERSION") + "<br/>";
        if (ResultObject.has("SQL_MESSAGE")) SQL_MESSAGE = Utils.JSON_String(ResultObject, "SQL_MESSAGE")+ "<br/>";
        if (ResultObject.has("MESSAGE")) MESSAGE = Utils.JSON_String(ResultObject, "MESSAGE") + "<br/>";
        n = VERSION + SQL_MESSAGE + MESSAGE;
        Result.put(0, "NET-ERR");
        Result.put(1, n);
        return Result;
    }

    public SparseArray<String> GenerateGenChatTicket(String to, String from)
    {
        SparseArray<String> Result = new SparseArray<>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        JSONObject jObj = null;
        try {
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "INI_CHAT");
            params.put("cell",to);
            params.put("name",from);
            params.put("code", GLOBAL_SESSION.DEVICEID);
            params.put("type", "ONLINE");
            params.put("co","MRJ");
            params.put("usercode", "ONLINE");

            jObj = HttpRequestJSON("https://chat.service.example/API/V3/CHAT_PUT/", "YOUR_CHAT_API_TOKEN", GLOBAL_SESSION.connection.AddGlobalParams_NoCompany(params, false), getMainPostObject().toString());
            if (jObj != null) {
                if (jObj.getString("CODE").equalsIgnoreCase("0")) {
                    Result.put(0, Utils.JSON_String(jObj, "CODE"));
                    Result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    Result.put(2, Utils.JSON_String(jObj, "TICKET"));
                    return Result;
                } else {
                    if (!jObj.getString("MESSAGE").isEmpty()) {
                        Result.put(0, Utils.JSON_String(jObj, "CODE"));
                        Result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                        Result.put(2, "");
                        return Result;
                    } else {
                        Result.put(0, Utils.JSON_String(jObj, "CODE"));
                        Result.put(1, "[CLOUD] Failed To Get Message!!");
                        Result.put(2, "");
                        return Result;
                    }
                }
            } else {
                Result.put(0, "X-NULL");
                Result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                Result.put(2, "");
                return Result;
            }
        }
        catch (Exception ex)
        {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
            return Result;
        }
    }

    public SparseArray<String> GenChat_EndTicket(String ticket)
    {
        SparseArray<String> Result = new SparseArray<>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        JSONObject jObj = null;
        try {
            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("action", "END_TICKET_ONLINE");
            params.put("ticket",ticket);
            params.put("code", GLOBAL_SESSION.DEVICEID);
            params.put("type", "ONLINE");
            params.put("co","MRJ");
            params.put("usercode", "ONLINE");

            jObj = HttpRequestJSON("https://chat.service.example/API/V3/CHAT_PUT/", "YOUR_CHAT_API_TOKEN", GLOBAL_SESSION.connection.AddGlobalParams_NoCompany(params, false), getMainPostObject().toString());
            if (jObj != null) {
                if (jObj.getString("CODE").equalsIgnoreCase("0")) {
                    Result.put(0, Utils.JSON_String(jObj, "CODE"));
                    Result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    Result.put(2, Utils.JSON_String(jObj, "TICKET"));
                    return Result;
                } else {
                    if (!jObj.getString("MESSAGE").isEmpty()) {
                        Result.put(0, Utils.JSON_String(jObj, "CODE"));
                        Result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                        Result.put(2, "");
                        return Result;
                    } else {
                        Result.put(0, Utils.JSON_String(jObj, "CODE"));
                        Result.put(1, "[CLOUD] Failed To Get Message!!");
                        Result.put(2, "");
                        return Result;
                    }
                }
            } else {
                Result.put(0, "X-NULL");
                Result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                Result.put(2, "");
                return Result;
            }
        }
        catch (Exception ex)
        {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
            return Result;
        }
    }

    public SparseArray<String> GenChat_SendMessage(genchat_CHATS messageChat, String to, String from)
    {
        SparseArray<String> Result = new SparseArray<>();
        Result.put(0, "X-000");
        Result.put(1, "Failed To Connect");
        Result.put(2, "");
        JSONObject jObj = null;
        try {

            JSONObject jObjSend = new JSONObject();
            JSONObject jObjMessage = new JSONObject();
            jObjMessage.put("message_id","");
            jObjMessage.put("message_type","text");
            jObjMessage.put("message_body", messageChat.MSG_TEXT);

            jObjSend.put("key", "YOUR_WEBHOOK_KEY");
            jObjSend.put("co", "MRJ");
            jObjSend.put("messenger", "ONLINE");
            jObjSend.put("contact_code", messageChat.CODE);
            jObjSend.put("contact_ticket", messageChat.TICKET);
            jObjSend.put("contact_cell",to);
            jObjSend.put("contact_name",from);
            jObjSend.put("date",messageChat.TIMESTAMP);
            jObjSend.put("message", jObjMessage);

            ListMultimap<String, String> params = ArrayListMultimap.create();
            params.put("code", GLOBAL_SESSION.DEVICEID);
            params.put("type", "ONLINE");
            params.put("co","MRJ");
            params.put("usercode", "ONLINE");

            jObj = HttpRequestJSON("https://chat.service.example/Webhook/CLIENT/ONLINE", "YOUR_CHAT_API_TOKEN", GLOBAL_SESSION.connection.AddGlobalParams_NoCompany(params, false), jObjSend.toString());
            if (jObj != null) {
                if (jObj.getString("CODE").equalsIgnoreCase("0")) {
                    Result.put(0, Utils.JSON_String(jObj, "CODE"));
                    Result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                    Result.put(2, Utils.JSON_String(jObj, "TICKET"));
                    return Result;
                } else {
                    if (!jObj.getString("MESSAGE").isEmpty()) {
                        Result.put(0, Utils.JSON_String(jObj, "CODE"));
                        Result.put(1, Utils.JSON_String(jObj, "MESSAGE"));
                        Result.put(2, "");
                        return Result;
                    } else {
                        Result.put(0, Utils.JSON_String(jObj, "CODE"));
                        Result.put(1, "[CLOUD] Failed To Get Message!!");
                        Result.put(2, "");
                        return Result;
                    }
                }
            } else {
                Result.put(0, "X-NULL");
                Result.put(1, "Sorry, Failed To Get Result From Cloud!!");
                Result.put(2, "");
                return Result;
            }
        }
        catch (Exception ex)
        {
            Result.put(0, "X-0013");
            Result.put(1, ex.getMessage());
            Result.put(2, "");
            return Result;
        }
    }
}
