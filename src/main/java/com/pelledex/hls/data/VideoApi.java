/*
 * Sends HTTP requests through one OkHttp client shared by two lazily created singletons:
 * getInstance for the main host and getInstanceAd for the ad host. The ad flag only changes what
 * host() returns, so an endpoint reaches the host of the instance it is called on. Each endpoint
 * builds a GET with query parameters or a POST with a form body and hands a request factory to
 * send, which defers all work until subscription. Headers and host are read when the request runs,
 * so a new token or host reaches later subscriptions. Network failures, non-2xx replies and a
 * missing host all arrive as onError.
 */
package com.pelledex.hls.data;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.pelledex.hls.app.AppApplication;
import com.zhpphls.songshu.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Calls to the main host and the ad host; each answers the raw JSON body on the main thread. */
public class VideoApi {
    /**
     * Read when the class loads. It is null if the application object does not exist yet, and
     * host() reads the resource again whenever it is empty.
     */
    public static String BASE_URL = readSetting(R.string.api_host);
    /** The device's public IP, sent as X-Real-IP once known. */
    public static String xRealIp = "";
    /** The main host named by the start-up answer; used instead of BASE_URL. */
    public static String anotherHost;
    public static List<String> domainUrls = new ArrayList<>();
    /**
     * Sent as the channel header on every request while non-empty.
     */
    public static String channel = "official";

    /**
     * Shared by both instances, so they share one connection pool. Connecting may take 15 s, and
     * each read or write 30 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private static VideoApi instance;
    private static VideoApi instanceAd;
    private static String adHost;

    /**
     * Chooses between the ad host and the main host in host(); it is fixed per instance.
     */
    private final boolean ad;

    private VideoApi(boolean ad) {
        this.ad = ad;
    }

    public static synchronized VideoApi getInstance() {
        if (instance == null) {
            instance = new VideoApi(false);
        }
        return instance;
    }

    public static synchronized VideoApi getInstanceAd() {
        if (instanceAd == null) {
            instanceAd = new VideoApi(true);
        }
        return instanceAd;
    }

    public Observable<String> apiAppInit(Map<String, String> params) {
        return post("api/apiAppInit", null, params);
    }

    public Observable<String> postCode(String code) {
        // The code goes in the form body, with no query string.
        return post("api/postCode", null, map("code", code));
    }

    public Observable<String> getVideoWap(Map<String, Integer> params) {
        return get("api/getVideoWap", params);
    }

    public Observable<String> getDraraTorList(String channelId) {
        return get("api/getDraraTorList", map("channel_id", channelId));
    }

    /**
     * For example, (7, 2, 20) sends block_id=7, page=2 and pageSize=20 as query parameters, in
     * HashMap iteration order.
     */
    public Observable<String> getColumnListNum(int blockId, int page, int pageSize) {
        Map<String, Object> query = map("block_id", blockId);
        query.put("page", page);
        query.put("pageSize", pageSize);
        return get("api/getColumnListNum", query);
    }

    public Observable<String> hotInfo() {
        return get("api/hotInfo", null);
    }

    public Observable<String> getChannel() {
        return get("api/getChannel", null);
    }

    public Observable<String> uploadImg(File file, int type) {
        // Built inside the deferred factory, so the file goes up only when the request runs. It is
        // sent as part "file" under its own name, beside the "type" field.
        return send(() -> {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("type", String.valueOf(type))
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            return new Request.Builder().url(url("api/uploadImg", null)).post(body);
        });
    }

    /** query (may be null) goes in the URL, body as a form. */
    public Observable<String> feedback(Map<String, String> query, Map<String, String> body) {
        return post("api/feedback", query, body);
    }

    public Observable<String> getFeedbackList(int page, int pageSize) {
        Map<String, Object> query = map("page", page);
        query.put("pageSize", pageSize);
        return get("api/getFeedbackList", query);
    }

    public Observable<String> login(Map<String, String> params) {
        return post("api/login", null, params);
    }

    public Observable<String> userInfo() {
        return get("api/userInfo", null);
    }

    public Observable<String> getChannelFilter() {
        return get("api/getChannelFilter", null);
    }

    public Observable<String> getChannelVideos(Map<String, Object> params) {
        return get("api/getChannelVideos", params);
    }

    public Observable<String> getRecommend(int vodId) {
        return get("api/getRecommend", map("vod_id", vodId));
    }

    // Ad host

    public Observable<String> getAdConfig() {
        return get("api/getAdConfig", null);
    }

    public Observable<String> statsLogin(Map<String, Object> params) {
        return post("api/statsLogin", null, params);
    }

    public Observable<String> postFileExist(Map<String, Object> params) {
        return post("api/postFileExist", null, params);
    }

    public Observable<String> adApiBack(Map<String, Object> params) {
        return post("api/adApiBack", null, params);
    }

    public Observable<String> getApiAd(Map<String, Object> params) {
        return post("api/getApiAd", null, params);
    }

    private static Map<String, Object> map(String key, Object value) {
        // Returns a mutable HashMap so callers can put further keys, as getColumnListNum does.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * A null query adds no parameters; entries with null values are skipped in url.
     */
    private Observable<String> get(String path, Map<String, ?> query) {
        return send(() -> new Request.Builder().url(url(path, query)).get());
    }

    private Observable<String> post(String path, Map<String, ?> query, Map<String, ?> form) {
        return send(() -> {
            FormBody.Builder body = new FormBody.Builder();
            // A null form still yields an empty form body, so the request stays a POST. Null
            // values are dropped: {code=abc, x=null} sends only code=abc.
            if (form != null) {
                for (Map.Entry<String, ?> e : form.entrySet()) {
                    if (e.getValue() != null) {
                        body.add(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            }
            return new Request.Builder().url(url(path, query)).post(body.build());
        });
    }

    /** Built when subscribed, so it takes the host and token of that time. */
    private Observable<String> send(Callable<Request.Builder> request) {
        // fromCallable runs the factory and the call anew on each subscription, so subscribing
        // twice sends two requests. Any exception thrown there, including IllegalStateException
        // from host(), reaches onError on the main thread.
        return Observable.fromCallable(() -> execute(request.call()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private String execute(Request.Builder builder) throws IOException {
        // Read from the default SPUtils store on every request, so a new login token applies from
        // the next call; an empty value sends no header.
        String token = SPUtils.getInstance().getString("appToken");
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        if (!TextUtils.isEmpty(xRealIp)) {
            // Trimmed so surrounding whitespace in the stored address is not sent.
            builder.header("X-Real-IP", xRealIp.trim());
        }
        if (!TextUtils.isEmpty(channel)) {
            builder.header("channel", channel);
        }
        Request request = builder.build();
        // try-with-resources closes the response after the body has been read in full, returning
        // the connection to the pool.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // For example, a 404 reply becomes IOException "HTTP 404 from" plus the full
                // request URL, which the subscriber gets through onError.
                throw new IOException("HTTP " + response.code() + " from " + request.url());
            }
            return body.string();
        }
    }

    private HttpUrl url(String path, Map<String, ?> query) {
        String host = host();
        // host always ends with a slash and paths have none, so the two join directly.
        // HttpUrl.parse returns null for anything that is not an http or https URL.
        HttpUrl base = HttpUrl.parse(host + path);
        if (base == null) {
            throw new IllegalStateException("Not a host URL: " + host);
        }
        HttpUrl.Builder url = base.newBuilder();
        if (query != null) {
            for (Map.Entry<String, ?> e : query.entrySet()) {
                if (e.getValue() != null) {
                    // addQueryParameter percent-encodes name and value; String.valueOf turns
                    // numbers into decimal text.
                    url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return url.build();
    }

    private String host() {
        String host;
        if (ad) {
            // The ad host named by the start-up answer, else the bundled one.
            host = SPUtils.getInstance().getString("host_ads");
            if (TextUtils.isEmpty(host)) {
                // The bundled ad host is read from resources once and cached in adHost; until it
                // is non-empty every call tries again.
                if (TextUtils.isEmpty(adHost)) {
                    adHost = readSetting(R.string.api_host_ad);
                }
                host = adHost;
            }
        } else if (!TextUtils.isEmpty(anotherHost)) {
            // A non-empty anotherHost wins over BASE_URL for every main-host call.
            host = anotherHost;
        } else {
            if (TextUtils.isEmpty(BASE_URL)) {
                BASE_URL = readSetting(R.string.api_host);
            }
            host = BASE_URL;
        }
        if (TextUtils.isEmpty(host)) {
            throw new IllegalStateException("No host set");
        }
        return host.endsWith("/") ? host : host + "/";
    }

    /** Null until the application exists; the hosts are read again when first needed. */
    private static String readSetting(int id) {
        AppApplication app = AppApplication.getInstance();
        return app == null ? null : app.getString(id);
    }
}
