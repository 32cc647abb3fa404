/*
 * Handles the pull itself in onTouchEvent. A downward move while the list is at its top adds the
 * header and swallows the moves. The release either starts a refresh or removes the header, and
 * stopRefresh ends a refresh. The flags headerShown and refreshing carry this state from one event
 * to the next; while refreshing, the header stays and touches reach the list as usual. The footer
 * is separate and only appears through setPullLoadEnable.
 */
package com.edu.pub.teacher.xexpandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ExpandableListView with pull-down refresh and an optional "load more" footer. The refresh
 * header is a list header that is added only while the user pulls or a refresh runs, so the list
 * counts no header row once stopRefresh has been called.
 */
public class XExpandableListView extends ExpandableListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Distance, in dp, that must be pulled to trigger a refresh. At density 3 that is 180 px.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private final TextView headerView;
    private final TextView footerView;
    private final int pullDistance;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean headerShown;
    private boolean refreshing;
    private String refreshTime = "";
    private float downY;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before createHint runs, because the hints' padding is a quarter of it (45 px
        // at density 3).
        pullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        headerView = createHint(context);
        footerView = createHint(context);
        footerView.setText("查看更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    private TextView createHint(Context context) {
        TextView hint = new TextView(context);
        int padding = pullDistance / 4;
        hint.setPadding(0, padding, 0, padding);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(0xff999999);
        return hint;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows or removes the "load more" footer; tapping it calls onLoadMore.
     */
    public void setPullLoadEnable(boolean enable) {
        // Comparing with the old flag stops the footer from being added twice or removed when it
        // is absent.
        if (enable && !pullLoadEnable) {
            addFooterView(footerView);
        } else if (!enable && pullLoadEnable) {
            removeFooterView(footerView);
        }
        pullLoadEnable = enable;
    }

    public void setRefreshTime(long time) {
        refreshTime = "最后更新：" + new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(time));
        // Rewrites the header so the new time shows at once, keeping the current state text.
        setHeaderText(refreshing ? "正在刷新..." : "下拉刷新");
    }

    /**
     * Ends a running refresh and takes the header away.
     */
    public void stopRefresh() {
        refreshing = false;
        hideHeader();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull starts only on a downward move with the first row fully shown. Once the
                // header is in, later moves keep being handled here even if the finger goes back
                // up.
                if (!refreshing && (headerShown || dy > 0 && isAtTop())) {
                    if (!headerShown) {
                        // the list stops tracking this touch (no tap or long press on a row)
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        // The copy made by obtain is returned to the pool; ev itself stays with
                        // the caller.
                        cancel.recycle();
                        addHeaderView(headerView);
                        headerShown = true;
                    }
                    setHeaderText(dy >= pullDistance ? "松开刷新" : "下拉刷新");
                    // Consuming the move stops the list from scrolling while the header is pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (headerShown && !refreshing) {
                    // Only a release at least pullDistance below the press starts a refresh. With
                    // pullDistance at 180 px, letting go at 200 px calls onRefresh, while letting
                    // go at 150 px removes the header. A cancel always removes it.
                    if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY >= pullDistance) {
                        refreshing = true;
                        setHeaderText("正在刷新...");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        hideHeader();
                    }
                    // The release is not passed to the list, which already received its cancel.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderText(String state) {
        // The time line is left out until setRefreshTime has been called.
        headerView.setText(refreshTime.length() == 0 ? state : state + "\n" + refreshTime);
    }

    private void hideHeader() {
        if (headerShown) {
            removeHeaderView(headerView);
            headerShown = false;
        }
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        // No children counts as being at the top, so an empty list can still be pulled.
        View first = getChildAt(0);
        return first == null || first.getTop() >= getPaddingTop();
    }
}
