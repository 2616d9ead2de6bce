/*
 * Backs one filter chip in the channel screen. It holds the chip's entry and its position, and
 * only position 0 starts selected. A click reports the index and entry to the parent view model's
 * selectFilter.
 */
package ui.channel.look;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import mvvm.base.BaseItemViewModel;
import mvvm.binding.command.BindingCommand;

import com.pelledex.hls.entity.ChannelFilterEntry;
import com.pelledex.hls.ui.channel.lookcategory.LookChannelViewModel;

public class ChannelFilterItemViewModel extends BaseItemViewModel<LookChannelViewModel> {
    public ObservableField<Boolean> selected = new ObservableField<>(false);
    public int index;
    public ChannelFilterEntry entry;
    public ChannelFilterItemViewModel(@NonNull LookChannelViewModel viewModel,ChannelFilterEntry entry,int index,int channelType) {
        super(viewModel);
        this.entry = entry;
        this.index = index;
        // Only the first chip, at index 0, starts selected, so a new list shows one default
        // choice. This class never clears selected itself.
        if(index==0){
            selected.set(true);
        }

    }

    // 选择当前的类型
    public BindingCommand itemClick = new BindingCommand(() -> {
        selectFilter();
    });

    private void selectFilter(){
        parentViewModel.selectFilter(index,entry);
    }
}
