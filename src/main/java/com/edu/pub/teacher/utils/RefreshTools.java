package com.edu.pub.teacher.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Ends a list's pull-down refresh or its load-more footer.
 */
public class RefreshTools {

    public static void stopRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(false);
    }

    public static void stopLoad(LinearLayout footer) {
        footer.setVisibility(View.GONE);
    }
}
