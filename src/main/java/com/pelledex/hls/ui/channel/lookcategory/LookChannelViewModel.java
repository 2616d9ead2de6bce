/*
 * Runs the channel browse screen in a fixed order. loadInitialData fetches the types and builds a
 * chip per type. applyFilter then fills the four option rows from the first type, and
 * loadVideos(true) fetches that type's page 1. selectFilter and selectOption change currentFilter
 * or sorts and reload page 1, while loadVideos(false) appends the next page. currentFilter, sorts,
 * page and loadGeneration are shared by these calls, and the SingleLiveEvents tell the view how
 * each load ended.
 */
package com.pelledex.hls.ui.channel.lookcategory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;

import com.pelledex.hls.data.AppRepository;
import com.pelledex.hls.data.SimpleEasySubscriber;
import com.pelledex.hls.data.VideoApi;
import com.pelledex.hls.entity.ChannelFilterResp;
import com.pelledex.hls.entity.ChannelFilterEntry;
import com.pelledex.hls.entity.MultiVideosResp;
import com.pelledex.hls.entity.VideosEntity;
import com.pelledex.hls.ui.videodetail.DetailAt;
import com.pelledex.mvvmhabit.base.BaseViewModel;
import com.shared.mvvm.bus.event.SingleLiveEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.channel.look.ChannelFilterItemViewModel;
import ui.channel.look.ChannelSortItemViewModel;
import ui.channel.look.VideoItemViewModel;

/**
 * Channel browse: the video types as chips, up to four option rows for the selected type, and its
 * videos, paged from the server.
 */
public class LookChannelViewModel extends BaseViewModel<AppRepository> {
    /**
     * Also sets the end of paging: a load-more answer with fewer than 9 videos means no further
     * page.
     */
    private static final int PAGE_SIZE = 9;

    /**
     * Starts true and is cleared only in endLoad(true).
     */
    public ObservableField<Boolean> showLoading = new ObservableField<>(true);
    public ObservableArrayList<ChannelFilterItemViewModel> filterItems = new ObservableArrayList<>();
    public ObservableArrayList<ChannelSortItemViewModel> firstRowItems = new ObservableArrayList<>();
    public ObservableArrayList<ChannelSortItemViewModel> secondRowItems = new ObservableArrayList<>();
    public ObservableArrayList<ChannelSortItemViewModel> thirdRowItems = new ObservableArrayList<>();
    public ObservableArrayList<ChannelSortItemViewModel> fourthRowItems = new ObservableArrayList<>();
    public ObservableArrayList<VideoItemViewModel> videoItems = new ObservableArrayList<>();

    /** A page-1 load ended without showing videos. */
    public SingleLiveEvent<Void> refreshFinishedEvent = new SingleLiveEvent<>();
    /**
     * A page-1 answer was applied; the list was replaced, possibly with nothing.
     */
    public SingleLiveEvent<Void> refreshCompleteEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> loadMoreFinishedEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> loadMoreNoDataEvent = new SingleLiveEvent<>();
    /**
     * Sent when the server returns no types at all.
     */
    public SingleLiveEvent<Void> disableLoadMoreEvent = new SingleLiveEvent<>();
    /**
     * Carries the index of the first video appended by a load-more.
     */
    public SingleLiveEvent<Integer> scrollToPositionEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> expandAppBarEvent = new SingleLiveEvent<>();

    /**
     * Row r here pairs with sorts[r] and with row number r + 1 given to its items.
     */
    private final List<ObservableArrayList<ChannelSortItemViewModel>> rows =
            Arrays.asList(firstRowItems, secondRowItems, thirdRowItems, fourthRowItems);
    private ChannelFilterEntry currentFilter;
    /** sort1..sort4: the option chosen in each row. */
    private final int[] sorts = new int[4];
    /**
     * The last page shown; a load-more asks for page + 1.
     */
    private int page = 1;
    /** Counts page-1 loads, so an answer for an older selection is not shown. */
    private int loadGeneration;

    public LookChannelViewModel(@NonNull Application application, AppRepository model) {
        super(application, model);
    }

    public void loadInitialData() {
        VideoApi.getInstance().getChannelFilter().subscribe(new SimpleEasySubscriber<ChannelFilterResp>() {
            @Override
            public Class<ChannelFilterResp> getClassType() {
                return ChannelFilterResp.class;
            }

            @Override
            public void onSuccess(ChannelFilterResp resp) {
                // The chips are cleared before the emptiness check, so an empty answer leaves
                // none.
                List<ChannelFilterEntry> list = resp == null ? null : resp.result;
                filterItems.clear();
                if (list == null || list.isEmpty()) {
                    disableLoadMoreEvent.setValue(null);
                    endLoad(true);
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    filterItems.add(new ChannelFilterItemViewModel(LookChannelViewModel.this, list.get(i), i, 0));
                }
                // The first type's rows are filled and its videos loaded.
                applyFilter(list.get(0));
                loadVideos(true);
            }

            @Override
            public void onFail(String msg) {
                // A failed type request ends the refresh, so the loading state clears.
                endLoad(true);
            }
        });
    }

    /** Loads page 1 (refresh) or the page after the last one shown. */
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
            // Example: loadGeneration is 3 when the user picks another option, so it becomes 4.
            // The answer for request 3 then arrives, fails the check in onSuccess and is dropped.
            // A load-more keeps the current value, so its answer is dropped too if a refresh
            // starts meanwhile.
            loadGeneration++;
        }
        final int generation = loadGeneration;
        // Example: with page 2 shown, a load-more requests page 3.
        final int requestPage = refresh ? 1 : page + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("type_id", currentFilter.type_id);
        for (int i = 0; i < 4; i++) {
            // All four of sort1..sort4 are always sent; a row with no choice sends 0.
            params.put("sort" + (i + 1), sorts[i]);
        }
        params.put("page", requestPage);
        params.put("pageSize", PAGE_SIZE);
        VideoApi.getInstance().getChannelVideos(params).subscribe(new SimpleEasySubscriber<MultiVideosResp>() {
            @Override
            public Class<MultiVideosResp> getClassType() {
                return MultiVideosResp.class;
            }

            @Override
            public void onSuccess(MultiVideosResp resp) {
                List<VideosEntity> list = resp == null ? null : resp.result;
                // A stale answer only ends the load, leaving the list and page untouched.
                if (generation != loadGeneration) {
                    endLoad(refresh);
                    return;
                }
                if (refresh) {
                    // Page 1 clears the list even when the answer is empty.
                    videoItems.clear();
                }
                // Example: with 9 videos shown and 9 more arriving, firstNew is 9, the scroll
                // target.
                int firstNew = videoItems.size();
                boolean some = list != null && !list.isEmpty();
                if (some) {
                    VideoItemViewModel[] items = new VideoItemViewModel[list.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = new VideoItemViewModel(LookChannelViewModel.this, list.get(i));
                    }
                    videoItems.addAll(Arrays.asList(items));
                }
                // An empty load-more leaves page unchanged, so the next attempt requests the same
                // page again.
                if (refresh || some) {
                    page = requestPage;
                }
                if (refresh) {
                    refreshCompleteEvent.setValue(null);
                    return;
                }
                // Example: 9 videos mean another page may exist; 4 videos, or none, end paging.
                if (list == null || list.size() < PAGE_SIZE) {
                    loadMoreNoDataEvent.setValue(null);
                } else {
                    loadMoreFinishedEvent.setValue(null);
                }
                if (some) {
                    scrollToPositionEvent.setValue(firstNew);
                }
            }

            @Override
            public void onFail(String msg) {
                endLoad(refresh);
            }
        });
    }

    private void endLoad(boolean refresh) {
        if (refresh) {
            showLoading.set(false);
            refreshFinishedEvent.setValue(null);
        } else {
            loadMoreFinishedEvent.setValue(null);
        }
    }

    /** The selected type's name, the title of the collapsed bar. */
    public String getChannelTitle() {
        // Gives an empty string when no type is selected or the type has no name.
        return currentFilter == null || currentFilter.type_name == null ? "" : currentFilter.type_name;
    }

    public void selectFilter(int index, ChannelFilterEntry entry) {
        for (ChannelFilterItemViewModel item : filterItems) {
            // Marks exactly the chip whose index matches as selected.
            item.selected.set(item.index == index);
        }
        applyFilter(entry);
        loadVideos(true);
        // Asks the view to expand the app bar after the reload has been requested.
        expandAppBarEvent.setValue(null);
    }

    /** Shows the type's option rows with every choice reset. */
    private void applyFilter(ChannelFilterEntry entry) {
        currentFilter = entry;
        // Changing type resets all four choices to 0, so selections never carry over from another
        // type.
        Arrays.fill(sorts, 0);
        for (int r = 0; r < rows.size(); r++) {
            ObservableArrayList<ChannelSortItemViewModel> row = rows.get(r);
            row.clear();
            // Rows beyond the type's sort_rows, or without options, stay empty; for example, a
            // type with two sort rows leaves rows 3 and 4 empty.
            ChannelFilterEntry.SortRow sortRow = entry.sort_rows == null || r >= entry.sort_rows.size()
                    ? null : entry.sort_rows.get(r);
            if (sortRow == null || sortRow.options == null) {
                continue;
            }
            for (ChannelFilterEntry.Option option : sortRow.options) {
                // The option's id becomes the item's typeId, which selectOption compares and
                // stores in sorts.
                row.add(new ChannelSortItemViewModel(this, option.name, option.id, r + 1));
            }
        }
    }

    /**
     * Row 0 of rows and sorts; the other three select methods map to rows 1 to 3 the same way.
     */
    public void selectFirstRowOption(int typeId, String label) {
        selectOption(0, typeId);
    }

    public void selectSecondRowOption(int typeId, String label) {
        selectOption(1, typeId);
    }

    public void selectThirdRowOption(int typeId, String label) {
        selectOption(2, typeId);
    }

    public void selectFourthRowOption(int typeId, String label) {
        selectOption(3, typeId);
    }

    private void selectOption(int row, int typeId) {
        for (ChannelSortItemViewModel item : rows.get(row)) {
            // Highlights the items with this id, stores the id for the row and reloads page 1; the
            // other rows keep their choices.
            item.selected.set(item.typeId == typeId);
        }
        sorts[row] = typeId;
        loadVideos(true);
    }

    public void openVideo(VideosEntity video) {
        DetailAt.Factory.start(getApplication(), video.vod_id);
    }
}
