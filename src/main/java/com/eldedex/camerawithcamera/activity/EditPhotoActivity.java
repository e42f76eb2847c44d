/*
 * Runs a photo editing screen: it reads an image path and preset effect choices from the launching
 * intent, decodes the image with its EXIF rotation applied, and renders it in a GL view through a
 * filter config string. The `configs` map holds one config fragment per effect type. Every change
 * rebuilds the whole string from it in insertion order and hands it to the GL view. The tool bar
 * opens one bottom panel at a time (adjust dial, shared filter list, date-stamp settings), and
 * `currentTool` records which panel is open. Saving runs on an AsyncTask that takes the rendered
 * bitmap, may shrink it and stamp the date text onto it, writes it, has it media-scanned, and
 * opens the share screen.
 */
package com.eldedex.camerawithcamera.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.control.AdmobHelp;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.pavlospt.CircleView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.eldedex.camerawithcamera.R;
import com.eldedex.camerawithcamera.util.DateUtil;
import com.eldedex.camerawithcamera.util.ImageUtil;
import com.eldedex.camerawithcamera.util.ResourceUtil;
import com.eldedex.camerawithcamera.util.SystemUtil;
import com.eldedex.camerawithcamera.util.adapter.AdjustAdapter;
import com.eldedex.camerawithcamera.util.adapter.AdjustListener;
import com.eldedex.camerawithcamera.util.adapter.ColorAdapter;
import com.eldedex.camerawithcamera.util.adapter.EditingToolsAdapter;
import com.eldedex.camerawithcamera.util.adapter.FilterAdapter;
import com.eldedex.camerawithcamera.util.bean.FilterConfig;
import com.eldedex.camerawithcamera.util.picker.utils.FileUtils;
import com.eldedex.camerawithcamera.util.picker.utils.PermissionsUtils;
import com.eldedex.camerawithcamera.view.ToolType;
import com.eldedex.camerawithcamera.view.VerticalSlider;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * Receives callbacks from the tool bar, the five filter lists, the adjust list and the color list;
 * all of them update shared fields of this activity.
 */
public class EditPhotoActivity extends AppCompatActivity
        implements EditingToolsAdapter.OnItemSelected, FilterAdapter.FilterListener, AdjustListener, ColorAdapter.ColorChangeListener {

    private RecyclerView mRvTools, rvAdjust;
    private ImageGLSurfaceView glSurfaceView;
    private RecyclerView mRvFilterView;
    private EditingToolsAdapter mEditingToolsAdapter = new EditingToolsAdapter(this);
    private AdjustAdapter mAdjustAdapter;
    /**
     * One adapter per effect category, each keeping its own selected index and intensities; they
     * take turns on the single `mRvFilterView`, swapped in onToolSelected.
     */
    private FilterAdapter filterAdapter, dustAdapter, lightAdapter, maskAdapter, gradientAdapter;
    /**
     * The effect that the vertical slider edits; null until a filter tool is opened or an item is
     * picked, and it stays set after switching to the adjust or date tools.
     */
    private FilterConfig currentFilterConfig;
    private VerticalSlider intensive;
    private TextView time, formatOne, formatTwo, formatThree;
    private CircleView color;
    /**
     * Maps effect type to its formatted fragment; a LinkedHashMap keeps first-insertion order (5,
     * 0, 2, 1, 3, 4) even when a key is put again, and that order is the order in which fragments
     * are joined.
     */
    private LinkedHashMap<Integer, String> configs;
    private ViewGroup viewGroup;
    private LinearLayout adjust, timer, dateFormat;
    private KProgressHUD hud;
    private DegreeSeekBar adjustLevel;
    private Bitmap mBitmap;
    /**
     * Shared by the stamp text, the color swatch and the highlighted format label, so changing it
     * in the picker recolors all three.
     */
    private int currentColor = Color.parseColor("#FF7700");
    private CircleView dateColor;
    private Date currentDate = new Date();
    /**
     * Also used as the switch key in the color picker's OK handler, so it must equal one of the
     * three literal patterns used by the format labels.
     */
    private String currentFormat = "MM dd yy";
    private MaterialSpinner dateDialog;
    private FrameLayout wrapPicture;
    private UnifiedNativeAd nativeAd;
    /**
     * NONE means no panel is open; null marks that back was pressed once while idle, so the next
     * back press finishes the activity.
     */
    private ToolType currentTool = ToolType.NONE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_layout);

        viewGroup = findViewById(android.R.id.content);


        final Intent intent = getIntent();
        // Extras are keyed by the effect type as a string; the intensity defaults are 100 (dust),
        // 80 (light), 25 (mask) and 40 (gradient), and the base filter has no intensity extra.
        int filter = intent.getIntExtra("0", 0);
        int dust = intent.getIntExtra("2", 0);
        int intensiveDust = intent.getIntExtra("2_intensive", 100);
        final int light = intent.getIntExtra("1", 0);
        final int intensiveLight = intent.getIntExtra("1_intensive", 80);
        final int mask = intent.getIntExtra("4", 0);
        final int intensiveMask = intent.getIntExtra("4_intensive", 25);
        final int gradient = intent.getIntExtra("3", 0);
        final int intensiveGradient = intent.getIntExtra("3_intensive", 40);
        final String imagePath = intent.getStringExtra("path");
        dateFormat = findViewById(R.id.dateFormat);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.save).setOnClickListener(v -> {
            if (!PermissionsUtils.checkWriteStoragePermission(EditPhotoActivity.this)) {
                return;
            }
            new SaveFilterAsBitmap().execute();
        });
        configs = new LinkedHashMap<>();
        // Key 5 is put first as an empty slot for the adjust fragment, so adjust settings always
        // lead the joined chain once onScrollEnd fills it.
        configs.put(5, "");
        // MessageFormat puts the intensity in place of any {0} in the template; the base filter
        // always gets 100, while the other categories use the values passed in.
        configs.put(0, MessageFormat.format(ResourceUtil.getFilterConfig().get(filter).getConfig(), 100));
        configs.put(2, MessageFormat.format(ResourceUtil.getDustConfig().get(dust).getConfig(), intensiveDust));
        configs.put(1, MessageFormat.format(ResourceUtil.getLightConfig().get(light).getConfig(), intensiveLight));
        configs.put(3, MessageFormat.format(ResourceUtil.getGradientConfig().get(gradient).getConfig(), intensiveGradient));
        configs.put(4, MessageFormat.format(ResourceUtil.getMaskConfig().get(mask).getConfig(), intensiveMask));

        intensive = findViewById(R.id.intensive);
        // Stays hidden until a filter category whose selected effect takes an intensity is opened.
        intensive.setVisibility(View.GONE);

        formatOne = findViewById(R.id.format_one);
        // Each format label marks itself in the current color, turns the other two black, and
        // reformats the stamp; `time` is only assigned further down, but these clicks can only run
        // after onCreate has finished.
        formatOne.setOnClickListener(v -> {
            formatOne.setTextColor(currentColor);
            formatTwo.setTextColor(Color.BLACK);
            formatThree.setTextColor(Color.BLACK);
            currentFormat = "MM dd yy";
            time.setText(DateUtil.getDateFormat(currentDate, "MM dd yy"));
        });
        formatTwo = findViewById(R.id.format_two);
        formatTwo.setOnClickListener(v -> {
            formatTwo.setTextColor(currentColor);
            formatThree.setTextColor(Color.BLACK);
            formatOne.setTextColor(Color.BLACK);
            currentFormat = "dd MM yy";
            time.setText(DateUtil.getDateFormat(currentDate, "dd MM yy"));
        });
        formatThree = findViewById(R.id.format_three);
        formatThree.setOnClickListener(v -> {
            formatThree.setTextColor(currentColor);
            formatTwo.setTextColor(Color.BLACK);
            formatOne.setTextColor(Color.BLACK);
            currentFormat = "yy MM dd";
            time.setText(DateUtil.getDateFormat(currentDate, "yy MM dd"));
        });
        // Each label shows today's date in its own pattern, so the user picks a format by how it
        // looks.
        currentDate = Calendar.getInstance().getTime();
        formatOne.setText(DateUtil.getDateFormat(currentDate, "MM dd yy"));
        formatTwo.setText(DateUtil.getDateFormat(currentDate, "dd MM yy"));
        formatThree.setText(DateUtil.getDateFormat(currentDate, "yy MM dd"));

        dateColor = findViewById(R.id.color);
        dateDialog = findViewById(R.id.dateDialog);
        // Index 0 hides the stamp, 1 uses today and 2 opens a date picker; index 1 is preselected
        // to match the stamp being visible at start.
        dateDialog.setItems("No Date", "Current (" + DateUtil.getCurrentDate() + ")", "Pick a date");
        dateDialog.setSelectedIndex(1);

        dateDialog.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> {
            switch (position) {
                case 0:
                    // INVISIBLE rather than GONE keeps the stamp's size, and the save task only
                    // adds the stamp when it is VISIBLE, so this choice leaves it out of the saved
                    // photo; `color` is assigned later but is set by the time a selection can
                    // happen.
                    time.setVisibility(View.INVISIBLE);
                    dateFormat.setVisibility(View.GONE);
                    color.setVisibility(View.GONE);
                    break;
                case 1:
                    time.setVisibility(View.VISIBLE);
                    dateFormat.setVisibility(View.VISIBLE);
                    color.setVisibility(View.VISIBLE);
                    // Refreshes to the present moment each time, so choosing Current after a
                    // picked date goes back to today.
                    currentDate = Calendar.getInstance().getTime();
                    time.setText(DateUtil.getDateFormat(currentDate, currentFormat));
                    formatOne.setText(DateUtil.getDateFormat(currentDate, "MM dd yy"));
                    formatTwo.setText(DateUtil.getDateFormat(currentDate, "dd MM yy"));
                    formatThree.setText(DateUtil.getDateFormat(currentDate, "yy MM dd"));
                    break;
                case 2:
                    time.setVisibility(View.VISIBLE);
                    dateFormat.setVisibility(View.VISIBLE);
                    color.setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    // The picker opens on `currentDate`, so reopening it shows the last chosen
                    // date rather than today.
                    calendar.setTime(currentDate);
                    new SpinnerDatePickerDialogBuilder()
                            .context(EditPhotoActivity.this)
                            .callback((picker, year, monthOfYear, dayOfMonth) -> {
                                // Starts from now and replaces only year, month and day, so the
                                // time of day is kept; the month is written back to Calendar.MONTH
                                // the same way defaultDate read it, so the two match.
                                Calendar picked = Calendar.getInstance();
                                picked.set(Calendar.YEAR, year);
                                picked.set(Calendar.MONTH, monthOfYear);
                                picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                currentDate = picked.getTime();
                                formatOne.setText(DateUtil.getDateFormat(currentDate, "MM dd yy"));
                                formatTwo.setText(DateUtil.getDateFormat(currentDate, "dd MM yy"));
                                formatThree.setText(DateUtil.getDateFormat(currentDate, "yy MM dd"));
                                time.setText(DateUtil.getDateFormat(currentDate, currentFormat));
                            })
                            .spinnerTheme(R.style.NumberPickerStyle)
                            .showTitle(false)
                            .showDaySpinner(true)
                            .defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                            .build()
                            .show();
                    break;
            }
        });

        color = findViewById(R.id.color);
        // Only the OK button applies a color; the live-selection and Cancel handlers are empty, so
        // browsing the wheel changes nothing.
        color.setOnClickListener(v -> ColorPickerDialogBuilder
                .with(EditPhotoActivity.this)
                .setTitle("Choose color")
                .initialColor(currentColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> {
                })
                .setPositiveButton("OK", (dialog, selectedColor, allColors) -> {
                    currentColor = selectedColor;
                    dateColor.setFillColor(currentColor);
                    time.setTextColor(currentColor);
                    // Recolors only the label of the active format; the other two stay black as
                    // the label clicks left them.
                    switch (currentFormat) {
                        case "dd MM yy":
                            formatTwo.setTextColor(currentColor);
                            break;
                        case "yy MM dd":
                            formatThree.setTextColor(currentColor);
                            break;
                        case "MM dd yy":
                            formatOne.setTextColor(currentColor);
                            break;
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                })
                .build()
                .show());

        mRvTools = findViewById(R.id.rvConstraintTools);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvTools.setLayoutManager(layoutManager);
        mRvTools.setAdapter(mEditingToolsAdapter);

        time = findViewById(R.id.time);
        // Shadow radius 3 with a 4,4 offset in black, drawn as part of the view and so also part
        // of the drawing cache the save task copies.
        time.setShadowLayer(3, 4, 4, Color.BLACK);
        time.setText(DateUtil.getDateFormat(currentDate, currentFormat));
        wrapPicture = findViewById(R.id.wrapPicture);
        adjust = findViewById(R.id.adjust);
        adjustLevel = findViewById(R.id.adjustLevel);

        rvAdjust = findViewById(R.id.rvAdjustView);
        LinearLayoutManager layoutAdjust = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAdjust.setLayoutManager(layoutAdjust);
        rvAdjust.setHasFixedSize(true);
        // This activity is the AdjustListener, so picking an adjust item calls onAdjustSelected,
        // which moves the dial to that item's stored value.
        mAdjustAdapter = new AdjustAdapter(getApplicationContext(), this);
        rvAdjust.setAdapter(mAdjustAdapter);

        timer = findViewById(R.id.timer);


        // Each adapter is restored to the selection passed in, and that effect's intensity is
        // stored on it, so the slider opens at the same value that built `configs`; the base
        // filter adapter gets no intensity.
        dustAdapter = new FilterAdapter(this, this, ResourceUtil.getDustConfig());
        dustAdapter.setSelectedFilterIndex(dust);
        dustAdapter.getFilterEffects().get(dust).setIntensive(intensiveDust);
        filterAdapter = new FilterAdapter(this, this, ResourceUtil.getFilterConfig());
        filterAdapter.setSelectedFilterIndex(filter);
        lightAdapter = new FilterAdapter(this, this, ResourceUtil.getLightConfig());
        lightAdapter.setSelectedFilterIndex(light);
        lightAdapter.getFilterEffects().get(light).setIntensive(intensiveLight);
        maskAdapter = new FilterAdapter(this, this, ResourceUtil.getMaskConfig());
        maskAdapter.setSelectedFilterIndex(mask);
        maskAdapter.getFilterEffects().get(mask).setIntensive(intensiveMask);
        gradientAdapter = new FilterAdapter(this, this, ResourceUtil.getGradientConfig());
        gradientAdapter.setSelectedFilterIndex(gradient);
        gradientAdapter.getFilterEffects().get(gradient).setIntensive(intensiveGradient);

        mRvFilterView = findViewById(R.id.rvFilterView);
        glSurfaceView = findViewById(R.id.mainImageView);
        glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        // The image is loaded only once the GL surface exists; it is decoded through the content
        // resolver, its EXIF orientation is read from a second stream, and the bitmap is rotated
        // before the full chain is applied.
        glSurfaceView.setSurfaceCreatedCallback(() -> {
            try {
                Uri uri = Uri.fromFile(new File(imagePath));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                InputStream input = getContentResolver().openInputStream(uri);
                ExifInterface ei = new ExifInterface(input);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                input.close();
                mBitmap = SystemUtil.rotateBitmap(bitmap, orientation);
                glSurfaceView.setImageBitmap(mBitmap);
                // Joins every fragment with a trailing space in map order; at start the empty
                // adjust slot gives a leading space, for example " f0 f2 f1 f3 f4 ".
                String config = "";
                for (Map.Entry<Integer, String> entry : configs.entrySet()) {
                    config += entry.getValue() + " ";
                }
                glSurfaceView.setFilterWithConfig(config);
                // The original is recycled only when rotation produced a new bitmap; if
                // rotateBitmap returned the same object it is now `mBitmap` and must stay alive.
                if (mBitmap != bitmap) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                // Any decode or EXIF failure ends here and leaves no image set; runOnUiThread
                // makes sure the toast is shown from the main thread whichever thread runs this
                // callback.
                runOnUiThread(() -> Toast.makeText(EditPhotoActivity.this, "Can't open this photo", Toast.LENGTH_SHORT).show());
            }
        });

        intensive.setOnSliderProgressChangeListener(new VerticalSlider.OnProgressChangeListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFinish() {
                // Nothing is rendered while dragging; on release the 0–1 progress becomes a 0–100
                // int (0.37 gives 37) and onFilterSelected reformats the fragment and reapplies
                // the whole chain.
                if (currentFilterConfig != null) {
                    currentFilterConfig.setIntensive((int) (intensive.getProgress() * 100));
                    onFilterSelected(currentFilterConfig);
                } else {
                    intensive.setVisibility(View.GONE);
                }
            }
        });
        glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        // The dial's 101 positions, from -50 to 50, map linearly onto the selected adjust model's
        // range from minValue to maxValue.
        adjustLevel.setDegreeRange(-50, 50);
        adjustLevel.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScroll(int degree) {
                // step equals (max - min) / 100, so degree -50 gives min, 0 gives the midpoint and
                // 50 gives max; for example min -1 and max 1 give step 0.02, and degree 25 gives
                // 75 × 0.02 - 1 = 0.5.
                AdjustAdapter.AdjustModel model = mAdjustAdapter.getCurrentAdjustModel();
                float center = (model.maxValue + model.minValue) / 2;
                float step = (model.maxValue - center) / 50;
                model.originValue = Math.abs(degree + 50) * step + model.minValue;
            }

            @Override
            public void onScrollEnd() {
                // Only the end of a scroll re-renders; the put replaces key 5 in its leading
                // position, and the adapter builds the adjust fragment from the model values that
                // onScroll has been writing.
                configs.put(5, mAdjustAdapter.getFilterConfig());
                String config = "";
                for (Map.Entry<Integer, String> entry : configs.entrySet()) {
                    config += entry.getValue() + " ";
                }
                glSurfaceView.setFilterWithConfig(config);
            }
        });

        // Built once and shown again on each save.
        hud = KProgressHUD.create(EditPhotoActivity.this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setDimAmount(1f)
                .setLabel("Saving...")
                .setMaxProgress(100);

        // The panels start transparent; once layout is done (posted, since heights are 0 before
        // that) each is moved down by its own height, and after a second alpha is restored, so
        // they become visible while already off-screen.
        adjust.setAlpha(0f);
        mRvFilterView.setAlpha(0f);
        timer.setAlpha(0f);
        findViewById(R.id.activitylayout).post(() -> {
            slideDown(adjust);
            slideDown(mRvFilterView);
            slideDown(timer);
        });
        new Handler().postDelayed(() -> {
            adjust.setAlpha(1f);
            mRvFilterView.setAlpha(1f);
            timer.setAlpha(1f);
        }, 1000);

        loadAds();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the displayed bitmap; the GL view was handed this same object in the surface
        // callback.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    /**
     * Saves the rendered image. onPreExecute shows the HUD and builds the stamp cache on the UI
     * thread, doInBackground produces the file path, or an empty string on any failure, and
     * onPostExecute reacts to that string.
     */
    class SaveFilterAsBitmap extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            hud.show();
            // The stamp is drawn here, on the UI thread; doInBackground only reads the cache.
            time.buildDrawingCache();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // A one-slot array lets the result callback write a value that this thread then
                // polls, which a captured local could not do.
                Bitmap[] bitmap = new Bitmap[1];
                glSurfaceView.getResultBitmap(result -> bitmap[0] = result);
                ImageUtil.setDefaultFolder("VintageCamera");
                // Wait until the GL view has delivered the rendered result
                while (bitmap[0] == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The stamp is added only when the date text is VISIBLE, which the "No Date"
                // choice turns off.
                if (time.getVisibility() == View.VISIBLE) {
                    int h = bitmap[0].getHeight();
                    int w = bitmap[0].getWidth();
                    // 1 means landscape; the ratio is taken against the shorter side, so that side
                    // becomes 1920: 4000×3000 has ratio 1920/3000 = 0.64, giving 2560×1920, while
                    // 3000×4000 uses width 3000 and gives 1920×2560.
                    int orientation = w > h ? 1 : 0;
                    int minOfHeightAndWidth = Math.min(h, w);
                    int maxLength = 1920;
                    if (maxLength < minOfHeightAndWidth) {
                        float ratio = (float) maxLength / (orientation == 0 ? w : h);
                        bitmap[0] = FileUtils.getResizedBitmap(bitmap[0], (int) (w * ratio), (int) (h * ratio));
                    }
                    // The stamp keeps the same share of the image width that the text view has of
                    // the GL view's width: a 300 px text in a 1080 px view on a 2560 px image
                    // gives 711 px, and the height keeps the text view's aspect ratio (integer
                    // math).
                    float ratio = ((float) time.getWidth()) / glSurfaceView.getWidth();
                    Bitmap bmp = time.getDrawingCache();
                    int outWidth = (int) (bitmap[0].getWidth() * ratio);
                    int outHeight = outWidth * time.getHeight() / time.getWidth();
                    bmp = FileUtils.getResizedBitmap(bmp, outWidth, outHeight);
                    // The merged bitmap replaces the original in the slot, and it is this copy
                    // that gets saved.
                    bitmap[0] = overlay(bitmap[0], bmp);
                    return ImageUtil.saveBitmap(bitmap[0]);
                } else {
                    return ImageUtil.saveBitmap(bitmap[0]);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String imageUrl) {
            try {
                hud.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty path is the failure signal from doInBackground, so the share screen is
            // never opened without a file.
            if (imageUrl.isEmpty()) {
                Toast.makeText(EditPhotoActivity.this, "Can't save this photo", Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks the media scanner to index the new file so it shows up in the gallery; the
            // completion callback is empty.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{imageUrl}, null,
                    ((path, uri) -> {
                    }));
            Intent saveAndShareIntent = new Intent(EditPhotoActivity.this, SaveAndShareActivity.class);
            // Uses the same "path" extra key that this activity reads its own input from.
            saveAndShareIntent.putExtra("path", imageUrl);
            startActivity(saveAndShareIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array or a first result that is not granted counts as denial; the dialog
        // cannot be cancelled, and its button asks for the permission again. When permission is
        // granted nothing happens here, so the user taps save once more.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.permission_storage,
                    viewGroup, false);
            AlertDialog.Builder ab = new AlertDialog.Builder(EditPhotoActivity.this);
            ab.setCancelable(false);
            ab.setView(view);
            final AlertDialog alertDialog = ab.create();
            view.findViewById(R.id.oki).setOnClickListener(v -> {
                alertDialog.dismiss();
                PermissionsUtils.checkWriteStoragePermission(EditPhotoActivity.this);
            });
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Null means back was already pressed once while no panel was open, so this press leaves
        // the screen.
        if (currentTool == null) {
            super.onBackPressed();
            return;
        }
        // Closing an open panel only returns to NONE; from NONE the first press arms the exit and
        // shows a hint, so two presses in a row with no panel open are needed to leave.
        switch (currentTool) {
            case DUST:
                slideDown(mRvFilterView);
                currentTool = ToolType.NONE;
                break;
            case ADJUST:
                slideDown(adjust);
                currentTool = ToolType.NONE;
                break;
            case FILTER:
                slideDown(mRvFilterView);
                currentTool = ToolType.NONE;
                break;
            case LIGHT:
                slideDown(mRvFilterView);
                currentTool = ToolType.NONE;
                break;
            case MASK:
                slideDown(mRvFilterView);
                currentTool = ToolType.NONE;
                break;
            case GRADIENT:
                slideDown(mRvFilterView);
                currentTool = ToolType.NONE;
                break;
            case TIME:
                slideDown(timer);
                currentTool = ToolType.NONE;
                break;
            case NONE:
                currentTool = null;
                Toast.makeText(getApplicationContext(), "Press one more time to exit", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The GL resources are released before the view pauses; onResume only resumes the view.
        glSurfaceView.release();
        glSurfaceView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        glSurfaceView.onResume();
    }

    /**
     * Both slides animate from fixed start values, so calling one on a view already in place makes
     * it jump to the start and replay.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight()).start();
    }

    /**
     * The start offset is the view's current height, so it must be called after layout to move
     * anything.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f).start();
    }

    @Override
    public void onToolSelected(ToolType toolType) {
        // Each branch first slides down whichever panel is open, then opens the chosen one or, if
        // it was already open, leaves everything closed with NONE.
        switch (toolType) {
            case ADJUST:
                // Any tool other than TIME, ADJUST or NONE uses the shared filter list, so that
                // list is the one closed here.
                if (currentTool == ToolType.TIME)
                    slideDown(timer);
                else if (currentTool == ToolType.ADJUST)
                    slideDown(adjust);
                else if (currentTool != ToolType.NONE)
                    slideDown(mRvFilterView);
                if (currentTool != ToolType.ADJUST) {
                    slideUp(adjust);
                    currentTool = ToolType.ADJUST;
                } else {
                    currentTool = ToolType.NONE;
                }
                intensive.setVisibility(View.GONE);
                break;
            case FILTER:
                // The adapter is swapped before the check, so coming from another filter category
                // keeps the list on screen, shows the new content, and replays slideUp from its
                // height.
                mRvFilterView.setAdapter(filterAdapter);
                if (currentTool == ToolType.TIME)
                    slideDown(timer);
                else if (currentTool == ToolType.ADJUST)
                    slideDown(adjust);
                else if (currentTool == ToolType.FILTER)
                    slideDown(mRvFilterView);

                if (currentTool != ToolType.FILTER) {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.FILTER;
                    // The slider now targets this category's selected effect, and the list scrolls
                    // so that effect is near the left edge.
                    currentFilterConfig = filterAdapter.getFilterEffects().get(filterAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    mRvFilterView.scrollToPosition(getPositionToScroll(filterAdapter));
                } else {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                }
                break;
            case LIGHT:
                mRvFilterView.setAdapter(lightAdapter);
                if (currentTool == ToolType.TIME)
                    slideDown(timer);
                else if (currentTool == ToolType.ADJUST)
                    slideDown(adjust);
                else if (currentTool == ToolType.LIGHT)
                    slideDown(mRvFilterView);

                if (currentTool != ToolType.LIGHT) {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.LIGHT;
                    currentFilterConfig = lightAdapter.getFilterEffects().get(lightAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    mRvFilterView.scrollToPosition(getPositionToScroll(lightAdapter));
                } else {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                }
                break;
            case MASK:
                mRvFilterView.setAdapter(maskAdapter);
                if (currentTool == ToolType.TIME)
                    slideDown(timer);
                else if (currentTool == ToolType.ADJUST)
                    slideDown(adjust);
                else if (currentTool == ToolType.MASK)
                    slideDown(mRvFilterView);

                if (currentTool != ToolType.MASK) {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.MASK;
                    currentFilterConfig = maskAdapter.getFilterEffects().get(maskAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    mRvFilterView.scrollToPosition(getPositionToScroll(maskAdapter));
                } else {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                }
                break;
            case GRADIENT:
                mRvFilterView.setAdapter(gradientAdapter);
                if (currentTool == ToolType.TIME)
                    slideDown(timer);
                else if (currentTool == ToolType.ADJUST)
                    slideDown(adjust);
                else if (currentTool == ToolType.GRADIENT)
                    slideDown(mRvFilterView);

                if (currentTool != ToolType.GRADIENT) {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.GRADIENT;
                    currentFilterConfig = gradientAdapter.getFilterEffects().get(gradientAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    mRvFilterView.scrollToPosition(getPositionToScroll(gradientAdapter));
                } else {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                }
                break;
            case DUST:
                mRvFilterView.setAdapter(dustAdapter);
                if (currentTool == ToolType.TIME)
                    slideDown(timer);
                else if (currentTool == ToolType.ADJUST)
                    slideDown(adjust);
                else if (currentTool == ToolType.DUST)
                    slideDown(mRvFilterView);

                if (currentTool != ToolType.DUST) {
                    slideUp(mRvFilterView);
                    currentTool = ToolType.DUST;
                    currentFilterConfig = dustAdapter.getFilterEffects().get(dustAdapter.getSelectedFilterIndex());
                    intensive.setVisibility(View.VISIBLE);
                    mRvFilterView.scrollToPosition(getPositionToScroll(dustAdapter));
                } else {
                    currentTool = ToolType.NONE;
                    intensive.setVisibility(View.GONE);
                }
                break;
            case TIME:
                if (currentTool == ToolType.TIME)
                    slideDown(timer);
                else if (currentTool == ToolType.ADJUST)
                    slideDown(adjust);
                else if (currentTool != ToolType.NONE) {
                    slideDown(mRvFilterView);
                }
                if (currentTool != ToolType.TIME) {
                    slideUp(timer);
                    currentTool = ToolType.TIME;
                } else {
                    currentTool = ToolType.NONE;
                }
                intensive.setVisibility(View.GONE);
                break;
        }

        // Syncs the slider to the target effect (intensity 40 gives 0.4) and hides it when the
        // effect has an empty template or is of type 0, the base filter category that has no
        // intensity; this block can hide the slider but never shows it.
        if (currentFilterConfig != null) {
            intensive.setProgress(currentFilterConfig.getIntensive() / 100f);
            if (currentFilterConfig.getConfig().isEmpty() || currentFilterConfig.getType() == 0) {
                intensive.setVisibility(View.GONE);
            }
        }
    }

    private int getPositionToScroll(FilterAdapter adapter) {
        // Leaves two items before the selection when possible: index 7 scrolls to 5, while 0 to 2
        // scroll to 0.
        return adapter.getSelectedFilterIndex() <= 2 ? 0 : adapter.getSelectedFilterIndex() - 2;
    }

    @Override
    public void onFilterSelected(FilterConfig filterConfig) {
        // Called both by list taps and by the slider's onFinish; the put replaces the fragment for
        // this type in place, so chain order does not change.
        configs.put(filterConfig.getType(), MessageFormat.format(filterConfig.getConfig(), filterConfig.getIntensive()));
        intensive.setProgress(filterConfig.getIntensive() / 100f);
        intensive.setVisibility(View.VISIBLE);
        currentFilterConfig = filterConfig;
        if (currentFilterConfig.getConfig().isEmpty() || currentFilterConfig.getType() == 0) {
            intensive.setVisibility(View.GONE);
        }
        // Re-renders from the full map, so effects from other categories stay applied.
        String config = "";
        for (Map.Entry<Integer, String> entry : configs.entrySet()) {
            config += entry.getValue() + " ";
        }
        glSurfaceView.setFilterWithConfig(config);
    }

    @Override
    public void onAdjustSelected(AdjustAdapter.AdjustModel model) {
        // The inverse of onScroll: with min -1, max 1 and originValue 0.5, step is 0.02, position
        // rounds to 75 and the dial is set to 25.
        float center = (model.maxValue + model.minValue) / 2;
        float step = (model.maxValue - center) / 50;
        int position = Math.round((model.originValue - model.minValue) / step);
        adjustLevel.setCurrentDegrees(position - 50);
    }

    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // The canvas copies the base image, then draws the stamp with its bottom-right corner 22
        // dp from the right and 17 dp from the bottom, using the device's dp scale rather than the
        // image's.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, bmp1.getWidth() - bmp2.getWidth() - SystemUtil.dpToPx(getApplicationContext(), 22)
                , bmp1.getHeight() - bmp2.getHeight() - SystemUtil.dpToPx(getApplicationContext(), 17), null);
        return bmOverlay;
    }

    @Override
    public void onChange(String config) {

    }

    private void loadAds() {
        // Loads a banner ad into this activity through the AdmobHelp singleton.
        AdmobHelp.getInstance().loadBanner(this);
    }
}
