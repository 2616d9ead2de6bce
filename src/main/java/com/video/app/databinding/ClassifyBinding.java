package com.video.app.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelledex.hls.ui.cate.ClassifyRankVM;
import com.zhpphls.songshu.R;

/**
 * Binding of layout fg_classify, written as the data-binding generator would write it. Its
 * variable viewModel (ClassifyRankVM) is used by no expression, so binding it changes no view.
 */
public class ClassifyBinding extends ViewDataBinding {
    /** BR.viewModel */
    private static final int VIEW_MODEL_ID = 10;
    private static final long DIRTY_VIEW_MODEL = 1L;
    private static final long DIRTY_ALL = 1L;

    @NonNull
    public final FrameLayout flFragment;
    @NonNull
    public final ImageView ivSearch;
    @NonNull
    public final LinearLayout titleBar;
    @NonNull
    public final CheckedTextView tvCate1;
    @NonNull
    public final CheckedTextView tvCate2;

    @Nullable
    protected ClassifyRankVM mViewModel;

    private long mDirtyFlags = DIRTY_ALL;

    public ClassifyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        flFragment = root.findViewById(R.id.fl_fragment);
        ivSearch = root.findViewById(R.id.iv_search);
        titleBar = root.findViewById(R.id.title_bar);
        tvCate1 = root.findViewById(R.id.tv_cate_1);
        tvCate2 = root.findViewById(R.id.tv_cate_2);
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
        if (variableId == VIEW_MODEL_ID) {
            setViewModel((ClassifyRankVM) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable ClassifyRankVM viewModel) {
        mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= DIRTY_VIEW_MODEL;
        }
    }

    @Nullable
    public ClassifyRankVM getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
