/*
 * Fills one card per VideoItemViewModel, reading the item's fields with get() at bind time.
 * Nothing observes those fields, so a change shows only when the row is bound again, for example
 * after setItems. A click on a card runs the item's itemClick command with no argument.
 */
package ui.channel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zhpphls.songshu.R;

import java.util.ArrayList;
import java.util.List;

import ui.channel.look.VideoItemViewModel;

/** The channel's video cards. */
public class LookVideoAdapter extends RecyclerView.Adapter<LookVideoAdapter.Holder> {
    private final List<VideoItemViewModel> items = new ArrayList<>();

    /** Shows a copy; later changes come through the next call. */
    public void setItems(List<VideoItemViewModel> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // notifyDataSetChanged rebinds every visible row, because no per-item difference is
        // computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_look_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoItemViewModel item = items.get(position);
        // Glide ties the load to the ImageView, so on a recycled holder this request replaces the
        // one still pending for the previous row.
        Glide.with(holder.pic).load(item.video.pic).into(holder.pic);
        holder.name.setText(item.video.title);
        holder.status.setText(item.title.get());
        // Boolean.TRUE.equals treats a null flag as false, which hides the status line.
        holder.status.setVisibility(Boolean.TRUE.equals(item.subtitleVisible.get()) ? View.VISIBLE : View.GONE);
        holder.score.setText(item.scoreText.get());
        // The score view is hidden only when its text is null; an empty string still shows the
        // view.
        holder.score.setVisibility(item.scoreText.get() == null ? View.GONE : View.VISIBLE);
        // The tag's text, background and colour are applied only when tagVisible is true;
        // otherwise the tag view is just hidden.
        if (Boolean.TRUE.equals(item.tagVisible.get())) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(item.video.mark);
            holder.tag.setBackground(item.tagBackground.get());
            if (item.tagTextColor.get() != null) {
                holder.tag.setTextColor(item.tagTextColor.get());
            }
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a click reaches the item now bound at this
        // position and not one from an earlier use of the holder.
        holder.itemView.setOnClickListener(v -> item.itemClick.execute());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds each child view once when the holder is created, so binding a row does no id lookups.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final TextView tag;
        final TextView score;
        final TextView name;
        final TextView status;

        Holder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.iv_pic);
            tag = itemView.findViewById(R.id.tv_tag);
            score = itemView.findViewById(R.id.tv_score);
            name = itemView.findViewById(R.id.tv_name);
            status = itemView.findViewById(R.id.tv_status);
        }
    }
}
