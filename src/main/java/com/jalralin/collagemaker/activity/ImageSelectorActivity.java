/*
 * Fills a grid with image paths from GalleryLauncher, one square thumbnail cell per path, and
 * paths is the adapter's only data. onMediaLoaded replaces the whole list. A tap passes the path
 * at that position, with the EXTRA_KEY_MODE extra (0 when absent), to BasePresenter.openImageEdit.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.gallery.loader.GalleryLauncher;
import com.jalralin.collagemaker.activity.gallery.loader.MediaLoader;
import com.jalralin.collagemaker.activity.gallery.utils.GalleryHelper;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's images; a pick opens the editor with the launch extras (mode, store
 * auto-show), and back returns home.
 */
public class ImageSelectorActivity extends BaseActivity implements MediaLoader.Callback,
        AdapterView.OnItemClickListener {
    private final List<String> paths = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The cell side is a third of the screen width, e.g. 360 px on a screen 1080 px wide.
        final int size = DimensionUtils.getScreenWidth(this) / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are reused, and a new one is built only when the grid has none to recycle.
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(ImageSelectorActivity.this);
                    view.setLayoutParams(new GridView.LayoutParams(size, size));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Clear the recycled cell's old picture before loadImage sets the image for this
                // path.
                view.setImageDrawable(null);
                GalleryHelper.getInstance().loadImage(paths.get(position), view, size, size);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.image_grid);
        // The no_images view shows while paths is empty.
        grid.setEmptyView(findViewById(R.id.no_images));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        GalleryLauncher.getInstance(this).load("image/*");
    }

    @Override
    public void onMediaLoaded(List<String> result) {
        // Replacing the list rather than appending to it keeps a repeated load from duplicating
        // cells.
        paths.clear();
        paths.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BasePresenter.openImageEdit(this, paths.get(position), getIntent().getIntExtra("EXTRA_KEY_MODE", 0));
    }

    @Override
    public void onBackPressed() {
        // Back always starts a new home screen instead of returning to whatever screen lies below.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
