package com.pelledex.hls.ui.mine;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pelledex.hls.data.AppRepository;
import com.pelledex.hls.entity.table.VideoDownloadEntity;
import com.pelledex.mvvmhabit.base.BaseViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ads.JsonUtil;
import app.core.base.util.StringUtil;
import ui.mine.download.DownloadCompleteItemViewModel;

/**
 * The completed downloads, one row per video name, with an edit mode in which rows are selected.
 */
public class DownloadCompleteViewModel extends BaseViewModel<AppRepository> {
    /** SPUtils key: a JSON list of VideoDownloadEntity. */
    public static final String KEY_DOWNLOAD_COMPLETE = "download_complete";

    public ObservableField<Boolean> editMode = new ObservableField<>(false);
    public List<DownloadCompleteItemViewModel> selectedItems = new ArrayList<>();
    public ObservableList<DownloadCompleteItemViewModel> itemList = new ObservableArrayList<>();
    public ObservableField<String> selectAllText = new ObservableField<>("全选");

    public DownloadCompleteViewModel(@NonNull Application application, AppRepository model) {
        super(application, model);
    }

    /** Groups the kept downloads by video name, in the order they were kept. */
    public void loadDownloads() {
        selectedItems.clear();
        selectAllText.set("全选");
        Map<String, List<VideoDownloadEntity>> groups = new LinkedHashMap<>();
        for (VideoDownloadEntity entity : readDownloads()) {
            // A file without a video name stands alone under its full name.
            String name = StringUtil.isEmpty(entity.getName()) ? entity.getComplete_name() : entity.getName();
            List<VideoDownloadEntity> group = groups.get(name);
            if (group == null) {
                groups.put(name, group = new ArrayList<>());
            }
            group.add(entity);
        }
        List<DownloadCompleteItemViewModel> items = new ArrayList<>();
        for (List<VideoDownloadEntity> group : groups.values()) {
            items.add(new DownloadCompleteItemViewModel(this, group));
        }
        itemList.clear();
        itemList.addAll(items);
    }

    /** An unreadable record counts as no downloads. */
    private List<VideoDownloadEntity> readDownloads() {
        String json = SPUtils.getInstance().getString(KEY_DOWNLOAD_COMPLETE);
        List<VideoDownloadEntity> list = null;
        if (!StringUtil.isEmpty(json)) {
            try {
                list = JsonUtil.fromJson(json, new TypeToken<List<VideoDownloadEntity>>() {
                }.getType());
            } catch (JsonParseException ignored) {
            }
        }
        return list != null ? list : new ArrayList<>();
    }

    /** Leaving edit mode drops the selection. */
    public void toggleEditMode() {
        boolean edit = !editMode.get();
        if (!edit) {
            selectAll(false);
        }
        editMode.set(edit);
    }

    /** Selects every row, or, once all are selected, none. */
    public void toggleSelectAll() {
        selectAll(selectedItems.size() < itemList.size());
    }

    private void selectAll(boolean select) {
        selectedItems.clear();
        for (DownloadCompleteItemViewModel item : itemList) {
            item.selected.set(select);
            if (select) {
                selectedItems.add(item);
            }
        }
        selectAllText.set(select ? "取消全选" : "全选");
    }
}
