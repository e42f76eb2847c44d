/*
 * Gathers image files by walking the shared DCIM and Pictures folders, sorts them by modification
 * time and shows them in a three-column grid through an inline adapter. showPhotos refills the
 * photos list that the adapter reads, then notifies the adapter. The walk waits on storage
 * permission: if the permission is missing, the request goes out and onRequestPermissionsResult
 * starts the walk. Tapping a tile sets RESULT_OK with the file's path and finishes.
 */
package com.eldedex.camerawithcamera.util.picker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldedex.camerawithcamera.R;
import com.eldedex.camerawithcamera.util.SystemUtil;
import com.eldedex.camerawithcamera.util.picker.utils.PermissionsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A grid of the photos in the shared DCIM and Pictures folders, newest first. A tap returns that
 * photo's path at once.
 */
public class PhotoPickerActivity extends AppCompatActivity {

    private List<File> photos = new ArrayList<>();
    private RecyclerView rvPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_layout);
        rvPhotos = findViewById(R.id.rvPhotos);
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        rvPhotos.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView thumbnail = new ImageView(parent.getContext());
                // Each tile fills its column's width and is a fixed 120 dp tall.
                thumbnail.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dpToPx(parent.getContext(), 120)));
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(thumbnail) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                File photo = photos.get(position);
                // Glide decodes the image off the main thread and crops it to fill the tile.
                Glide.with(PhotoPickerActivity.this).load(photo).centerCrop().into((ImageView) holder.itemView);
                // The listener is replaced on every bind so it captures the file for the row's
                // current position.
                holder.itemView.setOnClickListener(v -> {
                    setResult(RESULT_OK, new Intent().putExtra(PhotoPicker.KEY_SELECTED_PHOTO, photo.getPath()));
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
        if (PermissionsUtils.checkWriteStoragePermission(this)) {
            showPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the folders whatever the grant results hold; collect skips folders that cannot be
        // listed.
        showPhotos();
    }

    private void showPhotos() {
        // Cleared first so a second walk does not add duplicates.
        photos.clear();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(photos, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        rvPhotos.getAdapter().notifyDataSetChanged();
    }

    private void collect(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file);
            } else if (file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png)")) {
                photos.add(file);
            }
        }
    }
}
