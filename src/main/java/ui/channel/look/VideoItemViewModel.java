/*
 * Turns one video entity into display fields for a list cell. These are a formatted score,
 * episode-status text, subtitle visibility, and a tag colour and background chosen from the
 * video's mark. The constructor sets every field once, from the entity and app resources. A click
 * passes the entity to the parent view model's openVideo.
 */
package ui.channel.look;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;

import app.ads.ScoreFormatter;
import app.ads.AdConfig;
import mvvm.base.BaseItemViewModel;
import mvvm.binding.command.BindingCommand;
import app.core.base.util.StringUtil;

import com.pelledex.hls.entity.VideosEntity;
import com.pelledex.hls.ui.channel.lookcategory.LookChannelViewModel;
import com.zhpphls.songshu.R;

/**
 * <pre>
 *     desc   : 视频列表项
 * </pre>
 */
public class VideoItemViewModel extends BaseItemViewModel<LookChannelViewModel> {
    public ObservableField<SpannableString> scoreText = new ObservableField<>();

    public ObservableField<String> title = new ObservableField<>();

    public ObservableField<Drawable> tagBackground = new ObservableField<>();

    public ObservableField<Boolean> tagVisible = new ObservableField<>();

    public ObservableField<Integer> tagTextColor = new ObservableField<>();

    public ObservableField<Boolean> subtitleVisible = new ObservableField<>();

    public VideosEntity video;

    public VideoItemViewModel(@NonNull LookChannelViewModel viewModel,VideosEntity video) {
        super(viewModel);
        this.video = video;
        // When the score is empty, scoreText stays null and the bound view gets no score text.
        if (!StringUtil.isEmpty(video.getScore())){
            scoreText.set(ScoreFormatter.formatScore(video.getScore()));
        }

        // Only type pid 1 hides the subtitle, and every other type shows it.
        if(video.getType_pid()==1){
            subtitleVisible.set(false);
            title.set("");
        }else{
            subtitleVisible.set(true);
            title.set(AdConfig.buildEpisodeStatus(video));
        }
        title.set(AdConfig.buildEpisodeStatus(video));

        // The tag shows only when the mark is not empty. 热 is checked before 新, so a mark
        // containing both gets style 1. Any other mark gets style 3 with its own text colour.
        if(!TextUtils.isEmpty(video.getMark())){
            tagVisible.set(true);
            if(video.getMark().contains("热")){
                tagTextColor.set(ContextCompat.getColor(viewModel.getApplication(), R.color.white));
                tagBackground.set(ContextCompat.getDrawable(viewModel.getApplication(), R.drawable.shape_video_tag_1));
            }else if(video.getMark().contains("新")){
                tagTextColor.set(ContextCompat.getColor(viewModel.getApplication(),R.color.white));
                tagBackground.set(ContextCompat.getDrawable(viewModel.getApplication(),R.drawable.shape_video_tag_2));
            }else{

                tagTextColor.set(ContextCompat.getColor(viewModel.getApplication(),R.color._846643));
                tagBackground.set(ContextCompat.getDrawable(viewModel.getApplication(),R.drawable.shape_video_tag_3));
            }
        }else{
            // With no mark, the colour and background fields stay null and only visibility is set.
            tagVisible.set(false);
        }

    }
    // 点击视频条目
    public BindingCommand itemClick = new BindingCommand(() -> {

        openVideo();
    });
    private void openVideo(){
        parentViewModel.openVideo(video);
    }

}
