/*
 * Sends asynchronous HTTP GET and POST requests to the ad configuration server through one shared
 * OkHttp client with 10-second connect, read and write timeouts. The public GET and POST methods
 * each build an OkHttp Request and pass it to deliveryRequest. GET adds query parameters to the
 * URL, while POST sends a JSON or empty body with optional extra headers. deliveryRequest enqueues
 * the request and turns its outcome into a single ResultCallback call. Callers reach the class
 * through getInstance, and every endpoint constant is built from BASE_URL.
 */
package com.drateno.mas.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Yodo1MasNetwork {

    /**
     * The system property drateno.mas.base_url points the SDK at another config server.
     */
    public final static String BASE_URL = System.getProperty("drateno.mas.base_url", "https://ads-config.example");
    public final static String INIT_URL = BASE_URL + "/v1/init/";
    public final static String GET_SETTING_URL = BASE_URL + "/v1/config/";
    public final static String GET_DEBUG_INFO_URL = BASE_URL + "/v1/debug/info";
    public final static String GET_IP_INFO_URL = BASE_URL + "/v1/ip_info";
    public final static String GET_CONFIGURATION_INFO_URL = BASE_URL + "/v1/config/info/";
    public final static String REPORT_AD_ISSUES_URL = BASE_URL + "/v1/ad_issues/reports";

    /**
     * volatile so that a thread passing the unsynchronised null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile Yodo1MasNetwork instance;
    /**
     * Static and shared by every instance; deliveryRequest sends all requests through it.
     */
    private static OkHttpClient okhttpClient;

    private static final long DEFAULT_TIMEOUT = 10;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static Yodo1MasNetwork getInstance() {
        if (instance == null) {
            synchronized (Yodo1MasNetwork.class) {
                if (instance == null) {
                    instance = new Yodo1MasNetwork();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so each new Yodo1MasNetwork built outside getInstance replaces the static client
     * that all instances send through.
     */
    public Yodo1MasNetwork() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okhttpClient = builder.build();
    }

    /**
     * Copies every map entry into an OkHttp Headers object in the map's iteration order.
     */
    private static Headers buildCustomHeader(HashMap<String, String> headerMap) {
        //设置请求头
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * A null or empty string gives an empty form body, so a POST still carries a body; any other
     * string is sent as-is with a UTF-8 JSON content type and is not validated as JSON.
     */
    private static RequestBody buildRequestBody(String jsonStr){

        RequestBody body;
        //创建body参数
        if (TextUtils.isEmpty(jsonStr)) {
            body = new FormBody.Builder().build();
        } else {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            body = RequestBody.create(JSON, jsonStr);
        }

        return body;
    }

    /**
     * With a null callback the request is never sent at all. enqueue returns at once, and both
     * callback methods then run on an OkHttp worker thread rather than the caller's thread.
     */
    private static void deliveryRequest(ResultCallback callback, Request request){
        if(callback==null)return;

        okhttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Any status outside 200–299 goes to onError, and the body is closed unread.
                if(response==null||!response.isSuccessful()){
                    if(response!=null)response.close();
                    callback.onError(new Exception("Server error："+response));
                }else{

                    // body.string() reads the whole body and closes the response; a missing body
                    // is passed on as an empty string.
                    ResponseBody body = response.body();
                    String result = "";
                    if(body!=null){
                        result = body.string();
                    }
                    // code is always in the 200–299 range here, because any other status went to
                    // onError above.
                    callback.onSuccess(result,response.code(), response.message());
                }
            }
        });
    }

    public void GET(String url, ResultCallback callback) {
        GET(url,null,callback);
    }

    /**
     * A null params map leaves the URL unchanged. HttpUrl.parse gives null for a URL it cannot
     * parse, so newBuilder then throws, and the catch below reports that through onError instead
     * of throwing to the caller.
     */
    public void GET(String url, Map<String,String> params, ResultCallback callback) {

        try{
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();

            if(params!=null){
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            Request request = new Request.Builder()
                    .url(builder.build().toString())
                    .build();

            deliveryRequest(callback,request);
        }catch (Exception error){
            if(callback!=null){
                callback.onError(error);
            }
        }
    }

    /**
     * Nothing is caught here, so a URL that Request.Builder rejects throws to the caller instead
     * of reaching onError.
     */
    public void POST(String url, String jsonStr, ResultCallback callback) {
        RequestBody body = buildRequestBody(jsonStr);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        deliveryRequest(callback,request);
    }

    public void POST(String url, String jsonStr, HashMap<String, String> headerMap, ResultCallback callback) {

        RequestBody body = buildRequestBody(jsonStr);
        Headers headers = buildCustomHeader(headerMap);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build();

        deliveryRequest(callback,request);

    }

    /**
     * Exactly one method is called per request that is sent: onSuccess for a 2xx status with the
     * body text, and onError for transport failures, non-2xx statuses and GET build errors.
     */
    public interface ResultCallback {
        void onSuccess(String response,int code, String message);
        void onError(Exception error);
    }
}
