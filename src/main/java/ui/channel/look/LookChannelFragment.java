/*
 * Shows a channel's video list under a collapsing app bar, with pull-to-refresh and load-more
 * driving the view model. initData wires up the app bar listener, the refresh layout, the loading
 * GIFs and the adapter, then asks the view model for its first data. initViewObservable subscribes
 * to view-model events. These events end refresh or load-more states, turn paging off, scroll the
 * list and expand the bar. The list content reaches the layout through data binding, and the
 * fragment only reacts to events and toggles views.
 */
package ui.channel.look;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import app.data.RepositoryInjection;
import app.databinding.FragmentChannelLookBinding;
import ui.channel.LookVideoAdapter;
import app.widget.AppBarStateChangeListener;
import mvvm.base.BaseLookFragment;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.pelledex.hls.app.AppApplication;
import com.pelledex.hls.ui.channel.lookcategory.LookChannelViewModel;
import com.zhpphls.songshu.R;

/**
 * <pre>
 *     desc   : 频道看点
 * </pre>
 */
public class LookChannelFragment extends BaseLookFragment<FragmentChannelLookBinding, LookChannelViewModel> {
    /**
     * Created in initData and set on the RecyclerView, so it is null until initData runs.
     */
    public LookVideoAdapter adapter;

    public LookChannelFragment() {
    }
    /**
     * Stores the resource type in the arguments bundle under "resourceType". This class never
     * reads that key back itself.
     */
    public static LookChannelFragment newInstance(int resourceType) {

        LookChannelFragment fragment = new LookChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceType", resourceType);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Uses a classic header and footer with title size 12 and turns auto load-more on. Pulling
     * down calls loadVideos(true), and loading more at the bottom calls loadVideos(false).
     */
    private void initRefresh(){
        this.binding.refreshLayout.setEnableRefresh(true);
        ClassicsHeader header = new ClassicsHeader(this.getActivity());
        this.binding.refreshLayout.setEnableAutoLoadMore(true);
        header.setTextSizeTitle(12.0f);
        ClassicsFooter footer = new ClassicsFooter(getActivity());
        footer.setTextSizeTitle(12.0f);
        this.binding.refreshLayout.setRefreshFooter(footer);
        this.binding.refreshLayout.setRefreshHeader(header);
        this.binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadVideos(true);
            }
        });
        this.binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadVideos(false);
            }
        });
    }

    @Override
    public LookChannelViewModel initViewModel() {
        // Builds the view model directly from the application instance and the repository from
        // RepositoryInjection.
        return new LookChannelViewModel(AppApplication.getInstance(), RepositoryInjection.provideRepository());
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_channel_look;
    }

    @Override
    public void initData() {
        super.initData();
        //给AppBarLayout设置滑动监听
        this.binding.appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                // The expanded and in-between states both clear the small title and show the large
                // header. Only the fully collapsed state shows the title bar with the channel
                // title from the view model.
                if(state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    // 影藏标题
                    binding.titleText.setText("");
                    binding.collapsedTitleBar.setVisibility(View.GONE);
                    binding.expandedHeader.setVisibility(View.VISIBLE);
                } else if(state == AppBarStateChangeListener.State.COLLAPSED){
                    //折叠状态
                    binding.titleText.setText(viewModel.getChannelTitle());
                    binding.collapsedTitleBar.setVisibility(View.VISIBLE);
                    binding.expandedHeader.setVisibility(View.GONE);

                }else {
                    //中间状态　
                    binding.titleText.setText("");
                    binding.collapsedTitleBar.setVisibility(View.GONE);
                    binding.expandedHeader.setVisibility(View.VISIBLE);
                }
            }
        });
        //刷新加载初始化
        this.initRefresh();
        // The same loading GIF feeds both the header image and the list placeholder.
        // Glide.with(this) ties each load to this fragment's lifecycle.
        Glide.with(this).load(R.drawable.gif_loading_1).into(this.binding.headerLoadingImage);
        Glide.with(this).load(R.drawable.gif_loading_1).into(this.binding.listLoadingImage);
        this.adapter = new LookVideoAdapter();
        binding.recyclerView.setAdapter(this.adapter);
        // Runs after the adapter and refresh layout are set up, so loaded data and refresh
        // callbacks have something to act on.
        this.viewModel.loadInitialData();
    }

    // 布局中 ViewModel 变量的 id
    @Override
    public int initVariableId() {
        // Must equal the id that the layout binding uses for its view model variable.
        return 10;
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // scrollToPositionEvent carries the target position, and the other events carry no
        // payload. Because this fragment is the lifecycle owner, delivery stops when its lifecycle
        // ends.
        viewModel.refreshFinishedEvent.observe(this, (res)->this.onRefreshFinished(res));
        viewModel.refreshCompleteEvent.observe(this, (res)->this.onRefreshComplete(res));
        viewModel.loadMoreFinishedEvent.observe(this, (res)->this.onLoadMoreFinished(res));
        viewModel.loadMoreNoDataEvent.observe(this, (res)->this.onLoadMoreNoData(res));
        viewModel.disableLoadMoreEvent.observe(this, (res)->this.setLoadMoreEnabled(res));
        viewModel.scrollToPositionEvent.observe(this, (res)-> this.scrollToItem(res));
        viewModel.expandAppBarEvent.observe(this,(res)-> this.expandAppBar(res));
    }
    // 关闭刷新状态
    private void onRefreshFinished(Void empty) {
        binding.refreshLayout.finishRefresh();
    }
    // 关闭加载框
    private void onRefreshComplete(Void empty){
        // Unlike onRefreshFinished, this also clears the view model's showLoading flag.
        binding.refreshLayout.finishRefresh();
        viewModel.showLoading.set(false);
    }
    private void onLoadMoreFinished(Void empty) {
        binding.refreshLayout.finishLoadMore();
    }
    // 没有更多数据
    private void onLoadMoreNoData(Void empty) {
        // Ends the current load-more and marks the footer as having no more data, so the footer
        // stops offering further loads.
        binding.refreshLayout.finishLoadMoreWithNoMoreData();
    }
    // 设置不能加载了
    private void setLoadMoreEnabled(Void empty) {
        // Turns load-more off entirely, and nothing in this class turns it back on.
        binding.refreshLayout.setEnableLoadMore(false);
    }

    // 跳转到指定位置之前的第三项
    private  void scrollToItem(Integer position){
       // Lands three items before the target so it is not at the very top; positions 0 to 2
       // go to the top.
       binding.recyclerView.scrollToPosition(Math.max(position - 3, 0));
    }
    private void expandAppBar(Void index){
        // Expands the app bar. The offset listener then reports EXPANDED, which brings back the
        // large header and hides the title bar.
        binding.appBarLayout.setExpanded(true);
    }
}
