/*
 * Robolectric test that saves a 30x50 bitmap through ImageUtil into the VintageCamera folder and
 * opens SaveAndShareActivity on the returned path. It checks that the photo is shown at full size.
 * It then checks that share starts a chooser wrapping an ACTION_SEND for image/jpeg, whose stream
 * is a FileProvider URI that reads back the saved file.
 */
package com.eldedex.camerawithcamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.eldedex.camerawithcamera.R;
import com.eldedex.camerawithcamera.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareActivityTest {

    @Test
    public void showsTheSavedPhotoAndSharesItsFile() throws Exception {
        // As on a device, the shared Pictures folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        ImageUtil.setDefaultFolder("VintageCamera");
        String path = ImageUtil.saveBitmap(Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class).putExtra("path", path);
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(50, shown.getHeight());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.eldedex.camerawithcamera.fileprovider", uri.getAuthority());
        // Cuts the canonical external storage path off the front, so the saved path must begin
        // with it; for <storage>/Pictures/VintageCamera/x.jpg the URI path expected is
        // /pictures/Pictures/VintageCamera/x.jpg.
        String relative = path.substring(Environment.getExternalStorageDirectory().getCanonicalPath().length());
        assertEquals("/pictures" + relative, uri.getPath());
        // The byte count read through the resolver must match the file, so the URI must resolve to
        // that same file.
        assertEquals(new File(path).length(), activity.getContentResolver().openInputStream(uri).available());
    }
}
