package com.edu.pub.teacher.view.tools;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

/**
 * Scroll listener for a list inside a SwipeRefreshLayout: the swipe refresh is enabled only while
 * the list shows its first row at the top, so scrolling back up inside the list does not start a
 * refresh. Every event is passed on to the given listener.
 */
public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final AbsListView.OnScrollListener onScrollListener;

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeRefreshLayout,
                                          AbsListView.OnScrollListener onScrollListener) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        onScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atTop = firstVisibleItem == 0
                && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
        swipeRefreshLayout.setEnabled(atTop);
        onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
