/*
 * Builds server endpoint URLs and sends requests through one asynchronous HTTP client per
 * instance. Each public method joins a fixed relative path onto the base URL. It then hands the
 * caller's parameters and JSON handler to the client, and the result arrives later through that
 * handler. Reads such as login, events and guest lists use GET. Attendance changes and the session
 * lookup use PUT.
 */
package com.bridera.tamugoapp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Url {
    /**
     * The base can be replaced at run time through the "tamugo.api" system property; otherwise the
     * built-in default is used.
     */
    private String API_BASE_URL = System.getProperty("tamugo.api", "https://api.example/");
    private String API_BASE_URL_DEV = "https://api-dev.example/";
    private String API_BASE_URL_STG = "https://api-stg.example/";

    /**
     * Created once in the constructor and shared by every request made through this instance.
     */
    private AsyncHttpClient client;

    public Url(){
        this.client = new AsyncHttpClient();
    }

    public void Login(RequestParams params, JsonHttpResponseHandler handler){
        final String login_url = getApiUrl("user/loginAndroid");
        client.get(login_url, params, handler);
    }

    public void LoginFB(RequestParams params, JsonHttpResponseHandler handler){
        String url = getApiUrl("user/loginFBSession");
        client.get(url, params, handler);
    }

    public void getEvent(RequestParams params, JsonHttpResponseHandler handler){
        String url = getApiUrl("backdesk/eventManagementAndroid");
        client.get(url, params, handler);
    }

    public void getTamuHadir(RequestParams params, JsonHttpResponseHandler handler){
        String url = getApiUrl("tamu/getTamuHadir");
        client.get(url, params, handler);
    }

    public void getSemuaTamu(RequestParams params, JsonHttpResponseHandler handler){
        String url = getApiUrl("event/getTamuAndroid");
        client.get(url, params, handler);
    }

    public void getDetailTamu(RequestParams params, JsonHttpResponseHandler handler){
        String url = getApiUrl("tamu/viewTamu");
        client.get(url, params, handler);
    }

    public void scanBarcode(RequestParams params, JsonHttpResponseHandler handler){
        String url = getApiUrl("tamu/hadir");
        // Marks a guest present from a scanned code; sent as PUT with the parameters in the
        // request body.
        client.put(url, params, handler);
    }

    public void setHadirManual(RequestParams params, JsonHttpResponseHandler handler){
        String url = getApiUrl("tamu/hadirManual");
        client.put(url, params, handler);
    }

    public void setTidakHadir(RequestParams params, JsonHttpResponseHandler handler){
        String url = getApiUrl("tamu/batalHadir");
        client.put(url, params, handler);
    }

    public void getSession(RequestParams params, JsonHttpResponseHandler handler) {
        String url = getApiUrl("backdesk/session");
        // Session lookup uses PUT as well, so the event id travels in the body, not in the query
        // string.
        client.put(url, params, handler);
    }

    public String urlRealTime()
    {
        // With an empty relative path this returns the base URL itself.
        return getApiUrl("");
    }

    private String getApiUrl(String relativeUrl) {
        // No separator is added, so the base must end in '/' for paths like "tamu/hadir" to join
        // correctly.
        return API_BASE_URL + relativeUrl;
    }
}
