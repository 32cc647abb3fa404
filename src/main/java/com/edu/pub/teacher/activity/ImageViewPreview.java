package com.edu.pub.teacher.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.edu.pub.teacher.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Shows the picture named by the "thumb" extra full screen: a URL, a file:// URI or a plain local
 * path. A tap closes it.
 */
public class ImageViewPreview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        String thumb = getIntent().getStringExtra("thumb");
        SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.image_preview_img);
        if (thumb != null) {
            image.setImageURI(thumb.startsWith("/") ? Uri.fromFile(new File(thumb)) : Uri.parse(thumb));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
