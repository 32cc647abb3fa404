// Stand-in for Vitamio (io.vov.vitamio): the playback controller of io.vov.vitamio.widget.VideoView,
// in the app's variant with a full-screen button. Show, hide and the playback controls are the
// platform's android.widget.MediaController; the button sits in its top right corner.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaController extends android.widget.MediaController {
    /**
     * The full-screen button; the app swaps its image as the screen changes.
     */
    public ImageView screenImg;
    private ScreenListener screenListener;

    public MediaController(Context context) {
        super(context);
        screenImg = new ImageView(context);
        screenImg.setImageResource(android.R.drawable.ic_menu_zoom);
        screenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenListener != null) {
                    screenListener.change();
                }
            }
        });
    }

    public void setScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
    }

    /**
     * The video view calls this when it attaches the controller; the platform controller builds
     * its controls here, and the button is added on top of them.
     */
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        addView(screenImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public interface ScreenListener {
        void change();
    }
}
