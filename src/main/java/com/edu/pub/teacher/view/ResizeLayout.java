package com.edu.pub.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of a window that resizes for the soft keyboard: a shrinking height means the
 * keyboard came up, a growing height that it went away.
 */
public class ResizeLayout extends RelativeLayout {

    public interface OnKeyBoardShowListener {
        void onShow();

        void onHidden();
    }

    private OnKeyBoardShowListener keyBoardListener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyBoardListener(OnKeyBoardShowListener listener) {
        keyBoardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and width changes (rotation) are not keyboard changes.
        if (keyBoardListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            keyBoardListener.onShow();
        } else if (h > oldh) {
            keyBoardListener.onHidden();
        }
    }
}
