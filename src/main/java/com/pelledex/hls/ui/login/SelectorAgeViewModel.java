package com.pelledex.hls.ui.login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.pelledex.hls.data.AppRepository;
import com.pelledex.hls.entity.SelectorAgeEntry;
import com.pelledex.mvvmhabit.base.BaseViewModel;

import java.util.List;

import ui.login.selector.SelectorAgeItemViewModel;

/**
 * The age choices, one item per entry; picking an item clears the others.
 */
public class SelectorAgeViewModel extends BaseViewModel<AppRepository> {
    public ObservableList<SelectorAgeItemViewModel> items = new ObservableArrayList<>();

    public SelectorAgeViewModel(@NonNull Application application, AppRepository model) {
        super(application, model);
    }

    /**
     * Replaces the items with one per entry, each knowing this list and its place in it.
     */
    public void setEntries(List<SelectorAgeEntry> entries) {
        items.clear();
        for (int i = 0; i < entries.size(); i++) {
            items.add(new SelectorAgeItemViewModel(this, entries.get(i), items, i));
        }
    }
}
