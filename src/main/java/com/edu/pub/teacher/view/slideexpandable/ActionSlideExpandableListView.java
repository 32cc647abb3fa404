package com.edu.pub.teacher.view.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the video space screen, whose rows carry their own action buttons.
 */
public class ActionSlideExpandableListView extends ListView {

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
