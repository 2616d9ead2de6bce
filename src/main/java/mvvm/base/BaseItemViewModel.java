package mvvm.base;

import androidx.annotation.NonNull;

import com.pelledex.mvvmhabit.base.BaseViewModel;

/**
 * A list item's view model, bound to the screen's view model that owns the list.
 */
public class BaseItemViewModel<VM extends BaseViewModel> {
    protected VM parentViewModel;

    public BaseItemViewModel(@NonNull VM viewModel) {
        this.parentViewModel = viewModel;
    }
}
