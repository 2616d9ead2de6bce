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

/**
 * The app's calls to its two servers: the main host (videos, users, feedback) and the ad host (ad
 * configuration and reports). Each call answers the raw JSON body, fetched on the io scheduler and
 * delivered on the main thread; a SimpleEasySubscriber parses it. Every request carries the user's
 * token ("appToken"), the public IP once known and the channel.
 */
public class VideoApi {
    /** The main host, from the api_host setting. */
    public static String BASE_URL = readSetting(R.string.api_host);
    /** The device's public IP, sent as X-Real-IP once known. */
    public static String xRealIp = "";
    /** The main host named by the start-up answer when it differs from BASE_URL; used instead. */
    public static String anotherHost;
    /** The backup main hosts named by the start-up answer. */
    public static List<String> domainUrls = new ArrayList<>();
    /** The channel (store) this build is published through. */
    public static String channel = "official";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private static VideoApi instance;
    private static VideoApi instanceAd;
    private static String adHost;

    private final boolean ad;

    private VideoApi(boolean ad) {
        this.ad = ad;
    }

    /** Calls to the main host. */
    public static synchronized VideoApi getInstance() {
        if (instance == null) {
            instance = new VideoApi(false);
        }
        return instance;
    }

    /** Calls to the ad host (the api_host_ad setting). */
    public static synchronized VideoApi getInstanceAd() {
        if (instanceAd == null) {
            instanceAd = new VideoApi(true);
        }
        return instanceAd;
    }

    // ── Main host ───────────────────────────────────────────────────────────

    /** Start-up settings, switches, channels and the user; params may hold account and password. */
    public Observable<String> apiAppInit(Map<String, String> params) {
        return post("api/apiAppInit", null, params);
    }

    /** Binds the invite code of the user who invited this one. */
    public Observable<String> postCode(String code) {
        Map<String, String> form = new HashMap<>();
        form.put("code", code);
        return post("api/postCode", null, form);
    }

    /** One video's detail; params: vod_id. */
    public Observable<String> getVideoWap(Map<String, Integer> params) {
        return get("api/getVideoWap", params);
    }

    /** The sections of one channel's home page. */
    public Observable<String> getDraraTorList(String channelId) {
        Map<String, String> query = new HashMap<>();
        query.put("channel_id", channelId);
        return get("api/getDraraTorList", query);
    }

    /** One page (from 1) of a block's videos. */
    public Observable<String> getColumnListNum(int blockId, int page, int pageSize) {
        Map<String, Integer> query = new HashMap<>();
        query.put("block_id", blockId);
        query.put("page", page);
        query.put("pageSize", pageSize);
        return get("api/getColumnListNum", query);
    }

    /** The hot search words. */
    public Observable<String> hotInfo() {
        return get("api/hotInfo", null);
    }

    /** The home channel tabs. */
    public Observable<String> getChannel() {
        return get("api/getChannel", null);
    }

    /** Uploads a picture (type 1: a feedback picture); the answer holds its url. */
    public Observable<String> uploadImg(File file, int type) {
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

    /** Sends a feedback: query (may be null) goes in the URL, body (content, type, img_url...) as a form. */
    public Observable<String> feedback(Map<String, String> query, Map<String, String> body) {
        return post("api/feedback", query, body);
    }

    /** One page (from 1) of the user's feedback, newest first. */
    public Observable<String> getFeedbackList(int page, int pageSize) {
        Map<String, Integer> query = new HashMap<>();
        query.put("page", page);
        query.put("pageSize", pageSize);
        return get("api/getFeedbackList", query);
    }

    /** Logs in with account and password, or with none as a new anonymous user. */
    public Observable<String> login(Map<String, String> params) {
        return post("api/login", null, params);
    }

    /** The user behind the stored token (code 10004 when there is none). */
    public Observable<String> userInfo() {
        return get("api/userInfo", null);
    }

    /** The browsable video types and their filter rows. */
    public Observable<String> getChannelFilter() {
        return get("api/getChannelFilter", null);
    }

    /** One page of videos of a type; params: type_id, sort1..sort4, page, pageSize. */
    public Observable<String> getChannelVideos(Map<String, Object> params) {
        return get("api/getChannelVideos", params);
    }

    /** Videos like the given one. */
    public Observable<String> getRecommend(int vodId) {
        Map<String, Integer> query = new HashMap<>();
        query.put("vod_id", vodId);
        return get("api/getRecommend", query);
    }

    // ── Ad host ─────────────────────────────────────────────────────────────

    /** The ad configuration. */
    public Observable<String> getAdConfig() {
        return get("api/getAdConfig", null);
    }

    /** Reports an app event; params: action. */
    public Observable<String> statsLogin(Map<String, Object> params) {
        return post("api/statsLogin", null, params);
    }

    /** Reports whether the first-launch flag file was already there; params: exist. */
    public Observable<String> postFileExist(Map<String, Object> params) {
        return post("api/postFileExist", null, params);
    }

    /** Reports an ad event; params: is_click, tag_id, count and maybe errorCode. */
    public Observable<String> adApiBack(Map<String, Object> params) {
        return post("api/adApiBack", null, params);
    }

    /** The server's own ad; params: pos_id, sdk_id, tag_id. */
    public Observable<String> getApiAd(Map<String, Object> params) {
        return post("api/getApiAd", null, params);
    }

    // ── Requests ────────────────────────────────────────────────────────────

    private Observable<String> get(String path, Map<String, ?> query) {
        return send(() -> new Request.Builder().url(url(path, query)).get());
    }

    private Observable<String> post(String path, Map<String, ?> query, Map<String, ?> form) {
        return send(() -> {
            FormBody.Builder body = new FormBody.Builder();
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

    /** The request is built and sent when subscribed, so it takes the host and token of that time. */
    private Observable<String> send(Callable<Request.Builder> request) {
        return Observable.fromCallable(() -> execute(request.call()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private String execute(Request.Builder builder) throws IOException {
        String token = SPUtils.getInstance().getString("appToken");
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        if (!TextUtils.isEmpty(xRealIp)) {
            builder.header("X-Real-IP", xRealIp.trim());
        }
        if (!TextUtils.isEmpty(channel)) {
            builder.header("channel", channel);
        }
        Request request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " from " + request.url());
            }
            return body.string();
        }
    }

    private HttpUrl url(String path, Map<String, ?> query) {
        String host = host();
        HttpUrl base = HttpUrl.parse(host + path);
        if (base == null) {
            throw new IllegalStateException("Not a host URL: " + host);
        }
        HttpUrl.Builder url = base.newBuilder();
        if (query != null) {
            for (Map.Entry<String, ?> e : query.entrySet()) {
                if (e.getValue() != null) {
                    url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return url.build();
    }

    private String host() {
        String host;
        if (ad) {
            if (TextUtils.isEmpty(adHost)) {
                adHost = readSetting(R.string.api_host_ad);
            }
            host = adHost;
        } else if (!TextUtils.isEmpty(anotherHost)) {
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
