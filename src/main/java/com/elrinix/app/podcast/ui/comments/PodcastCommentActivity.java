/*
 * Shows and pages through the comments of one podcast and lets the user post a new comment or a
 * reply. onCreate reads the podcast id, tag and optional reply target from the intent, binds the
 * views and then starts a refresh. The pull-to-refresh layout calls onRefresh or onLoadMore, and
 * both go through loadComments, which merges results into the comments list that the adapter
 * displays. The send button and the keyboard's send action go through sendComment to
 * sendOneComment, and a successful post starts a new refresh. The replying flag together with
 * replyComment decides whether a send is a reply, and losing focus on the input clears that flag.
 */
package com.elrinix.app.podcast.ui.comments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.elrinix.app.podcast.model.Podcast;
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

public class PodcastCommentActivity extends BaseTitleActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.et_comments)
    EmojiEditText etComment;
    @BindView(R.id.iv_comments_brow)
    ImageView ivCommentBrow;
    @BindView(R.id.activity_podcast_comments)
    LinearLayout llRoot;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.no_data_view)
    LinearLayout noCommentsYet;
    /**
     * Starts true and is then taken from each page's result. Once it is false, load-more is
     * refused until a refresh succeeds.
     */
    private boolean hasMore = true;
    /**
     * Handed to the adapter on every update. A refresh clears it and a load-more appends to it, so
     * its size is also the offset of the next page.
     */
    private List<ReceivedComment> comments = new ArrayList<>();//Comment List
    private PodcastCommentAdapter commentAdapter;
    private InputMethodManager inputMethodManager;
    private String podcastId;
    private String idTag;
    /**
     * The comment being answered, set from the intent's "comment" extra. It is read only while
     * replying is true.
     */
    private Comment replyComment;
    private EmojiPopup emojiPopup;
    private boolean replying;
    private boolean showKeyboardOnOpen = false;//是否打开后显示键盘
    @BindView(R.id.comments_edit_view)
    LinearLayout llCommentsEditView;


    private void onSendClick(View view) {
        sendComment();
    }

    private void showRefreshing() {
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * Focus is requested before showSoftInput because the input method opens only for the focused
     * view.
     */
    private void showKeyboard() {
        Logger.d("==========show keyboard===========");
        etComment.requestFocus();
        inputMethodManager.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
        showKeyboardOnOpen = false;
    }

    private void showSoftKeyboard() {
        inputMethodManager.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Posting waits until the layout is attached. Setting refreshing to true then starts the
     * layout's refresh, which calls onRefresh and loads the first page.
     */
    private void refreshAfterLayout() {
        swipeToLoadLayout.post(this::showRefreshing);
    }

    /**
     * The replying flag is cleared right after the send call, so a reply target applies to one
     * send only; a failed reply sets it again.
     */
    private void sendComment() {
        if (replying) {
            sendOneComment(replyComment.getId());
            replying = false;
        } else {
            sendOneComment(null);
        }
    }


    /**
     * Pushes the whole list to the adapter and switches views. With 0 comments only noCommentsYet
     * is visible; otherwise only the swipe layout is.
     */
    private void updateCommentList() {
        if (comments != null && commentAdapter != null) {
            commentAdapter.setComments(comments);
            if (comments.size() <= 0) {
                noCommentsYet.setVisibility(View.VISIBLE);
                swipeToLoadLayout.setVisibility(View.GONE);
            } else {
                noCommentsYet.setVisibility(View.GONE);
                swipeToLoadLayout.setVisibility(View.VISIBLE);
            }
        }

        //进行如果打开输入框的显示键盘的操作
        if (showKeyboardOnOpen && etComment != null) {
            // showKeyboard clears showKeyboardOnOpen, so the keyboard is opened after the first
            // list update only.
            etComment.postDelayed(this::showKeyboard, 100);
        }
    }

    /**
     * 加载数据
     *
     * @param offset
     * @param limit
     */
    private void loadComments(int offset, int limit) {
        //已经到顶，没有更多数据，重置状态
        if (!hasMore && swipeToLoadLayout.isLoadingMore()) {
            // The guard applies only to a load-more after a page reported no more data; a refresh
            // always reaches the server. Load-more is also disabled here, and onSuccess turns it
            // back on after the next refresh.
            AppUtils.showToast(R.string.no_more_comments, this, Toast.LENGTH_SHORT);
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(false);
            return;
        }
        Logger.d("comments list activity:offset=%d", offset);
        Logger.d("comments list activity:limit=%d", limit);
        Logger.d("comments list activity:podcast_id=%s", podcastId);
        Logger.d("comments list activity:id_tag=%s", idTag);
        addSubscription(HttpClientProvider.getInstance().requestCommentsOfPodcast(offset,
                limit,
                podcastId, idTag)
                .compose(RequestUtils.threadTransformer())
                .subscribe(new SubscriberWrapper<>(
                        new ApiCallback<PodcastCommentsResult>(this) {
                            @Override
                            public void onError(final String errorMsg) {
                                // Both spinners are stopped whichever one started the request, and
                                // the list is left unchanged.
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);
                                PodcastCommentActivity.this.showToast(errorMsg);
                            }

                            @Override
                            public void onSuccess(PodcastCommentsResult result) {
                                Logger.d("podcast comments result = %s", result);
                                if (result != null) {
                                    // Refreshing is still set at this point, which tells a refresh
                                    // (replace the list) from a load-more (append). This check and
                                    // the one at the scroll must stay before setRefreshing(false).
                                    if (swipeToLoadLayout.isRefreshing()) {
                                        comments.clear();
                                    }
                                    // Example: with 20 shown, a load-more returns 15 and hasMore
                                    // false. The list grows to 35, and the next load-more is
                                    // refused by the guard.
                                    comments.addAll(result.getComments());
                                    hasMore = result.isHasMore();
                                    updateCommentList();
                                }
                                // After a refresh, load-more is enabled again, which undoes the
                                // guard's disable, and the list returns to the top.
                                if (swipeToLoadLayout.isRefreshing()) {
                                    swipeToLoadLayout.setLoadMoreEnabled(true);
                                    recyclerView.scrollToPosition(0);
                                }
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);
                            }
                        }, this
                )));
    }

    private void sendOneComment(String commentId) {
        Logger.d("sendOneComment:enter");
        // The text is trimmed first, so input of only spaces has length 0 and is dropped without a
        // message. Over 2000 characters shows a toast instead. In both cases sendComment still
        // clears replying afterwards.
        String content = etComment.getText().toString().trim();
        if (content.length() > 2000) {
            AppUtils.showToast(R.string.comment_too_long, this, Toast.LENGTH_SHORT);
            return;
        }
        if (content.length() < 1) {
            return;
        }
        Logger.d("sendOneComment:podcast_id=%s", podcastId);
        Logger.d("sendOneComment:content=%s", content);
        Logger.d("sendOneComment:parent_comment_id=%s", commentId);
        // commentId is the parent comment for a reply and null for a top-level comment.
        addSubscription(HttpClientProvider.getInstance().sendOnePdcComment(podcastId, idTag, content, commentId)
                .compose(RequestUtils.threadTransformer())
                .subscribe(new ApiResultSubscriber<>(
                        new ApiResultSubscriber.Listener<SendCommentResult>() {
                            @Override
                            public void onError(String error) {
                                PodcastCommentActivity.this.showToast(error);
                                // A failed reply stays a reply, so sending again answers the same comment.
                                replying = commentId != null;
                            }

                            @Override
                            public void onNext(SendCommentResult result) {
                                // A non-null comment id marks success. Clearing focus runs
                                // onFocusChanged, which resets the hint and replying, and
                                // setRefreshing(true) reloads from offset 0 so the new comment
                                // appears.
                                if (result.getComment_id() != null) {
                                    etComment.setText("");
                                    etComment.clearFocus();
                                    hideKeyboard();
                                    AppUtils.showToast(R.string.success, PodcastCommentActivity.this, Toast.LENGTH_SHORT);
                                    swipeToLoadLayout.setRefreshing(true);
                                } else if (result.getError() != null) {
                                    // A result with no id but an error message is shown centered;
                                    // a result with neither shows nothing.
                                    AppUtils.showToastWithGravity(result.getError(), PodcastCommentActivity.this, 0, Gravity.CENTER);
                                }
                            }
                        }, this)
                ));
    }

    private void startReplyComment() {
        Logger.d("start reply comment");
        // replying is set before focus is requested, so onFocusChanged already builds the reply
        // hint from replyComment.
        replying = true;
        etComment.requestFocus();
        etComment.post(this::showSoftKeyboard);
    }

    /**
     * These extra keys must match those read in onCreate. This entry point sets neither
     * "show_keyboard" nor "comment", so the screen opens with no keyboard and no reply target.
     */
    public static void start(Context context, Podcast podcast, String idTag) {
        Intent intent = new Intent(context, PodcastCommentActivity.class);
        intent.putExtra("podcast_id", podcast.getId());
        intent.putExtra("podcast_title", podcast.getTitle());
        intent.putExtra("id_tag", idTag);
        context.startActivity(intent);
    }

    private void initTitleBar() {
        getTitleBar().setDisplay(TitleBar.DISPLAY_LEFT | TitleBar.DISPLAY_TITLE);
        getTitleBar().init(R.drawable.icon_left_bg, 0, R.string.comments);
        // The left button closes the screen; the right button does nothing.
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        commentAdapter = new PodcastCommentAdapter(this);
        recyclerView.setAdapter(commentAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        etComment.setOnFocusChangeListener(this::onFocusChanged);
        etComment.setOnEditorActionListener(this::onEditorAction);
        emojiPopup = EmojiPopup.Builder.fromRootView(llRoot).build(etComment);
        ivCommentBrow.setOnClickListener(this::onCommentBrowClick);
        // Send clicks reach onSendClick through this listener, because the binding class attaches
        // none.
        btnSend.setOnClickListener(this::onSendClick);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        Logger.d("onFocusChange:%b", hasFocus);
        if (hasFocus) {
            if (replying) {
                // The hint is the comment_reply string, a space, the target's nickname and a
                // colon.
                etComment.setHint(getString(R.string.comment_reply) + " " + replyComment.getUser_profile().getNickname() + ":");
            } else {
                etComment.setHint(getString(R.string.leave_your_comments));
            }
            etComment.setSelection(etComment.getText().toString().length());
        } else {
            // Losing focus always ends a reply, so after tapping elsewhere the next send is a
            // top-level comment.
            replying = false;
            etComment.setHint(getString(R.string.leave_your_comments));
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendComment();
            // Returning true consumes the send action; any other action gets the default handling.
            return true;
        }
        return false;
    }

    private void onCommentBrowClick(View v) {
        Logger.d("on comment brow opened...");
        // Focus is taken first so emoji from the popup go into the comment input.
        etComment.requestFocus();
        emojiPopup.toggle();
    }

    @Override
    public void onRefresh() {
        Logger.d("===on onRefresh");
        // A refresh always restarts at offset 0 with a page size of 20.
        loadComments(0, 20);
    }

    @Override
    public void onLoadMore() {
        Logger.d("===on loadmore");
        // Example: with 40 comments loaded, the request asks for offset 40, limit 20.
        loadComments(comments.size(), 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        podcastId = getIntent().getStringExtra("podcast_id");
        String title = getIntent().getStringExtra("podcast_title");
        idTag = getIntent().getStringExtra("id_tag");
        showKeyboardOnOpen = getIntent().getBooleanExtra("show_keyboard", false);
        Comment commentToReply = getIntent().getParcelableExtra("comment");
        // Without a podcast id nothing can be loaded, so the screen closes before its layout is
        // inflated. Everything after this point relies on podcastId being set.
        if (TextUtils.isEmpty(podcastId)) {
            AppUtils.showToast(R.string.invalid_param, this, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        Logger.d("in comments activity:podcast id=%s, commentToReply = %s", podcastId, commentToReply);
        inflateContent(R.layout.activity_podcast_comment);
        // Binding must follow inflateContent, and initViews needs both the bound views and
        // inputMethodManager, so this order matters.
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTitleBar();
        initViews();
        refreshAfterLayout();
        // Reply setup comes after initViews, so the focus listener is already attached when
        // startReplyComment requests focus.
        if (commentToReply != null) {
            replyComment = commentToReply;
            startReplyComment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        llCommentsEditView.setVisibility(View.VISIBLE);
    }
}
