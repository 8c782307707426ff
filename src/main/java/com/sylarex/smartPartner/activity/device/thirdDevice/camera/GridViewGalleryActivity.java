/*
 * Lists a folder's files newest first and shows them as square thumbnails, three per row. onCreate
 * reads and sorts the folder once. The adapter then decodes each cell's file on demand as the grid
 * asks for it.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The snapshots of one camera ("snap" is its UID), read from the "images_path" folder, newest first. */
public class GridViewGalleryActivity extends BaseActivity {
    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_gallery);
        String path = getIntent().getStringExtra("images_path");
        // A missing extra, a path that is not a folder, or a read error leaves the list empty,
        // because listFiles answers null in the last two cases.
        File[] files = path == null ? null : new File(path).listFiles();
        if (files != null) {
            // Descending lastModified puts the newest first; files with equal times keep the order
            // listFiles gave them, and that order is not fixed.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            images.addAll(Arrays.asList(files));
        }
        initView();
    }

    @Override
    public void initView() {
        // The title falls back to "Snapshots" when no UID is passed.
        String uid = getIntent().getStringExtra("snap");
        ((TextView) findViewById(R.id.titleTv)).setText(uid == null ? "Snapshots" : uid);
        GridView grid = findViewById(R.id.gridView);
        // One third of the screen width; e.g. 1080 px gives 360 px cells.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView when the grid offers one.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(GridViewGalleryActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height, a sixteenth of the pixels; e.g. a
                // 1920x1080 file becomes 480x270, which is enough for a cell and takes far less
                // memory.
                options.inSampleSize = 4;
                // Every call decodes the file again, since no cache is kept; a file that is not an
                // image yields null and leaves the cell empty.
                Bitmap bitmap = BitmapFactory.decodeFile(images.get(position).getAbsolutePath(), options);
                view.setImageBitmap(bitmap);
                return view;
            }
        });
    }
}
