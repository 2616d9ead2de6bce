/*
 * Represents one finished download in a list, either a single file or a group of episodes. The
 * constructor derives the title, the episode-count subtitle and the total size. In the parent's
 * edit mode, the select command toggles this item in the parent's selectedItems and updates the
 * select-all label. The play command opens either the episode list or the player for a single
 * file.
 */
package ui.mine.download;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import app.ads.FileSizeFormatter;
import mvvm.base.BaseItemViewModel;
import mvvm.binding.command.BindingCommand;

import com.pelledex.hls.entity.table.VideoDownloadEntity;
import com.pelledex.hls.ui.mine.DownloadCompleteSecondAt;
import com.pelledex.hls.ui.mine.DownloadCompleteViewModel;
import com.pelledex.hls.ui.mine.DownloadVideoPlayAt;

import java.io.Serializable;
import java.util.List;

public class DownloadCompleteItemViewModel extends BaseItemViewModel<DownloadCompleteViewModel> {
    public ObservableField<Boolean> selected = new ObservableField<>(false);
    public ObservableField<String> sizeText = new ObservableField<>("");
    public ObservableField<String> title = new ObservableField<>("");
    public ObservableField<String> subtitle = new ObservableField<>("");
    /**
     * The episodes in this group; their sizes are summed into sizeText.
     */
    public List<VideoDownloadEntity> entities;
    public DownloadCompleteViewModel viewModel;

    public DownloadCompleteItemViewModel(@NonNull DownloadCompleteViewModel viewModel, List<VideoDownloadEntity> entities) {
        super(viewModel);
        this.viewModel = viewModel;
        this.entities = entities;
        // An empty list leaves the title and subtitle blank. One entity shows its complete name.
        // More than one shows the first entity's name and a count, so three entities give the
        // subtitle 共3集.
        if(entities.size()>0){
            if (entities.size() == 1) {
                subtitle.set("");
                title.set(entities.get(0).getComplete_name());
            } else {
                subtitle.set("共" + entities.size() + "集");
                title.set(entities.get(0).getName());
            }
        }
        // Sizes are summed as a long before formatting, so files of 100 and 250 give the formatter
        // 350.
        long size = 0;
        for (int i = 0; i < entities.size(); i++) {
            size += entities.get(i).getSize();
        }
        sizeText.set(FileSizeFormatter.formatSize(size));

    }

    public BindingCommand clickItem = new BindingCommand(() -> {
        countEntities();
    });

    private void  countEntities(){
        entities.size();
    }

    public BindingCommand selectCommand = new BindingCommand(() -> {
        toggleSelection();
    });

    private void toggleSelection() {
        if(viewModel.editMode.get()){
            // 选择状态才能修改
            selected.set(!selected.get());
            if(selected.get()){
                // 将当前的数据模型加入到数据集合
                viewModel.selectedItems.add(this);
                // selectedItems holds each item at most once, because an item is added only when
                // it turns on. The label becomes 取消全选 once every listed item is selected, and
                // deselecting any item resets it to 全选.
                if(viewModel.itemList.size()==viewModel.selectedItems.size()){
                    // 选择的视频和视频总数相等
                    viewModel.selectAllText.set("取消全选");
                }
            }else{
                viewModel.selectedItems.remove(this);
                viewModel.selectAllText.set("全选");
            }
        }

    }

    /**
     *  多集时打开剧集列表,否则直接播放
     */
    public BindingCommand playCommand = new BindingCommand(() -> {
        openDetail();
    });

    private void openDetail(){
        // More than one entity opens the episode-list screen with the whole list under
        // "entityList". The cast needs the runtime list to be Serializable, as ArrayList is.
        // Otherwise the first entity goes to the player under "videoDownloadEntry", with "flag"
        // set to false.
        if(entities.size()>1){
            Bundle bundle = new Bundle();
            //跳转剧集列表页面
            bundle.putSerializable("entityList", (Serializable) entities);
            viewModel.startActivity(DownloadCompleteSecondAt.class,bundle);
        }else{
            // 播放当前文件
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoDownloadEntry",entities.get(0));
            bundle.putBoolean("flag",false);
            viewModel.startActivity(DownloadVideoPlayAt.class, bundle);
        }

    }

}
