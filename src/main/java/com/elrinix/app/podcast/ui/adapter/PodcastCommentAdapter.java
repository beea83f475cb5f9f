/*
 * Keeps its own copy of the received comments and binds each one to a comment_item row.
 * setComments replaces that copy and redraws every row. Each bind attaches a click handler that
 * reads the listener field only when the row is tapped, so a listener set after the rows were
 * bound still receives the taps.
 */
package com.elrinix.app.podcast.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrinix.app.podcast.model.Comment;
import com.elrinix.app.podcast.model.ReceivedComment;
import com.elrinix.app.slalom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows of the comments screens: the author's nickname over the text. A row tap goes to
 * the OnCommentClickListener, when one is set, as the comment to reply to.
 */
public class PodcastCommentAdapter extends RecyclerView.Adapter<PodcastCommentAdapter.CommentHolder> {
    private final Context context;
    /**
     * The adapter's own list, which setComments clears and refills. A caller can change its list
     * afterwards without changing what the rows show until setComments is called again.
     */
    private final List<ReceivedComment> comments = new ArrayList<>();
    private OnCommentClickListener listener;

    public PodcastCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied.
     */
    public void setComments(List<ReceivedComment> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        // Redraws every row at once; no item-level change is reported.
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent so the layout's parameters apply, but with attachToRoot false,
        // because RecyclerView adds the row to itself.
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        ReceivedComment comment = comments.get(position);
        // A comment without a user profile shows an empty nickname instead of failing on the null
        // profile.
        holder.tvNickname.setText(comment.getUser_profile() != null ? comment.getUser_profile().getNickname() : "");
        holder.tvContent.setText(comment.getContent());
        // Set again on every bind, so a recycled row always reports the comment it currently shows
        // and never the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The ReceivedComment is handed over where the interface expects a Comment.
                listener.onCommentClick(comment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public interface OnCommentClickListener {
        void onCommentClick(Comment comment);
    }

    /**
     * Looks up the two text views once for each inflated row, so binding does not search the view
     * tree again.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView tvNickname;
        final TextView tvContent;

        CommentHolder(View itemView) {
            super(itemView);
            tvNickname = itemView.findViewById(R.id.tv_comment_nickname);
            tvContent = itemView.findViewById(R.id.tv_comment_content);
        }
    }
}
