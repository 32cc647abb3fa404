package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for photoselector's PhotoSelectorActivity: a grid of the device's pictures
 * (MediaStore.Images, newest first), built in code. Tapping a picture ticks or unticks it; the
 * pictures in the Serializable ArrayList&lt;PhotoModel&gt; extra "pictures" start ticked. The
 * button returns RESULT_OK with the ticked ones, in grid order, as the extra "photos" of the same
 * type. Back returns RESULT_CANCELED.
 */
public class PhotoSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
    private final ArrayList<PhotoModel> photos = new ArrayList<>();
    private BaseAdapter adapter;
    private Button okButton;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Set<String> picked = new HashSet<>();
        ArrayList<PhotoModel> pictures = (ArrayList<PhotoModel>) getIntent().getSerializableExtra("pictures");
        if (pictures != null) {
            for (PhotoModel picture : pictures) {
                picked.add(picture.getOriginalPath());
            }
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoModel photo = new PhotoModel(cursor.getString(0));
                photo.setChecked(picked.contains(photo.getOriginalPath()));
                photos.add(photo);
            }
            cursor.close();
        }

        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(PhotoSelectorActivity.this);
                    ImageView image = new ImageView(PhotoSelectorActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    CheckBox check = new CheckBox(PhotoSelectorActivity.this);
                    check.setClickable(false);
                    check.setFocusable(false);
                    cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                }
                PhotoModel photo = photos.get(position);
                ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), (ImageView) cell.getChildAt(0));
                ((CheckBox) cell.getChildAt(1)).setChecked(photo.isChecked());
                return cell;
            }
        };

        okButton = new Button(this);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoModel> selected = new ArrayList<>();
                for (PhotoModel photo : photos) {
                    if (photo.isChecked()) {
                        selected.add(photo);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", selected);
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        });
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoModel photo = photos.get(position);
        photo.setChecked(!photo.isChecked());
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        int count = 0;
        for (PhotoModel photo : photos) {
            if (photo.isChecked()) {
                count++;
            }
        }
        okButton.setText("确定(" + count + ")");
    }
}
