/*
 * Builds its three children in code rather than from a layout: two square image buttons pinned to
 * the start and end edges and a one-line white title centred between them. All three are sized
 * from the same 48dp measure. Button clicks go to whichever TitleClickListener was set last, and
 * are dropped while none is set. setDisplay changes only visibility and init changes only content,
 * so the two can be called in either order.
 */
package com.elrinix.app.podcast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.slalom.R;

/**
 * The title bar of BaseTitleActivity's base_activity layout: a left button, a centred title and a
 * right button. setDisplay picks the parts shown by flags (DISPLAY_LEFT, DISPLAY_RIGHT,
 * DISPLAY_TITLE; 5 is left button and title); init sets the icons and the title text, 0 leaving
 * a part empty.
 */
public class TitleBar extends FrameLayout {
    public static final int DISPLAY_LEFT = 1;
    public static final int DISPLAY_RIGHT = 2;
    public static final int DISPLAY_TITLE = 4;

    private final ImageView leftBtn;
    private final ImageView rightBtn;
    private final TextView titleView;
    /**
     * Null until setListener is called; the click lambdas read it at click time, so a listener set
     * after construction still receives clicks.
     */
    private TitleClickListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp sets both the bar's minimum height and each button's width and height; 12dp of
        // padding on every side leaves a 24dp area for the icon.
        int size = AppUtils.dp2px(context, 48);
        int padding = AppUtils.dp2px(context, 12);
        setMinimumHeight(size);

        leftBtn = new ImageView(context);
        leftBtn.setPadding(padding, padding, padding, padding);
        leftBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftBtnClick(v);
            }
        });
        addView(leftBtn, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        titleView.setTextSize(18);
        titleView.setMaxLines(1);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightBtn = new ImageView(context);
        rightBtn.setPadding(padding, padding, padding, padding);
        rightBtn.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightBtnClick(v);
            }
        });
        addView(rightBtn, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * Each flag is tested on its own bit, so any sum works: 3 shows both buttons and hides the
     * title, and 0 hides all three, each hidden part being GONE.
     */
    public void setDisplay(int flags) {
        leftBtn.setVisibility((flags & DISPLAY_LEFT) != 0 ? View.VISIBLE : View.GONE);
        rightBtn.setVisibility((flags & DISPLAY_RIGHT) != 0 ? View.VISIBLE : View.GONE);
        titleView.setVisibility((flags & DISPLAY_TITLE) != 0 ? View.VISIBLE : View.GONE);
    }

    public void init(int leftIconRes, int rightIconRes, int titleRes) {
        leftBtn.setImageResource(leftIconRes);
        rightBtn.setImageResource(rightIconRes);
        // Resource id 0 names no string, so it clears the title instead of being looked up.
        titleView.setText(titleRes != 0 ? getContext().getString(titleRes) : "");
    }

    public void setListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public interface TitleClickListener {
        void onLeftBtnClick(View leftView);

        void onRightBtnClick(View rightView);
    }
}
