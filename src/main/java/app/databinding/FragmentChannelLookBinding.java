/*
 * Connects a LookChannelViewModel to the channel page. The constructor finds the views and builds
 * five chip rows, and setViewModel marks the binding dirty. executeBindings then re-registers each
 * changed observable and pushes its value to the views. Dirty state is a bit mask guarded by the
 * binding's lock: bits 0 to 6 follow the observed fields, and bit 7 marks a new model, which
 * refreshes everything.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.pelledex.hls.ui.channel.lookcategory.LookChannelViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhpphls.songshu.R;

import java.util.ArrayList;
import java.util.List;

import mvvm.binding.command.BindingCommand;
import ui.channel.LookVideoAdapter;
import ui.channel.look.ChannelFilterItemViewModel;
import ui.channel.look.ChannelSortItemViewModel;

/**
 * Binding of layout fragment_channel_look, as the data-binding generator would write it, for
 * variable viewModel (LookChannelViewModel).
 */
public class FragmentChannelLookBinding extends ViewDataBinding {
    /** BR.viewModel */
    private static final int VIEW_MODEL_ID = 10;

    // Local observed fields: 0 showLoading, 1 filterItems, 2..5 the option rows, 6 videoItems.
    private static final int FIELD_COUNT = 7;
    /**
     * Bit 7 (value 128) sits one past the field bits, so a new model never shares a bit with a
     * field change.
     */
    private static final long DIRTY_VIEW_MODEL = 1L << FIELD_COUNT;
    /**
     * 256 minus 1 is 255, setting bits 0 to 7, so a full pass updates every field and the model.
     */
    private static final long DIRTY_ALL = (DIRTY_VIEW_MODEL << 1) - 1;

    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final LinearLayout collapsedTitleBar;
    @NonNull
    public final LinearLayout expandedHeader;
    @NonNull
    public final ImageView headerLoadingImage;
    @NonNull
    public final ImageView listLoadingImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout filterLayout, sortRow1, sortRow2, sortRow3, sortRow4;

    @Nullable
    protected LookChannelViewModel mViewModel;

    private long mDirtyFlags = DIRTY_ALL;
    /** The chip row, then the four option rows. */
    private final ChipRow[] chipRows;

    public FragmentChannelLookBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // FIELD_COUNT gives the base class seven local slots, 0 to 6, for updateRegistration to
        // use.
        super(bindingComponent, root, FIELD_COUNT);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        collapsedTitleBar = root.findViewById(R.id.collapsed_title_bar);
        expandedHeader = root.findViewById(R.id.expanded_header);
        headerLoadingImage = root.findViewById(R.id.header_loading_image);
        listLoadingImage = root.findViewById(R.id.list_loading_image);
        recyclerView = root.findViewById(R.id.recycler_view);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        titleText = root.findViewById(R.id.title_text);
        // The order matters: chipRows[r] is observed as local field r + 1, and executeBindings
        // gives index 0 filterItems and indexes 1 to 4 the row lists in order.
        chipRows = new ChipRow[]{
                new ChipRow(filterLayout = root.findViewById(R.id.filter_layout), R.layout.item_channel_filter),
                new ChipRow(sortRow1 = root.findViewById(R.id.sort_row_1), R.layout.item_channel_sort),
                new ChipRow(sortRow2 = root.findViewById(R.id.sort_row_2), R.layout.item_channel_sort),
                new ChipRow(sortRow3 = root.findViewById(R.id.sort_row_3), R.layout.item_channel_sort),
                new ChipRow(sortRow4 = root.findViewById(R.id.sort_row_4), R.layout.item_channel_sort)};
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = DIRTY_ALL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel (10) is accepted; false tells the caller this binding has no such
        // variable.
        if (variableId == VIEW_MODEL_ID) {
            setViewModel((LookChannelViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable LookChannelViewModel viewModel) {
        // A null model is allowed; the next pass then hides both loading images, empties every
        // chip row and gives the adapter a null list.
        mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= DIRTY_VIEW_MODEL;
        }
        notifyPropertyChanged(VIEW_MODEL_ID);
        super.requestRebind();
    }

    @Nullable
    public LookChannelViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids outside 0 to 6 are not slots this binding registered, so they are ignored.
        if (localFieldId < 0 || localFieldId >= FIELD_COUNT) {
            return false;
        }
        synchronized (this) {
            // For example, a change to the third option row (local id 4) sets bit value 16, which
            // the row loop reads as r = 3.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and cleared in one locked step, so a change during the pass sets new
            // bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LookChannelViewModel vm = mViewModel;
        boolean all = (dirtyFlags & DIRTY_VIEW_MODEL) != 0;

        if (all || (dirtyFlags & 1L) != 0) {
            ObservableField<Boolean> showLoading = vm != null ? vm.showLoading : null;
            // updateRegistration moves slot 0's listener to the current field and drops an old
            // model's field; null only unregisters.
            updateRegistration(0, showLoading);
            // A null field or value counts as false, so both loading images stay GONE until
            // showLoading holds true.
            int visibility = showLoading != null && safeUnbox(showLoading.get()) ? View.VISIBLE : View.GONE;
            headerLoadingImage.setVisibility(visibility);
            listLoadingImage.setVisibility(visibility);
        }
        for (int r = 0; r < chipRows.length; r++) {
            // Row r is guarded by bit r + 1; for example, r = 0 checks value 2.
            if (all || (dirtyFlags & (1L << (r + 1))) != 0) {
                ObservableArrayList<?> items = vm == null ? null : r == 0 ? vm.filterItems
                        : r == 1 ? vm.firstRowItems : r == 2 ? vm.secondRowItems
                        : r == 3 ? vm.thirdRowItems : vm.fourthRowItems;
                updateRegistration(r + 1, items);
                chipRows[r].show(items);
            }
        }
        if (all || (dirtyFlags & (1L << 6)) != 0) {
            updateRegistration(6, vm != null ? vm.videoItems : null);
            // Items reach only a LookVideoAdapter already set on the RecyclerView. One set later
            // gets nothing until bit 6 or the model changes again.
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter instanceof LookVideoAdapter) {
                ((LookVideoAdapter) adapter).setItems(vm != null ? vm.videoItems : null);
            }
        }
    }

    @Override
    public void unbind() {
        // After the base unbind, each row drops its chips and their selected listeners, so the
        // item view models stop calling into them.
        super.unbind();
        for (ChipRow row : chipRows) {
            row.clear();
        }
    }

    /**
     * CheckedTextViews checked while their item is selected, running its command on a tap; the
     * row's scroll parent is hidden while it has no items.
     */
    private static final class ChipRow {
        private final LinearLayout container;
        private final int itemLayout;
        /**
         * One removal per chip, undoing the callback that add registered on that item's selected
         * field.
         */
        private final List<Runnable> releases = new ArrayList<>();

        ChipRow(LinearLayout container, int itemLayout) {
            this.container = container;
            this.itemLayout = itemLayout;
        }

        void clear() {
            for (Runnable release : releases) {
                release.run();
            }
            releases.clear();
            container.removeAllViews();
        }

        void show(List<?> items) {
            // Old chips are released and removed first, so repeated calls never stack listeners or
            // duplicate views.
            clear();
            if (items != null) {
                for (Object item : items) {
                    if (item instanceof ChannelFilterItemViewModel) {
                        ChannelFilterItemViewModel f = (ChannelFilterItemViewModel) item;
                        add(f.entry.type_name, f.selected, f.itemClick);
                    } else {
                        ChannelSortItemViewModel s = (ChannelSortItemViewModel) item;
                        add(s.label, s.selected, s.itemClick);
                    }
                }
            }
            // A View parent, such as a scroll wrapper, is hidden together with its empty row;
            // without a View parent the row itself is hidden.
            View shown = container.getParent() instanceof View ? (View) container.getParent() : container;
            shown.setVisibility(container.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }

        private void add(CharSequence text, ObservableField<Boolean> selected, BindingCommand<?> click) {
            // The item layout's root must be a CheckedTextView. Inflating with attachToRoot false
            // takes layout params from container, and addView then adds the view once.
            CheckedTextView view = (CheckedTextView) LayoutInflater.from(container.getContext())
                    .inflate(itemLayout, container, false);
            view.setText(text);
            view.setChecked(Boolean.TRUE.equals(selected.get()));
            view.setOnClickListener(v -> click.execute());
            Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    // Keeps the chip's check state in step when selected changes after the row was
                    // built.
                    view.setChecked(Boolean.TRUE.equals(selected.get()));
                }
            };
            selected.addOnPropertyChangedCallback(callback);
            // Keeping the removal lets clear detach the callback; without it, the field would keep
            // updating discarded chips.
            releases.add(() -> selected.removeOnPropertyChangedCallback(callback));
            container.addView(view);
        }
    }
}
