/*
 * Picks the binding class for a single inflated view from its layout id. An unknown layout, a
 * multi-root view or a tag lookup gets no binding.
 */
package androidx.databinding;

import android.view.View;

import com.player.app.databinding.DetailRecommendBinding;
import com.video.app.databinding.ClassifyBinding;
import com.zhpphls.songshu.R;

import app.databinding.FragmentChannelLookBinding;

/**
 * The mapper DataBindingUtil loads by this name: maps the three data-bound layouts to their bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each known layout id maps to one binding class; any other id falls through to null.
        if (layoutId == R.layout.fg_classify) {
            return new ClassifyBinding(component, view);
        }
        if (layoutId == R.layout.fragment_channel_look) {
            return new FragmentChannelLookBinding(component, view);
        }
        if (layoutId == R.layout.fg_detail_recommend) {
            return new DetailRecommendBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /** No layout here carries a "layout/..." root tag. */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Local id 0 gives "_all" and 10 gives "viewModel", the same 10 that
        // FragmentChannelLookBinding uses as VIEW_MODEL_ID; other ids give null.
        return localId == 0 ? "_all" : localId == 10 ? "viewModel" : null;
    }
}
