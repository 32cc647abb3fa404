/*
 * Turns a vertical drag over the list into a refresh request through a small state machine.
 * ACTION_DOWN records the start Y and clears the direction. A move past the touch slop fixes a
 * direction only when the list sits at that edge. Interception then takes the gesture from the
 * list, and the release either starts a refresh or hides the hints. The refreshing flag blocks new
 * drags until onRefreshComplete.
 */
package com.edu.pub.teacher.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a list between a header and a footer hint. Dragging down while the list
 * shows its first row, or up while it shows its last row, by more than PULL_DISTANCE_DP and
 * releasing starts a refresh in that direction and calls the listener. The hints are outside the
 * list, so the list's positions carry no header or footer rows.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public static interface OnRefreshListener {
        void onRefresh();
    }

    /** pulled down from the top */
    private static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    /** pulled up from the bottom */
    private static final int MODE_PULL_UP_TO_REFRESH = 2;
    /**
     * Given in density-independent pixels; the constructor converts it, so on a density 2.0 screen
     * a pull must reach 120 pixels.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private final T refreshableView;
    private final TextView headerHint;
    private final TextView footerHint;
    private final int touchSlop;
    private final int pullDistance;
    private OnRefreshListener onRefreshListener;
    private int currentMode = MODE_PULL_DOWN_TO_REFRESH;
    /** direction of the drag in progress, 0 when none */
    private int pullingMode;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This must run before createHint, because each hint's padding is pullDistance / 4; in the
        // other order the padding would be 0. At density 2.0 the pull distance is 60 * 2 = 120 and
        // the padding is 30.
        pullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        headerHint = createHint(context);
        footerHint = createHint(context);
        // The abstract factory is called from this constructor before the subclass's own
        // constructor body runs, so an override must not rely on subclass fields.
        refreshableView = createRefreshableView(context);
        addView(headerHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    private TextView createHint(Context context) {
        TextView hint = new TextView(context);
        int padding = pullDistance / 4;
        hint.setPadding(0, padding, 0, padding);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(0xff999999);
        hint.setVisibility(View.GONE);
        return hint;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * The direction of the last refresh: MODE_PULL_DOWN_TO_REFRESH (1) or MODE_PULL_UP_TO_REFRESH
     * (2).
     */
    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * Shows the loading hint for the current mode without calling the listener.
     */
    public void setRefreshing() {
        refreshing = true;
        showHint(currentMode, "正在加载...");
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerHint.setVisibility(View.GONE);
        footerHint.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Returns false so the list still gets the down and can scroll or click. downY must be
            // saved here, because onTouchEvent never sees this down when the list handles it.
            downY = ev.getY();
            pullingMode = 0;
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            pullingMode = pullDirection(ev.getY() - downY);
        }
        // Returning true takes the rest of the gesture. The list gets ACTION_CANCEL, and later
        // events go to onTouchEvent with pullingMode already set.
        return pullingMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingMode = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The direction is fixed once per gesture. After a pull down starts, dragging back
                // up changes only the hint text, never the mode.
                if (pullingMode == 0 && !refreshing) {
                    pullingMode = pullDirection(dy);
                }
                if (pullingMode == MODE_PULL_DOWN_TO_REFRESH) {
                    // With pullDistance 120, dy 130 shows the first text and dy 80 the second. For
                    // an upward drag dy is negative, so -dy is compared instead: dy -150 gives
                    // 150.
                    showHint(pullingMode, dy >= pullDistance ? "松开刷新" : "下拉刷新");
                } else if (pullingMode == MODE_PULL_UP_TO_REFRESH) {
                    showHint(pullingMode, -dy >= pullDistance ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh needs a fixed direction, an ACTION_UP, and an absolute distance from
                // the down point still at least pullDistance on release. ACTION_CANCEL, or a drag
                // pulled back short, falls to the else branch and only hides the hints.
                if (pullingMode != 0 && Math.abs(dy) >= pullDistance && ev.getAction() == MotionEvent.ACTION_UP) {
                    // currentMode is set before setRefreshing, so the loading hint appears at the
                    // pulled edge. It is also set before the listener runs, so the listener reads
                    // the new mode.
                    currentMode = pullingMode;
                    pullingMode = 0;
                    setRefreshing();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (pullingMode != 0) {
                    pullingMode = 0;
                    onRefreshComplete();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private int pullDirection(float dy) {
        // The downward case is checked first. With touchSlop 16, dy 20 at the top gives pull-down,
        // dy -20 at the bottom gives pull-up, and dy 10 gives 0. An empty list counts as both
        // edges.
        if (dy > touchSlop && isFirstItemVisible()) {
            return MODE_PULL_DOWN_TO_REFRESH;
        }
        if (dy < -touchSlop && isLastItemVisible()) {
            return MODE_PULL_UP_TO_REFRESH;
        }
        return 0;
    }

    private void showHint(int mode, String text) {
        TextView hint = mode == MODE_PULL_UP_TO_REFRESH ? footerHint : headerHint;
        hint.setText(text);
        hint.setVisibility(View.VISIBLE);
    }

    private boolean isFirstItemVisible() {
        if (refreshableView.getCount() == 0) {
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = refreshableView.getChildAt(0);
        // Position 0 may be partly scrolled off. Only a first row whose top is at or below the top
        // padding counts, and a null child counts as visible.
        return first == null || first.getTop() >= refreshableView.getPaddingTop();
    }

    private boolean isLastItemVisible() {
        int count = refreshableView.getCount();
        if (count == 0) {
            return true;
        }
        if (refreshableView.getLastVisiblePosition() != count - 1) {
            return false;
        }
        // The last row must also end inside the list's height minus its bottom padding; a row cut
        // off at the bottom does not count.
        View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        return last == null
                || last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }
}
