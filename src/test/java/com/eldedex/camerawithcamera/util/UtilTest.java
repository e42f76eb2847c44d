/*
 * Robolectric checks of two helpers. SystemUtil.rotateBitmap is checked for each EXIF orientation
 * by following one red pixel. The five ResourceUtil effect lists are checked for their shape, type
 * numbers, default strengths, and the assets they name.
 */
package com.eldedex.camerawithcamera.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import com.eldedex.camerawithcamera.util.bean.FilterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {

    @Test
    public void rotateBitmapTurnsAndFlipsByTheExifOrientation() {
        // The red pixel starts at the top left of a 4x2 bitmap: a 90 degree turn gives width 2
        // with it at (1,0), 270 puts it at (0,3), 180 at (3,1), and transverse at (1,3). NORMAL
        // must give back the same object.
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        assertSame(bitmap, SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_NORMAL));
        Bitmap turned = SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(2, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(1, 0));
        assertEquals(Color.RED, SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_ROTATE_270).getPixel(0, 3));
        assertEquals(Color.RED, SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_ROTATE_180).getPixel(3, 1));
        assertEquals(Color.RED, SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_FLIP_HORIZONTAL).getPixel(3, 0));
        assertEquals(Color.RED, SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_FLIP_VERTICAL).getPixel(0, 1));
        assertEquals(Color.RED, SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_TRANSPOSE).getPixel(0, 0));
        assertEquals(Color.RED, SystemUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_TRANSVERSE).getPixel(1, 3));
    }

    @Test
    public void everyEffectListStartsWithNoneEndsMarkedAndNamesTexturesThatShip() throws Exception {
        List<List<FilterConfig>> lists = Arrays.asList(ResourceUtil.getFilterConfig(), ResourceUtil.getLightConfig(),
                ResourceUtil.getDustConfig(), ResourceUtil.getGradientConfig(), ResourceUtil.getMaskConfig());
        // Default strength by list index, which is also the type each entry must report: 0 filter
        // 100, 1 light 80, 2 dust 100, 3 gradient 40, 4 mask 25.
        int[] strengths = {100, 80, 100, 40, 25};
        for (int type = 0; type < lists.size(); type++) {
            List<FilterConfig> list = lists.get(type);
            assertEquals("", list.get(0).getConfig());
            // With the first entry the empty "none" config and never last, each list holds at
            // least two entries.
            assertTrue(list.get(list.size() - 1).isLastItem());
            assertFalse(list.get(0).isLastItem());
            for (FilterConfig entry : list) {
                assertEquals(type, entry.getType());
                assertEquals(strengths[type], entry.getIntensive());
                // AssetManager.open throws when an asset is missing, so the throw is what fails
                // here; the URL prefix must be present for the substring to land right.
                assertNotNull(RuntimeEnvironment.getApplication().getAssets().open(entry.getAssetUrl().substring("file:///android_asset/".length())));
                // The config is filled with 50 through MessageFormat before it is split, so every
                // word ending in .png must name an asset.
                for (String word : MessageFormat.format(entry.getConfig(), 50).split(" ")) {
                    if (word.endsWith(".png")) {
                        assertNotNull(RuntimeEnvironment.getApplication().getAssets().open(word));
                    }
                }
            }
        }
    }
}
