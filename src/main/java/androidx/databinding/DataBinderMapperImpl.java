package androidx.databinding;

import android.view.View;

import com.player.app.databinding.DetailRecommendBinding;
import com.video.app.databinding.ClassifyBinding;
import com.zhpphls.songshu.R;

import app.databinding.FragmentChannelLookBinding;

/**
 * The mapper DataBindingUtil loads by this name, as the data-binding generator would write it:
 * it maps the three data-bound layouts to their bindings.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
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
        // None of the layouts is a merge of several roots.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/fg_classify_0":
                return R.layout.fg_classify;
            case "layout/fragment_channel_look_0":
                return R.layout.fragment_channel_look;
            case "layout/fg_detail_recommend_0":
                return R.layout.fg_detail_recommend;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        switch (localId) {
            case 0:
                return "_all";
            case 10:
                return "viewModel";
            default:
                return null;
        }
    }
}
