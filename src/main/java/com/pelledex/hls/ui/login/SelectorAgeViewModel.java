/*
 * Holds no state of its own: it only passes the application and the repository to BaseViewModel,
 * which keeps the repository as model.
 */
package com.pelledex.hls.ui.login;

import android.app.Application;

import androidx.annotation.NonNull;

import com.pelledex.hls.data.AppRepository;
import com.pelledex.mvvmhabit.base.BaseViewModel;

/** The parent of the age choices (ui.login.selector.SelectorAgeItemViewModel). */
public class SelectorAgeViewModel extends BaseViewModel<AppRepository> {
    public SelectorAgeViewModel(@NonNull Application application, AppRepository model) {
        super(application, model);
    }
}
