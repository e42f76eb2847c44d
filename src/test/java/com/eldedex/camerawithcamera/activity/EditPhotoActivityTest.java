/*
 * Robolectric tests that open EditPhotoActivity on a generated photo and drive its tool strip,
 * effect and adjustment lists, sliders, date spinner, colour dialog, save button and back key.
 * Each test starts with launch, which writes the photo and builds the activity. Results are read
 * mostly as the chain string that CameraActivityTest.lastChain gives for IMAGE, and also from view
 * state, started intents, dialogs and toasts. The helpers call CameraActivityTest.idle after their
 * actions, before anything is read back.
 */
package com.eldedex.camerawithcamera.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.camerawithcamera.R;
import com.eldedex.camerawithcamera.util.DateUtil;
import com.flask.colorpicker.ColorPickerView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.eldedex.camerawithcamera.activity.CameraActivityTest.idle;
import static com.eldedex.camerawithcamera.activity.CameraActivityTest.lastChain;
import static com.eldedex.camerawithcamera.activity.CameraActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoActivityTest {

    /**
     * Key handed to CameraActivityTest.lastChain; the chain string it fetches is compared word for
     * word in the asserts.
     */
    static final String IMAGE = "ImageGLSurfaceView";

    /**
     * Set only by launch; tool and chooseDate read it, so launch must run first in every test.
     */
    private EditPhotoActivity activity;

    /**
     * A 40x20 JPEG whose EXIF says it is turned by 90 degrees. Robolectric's MediaStore decodes
     * it as a blank bitmap: 100x100 with real graphics, else of the size hinted here.
     */
    static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Under LEGACY graphics, the first test needs this 40x20 size to see 20x40 after the 90
        // degree turn.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(file), 40, 20);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the JPEG, so it must come after ImageIO.write, which would
        // otherwise drop the tag.
        exif.saveAttributes();
        return file.getPath();
    }

    private void launch(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class)
                .putExtras(extras).putExtra("path", photo());
        activity = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        idle(1000);
    }

    private void tool(int position) {
        RecyclerView tools = activity.findViewById(R.id.rvConstraintTools);
        // Scrolling first binds the holder; findViewHolderForAdapterPosition gives null for a row
        // not laid out, and the click would then throw.
        tools.scrollToPosition(position);
        idle(100);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    private static void row(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    /** The value of one adjustment in the adjust chain at the head of the chain. */
    private static float adjustValue(String name) {
        // The lazy group skips only leading "@adjust name value " steps, so a name is found only
        // in the run of adjusts at the start. For "@adjust brightness 0 @adjust saturation 1.2
        // @blend ..." with saturation, group 2 is 1.2; an adjust after a @blend is not matched and
        // the assertTrue fails.
        Matcher matcher = Pattern.compile("^(@adjust \\w+ \\S+ )*?@adjust " + name + " (\\S+)").matcher(lastChain(IMAGE));
        assertTrue(matcher.find());
        return Float.parseFloat(matcher.group(2));
    }

    private void drag(View bar, int ticks) {
        // One tick is 8 dp; at density 2 that is 16 px, so drag(bar, 10) moves from x 500 to 339,
        // one pixel beyond ten whole ticks.
        float space = bar.getResources().getDisplayMetrics().density * 8;
        touch(bar, MotionEvent.ACTION_DOWN, 500, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 500 - ticks * space - 1, 10);
        touch(bar, MotionEvent.ACTION_UP, 500 - ticks * space - 1, 10);
        idle(0);
    }

    private void chooseDate(String item) {
        MaterialSpinner spinner = activity.findViewById(R.id.dateDialog);
        spinner.expand();
        ListView list = spinner.getListView();
        // Every item whose text starts with the prefix is clicked, not only the first, so each
        // prefix should match one item.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(item)) {
                list.performItemClick(null, i, i);
            }
        }
        idle(0);
    }

    /**
     * Depth-first and root included, with children in index order; gives the first match, or null
     * when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void opensThePhotoTurnedByItsExifWithTheChainOfTheExtras() throws Exception {
        // The keys use the type numbers that UtilTest checks (0 filter, 1 light, 2 dust, 4 mask);
        // the value picks an item and "_intensive" gives its strength.
        launch(new Intent().putExtra("0", 2).putExtra("2", 1).putExtra("2_intensive", 70)
                .putExtra("1", 3).putExtra("1_intensive", 60).putExtra("4", 1).putExtra("4_intensive", 30));
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.mainImageView)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // Chain order is filter, then dust, light and mask, and each blend carries its strength.
        assertEquals("@adjust saturation 0 @adjust contrast 1.2 @blend screen dust/dust_1.png 70 "
                + "@blend screen light/light_3.png 60 @blend multiply mask/mask_1.png 30", lastChain(IMAGE));
    }

    @Test
    public void effectToolsOpenTheirListAndReapplyTheChain() throws Exception {
        launch(new Intent().putExtra("2", 1).putExtra("2_intensive", 70));
        // Tool 1 opens the dust list; the check on row 1 marks the dust item given in the extras.
        tool(1);
        RecyclerView list = activity.findViewById(R.id.rvFilterView);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check).getVisibility());
        row(list, 2);
        // A newly picked row starts at 100, the dust strength that UtilTest requires.
        assertTrue(lastChain(IMAGE).endsWith("@blend screen dust/dust_2.png 100"));
        View slider = activity.findViewById(R.id.intensive);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // A touch a quarter of the way down must give 75, so the top end stands for 100.
        touch(slider, MotionEvent.ACTION_DOWN, 10, slider.getHeight() / 4f);
        touch(slider, MotionEvent.ACTION_UP, 10, slider.getHeight() / 4f);
        idle(0);
        assertTrue(lastChain(IMAGE).endsWith("@blend screen dust/dust_2.png 75"));
        // Tapping the same tool again closes the panel and hides the slider.
        tool(1);
        assertEquals(View.GONE, slider.getVisibility());
    }

    @Test
    public void anAdjustmentSetsTheBarAndTheReleasedBarAppliesTheAdjustChainFirst() throws Exception {
        launch(new Intent().putExtra("0", 1));
        tool(5);
        RecyclerView adjustments = activity.findViewById(R.id.rvAdjustView);
        View bar = activity.findViewById(R.id.adjustLevel);
        row(adjustments, 2);
        drag(bar, 10);
        // The adjust steps come ahead of the filter chain, and CameraActivityTest.VINTAGE is the
        // chain expected for filter 1.
        assertTrue(lastChain(IMAGE).endsWith("@adjust sharpen 0.0 " + CameraActivityTest.VINTAGE));
        assertEquals(1.2f, adjustValue("saturation"), 1e-4);
        // The asserts imply 0.02 a tick: ten ticks from 1.0 give 1.2, five more give 1.3, and 100
        // more stop at 2. Leaving saturation and coming back must keep 1.2 for that.
        row(adjustments, 0);
        row(adjustments, 2);
        drag(bar, 5);
        assertEquals(1.3f, adjustValue("saturation"), 1e-4);
        drag(bar, 100);
        assertEquals(2f, adjustValue("saturation"), 1e-4);
        assertEquals(0f, adjustValue("brightness"), 1e-4);
    }

    @Test
    public void theDateStampHidesShowsTodayOrAPickedDateInTheChosenFormatAndColour() throws Exception {
        launch(new Intent());
        TextView time = activity.findViewById(R.id.time);
        chooseDate("No Date");
        assertEquals(View.INVISIBLE, time.getVisibility());
        chooseDate("Current");
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(DateUtil.getDateFormat(new Date(), "MM dd yy"), time.getText().toString());

        chooseDate("Pick a date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 is January and the stamp reads 01 15 20.
        picker.updateDate(2020, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("01 15 20", time.getText().toString());
        activity.findViewById(R.id.format_two).performClick();
        assertEquals("15 01 20", time.getText().toString());
        activity.findViewById(R.id.format_three).performClick();
        assertEquals("20 01 15", time.getText().toString());
        // Switching back to Current keeps the third format, year month day.
        chooseDate("Current");
        assertEquals(DateUtil.getDateFormat(new Date(), "yy MM dd"), time.getText().toString());

        activity.findViewById(R.id.color).performClick();
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) find(colours.getWindow().getDecorView(), ColorPickerView.class)).getChildAt(4).performClick();
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotEquals(Color.parseColor("#FF7700"), time.getCurrentTextColor());
        assertEquals(time.getCurrentTextColor(), ((TextView) activity.findViewById(R.id.format_three)).getCurrentTextColor());
    }

    @Test
    public void saveStampsTheDateAndOpensTheShareScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(new Intent());
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.mainImageView)).getDrawable()).getBitmap();
        activity.findViewById(R.id.save).performClick();
        Intent share = null;
        // Sleeps between idles, up to about two seconds, so work outside the main looper can
        // finish; if nothing starts, share stays null and the next assert throws.
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(20);
            idle(0);
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VintageCamera"), saved.getParentFile());
        // The picture is blank (black once saved); the stamp is drawn at its bottom right.
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // The width must equal the shown bitmap's, so save keeps the displayed size.
        assertEquals(shown.getWidth(), bitmap.getWidth());
        assertFalse(stamped(bitmap, 0, 0));
        assertTrue(stamped(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /** Whether a bright pixel stands in the quarter of the picture starting at x, y. */
    private static boolean stamped(Bitmap bitmap, int x, int y) {
        for (int i = x; i < x + bitmap.getWidth() / 2; i++) {
            for (int j = y; j < y + bitmap.getHeight() / 2; j++) {
                if (Color.red(bitmap.getPixel(i, j)) > 128) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void saveWithoutPermissionAsksForItAndARefusalShowsTheStorageDialog() throws Exception {
        launch(new Intent());
        activity.findViewById(R.id.save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is fed in by hand with request code 2; the dialog check below depends on the
        // activity answering that code.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.oki) != null);
    }

    @Test
    public void backClosesTheOpenPanelThenHintsThenLeaves() throws Exception {
        launch(new Intent());
        tool(6);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // No toast yet, because the first back only closed the panel that tool 6 opened.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals("Press one more time to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
