package com.solrinix.genesis_core.control;
import com.google.common.collect.ListMultimap;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

// Connection setup and the HTTP request helpers that build, send and read requests to the server.
public class ServerConnection {

    public StringBuilder ErrorMessage = new StringBuilder();
    public final StringBuilder FailedResultTips = new StringBuilder();
    public final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    public int PAGE_NUM = 1;
    public int PAGE_MAX = 12;
    public int TOTAL_RECORDS = 0;
    public int TOTAL_PAGES = 0;

    public final String ESC_QUOT = "\"";

    public final String GENCHAT_URL = "https://chat.example/";
    public final String GENCHAT_MESSENGER = "ONLINE";
    public final String GENCHAT_USERCODE = "ONLINE";
    public final String GENCHAT_API_TOKEN = "YOUR_GENCHAT_API_TOKEN";
    public final String GENCHAT_API_CO = "EXAMPLE_CO";
    public final String GENCHAT_API_VERSION = "V3";
    public final String GENCHAT_BEARER_TOKEN = "YOUR_GENCHAT_BEARER_TOKEN";

    final OkHttpClient long_client;
    final OkHttpClient quick_client;
    public String ServerURL;
    public String ServerHost;

    public ServerConnection(){

        FailedResultTips.append("<h3>***Tip***</h3>")
                .append("#1 Check Network Connection On <b>The Device</b> And On <b>The Server</b>.<br/>")
                .append("#2 Check Internet Speed On <b>The Device</b> And On <b>The Server</b>.<br/>")
                .append("#3 Check If The Server Is <b>Connected Genesis</b>.<br/>")
                .append("#4 Check If The Server Has <b>Valid Genesis Database</b>.<br/>")
                .append("#5 Check Your <b>Network</b> Speed.<br/>");

        if (GLOBAL_SESSION.CurrentProfile!=null) {
            ServerURL = GLOBAL_SESSION.CurrentProfile.ServerProtocol + GLOBAL_SESSION.CurrentProfile.ServerHost + "/";
            ServerHost = GLOBAL_SESSION.CurrentProfile.ServerHost;
        } else {
            ServerURL = GLOBAL_SESSION.HTTP_PROTOCOL + GLOBAL_SESSION.CLOUDHOST + "/";
            ServerHost = GLOBAL_SESSION.CLOUDHOST;
        }

        long_client = Utils.getUnsafeOkHttpClient(0);
        quick_client = Utils.getUnsafeOkHttpClient(GLOBAL_SESSION.NET_TIMEOUT);
    }

    public JSONObject getDBCONN() throws Exception  {
        JSONObject DB = new JSONObject();
        if (GLOBAL_SESSION.CurrentProfile!=null) {
            DB.put("db_host", GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
            DB.put("db_port", GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
            DB.put("db_name", GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
            DB.put("db_user", GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
            DB.put("db_pwd",  GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
        }

        return DB;
    }

    public JSONObject getMainPostObject() throws Exception {

        JSONObject ja = new JSONObject();
        ja.put("db",getDBCONN());

        return ja;

    }

    // GET method
    public JSONObject HttpRequest(String URL, ListMultimap<String,String> params) throws IOException {

        HttpUrl.Builder httpBuider = Objects.requireNonNull(HttpUrl.parse(URL)).newBuilder();
        for (String key : params.keySet()) {
            for (String value : params.get(key)) {
                if (value != null) {
                    httpBuider.addQueryParameter(key, value);
                }
            }
        }

        ErrorMessage = new StringBuilder();

        String request_url = httpBuider.build().toString();

        Request.Builder request_builder = new Request.Builder().url(request_url);

        if (GLOBAL_SESSION.CurrentProfile != null) {
            request_builder.addHeader("db_host", GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
            request_builder.addHeader("db_port", GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
            request_builder.addHeader("db_name", GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
            request_builder.addHeader("db_user", GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
            request_builder.addHeader("db_pwd", GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
        }

        request_builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
        Request request = request_builder.build();

        Response response = this.quick_client.newCall(request).execute();

        String string_json = Objects.requireNonNull(response.body()).string();

        JSONObject json;
        if (!string_json.isEmpty()) {
            // noinspection CatchMayIgnoreException
            try {
                json = new JSONObject(string_json);
            } catch (Throwable e) {
                json = null;
                try {
                    json = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"API ERROR: <br>" + Utils.escape(string_json) + "\"}");
                } catch (Throwable ignored) {
                }
            }
        } else {
            json = null;
            //noinspection CatchMayIgnoreException
            try {
                json = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response<br>" + Utils.escape(FailedResultTips) + "\"}");
            } catch (Throwable e) {
            }
        }

        try {
            response.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return json;

    } // end of HttpRequest

    // POST method
    public JSONObject HttpRequestPost(String URL, ListMultimap<String,String> params, String data_type, String data) throws IOException {

        RequestBody body = RequestBody.create(MediaType.parse(data_type), data);

        ErrorMessage = new StringBuilder();

        HttpUrl.Builder httpBuider = Objects.requireNonNull(HttpUrl.parse(URL)).newBuilder();
        for (String key : params.keySet()) {
            for (String value : params.get(key)) {
                if (value != null) {
                    httpBuider.addQueryParameter(key, value);
                }
            }
        }

        String request_url = httpBuider.build().toString();

        Request.Builder request_builder = new Request.Builder()
                .url(request_url);

        if (GLOBAL_SESSION.CurrentProfile != null) {
            request_builder.addHeader("db_host", GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
            request_builder.addHeader("db_port", GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
            request_builder.addHeader("db_name", GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
            request_builder.addHeader("db_user", GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
            request_builder.addHeader("db_pwd", GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
        }

        request_builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
        Request request = request_builder.method("POST", body)
                .build();

        Response response = this.quick_client.newCall(request).execute();

        String string_json = Objects.requireNonNull(response.body()).string();

        JSONObject json;
        if (!string_json.isEmpty()) {
            // noinspection CatchMayIgnoreException
            try {
                json = new JSONObject(string_json);
            } catch (Throwable e) {
                json = null;
                try {
                    json = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"API ERROR: <br>" + Utils.escape(string_json) + "\"}");
                } catch (Throwable ignored) {
                }
            }
        } else {
            json = null;
            //noinspection CatchMayIgnoreException
            try {
                json = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response<br>" + Utils.escape(FailedResultTips) + "\"}");
            } catch (Throwable e) {
            }
        }

        response.close();

        return json;

    } // end of HttpRequestPost

//////////////////////////////////////////////////////////////////////////

    // JSON POST method
    public JSONObject HttpRequestJSON(String URL, ListMultimap<String,String> params, String JSON) {

        JSONObject json;
        try {

            ErrorMessage = new StringBuilder();

            HttpUrl.Builder httpBuider = Objects.requireNonNull(HttpUrl.parse(URL)).newBuilder();
            for (String key : params.keySet()) {
                for (String value : params.get(key)) {
                    if (value != null) {
                        httpBuider.addQueryParameter(key, value);
                    }
                }
            }

            String request_url = httpBuider.build().toString();

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON);

            Request.Builder request_builder = new Request.Builder().url(request_url);

            if (GLOBAL_SESSION.CurrentProfile != null) {
                request_builder.addHeader("db_host", GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
                request_builder.addHeader("db_port", GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
                request_builder.addHeader("db_name", GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
                request_builder.addHeader("db_user", GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
                request_builder.addHeader("db_pwd", GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
            }

            request_builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
            Request request = request_builder.post(body).build();

            Response response = this.quick_client.newCall(request).execute();

            String string_json = Objects.requireNonNull(response.body()).string();

            if (!string_json.isEmpty()) {
                // noinspection CatchMayIgnoreException
                try {
                    json = new JSONObject(string_json);
                } catch (Throwable e) {
                    json = null;
                    try {
                        json = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"API ERROR: <br>" + Utils.escape(string_json) + "\"}");
                    } catch (Throwable ignored) {
                    }
                }
            } else {
                json = null;
                //noinspection CatchMayIgnoreException
                try {
                    json = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response<br>" + Utils.escape(FailedResultTips) + "\"}");
                } catch (Throwable ignored) {
                }
            }

            try {
                response.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            try {
                return new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"NET ERROR: <br>" + Objects.requireNonNull(e.getMessage()) + "\"}");
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }

        return json;

    } // end of HttpRequestJSON

    // Token JSON POST method
    public JSONObject HttpRequestJSON(String URL, String bearer_token, ListMultimap<String,String> params, String JSON) {

        JSONObject json;
        try {

            ErrorMessage = new StringBuilder();

            HttpUrl.Builder httpBuider = Objects.requireNonNull(HttpUrl.parse(URL)).newBuilder();
            for (String key : params.keySet()) {
                for (String value : params.get(key)) {
                    if (value != null) {
                        httpBuider.addQueryParameter(key, value);
                    }
                }
            }

            String request_url = httpBuider.build().toString();

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON);

            Request.Builder request_builder = new Request.Builder().url(request_url);
            request_builder.addHeader("Authorization", "Bearer " + bearer_token);
            if (GLOBAL_SESSION.CurrentProfile != null) {
                request_builder.addHeader("db_host", GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
                request_builder.addHeader("db_port", GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
                request_builder.addHeader("db_name", GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
                request_builder.addHeader("db_user", GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
                request_builder.addHeader("db_pwd", GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
            }

            request_builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
            Request request = request_builder.post(body).build();

            Response response = this.quick_client.newCall(request).execute();

            String string_json = Objects.requireNonNull(response.body()).string();

            if (!string_json.isEmpty()) {
                // noinspection CatchMayIgnoreException
                try {
                    json = new JSONObject(string_json);
                } catch (Throwable e) {
                    json = null;
                    try {
                        json = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"NET ERROR: <br>" + Objects.requireNonNull(e.getMessage()) + "\"}");
                    } catch (Throwable ignored) {
                    }
                }
            } else {
                json = null;
                //noinspection CatchMayIgnoreException
                try {
                    json = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response\"}");
                } catch (Throwable ignored) {
                }
            }

            try {
                response.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            try {
                return new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"NET ERROR: <br>" + Objects.requireNonNull(e.getMessage()) + "\"}");
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }

        return json;

    } // end of HttpRequestJSON

//////////////////////////////////////////////////////////////////////////

    // GET method on the client without timeout
    public JSONObject HttpRequestLong(String URL, ListMultimap<String,String> params) throws IOException {

        HttpUrl.Builder httpBuider = Objects.requireNonNull(HttpUrl.parse(URL)).newBuilder();
        for (String key : params.keySet()) {
            for (String value : params.get(key)) {
                if (value != null) {
                    httpBuider.addQueryParameter(key, value);
                }
            }
        }

        ErrorMessage = new StringBuilder();

        String request_url = httpBuider.build().toString();

        Request.Builder request_builder = new Request.Builder().url(request_url);

        if (GLOBAL_SESSION.CurrentProfile != null) {
            request_builder.addHeader("db_host", GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
            request_builder.addHeader("db_port", GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
            request_builder.addHeader("db_name", GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
            request_builder.addHeader("db_user", GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
            request_builder.addHeader("db_pwd", GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
        }

        request_builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
        Request request = request_builder.build();

        Response response = this.long_client.newCall(request).execute();

        String string_json = Objects.requireNonNull(response.body()).string();

        JSONObject json;
        if (!string_json.isEmpty()) {
            // noinspection CatchMayIgnoreException
            try {
                json = new JSONObject(string_json);
            } catch (Throwable e) {
                json = null;
                try {
                    json = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"NET ERROR: <br>" + Objects.requireNonNull(e.getMessage()) + "\"}");
                } catch (Throwable ignored) {
                }
            }
        } else {
            json = null;
            //noinspection CatchMayIgnoreException
            try {
                json = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response\"}");
            } catch (Throwable e) {
            }
        }

        try {
            response.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return json;
    }

    // File upload method
    public JSONObject HttpRequest(String URL, String p_post_field_name, InputStream is, String p_content_type, ListMultimap<String,String> params) throws IOException {

        ErrorMessage = new StringBuilder();

        MultipartBody.Builder request_body_builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        request_body_builder.addFormDataPart(p_post_field_name, "gen_file."+Utils.getFileExtensionFromMimeType(p_content_type), RequestBodyUtil.create(MediaType.parse(p_content_type), is)).build();

        // Add parameters
        for (String key : params.keySet()) {
            for (String value : params.get(key)) {
                if (value != null) {
                    request_body_builder.addFormDataPart(key, value);
                }
            }
        }

        // Multipart form
        Request.Builder request_builder = new Request.Builder().url(URL);

        if (GLOBAL_SESSION.CurrentProfile != null) {
            request_builder.addHeader("db_host", GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
            request_builder.addHeader("db_port", GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
            request_builder.addHeader("db_name", GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
            request_builder.addHeader("db_user", GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
            request_builder.addHeader("db_pwd", GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
        }

        request_builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
        Request request = request_builder.post(request_body_builder.build()).build();

        Response response = this.long_client.newCall(request).execute();

        String string_json = Objects.requireNonNull(response.body()).string();

        JSONObject json;
        if (!string_json.isEmpty()) {
            // noinspection CatchMayIgnoreException
            try {
                json = new JSONObject(string_json);
            } catch (Throwable e) {
                json = null;
                try {
                    json = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"NET ERROR: <br>" + Objects.requireNonNull(e.getMessage()) + "\"}");
                } catch (Throwable ignored) {
                }
            }
        } else {
            json = null;
            //noinspection CatchMayIgnoreException
            try {
                json = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response\"}");
            } catch (Throwable e) {
            }
        }

        try {
            response.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return json;

    } // end of HttpRequest

    // File upload Token method
    public JSONObject HttpRequestToken(String URL, String bearer_token, String p_post_field_name, InputStream is, String p_content_type, ListMultimap<String,String> params) throws IOException {

        JSONObject json = null;

        try {

            ErrorMessage = new StringBuilder();

            MultipartBody.Builder request_body_builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            request_body_builder.addFormDataPart(p_post_field_name, "gen_file." + Utils.getFileExtensionFromMimeType(p_content_type), RequestBodyUtil.create(MediaType.parse(p_content_type), is)).build();

            // Add parameters
            for (String key : params.keySet()) {
                for (String value : params.get(key)) {
                    if (value != null) {
                        request_body_builder.addFormDataPart(key, value);
                    }
                }
            }

            // Multipart form
            Request.Builder request_builder = new Request.Builder().url(URL);

            request_builder.addHeader("Authorization", "Bearer " + bearer_token);

            if (GLOBAL_SESSION.CurrentProfile != null) {
                request_builder.addHeader("db_host", GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
                request_builder.addHeader("db_port", GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
                request_builder.addHeader("db_name", GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
                request_builder.addHeader("db_user", GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
                request_builder.addHeader("db_pwd", GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
            }

            if (GLOBAL_SESSION.CurrentProfile != null) {
                request_builder.addHeader("db_host", GLOBAL_SESSION.CurrentProfile.Primary_DB_HOST);
                request_builder.addHeader("db_port", GLOBAL_SESSION.CurrentProfile.Primary_DB_PORT);
                request_builder.addHeader("db_name", GLOBAL_SESSION.CurrentProfile.Primary_DB_NAME);
                request_builder.addHeader("db_user", GLOBAL_SESSION.CurrentProfile.Primary_DB_USER);
                request_builder.addHeader("db_pwd", GLOBAL_SESSION.CurrentProfile.Primary_DB_PWD);
            }

            request_builder.addHeader("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION);
            Request request = request_builder.post(request_body_builder.build()).build();

            Response response = this.long_client.newCall(request).execute();

            String string_json = Objects.requireNonNull(response.body()).string();

            if (!string_json.isEmpty()) {
                // noinspection CatchMayIgnoreException
                try {
                    json = new JSONObject(string_json);
                } catch (Throwable e) {
                    json = null;
                    try {
                        json = new JSONObject("{\"CODE\": \"13.3\",\"MESSAGE\": \"JSON ERROR: <br>" + Utils.escape(Objects.requireNonNull(e.getMessage())) + "\"}");
                    } catch (Throwable ignored) {
                    }
                }
            } else {
                json = null;
                //noinspection CatchMayIgnoreException
                try {
                    json = new JSONObject("{\"CODE\": \"13.4\",\"MESSAGE\": \"Empty HTTP Response\"}");
                } catch (Throwable e) {
                }
            }

            response.close();

        } catch (Exception e) {
            try {
                json = new JSONObject("{\"CODE\": \"13.5\",\"MESSAGE\": \"" + Utils.escape(Objects.requireNonNull(e.getMessage())) + "\"}");
            } catch (Throwable ignored) {
            }
        }

        return json;

    } // end of HttpRequestToken

}
