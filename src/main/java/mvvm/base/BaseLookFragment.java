/*
 * The layout id comes from initContentView. The view model is taken from initViewModel, or else
 * built by reflection in the fragment's own ViewModelStore. It is set as binding variable
 * initVariableId before the subclass hooks run, so both hooks can use binding and viewModel.
 * onDestroyView calls clearViews before unbinding.
 */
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
 * Data-bound fragment: inflates through the binding, binds the view model, then runs initData and
 * initViewObservable.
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
            // Reflection inspects only the immediate superclass: if that superclass is not
            // parameterized, or its second argument is not a concrete class, a cast here throws
            // ClassCastException.
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            Class<VM> modelClass = (Class<VM>) type.getActualTypeArguments()[1];
            // Owned by this fragment, so the view model outlives configuration changes but is not
            // shared with the activity or with sibling fragments.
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
        // Subclasses release their views in clearViews while the binding is still attached; unbind
        // comes after.
        clearViews();
        if (binding != null) {
            binding.unbind();
        }
    }

    /** Null makes one of the subclass's VM type argument. */
    public VM initViewModel() {
        return null;
    }

    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /** BR.viewModel */
    public int initVariableId() {
        // Has to match the layout's variable id, because a binding that does not know the id
        // rejects it and the view model is then never attached.
        return 10;
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    public void clearViews() {
    }
}
