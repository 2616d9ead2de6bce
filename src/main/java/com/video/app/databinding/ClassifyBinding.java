/*
 * Holds the two views of its layout, each looked up once by id when the binding is built. Nothing
 * is observed or bound, so every update hook does nothing or reports no work.
 */
package com.video.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zhpphls.songshu.R;

/**
 * Binding of layout fg_classify. Its variable viewModel (BR id 10) is used by no expression, so
 * binding it changes no view.
 */
public class ClassifyBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flFragment;
    @NonNull
    public final LinearLayout titleBar;

    public ClassifyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passing zero local fields means no observable values are tracked, which is why
        // onFieldChange can return false.
        super(bindingComponent, root, 0);
        flFragment = root.findViewById(R.id.fl_fragment);
        titleBar = root.findViewById(R.id.title_bar);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts id 10 and rejects any other id, but does not keep the object either way.
        return variableId == 10;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
