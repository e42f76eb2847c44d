/*
 * Robolectric test of PhotoPickerActivity. It places two image files and one text file in shared
 * DCIM and Pictures folders, grants storage permission, and expects the list to hold only the
 * images, newest first. Tapping an entry must finish the activity with RESULT_OK and the file's
 * path under PhotoPicker.KEY_SELECTED_PHOTO.
 */
package com.eldedex.camerawithcamera.util.picker;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.camerawithcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    private static File photo(String folder, String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        // The modification times set here are what the newest-first order is checked against.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsTheSharedPhotosNewestFirstAndReturnsTheOneTapped() throws Exception {
        File older = photo(Environment.DIRECTORY_DCIM, "Camera/old.JPG", 1_000_000L);
        photo(Environment.DIRECTORY_PICTURES, "new.png", 2_000_000L);
        photo(Environment.DIRECTORY_PICTURES, "notes.txt", 3_000_000L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoPickerActivity activity = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView photos = activity.findViewById(R.id.rvPhotos);
        // Two items: the .txt file is left out, while the upper-case .JPG in a DCIM subfolder is
        // kept.
        assertEquals(2, photos.getAdapter().getItemCount());

        // Newest first: the older photo is second.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(older.getPath(), shadowOf(activity).getResultIntent().getStringExtra(PhotoPicker.KEY_SELECTED_PHOTO));
    }
}
