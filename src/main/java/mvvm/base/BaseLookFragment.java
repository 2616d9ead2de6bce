package mvvm.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelledex.mvvmhabit.base.BaseViewModel;

import java.lang.reflect.ParameterizedType;

/**
 * Data-bound fragment base: inflates the layout through its binding, makes the view model, binds
 * it to the layout's view-model variable, then runs initData and initViewObservable.
 */
public abstract class BaseLookFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {
    protected V binding;
    protected VM viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, initContentView(inflater, container, savedInstanceState), container, false);
        return binding.getRoot();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = initViewModel();
        if (viewModel == null) {
            // The view model's class is the second type argument of the subclass's declaration.
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            Class<VM> modelClass = (Class<VM>) type.getActualTypeArguments()[1];
            viewModel = new ViewModelProvider(this,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                    .get(modelClass);
        }
        binding.setVariable(initVariableId(), viewModel);
        initData();
        initViewObservable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
        if (binding != null) {
            binding.unbind();
        }
    }

    /**
     * The view model to bind; null lets the base make one from the class's type argument.
     */
    public VM initViewModel() {
        return null;
    }

    /**
     * The layout resource id.
     */
    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * The id of the layout's view-model variable (BR.viewModel).
     */
    public int initVariableId() {
        return 10;
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    /**
     * Drops whatever the subclass keeps of the destroyed view.
     */
    public void clearViews() {
    }
}
