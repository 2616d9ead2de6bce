/*
 * Backs one option in one of four filter rows. sortType names the row, from 1 to 4, and typeId
 * names the option within that row. The option with typeId 0 starts selected. A click forwards
 * typeId and label to the parent's method for that row.
 */
package ui.channel.look;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import mvvm.base.BaseItemViewModel;
import mvvm.binding.command.BindingCommand;

import com.pelledex.hls.ui.channel.lookcategory.LookChannelViewModel;

public class ChannelSortItemViewModel extends BaseItemViewModel<LookChannelViewModel> {
    public ObservableField<Boolean> selected = new ObservableField<>(false);
    public int typeId;
    public int sortType;
    public String label;
    public ChannelSortItemViewModel(@NonNull LookChannelViewModel viewModel,String label,int typeId,int sortType) {
        super(viewModel);
        this.label = label;
        this.typeId = typeId;
        this.sortType = sortType;
        // Selection keys on typeId, not on position, so each row's option with id 0 is its
        // default.
        if(typeId==0){
            selected.set(true);
        }

    }

    // 选择排序类型
    public BindingCommand itemClick = new BindingCommand(() -> {
        applySort();
    });

    // 按所在的筛选行分发选择
    private void applySort(){
        // A sortType outside 1 to 4 matches no branch, so the click does nothing. For example,
        // sortType 3 with typeId 5 calls selectThirdRowOption(5, label).
        if(this.sortType==1){
            parentViewModel.selectFirstRowOption(typeId,label);
        }else if(this.sortType==2){
            parentViewModel.selectSecondRowOption(typeId,label);
        }else if(this.sortType==3){
            parentViewModel.selectThirdRowOption(typeId,label);
        }else if(this.sortType==4){
            parentViewModel.selectFourthRowOption(typeId,label);
        }
    }
}
