/*
 * Adapts an RxJava Observer of response bodies into typed callbacks. Subclasses supply the target
 * class and override only the hooks they need, since every hook has an empty default.
 */
package com.pelledex.hls.data;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Parses a VideoApi answer into getClassType(): onSuccess then onFinish(true, ..), or on a failure
 * onError then onFail then onFinish(false, null, e).
 */
public abstract class SimpleEasySubscriber<T> implements Observer<String> {
    /**
     * Gson instances are thread-safe, so one shared copy serves every subscriber.
     */
    private static final Gson gson = new Gson();

    public abstract Class<T> getClassType();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String body) {
        T t;
        try {
            t = gson.fromJson(body, getClassType());
        } catch (JsonParseException e) {
            onError(e);
            return;
        }
        // Gson returns null for an empty body, which is reported as a failure instead of reaching
        // onSuccess.
        if (t == null) {
            onError(new JsonParseException("Empty answer"));
            return;
        }
        onSuccess(t);
        onFinish(true, t, null);
    }

    @Override
    public void onError(@Nullable Throwable e) {
        // The reason is the message, else toString(), else "Unknown error" for a null throwable.
        String reason = e == null ? "Unknown error" : e.getMessage() != null ? e.getMessage() : e.toString();
        onFail(reason);
        onFinish(false, null, e);
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T t) {
    }

    public void onFail(String reason) {
    }

    public void onFinish(boolean success, @Nullable T t, @Nullable Throwable e) {
    }
}
