/*
 * Reads the episode id, its tag and the keyboard flag that start() puts in the intent, binds the
 * views, then sets the swipe layout refreshing to trigger the first load. onRefresh and onLoadMore
 * both go through loadComments, which asks the server for one page by offset and collects the
 * pages in the activity's comments list. updateCommentList hands that list to the adapter and
 * switches between the list and the empty notice. A row tap stores replyComment; onSend takes it
 * as the parent id and clears it, and a successful send sets refreshing again so the list reloads
 * from offset 0.
 */
package com.elrinix.app.podcast.ui.comments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.elrinix.app.podcast.base.BaseTitleActivity;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.http.ApiResultSubscriber;
import com.elrinix.app.podcast.http.HttpClientProvider;
import com.elrinix.app.podcast.http.SubscriberWrapper;
import com.elrinix.app.podcast.model.Comment;
import com.elrinix.app.podcast.model.PodcastCommentsResult;
import com.elrinix.app.podcast.model.ReceivedComment;
import com.elrinix.app.podcast.model.json.SendCommentResult;
import com.elrinix.app.podcast.ui.adapter.PodcastCommentAdapter;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.RequestUtils;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.slalom.R;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of one episode, opened from the players and from a new-comment notification: the list
 * with pull-to-refresh and load-more, and the edit box that sends a comment, or a reply to the
 * comment row tapped last. Guests see a sign-in hint instead of the edit box.
 */
public class CommentsActivity extends BaseTitleActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.et_comments)
    EmojiEditText etComment;
    @BindView(R.id.iv_comments_brow)
    ImageView ivCommentBrow;
    @BindView(R.id.ll_comment_root)
    LinearLayout llRoot;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.tv_no_comment_yet)
    TextView noCommentsYet;
    @BindView(R.id.tv_login_hints)
    TextView tvLoginHints;
    @BindView(R.id.comments_edit_view)
    LinearLayout llCommentsEditView;
    @BindColor(R.color.elrinix_color)
    int pbColor;
    @BindColor(R.color.playing_item_color)
    int likeColor;
    @BindColor(R.color.list_item_little)
    int listLittleColor;

    /**
     * The server's last isHasMore. It starts true so the first load-more is tried. Once it is
     * false, a load-more stops with a toast and load-more is disabled until a refresh turns it
     * back on.
     */
    private boolean hasMore = true;
    /**
     * Every page loaded since the last refresh, in server order. Its size is the offset of the
     * next load-more.
     */
    private final List<ReceivedComment> comments = new ArrayList<>();
    private PodcastCommentAdapter commentAdapter;
    private InputMethodManager inputMethodManager;
    private EmojiPopup emojiPopup;
    private String episodeId;
    private String episodeIdTag;
    /**
     * The comment the next send replies to, or null for a new comment.
     */
    private Comment replyComment;
    /**
     * Consumed by the first list update, which then raises the keyboard.
     */
    private boolean showKeyboardOnOpen;

    /**
     * The extra keys written here are the ones onCreate reads back. With showKeyboard true, the
     * keyboard rises after the first list update.
     */
    public static void start(Context context, String episodeId, String episodeIdTag, boolean showKeyboard) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("episode_id_tag", episodeIdTag);
        intent.putExtra("show_keyboard", showKeyboard);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        episodeId = getIntent().getStringExtra("episode_id");
        episodeIdTag = getIntent().getStringExtra("episode_id_tag");
        showKeyboardOnOpen = getIntent().getBooleanExtra("show_keyboard", false);
        // Without an episode id no request can be built, so the screen shows a toast and closes.
        // The return skips inflating and binding the views.
        if (TextUtils.isEmpty(episodeId)) {
            AppUtils.showToast(R.string.invalid_param, this, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        inflateContent(R.layout.activity_comments);
        // Must follow inflateContent, because the bound fields are looked up in the layout that
        // call adds.
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTitleBar();
        initViews();
        // Posted so refreshing starts after the layout is attached; refreshing calls onRefresh.
        swipeToLoadLayout.post(() -> swipeToLoadLayout.setRefreshing(true));
    }

    private void initTitleBar() {
        getTitleBar().setDisplay(TitleBar.DISPLAY_LEFT | TitleBar.DISPLAY_TITLE);
        getTitleBar().init(R.drawable.icon_left_bg, 0, R.string.comments);
        getTitleBar().setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View leftView) {
                finish();
            }

            @Override
            public void onRightBtnClick(View rightView) {
            }
        });
    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new PodcastCommentAdapter(this);
        // Any row tap makes the next send a reply to that row's comment.
        commentAdapter.setOnCommentClickListener(this::startReplyComment);
        recyclerView.setAdapter(commentAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // The popup is built on the root layout for the edit box. Focus is requested before each
        // toggle so the emoji go into the edit box.
        emojiPopup = EmojiPopup.Builder.fromRootView(llRoot).build(etComment);
        ivCommentBrow.setOnClickListener(v -> {
            etComment.requestFocus();
            emojiPopup.toggle();
        });
        // Guests see the sign-in hint, and the edit box is hidden, so they have no input to send
        // from.
        boolean guest = AppUtils.isGuest();
        tvLoginHints.setVisibility(guest ? View.VISIBLE : View.GONE);
        llCommentsEditView.setVisibility(guest ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for the first 20 comments, whatever was loaded before.
        loadComments(0, 20);
    }

    @Override
    public void onLoadMore() {
        // The next page starts after the comments shown.
        loadComments(comments.size(), 20);
    }

    private void loadComments(int offset, int limit) {
        // The stop applies only to a load-more. A refresh still fetches when hasMore is false,
        // because isLoadingMore is false then. For example, after a page came back with hasMore
        // false, pulling up shows no_more_comments and disables load-more, while pulling down
        // reloads as usual.
        if (!hasMore && swipeToLoadLayout.isLoadingMore()) {
            AppUtils.showToast(R.string.no_more_comments, this, Toast.LENGTH_SHORT);
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            return;
        }
        Logger.d("episode comments: episode_id=%s, offset=%d", episodeId, offset);
        // One page is offset plus limit. With 40 comments shown, a load-more asks for offset 40
        // and limit 20.
        addSubscription(HttpClientProvider.getInstance().requestCommentsOfEpisode(offset, limit, episodeId, episodeIdTag)
                .compose(RequestUtils.threadTransformer())
                .subscribe(new SubscriberWrapper<>(
                        new ApiCallback<PodcastCommentsResult>(this) {
                            @Override
                            public void onError(String errorMsg) {
                                // On failure both indicators stop and the list keeps what it had.
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);
                                CommentsActivity.this.showToast(errorMsg);
                            }

                            @Override
                            public void onSuccess(PodcastCommentsResult result) {
                                // Whether this was a refresh or a load-more is read from the
                                // layout's state when the response arrives, not from the offset
                                // that was sent.
                                boolean refreshing = swipeToLoadLayout.isRefreshing();
                                // A null result or a null list leaves the comments and hasMore
                                // unchanged, but the indicators still stop below.
                                if (result != null && result.getComments() != null) {
                                    // A refresh replaces the list; a load-more appends the page.
                                    if (refreshing) {
                                        comments.clear();
                                    }
                                    comments.addAll(result.getComments());
                                    hasMore = result.isHasMore();
                                    updateCommentList();
                                }
                                if (refreshing) {
                                    // Turns load-more back on after the no-more branch of
                                    // loadComments disabled it.
                                    swipeToLoadLayout.setLoadMoreEnabled(true);
                                    // A refresh replaced the list, so the view goes back to its
                                    // first row.
                                    recyclerView.scrollToPosition(0);
                                }
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);
                            }
                        }, this)));
    }

    private void updateCommentList() {
        commentAdapter.setComments(comments);
        // With no comments the notice shows and the whole swipe layout is hidden. With comments,
        // the reverse.
        noCommentsYet.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
        swipeToLoadLayout.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
        // The flag is cleared before the post, so only the first list update raises the keyboard.
        // The keyboard is shown 100 ms after that update.
        if (showKeyboardOnOpen) {
            showKeyboardOnOpen = false;
            etComment.postDelayed(this::showKeyboard, 100);
        }
    }

    private void showKeyboard() {
        etComment.requestFocus();
        // SHOW_IMPLICIT asks for the keyboard as a request the user did not make explicitly.
        inputMethodManager.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
    }

    private void startReplyComment(Comment comment) {
        // Replaces any earlier target, so the row tapped last is the one the next send replies to.
        // The hint then reads the comment_reply text, a space, the nickname and a colon, with an
        // empty nickname when the comment has no profile.
        replyComment = comment;
        String nickname = comment.getUser_profile() != null ? comment.getUser_profile().getNickname() : "";
        etComment.setHint(getString(R.string.comment_reply) + " " + nickname + ":");
        showKeyboard();
    }

    public void onSend(View view) {
        // Whitespace-only input counts as empty and sends nothing.
        String content = etComment.getText().toString().trim();
        // The check counts the characters of the trimmed text. 2000 passes; 2001 is refused with a
        // toast and the text stays in the box.
        if (content.length() > 2000) {
            AppUtils.showToast(R.string.comment_too_long, this, Toast.LENGTH_SHORT);
            return;
        }
        if (content.length() < 1) {
            return;
        }
        // The reply target and the hint are reset before the request is made, so after a failed
        // send the next attempt goes out as a new comment.
        String parentId = replyComment != null ? replyComment.getId() : null;
        replyComment = null;
        etComment.setHint(getString(R.string.leave_your_comments));
        addSubscription(HttpClientProvider.getInstance().sendOneEpisodeComment(episodeId, episodeIdTag, content, parentId)
                .compose(RequestUtils.threadTransformer())
                .subscribe(new ApiResultSubscriber<>(
                        new ApiResultSubscriber.Listener<SendCommentResult>() {
                            @Override
                            public void onError(String error) {
                                CommentsActivity.this.showToast(error);
                            }

                            @Override
                            public void onNext(SendCommentResult result) {
                                // On success the box is cleared and the list reloads from the top,
                                // which shows the new comment.
                                if (result.getComment_id() != null) {
                                    etComment.setText("");
                                    etComment.clearFocus();
                                    hideKeyboard();
                                    AppUtils.showToast(R.string.success, CommentsActivity.this, Toast.LENGTH_SHORT);
                                    // Setting refreshing calls onRefresh, which reloads from
                                    // offset 0.
                                    swipeToLoadLayout.setRefreshing(true);
                                } else if (result.getError() != null) {
                                    // A result with no comment id but an error shows that error
                                    // centred; a result with neither shows nothing.
                                    AppUtils.showToastWithGravity(result.getError(), CommentsActivity.this, 0, Gravity.CENTER);
                                }
                            }
                        }, this)));
    }
}
