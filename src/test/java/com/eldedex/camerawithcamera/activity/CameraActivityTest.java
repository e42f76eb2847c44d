/*
 * Drives CameraActivity under Robolectric and checks its behaviour through views, started intents,
 * shared preferences and the log lines the preview writes under its tag. Helpers launch the
 * activity, run the main looper, click views or list rows and build touches, while lastChain and
 * logged read the preview's log. Looper time is virtual: idle advances it, so countdowns and
 * delayed hides are checked without real waiting.
 */
package com.eldedex.camerawithcamera.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.camerawithcamera.R;
import com.eldedex.camerawithcamera.util.adapter.FilterAdapter;
import com.eldedex.camerawithcamera.util.picker.PhotoPicker;
import com.eldedex.camerawithcamera.util.picker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Log tag under which the preview records the calls these tests check.
     */
    static final String PREVIEW = "CameraRecordGLSurfaceView";
    /**
     * Matches the Vintage entry's chain in ResourceUtil.
     */
    static final String VINTAGE = "@curve R(0,20)(255,235) G(0,10)(255,225) B(0,40)(255,190) @adjust saturation 0.8";

    private CameraActivity activity;

    private CameraActivity launch() {
        // setup runs create, start and resume and makes the window visible; clearing started
        // activities afterwards leaves only those that the test's own actions start.
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle(0);
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    static void idle(long millis) {
        // Advances the looper clock by millis, running tasks as they come due, then runs whatever
        // is due at the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last filter chain the view with this tag was given, with single spaces. */
    static String lastChain(String tag) {
        String chain = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith("setFilterWithConfig: ")) {
                // Later lines overwrite earlier ones, so the final call wins; runs of spaces
                // collapse so chains joined with extra spaces still compare equal. Null when no
                // such line exists.
                chain = item.msg.substring("setFilterWithConfig: ".length()).trim().replaceAll(" +", " ");
            }
        }
        return chain;
    }

    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets work the click posts run before the test checks.
        idle(0);
    }

    private RecyclerView openTab(int id) {
        click(id);
        RecyclerView rvFilter = activity.findViewById(R.id.rvFilter);
        // Gives the list 100 ms of looper time before its rows are looked up.
        idle(100);
        return rvFilter;
    }

    private static void clickRow(RecyclerView list, int position) {
        // The row must already be laid out; a row that is not laid out has no view holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static boolean checked(RecyclerView list, int position) {
        // A row counts as chosen when its check view is visible.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startAppliesFilterAndDustOnceThePreviewIsUpCountsTheLaunchAndEmptiesTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File old = new File(context.getCacheDir(), "old.jpg");
        // A file planted before launch must be gone once the cache is cleared.
        assertTrue(old.createNewFile());
        launch();
        // At start the preview gets the first real filter and the first dust texture at strength
        // 100.
        assertEquals(VINTAGE + " @blend screen dust/dust_1.png 100", lastChain(PREVIEW));
        assertTrue(logged(PREVIEW, "texture dust/dust_1.png 96x96"));
        assertEquals(1, context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("counter", 0));
        // Polls real time, up to 50 × 20 ms = 1 s, for the file to disappear.
        for (int i = 0; i < 50 && old.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(old.exists());
    }

    @Test
    public void tabsShowTheirListsAnEntrySendsItsChainAndNoneClearsEverything() {
        launch();
        RecyclerView rvFilter = openTab(R.id.dust);
        // Dust row 1 is chosen at start; choosing row 3 moves the check.
        assertTrue(checked(rvFilter, 1));
        clickRow(rvFilter, 3);
        assertTrue(checked(rvFilter, 3));
        assertFalse(checked(rvFilter, 1));
        assertTrue(lastChain(PREVIEW).endsWith("@blend screen dust/dust_3.png 100"));
        assertTrue(logged(PREVIEW, "texture dust/dust_3.png 96x96"));

        rvFilter = openTab(R.id.mask);
        clickRow(rvFilter, 2);
        // Effects from different tabs stack: the mask blend follows the dust blend in one chain.
        assertTrue(lastChain(PREVIEW).endsWith("@blend screen dust/dust_3.png 100 @blend multiply mask/mask_2.png 25"));

        click(R.id.none);
        // None clears the chain and resets every tab to its None row, index 0.
        assertEquals("", lastChain(PREVIEW));
        for (int tab : new int[]{R.id.filter, R.id.dust, R.id.mask, R.id.light, R.id.gradient}) {
            assertEquals(0, ((FilterAdapter) openTab(tab).getAdapter()).getSelectedFilterIndex());
        }
    }

    @Test
    public void theSliderReappliesTheSelectedEffectAndHidesForFiltersAndEmptyEntries() {
        launch();
        View slider = activity.findViewById(R.id.intensive);
        RecyclerView rvFilter = openTab(R.id.light);
        clickRow(rvFilter, 1);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // A touch at half the slider's height sets progress 0.5, which reaches the chain as
        // strength 50 once the finger lifts.
        touch(slider, MotionEvent.ACTION_DOWN, 10, slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_UP, 10, slider.getHeight() / 2f);
        idle(0);
        assertTrue(lastChain(PREVIEW).endsWith("@blend screen light/light_1.png 50"));

        clickRow(rvFilter, 0);
        // The None entry has no strength to set, and filter chains have no {0}, so the slider
        // hides for both.
        assertEquals(View.GONE, slider.getVisibility());
        openTab(R.id.filter);
        assertEquals(View.GONE, slider.getVisibility());
    }

    @Test
    public void ratioAndTimerCycleWithTheirLabelAndIcon() {
        launch();
        TextView ratioValue = activity.findViewById(R.id.ratioValue);
        View overlay = activity.findViewById(R.id.cameraOverlay);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The ratio starts at 4:5 and cycles through 3:4 and 1:1 back to 4:5.
        assertEquals("4:5", ratioValue.getText().toString());
        click(R.id.ratio);
        assertEquals("3:4", ratioValue.getText().toString());
        // The overlay height for 3:4 is width × 4 / 3, and for 1:1 it is the midpoint between that
        // and the width; with width 1080 these are 1440 and 1080 + 180 = 1260.
        assertEquals(width * 4 / 3, overlay.getLayoutParams().height);
        click(R.id.ratio);
        assertEquals("1:1", ratioValue.getText().toString());
        assertEquals(width + (width * 4 / 3 - width) / 2, overlay.getLayoutParams().height);
        click(R.id.ratio);
        assertEquals("4:5", ratioValue.getText().toString());

        ImageView clock = activity.findViewById(R.id.clock);
        int[] icons = {R.drawable.ic_circle_three, R.drawable.ic_circle_five, R.drawable.ic_circle_nine, R.drawable.ic_clock};
        // Each timer click shows the next icon in order, the last being the plain clock.
        for (int icon : icons) {
            click(R.id.timer);
            assertEquals(icon, shadowOf(clock.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void gridFlashSwapAndFocusTapWork() {
        launch();
        click(R.id.grid);
        // Grid on shows all four lines; a second click hides them.
        for (int line : new int[]{R.id.line1, R.id.line2, R.id.line3, R.id.line4}) {
            assertEquals(View.VISIBLE, activity.findViewById(line).getVisibility());
        }
        click(R.id.grid);
        assertEquals(View.GONE, activity.findViewById(R.id.line1).getVisibility());

        click(R.id.flash);
        assertEquals(R.drawable.ic_flash_on, shadowOf(((ImageView) activity.findViewById(R.id.flashIcon)).getDrawable()).getCreatedFromResId());
        assertTrue(logged(PREVIEW, "setFlashLightMode: on"));
        click(R.id.swap);
        assertTrue(logged(PREVIEW, "switchCamera: front"));

        View preview = activity.findViewById(R.id.myGLSurfaceView);
        View focus = activity.findViewById(R.id.focus);
        // A tap at half the width and a quarter of the height reaches the preview as the
        // normalised point 0.5, 0.25; the focus mark shows and is gone after 1000 ms.
        touch(preview, MotionEvent.ACTION_DOWN, preview.getWidth() / 2f, preview.getHeight() / 4f);
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertTrue(logged(PREVIEW, "focusAtPoint: 0.5 0.25"));
        idle(1000);
        assertEquals(View.GONE, focus.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShutterCropsSavesAndOpensTheEditorAfterTheCountdown() {
        launch();
        // One timer click sets the 3-second countdown.
        click(R.id.timer);
        activity.findViewById(R.id.takePhoto).performClick();
        // On a device a moment passes before the first tick: 2999 ms left shows 3.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1);
        idle(0);
        TextView countDown = activity.findViewById(R.id.countDown);
        assertEquals("3", countDown.getText().toString());
        // No editor opens while the countdown runs.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(3000);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // Extras keyed by effect type (0 filter, 1 light, 2 dust) carry the selected row: 1 for
        // filter and dust, as chosen at start, and 0 (None) for light; dust also carries its
        // strength.
        assertEquals(1, intent.getIntExtra("0", -1));
        assertEquals(1, intent.getIntExtra("2", -1));
        assertEquals(100, intent.getIntExtra("2_intensive", -1));
        assertEquals(0, intent.getIntExtra("1", -1));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(intent.getStringExtra("path"), bounds);
        // With native graphics, the saved file is a real JPEG whose bounds can be read. It is
        // cropped to the default 4:5, 1944 × 2430, and lies in the cache folder.
        assertEquals(1944, bounds.outWidth);
        assertEquals(1944 * 5 / 4, bounds.outHeight);
        assertEquals(activity.getCacheDir(), new File(intent.getStringExtra("path")).getParentFile());
    }

    @Test
    public void aCaptureThatFailsWhileAwayClosesTheProgressAndOpensNoEditor() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        click(R.id.timer);
        activity.findViewById(R.id.takePhoto).performClick();
        // The camera closes with the screen, so the capture at the end of the countdown fails.
        controller.pause();
        // Cleared after the pause so only an editor launch from the failed capture could show up.
        shadowOf(activity).clearNextStartedActivities();
        idle(3000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.resume();
        // After resuming, the progress dialog shown for the capture is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedCameraPermissionShowsTheDialogWhoseButtonAsksAgain() {
        launch();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 is the camera request from PermissionsUtils; a denial brings up the
        // dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.oki).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object proves the button asked again rather than the first request being
        // read twice.
        assertNotSame(first, again);
        assertEquals(Manifest.permission.CAMERA, again.requestedPermissions[0]);
    }

    @Test
    public void theGalleryOpensThePickerAndThePickedPhotoOpensTheEditor() {
        launch();
        click(R.id.gallery);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // A cancelled pick opens nothing; a picked path goes unchanged into the editor's "path"
        // extra.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PhotoPicker.KEY_SELECTED_PHOTO, "/sdcard/DCIM/a.jpg"));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", editor.getStringExtra("path"));
    }
}
