/*
 * Backs one option in an age picker that behaves like a radio group. Each item holds the shared
 * list of all items and its own index. Selecting an item clears the selected flag on every other
 * item.
 */
package ui.login.selector;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import mvvm.base.BaseItemViewModel;
import mvvm.binding.command.BindingCommand;

import com.pelledex.hls.entity.SelectorAgeEntry;
import com.pelledex.hls.ui.login.SelectorAgeViewModel;

/**
 * <pre>
 *     desc   : 选择年龄
 * </pre>
 */
public class SelectorAgeItemViewModel extends BaseItemViewModel<SelectorAgeViewModel> {

    public ObservableField<Boolean> selected = new ObservableField<>(false);
    public int index;
    public ObservableList<SelectorAgeItemViewModel> siblings;
    public SelectorAgeEntry entry;

    public SelectorAgeItemViewModel(@NonNull SelectorAgeViewModel viewModel, SelectorAgeEntry entry, ObservableList<SelectorAgeItemViewModel> sibling,int index) {
        super(viewModel);
        this.entry = entry;
        // The list is shared with the other items. index must be this item's position in that
        // list, or deselection would skip the wrong entry.
        this.siblings = sibling;
        this.index = index;
    }
    public BindingCommand itemClick = new BindingCommand(() -> {
        selectItem();
    });

    // 选中当前项并取消其它项
    private void selectItem(){
        // Tapping an item that is already selected does nothing, so a choice cannot be cleared by
        // tapping it again. Nothing here reports the choice to the parent view model.
        if(!this.selected.get()){
            this.selected.set(true);
            for (int i=0;i<siblings.size();i++){
                if(i!=index){
                    siblings.get(i).selected.set(false);
                }
            }
        }

    }
}
