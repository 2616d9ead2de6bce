package com.pelledex.hls.ui.channel.lookcategory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import com.pelledex.hls.data.AppRepository;
import com.pelledex.hls.data.SimpleEasySubscriber;
import com.pelledex.hls.data.VideoApi;
import com.pelledex.hls.entity.ChannelFilterResp;
import com.pelledex.hls.entity.ChannnelFilterEntry;
import com.pelledex.hls.entity.MultiVideosResp;
import com.pelledex.hls.entity.VideosEntity;
import com.pelledex.hls.ui.videodetail.DetailAt;
import com.pelledex.mvvmhabit.base.BaseViewModel;
import com.shared.mvvm.bus.event.SingleLiveEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.channel.look.ChannelFilterItemViewModel;
import ui.channel.look.ChannelSortItemViewModel;
import ui.channel.look.VideoItemViewModel;

/**
 * Channel browse: the video types as filter chips, up to four rows of options for the selected
 * type, and the matching videos, paged from the server.
 */
public class LookChannelViewModel extends BaseViewModel<AppRepository> {
    private static final int PAGE_SIZE = 9;

    /** True until the first load ends; shows the loading images. */
    public ObservableField<Boolean> showLoading = new ObservableField<>(true);

    public ObservableArrayList<ChannelFilterItemViewModel> filterItems = new ObservableArrayList<>();
    /** The option rows of the selected type, in the order of its sort_rows (sortType 1 to 4). */
    public ObservableArrayList<ChannelSortItemViewModel> firstRowItems = new ObservableArrayList<>();
    public ObservableArrayList<ChannelSortItemViewModel> secondRowItems = new ObservableArrayList<>();
    public ObservableArrayList<ChannelSortItemViewModel> thirdRowItems = new ObservableArrayList<>();
    public ObservableArrayList<ChannelSortItemViewModel> fourthRowItems = new ObservableArrayList<>();
    public ObservableArrayList<VideoItemViewModel> videoItems = new ObservableArrayList<>();

    /** A page-1 load ended without showing videos (failed, outdated, or no types). */
    public SingleLiveEvent<Void> refreshFinishedEvent = new SingleLiveEvent<>();
    /** A page-1 load arrived and is shown. */
    public SingleLiveEvent<Void> refreshCompleteEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> loadMoreFinishedEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> loadMoreNoDataEvent = new SingleLiveEvent<>();
    /** There is no video type at all, so nothing to load more of. */
    public SingleLiveEvent<Void> disableLoadMoreEvent = new SingleLiveEvent<>();
    /** A next page arrived: the position of its first video. */
    public SingleLiveEvent<Integer> scrollToPositionEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> expandAppBarEvent = new SingleLiveEvent<>();

    private ChannnelFilterEntry currentFilter;
    private int sort1;
    private int sort2;
    private int sort3;
    private int sort4;
    /** The last page shown. */
    private int page = 1;
    /** Counts page-1 loads, so an answer for an older selection is not shown. */
    private int loadGeneration;

    public LookChannelViewModel(@NonNull Application application, AppRepository model) {
        super(application, model);
    }

    /**
     * Loads the video types, selects the first, then loads its first page of videos.
     */
    public void loadInitialData() {
        VideoApi.getInstance().getChannelFilter().subscribe(new SimpleEasySubscriber<ChannelFilterResp>() {
            @Override
            public Class<ChannelFilterResp> getClassType() {
                return ChannelFilterResp.class;
            }

            @Override
            public void onSuccess(ChannelFilterResp resp) {
                super.onSuccess(resp);
                List<ChannnelFilterEntry> list = resp == null ? null : resp.result;
                filterItems.clear();
                if (list == null || list.isEmpty()) {
                    disableLoadMoreEvent.setValue(null);
                    endLoad(true);
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    filterItems.add(new ChannelFilterItemViewModel(LookChannelViewModel.this, list.get(i), i, 0));
                }
                applyFilter(list.get(0));
                loadVideos(true);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                endLoad(true);
            }
        });
    }

    /**
     * Loads page 1 (refresh) or the page after the last one shown.
     */
    public void loadVideos(boolean refresh) {
        if (currentFilter == null) {
            // The types have not arrived yet: a refresh asks for them again.
            if (refresh) {
                loadInitialData();
            } else {
                loadMoreFinishedEvent.setValue(null);
            }
            return;
        }
        if (refresh) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        final int requestPage = refresh ? 1 : page + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("type_id", currentFilter.type_id);
        params.put("sort1", sort1);
        params.put("sort2", sort2);
        params.put("sort3", sort3);
        params.put("sort4", sort4);
        params.put("page", requestPage);
        params.put("pageSize", PAGE_SIZE);
        VideoApi.getInstance().getChannelVideos(params).subscribe(new SimpleEasySubscriber<MultiVideosResp>() {
            @Override
            public Class<MultiVideosResp> getClassType() {
                return MultiVideosResp.class;
            }

            @Override
            public void onSuccess(MultiVideosResp resp) {
                super.onSuccess(resp);
                List<VideosEntity> list = resp == null ? null : resp.result;
                if (generation != loadGeneration) {
                    // The selection changed meanwhile; only end this load's state.
                    endLoad(refresh);
                    return;
                }
                if (refresh) {
                    videoItems.clear();
                }
                int firstNew = videoItems.size();
                if (list != null) {
                    List<VideoItemViewModel> items = new ArrayList<>();
                    for (VideosEntity video : list) {
                        items.add(new VideoItemViewModel(LookChannelViewModel.this, video));
                    }
                    videoItems.addAll(items);
                }
                if (refresh || (list != null && !list.isEmpty())) {
                    page = requestPage;
                }
                if (refresh) {
                    refreshCompleteEvent.setValue(null);
                } else {
                    if (list == null || list.size() < PAGE_SIZE) {
                        loadMoreNoDataEvent.setValue(null);
                    } else {
                        loadMoreFinishedEvent.setValue(null);
                    }
                    if (list != null && !list.isEmpty()) {
                        scrollToPositionEvent.setValue(firstNew);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                endLoad(refresh);
            }
        });
    }

    /**
     * Ends a load whose videos are not shown.
     */
    private void endLoad(boolean refresh) {
        if (refresh) {
            showLoading.set(false);
            refreshFinishedEvent.setValue(null);
        } else {
            loadMoreFinishedEvent.setValue(null);
        }
    }

    /**
     * The selected type's name, shown as the title of the collapsed bar.
     */
    public String getChannelTitle() {
        return currentFilter == null || currentFilter.type_name == null ? "" : currentFilter.type_name;
    }

    /**
     * Selects the chip at index only, shows that type's option rows with every choice reset, and
     * reloads from page 1.
     */
    public void selectFilter(int index, ChannnelFilterEntry entry) {
        for (ChannelFilterItemViewModel item : filterItems) {
            item.selected.set(item.index == index);
        }
        applyFilter(entry);
        loadVideos(true);
        expandAppBarEvent.setValue(null);
    }

    private void applyFilter(ChannnelFilterEntry entry) {
        currentFilter = entry;
        sort1 = 0;
        sort2 = 0;
        sort3 = 0;
        sort4 = 0;
        List<ObservableArrayList<ChannelSortItemViewModel>> rows = sortRows();
        for (int r = 0; r < rows.size(); r++) {
            ObservableArrayList<ChannelSortItemViewModel> row = rows.get(r);
            row.clear();
            if (entry.sort_rows == null || r >= entry.sort_rows.size()) {
                continue;
            }
            ChannnelFilterEntry.SortRow sortRow = entry.sort_rows.get(r);
            if (sortRow == null || sortRow.options == null) {
                continue;
            }
            for (ChannnelFilterEntry.Option option : sortRow.options) {
                row.add(new ChannelSortItemViewModel(this, option.name, option.id, r + 1));
            }
        }
    }

    private List<ObservableArrayList<ChannelSortItemViewModel>> sortRows() {
        return Arrays.asList(firstRowItems, secondRowItems, thirdRowItems, fourthRowItems);
    }

    public void selectFirstRowOption(int typeId, String label) {
        selectInRow(firstRowItems, typeId);
        sort1 = typeId;
        loadVideos(true);
    }

    public void selectSecondRowOption(int typeId, String label) {
        selectInRow(secondRowItems, typeId);
        sort2 = typeId;
        loadVideos(true);
    }

    public void selectThirdRowOption(int typeId, String label) {
        selectInRow(thirdRowItems, typeId);
        sort3 = typeId;
        loadVideos(true);
    }

    public void selectFourthRowOption(int typeId, String label) {
        selectInRow(fourthRowItems, typeId);
        sort4 = typeId;
        loadVideos(true);
    }

    private void selectInRow(List<ChannelSortItemViewModel> row, int typeId) {
        for (ChannelSortItemViewModel item : row) {
            item.selected.set(item.typeId == typeId);
        }
    }

    /**
     * Opens the video's detail screen (started from the application context as a new task).
     */
    public void openVideo(VideosEntity video) {
        DetailAt.Factory.start(getApplication(), video.vod_id);
    }
}
