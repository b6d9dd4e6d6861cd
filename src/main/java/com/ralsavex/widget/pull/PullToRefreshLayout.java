package com.ralsavex.widget.pull;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view (its only child in the layout). Pulled down while the content is at its
 * top, it shows a refresh header; pulled up while the content is at its bottom, a load-more footer.
 * Released past the header's height it calls the OnRefreshListener and holds the header or footer
 * open until finishRefresh / finishLoadMore report the result (0 succeeded, 1 failed); the result
 * stays visible for a moment before everything springs back.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * IDLE goes to PULLING in startPull; release moves PULLING to REFRESHING, LOADING or DONE;
     * DONE returns to IDLE when the spring back ends.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_LOADING = 3;
    private static final int STATE_DONE = 4;

    private static final int RESULT_SUCCEED = 0;
    /** The content moves half as far as the finger. */
    private static final float RESISTANCE = 0.5f;
    private static final int RESULT_SHOW_TIME = 1000;
    private static final int SPRING_DURATION = 250;

    private final int indicatorHeight;
    private final int touchSlop;

    private View contentView;
    private TextView headerView;
    private TextView footerView;

    private int state = STATE_IDLE;
    /** True while pulling down for a refresh, false while pulling up for more. */
    private boolean pullDown;
    private float downY;
    private float lastY;
    /** How far the content is moved: positive down, negative up. */
    private float offset;
    private ValueAnimator springAnimator;
    private OnRefreshListener listener;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp is both the height of the header and footer and the distance needed to trigger
        // them.
        indicatorHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * result 0 shows "刷新成功", anything else "刷新失败"; then the header closes.
     */
    public void finishRefresh(int result) {
        headerView.setText(result == RESULT_SUCCEED ? "刷新成功" : "刷新失败");
        closeAfterResult();
    }

    /**
     * result 0 shows "加载成功", anything else "加载失败"; then the footer closes.
     */
    public void finishLoadMore(int result) {
        footerView.setText(result == RESULT_SUCCEED ? "加载成功" : "加载失败");
        closeAfterResult();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child; the header and footer are added after it and so are
        // drawn on top.
        contentView = getChildAt(0);

        headerView = createIndicator();
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        headerParams.addRule(ALIGN_PARENT_TOP);
        addView(headerView, headerParams);

        footerView = createIndicator();
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        footerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(footerView, footerParams);

        // At offset 0 the header sits just above the top and the footer just below the bottom,
        // both out of view.
        applyOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Recorded here because once the content takes the DOWN, onTouchEvent never sees it.
            downY = ev.getY();
            // Not intercepting DOWN lets the content receive the gesture; a pull is claimed later,
            // on MOVE.
            return false;
        case MotionEvent.ACTION_MOVE:
            // Returning true takes the rest of the gesture from the content, which gets a CANCEL.
            return startPull(ev);
        default:
            return false;
        }
    }

    /**
     * Gets the whole gesture once a pull has started, and also every gesture the content does not
     * take itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Reached when no child took the DOWN; returning true below keeps the gesture here.
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (state == STATE_PULLING || startPull(ev)) {
                // With the resistance, a 40 px finger move shifts the offset by 20 px.
                float newOffset = offset + (ev.getY() - lastY) * RESISTANCE;
                lastY = ev.getY();
                // A pull stops at its starting point; it never turns into the opposite pull.
                applyOffset(pullDown ? Math.max(0, newOffset) : Math.min(0, newOffset));
                updatePullText();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a pull in progress is released; an UP while refreshing, loading or springing
            // back leaves the animation alone.
            if (state == STATE_PULLING) {
                release();
            }
            break;
        }
        // Always true, so the layout keeps receiving the gesture it has taken.
        return true;
    }

    /**
     * Starts a pull when the finger has moved past the touch slop toward an end the content
     * cannot scroll to any further.
     */
    private boolean startPull(MotionEvent ev) {
        // No new pull starts while refreshing, loading or springing back.
        if (state != STATE_IDLE) {
            return false;
        }
        float dy = ev.getY() - downY;
        // canScrollVertically(-1) is false when the content is at its top, canScrollVertically(1)
        // when it is at its bottom.
        if (dy > touchSlop && !contentView.canScrollVertically(-1)) {
            pullDown = true;
        } else if (dy < -touchSlop && !contentView.canScrollVertically(1)) {
            pullDown = false;
        } else {
            return false;
        }
        state = STATE_PULLING;
        // lastY starts here, so the distance already moved within the slop is not added to the
        // offset.
        lastY = ev.getY();
        return true;
    }

    /**
     * Far enough: holds the header or footer open and calls the listener. Otherwise springs back.
     */
    private void release() {
        // The offset must reach the indicator height: with a 60 dp header and 0.5 resistance, the
        // finger has to travel 120 dp.
        if (pullDown && offset >= indicatorHeight) {
            state = STATE_REFRESHING;
            headerView.setText("正在刷新...");
            springTo(indicatorHeight, null);
            // State is set before the listener runs, so a listener that calls finishRefresh at
            // once moves it on to DONE without it being overwritten.
            listener.onRefresh(this);
        } else if (!pullDown && -offset >= indicatorHeight) {
            state = STATE_LOADING;
            footerView.setText("正在加载...");
            springTo(-indicatorHeight, null);
            listener.onLoadMore(this);
        } else {
            // DONE until the spring ends, so no new pull starts while the content is halfway back.
            state = STATE_DONE;
            springTo(0, new Runnable() {
                @Override
                public void run() {
                    state = STATE_IDLE;
                }
            });
        }
    }

    private void closeAfterResult() {
        state = STATE_DONE;
        // The result text stays for RESULT_SHOW_TIME ms, then the spring back takes
        // SPRING_DURATION ms more.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                springTo(0, new Runnable() {
                    @Override
                    public void run() {
                        state = STATE_IDLE;
                    }
                });
            }
        }, RESULT_SHOW_TIME);
    }

    private void updatePullText() {
        if (pullDown) {
            headerView.setText(offset >= indicatorHeight ? "释放立即刷新" : "下拉刷新");
        } else {
            footerView.setText(-offset >= indicatorHeight ? "释放立即加载" : "上拉加载更多");
        }
    }

    /**
     * Animates the offset to target; endAction (may be null) runs when it gets there.
     */
    private void springTo(float target, final Runnable endAction) {
        // Cancelling the running spring keeps two animators from writing the offset at once.
        if (springAnimator != null) {
            springAnimator.cancel();
        }
        // Starting from the current offset means a spring from mid-pull or mid-spring has no jump.
        springAnimator = ValueAnimator.ofFloat(offset, target);
        springAnimator.setDuration(SPRING_DURATION);
        springAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        if (endAction != null) {
            springAnimator.addListener(new AnimatorListenerAdapter() {
                // onAnimationEnd also runs after a cancel, so this flag keeps a replaced spring's
                // endAction from running.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        endAction.run();
                    }
                }
            });
        }
        springAnimator.start();
    }

    /**
     * Moves the content by offset, with the header just above it and the footer just below it.
     */
    private void applyOffset(float offset) {
        this.offset = offset;
        contentView.setTranslationY(offset);
        // At offset equal to indicatorHeight the header is fully shown above the content; the
        // footer mirrors this for a negative offset.
        headerView.setTranslationY(offset - indicatorHeight);
        footerView.setTranslationY(offset + indicatorHeight);
    }

    private TextView createIndicator() {
        TextView indicator = new TextView(getContext());
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(Color.GRAY);
        return indicator;
    }
}
