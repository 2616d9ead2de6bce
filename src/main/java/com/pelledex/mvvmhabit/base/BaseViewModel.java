/*
 * Subclasses reach the repository through model. The startActivity overloads let them open screens
 * without holding an activity reference.
 */
package com.pelledex.mvvmhabit.base;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * View model base: holds the repository and opens screens from the application context.
 */
public class BaseViewModel<M> extends AndroidViewModel {
    protected M model;

    public BaseViewModel(@NonNull Application application, M model) {
        super(application);
        this.model = model;
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getApplication(), clz);
        // NEW_TASK is needed because the application context is not an activity; without it
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null bundle adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        getApplication().startActivity(intent);
    }
}
