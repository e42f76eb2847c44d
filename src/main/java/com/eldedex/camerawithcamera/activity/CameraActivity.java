/*
 * Runs a live camera preview with stacked GPU filter layers, plus aspect-ratio framing, a shutter
 * timer, and flash and grid toggles, and hands each captured photo to the edit screen. A
 * LinkedHashMap keyed by effect type holds one config string per layer. Adapter taps and the
 * intensity slider write into that map through onFilterSelected, and setupFilter or
 * onFilterSelected join its values in insertion order and queue them onto the GL thread. The ratio
 * and countdown choices are counters read modulo their list sizes; they size the on-screen overlay
 * and also crop the captured bitmap. Function objects tie the bottom menu buttons to the five
 * adapters and the slider.
 */
package com.eldedex.camerawithcamera.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.control.AdmobHelp;
import com.ads.control.Rate;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.eldedex.camerawithcamera.R;
import com.eldedex.camerawithcamera.util.ImageUtil;
import com.eldedex.camerawithcamera.util.ResourceUtil;
import com.eldedex.camerawithcamera.util.SharePreferenceUtil;
import com.eldedex.camerawithcamera.util.SystemUtil;
import com.eldedex.camerawithcamera.util.adapter.FilterAdapter;
import com.eldedex.camerawithcamera.util.bean.FilterConfig;
import com.eldedex.camerawithcamera.util.picker.PhotoPicker;
import com.eldedex.camerawithcamera.util.picker.utils.PermissionsUtils;
import com.eldedex.camerawithcamera.view.VerticalSlider;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class CameraActivity extends AppCompatActivity implements FilterAdapter.FilterListener, View.OnClickListener {

    private CameraRecordGLSurfaceView mCameraView;
    /**
     * Keys are effect types; initConfigs fixes their order as 0, 2, 1, 3, 4. A put on an existing
     * key keeps its position, so layers are always concatenated in that order, whatever order they
     * were chosen in.
     */
    private LinkedHashMap<Integer, String> configs;
    /**
     * currentMode and currentCountDown only ever increase; they are read as currentMode % 3 into
     * ratios and currentCountDown % 4 into countDowns. delta is 25dp, the offset that places the
     * focus marker relative to the touch point.
     */
    private int widthScreen, delta, currentMode, currentCountDown = 0;
    private View paddingTop;
    private LinearLayout topFunction;
    private RelativeLayout cameraOverlay;
    private boolean isFlashModel = false, isGrid = false;
    private TextView countDown;
    private ImageView takePhoto, flashIcon;
    private UnifiedNativeAd nativeAd;
    private ConstraintLayout cameraLayout;
    private FilterAdapter dustAdapter, filterAdapter, lightAdapter, maskAdapter, gradientAdapter;
    private List<RATIO> ratios = new ArrayList<>();
    private List<COUNT_DOWN> countDowns = new ArrayList<>();
    private TextView ratioValue;
    private ImageView focus, timer;
    private RecyclerView rvFilter;
    private ViewGroup viewGroup;
    private VerticalSlider intensive;
    private KProgressHUD hud;
    /**
     * The config last chosen in the list or shown for the open menu entry. The slider's onFinish
     * writes its intensity here and re-applies it.
     */
    private FilterConfig currentFilterConfig;
    /**
     * The six bottom menu entries. A click on one resets the others, so at most one is shown as
     * selected.
     */
    private List<Function> lstFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_layout);
        // Increments a stored counter each time this screen is created.
        SharePreferenceUtil.increateCounter(getApplicationContext());
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Must run before the configs.put calls below, which would otherwise hit a null map.
        initConfigs();
        viewGroup = findViewById(android.R.id.content);
        //set default dust config
        configs.put(2, MessageFormat.format(ResourceUtil.getDustConfig().get(1).getConfig(), ResourceUtil.getDustConfig().get(1).getIntensive()));
        dustAdapter = new FilterAdapter(this, this, ResourceUtil.getDustConfig());
        dustAdapter.setSelectedFilterIndex(1);
        //set default filter config
        configs.put(0, MessageFormat.format(ResourceUtil.getFilterConfig().get(1).getConfig(), ResourceUtil.getFilterConfig().get(1).getIntensive()));
        filterAdapter = new FilterAdapter(this, this, ResourceUtil.getFilterConfig());
        filterAdapter.setSelectedFilterIndex(1);
        //load data for adapter
        lightAdapter = new FilterAdapter(this, this, ResourceUtil.getLightConfig());
        maskAdapter = new FilterAdapter(this, this, ResourceUtil.getMaskConfig());
        gradientAdapter = new FilterAdapter(this, this, ResourceUtil.getGradientConfig());
        //load ads
        loadAds();
        // init data
        ratios.add(RATIO.R_4_5);
        ratios.add(RATIO.R_3_4);
        ratios.add(RATIO.R_1_1);
        // Each timer tap advances through none, 3, 5 and 9 seconds, then wraps back to none.
        countDowns.add(COUNT_DOWN.NONE);
        countDowns.add(COUNT_DOWN.THREE);
        countDowns.add(COUNT_DOWN.FIVE);
        countDowns.add(COUNT_DOWN.NINE);
        widthScreen = size.x;
        delta = SystemUtil.dpToPx(getApplicationContext(), 25);
        // Lets the native filter library fetch images named in config strings from the app's
        // assets, through mLoadImageCallback.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
        // Shown from the end of the countdown until the captured picture is cropped and saved, or
        // until capture returns no bitmap.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setDimAmount(1f)
                .setLabel("Processing...")
                .setMaxProgress(100);
        intensive = findViewById(R.id.intensive);
        intensive.setVisibility(View.GONE);
        // Only release matters: onFinish turns progress into a 0–100 intensity (0.37 becomes 37)
        // and re-runs onFilterSelected, which rebuilds the whole chain. With no current config,
        // the slider just hides.
        intensive.setOnSliderProgressChangeListener(new VerticalSlider.OnProgressChangeListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFinish() {
                if (currentFilterConfig != null) {
                    currentFilterConfig.setIntensive((int) (intensive.getProgress() * 100));
                    onFilterSelected(currentFilterConfig);
                } else {
                    intensive.setVisibility(View.GONE);
                }
            }
        });
        paddingTop = findViewById(R.id.paddingTop);
        topFunction = findViewById(R.id.topFunction);
        cameraOverlay = findViewById(R.id.cameraOverlay);
        countDown = findViewById(R.id.countDown);
        countDown.setVisibility(View.GONE);
        takePhoto = findViewById(R.id.takePhoto);
        flashIcon = findViewById(R.id.flashIcon);
        ratioValue = findViewById(R.id.ratioValue);
        // camera layout
        cameraLayout = findViewById(R.id.cameraView);
        mCameraView = findViewById(R.id.myGLSurfaceView);
        // The camera is preset to forward mode, records at 480x640 and requests 1944x2592
        // pictures. Ratio framing is done afterwards with the overlay and with cropping.
        mCameraView.presetCameraForward(true);
        mCameraView.setFitFullView(false);
        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(true);
        mCameraView.presetRecordingSize(480, 640);
        mCameraView.setPictureSize(1944, 2592, true);
        ViewGroup.LayoutParams cameraViewLayoutParams = cameraLayout.getLayoutParams();
        // The preview container is always 3:4 of the screen width; a 1080px-wide screen gives
        // 1440px. Other ratios are shown by resizing the overlay, not the preview.
        cameraViewLayoutParams.height = widthScreen * 4 / 3;
        // Sizes the overlay for the starting ratio, 4:5, since currentMode is still 0.
        calculatorCameraView();
        setGridMode();
        focus = findViewById(R.id.focus);
        focus.setVisibility(View.GONE);
        //config OnClick
        findViewById(R.id.swap).setOnClickListener(this);
        findViewById(R.id.flash).setOnClickListener(this);
        findViewById(R.id.ratio).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.timer).setOnClickListener(this);
        findViewById(R.id.grid).setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        timer = findViewById(R.id.clock);
        // filter function config
        lstFunctions = new ArrayList<>();
        lstFunctions.add(new Function(findViewById(R.id.light), findViewById(R.id.light_icon), findViewById(R.id.light_name), R.drawable.ic_light, R.drawable.ic_light_selected));
        lstFunctions.add(new Function(findViewById(R.id.dust), findViewById(R.id.dust_icon), findViewById(R.id.dust_name), R.drawable.ic_dust, R.drawable.ic_dust_selected));
        lstFunctions.add(new Function(findViewById(R.id.mask), findViewById(R.id.mask_icon), findViewById(R.id.mask_name), R.drawable.ic_mask, R.drawable.ic_mask_selected));
        lstFunctions.add(new Function(findViewById(R.id.filter), findViewById(R.id.filter_icon), findViewById(R.id.filter_name), R.drawable.ic_filter, R.drawable.ic_filter_selected));
        lstFunctions.add(new Function(findViewById(R.id.gradient), findViewById(R.id.gradient_icon), findViewById(R.id.gradient_name), R.drawable.ic_gradient, R.drawable.ic_gradient_selected));
        lstFunctions.add(new Function(findViewById(R.id.none), findViewById(R.id.none_icon), findViewById(R.id.none_name), R.drawable.ic_none, R.drawable.ic_none_selected));
        rvFilter = findViewById(R.id.rvFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvFilter.setLayoutManager(layoutManager);
        rvFilter.setHasFixedSize(true);
        // Opens the picker for a single photo; the chosen path arrives in onActivityResult.
        findViewById(R.id.gallery).setOnClickListener(view -> PhotoPicker.builder().setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false).start(this));
        // A tap is normalised to 0..1 of the view for focusAtPoint; a tap at (540, 720) on a
        // 1080x1440 view gives 0.5, 0.5. The marker is shown at the touch point and hidden after
        // one second. Returning true consumes every touch on the preview.
        mCameraView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float focusX = motionEvent.getX() / mCameraView.getWidth();
                float focusY = motionEvent.getY() / mCameraView.getHeight();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) focus.getLayoutParams();
                params.topMargin = (int) motionEvent.getY() - delta;
                params.leftMargin = (int) motionEvent.getX() - delta;
                focus.setVisibility(View.VISIBLE);
                focus.postDelayed(() -> focus.setVisibility(View.GONE), 1000);
                mCameraView.focusAtPoint(focusX, focusY, (success, camera) -> {
                    // If tap-to-focus fails, the camera falls back to continuous video focus.
                    if (!success) {
                        mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                });
            }
            return true;
        });
        // Applies the default dust and filter layers; setupFilter keeps retrying until the
        // recorder exists.
        setupFilter();
        slideDown(rvFilter);
        // Cache files are cleared on a separate thread so onCreate does not wait on disk work.
        new Thread(() -> SystemUtil.clearCacheFile(getApplicationContext()))
                .start();
        // A denial is handled in onRequestPermissionsResult, which asks again.
        PermissionsUtils.checkCameraPermission(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as after a cancelled request, counts as a denial; only the first
        // permission is checked. The dialog cannot be cancelled, and its button re-requests the
        // permission, so the prompt repeats until the camera is granted.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.permission_camera, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            view.findViewById(R.id.oki).setOnClickListener(v -> {
                dialog.dismiss();
                PermissionsUtils.checkCameraPermission(this);
            });
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result for this request code continues; the selected path goes
        // straight to the editor with no layer extras.
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK) {
            startActivity(new Intent(this, EditPhotoActivity.class).putExtra("path", data.getStringExtra(PhotoPicker.KEY_SELECTED_PHOTO)));
        }
    }

    private void setupFilter() {
        // getRecorder is null until the GL surface is ready, so the call re-posts itself every
        // 500ms on the UI thread. Once ready, the layer strings are joined with spaces, empty
        // layers included, and applied on the GL thread.
        if (mCameraView.getRecorder() != null) {
            mCameraView.queueEvent(() -> {
                StringBuilder s = new StringBuilder();
                for (Map.Entry<Integer, String> entry : configs.entrySet()) {
                    s.append(entry.getValue()).append(" ");
                }
                mCameraView.setFilterWithConfig(s.toString());
            });
        } else {
            // recorder not ready yet, retry later
            mCameraView.postDelayed(CameraActivity.this::setupFilter, 500);
        }
    }

    /**
     * Resizes the overlay so the visible frame matches the chosen ratio inside the 3:4 preview.
     * paddingTop is the band above the frame. With a 1080px-wide screen: 3:4 gives padding 0 and
     * overlay 1440; 1:1 gives padding (1440-1080)/2 = 180 and overlay 1260; 4:5 gives padding
     * (1440-1350)/2 = 45 and overlay 1395.
     */
    private void calculatorCameraView() {
        ViewGroup.LayoutParams overlayLayoutParams = cameraOverlay.getLayoutParams();
        RATIO ratio = ratios.get(currentMode % 3);
        switch (ratio) {
            case R_3_4:
                ((ViewGroup.MarginLayoutParams) topFunction.getLayoutParams()).topMargin = 0;
                paddingTop.getLayoutParams().height = 0;
                overlayLayoutParams.height = widthScreen * 4 / 3;
                break;
            case R_1_1:
                ((ViewGroup.MarginLayoutParams) topFunction.getLayoutParams()).topMargin = SystemUtil.dpToPx(getApplicationContext(), 10);
                paddingTop.getLayoutParams().height = (widthScreen * 4 / 3 - widthScreen) / 2;
                overlayLayoutParams.height = widthScreen + paddingTop.getLayoutParams().height;
                break;
            case R_4_5:
                // Multiplication comes before division, so 1080 * 5 / 4 is exactly 1350. The top
                // bar margin follows the padding only when the padding is below 50dp. Otherwise it
                // keeps whatever margin an earlier ratio left.
                paddingTop.getLayoutParams().height = (widthScreen * 4 / 3 - widthScreen * 5 / 4) / 2;
                overlayLayoutParams.height = widthScreen * 5 / 4 + paddingTop.getLayoutParams().height;
                if (paddingTop.getLayoutParams().height < SystemUtil.dpToPx(getApplicationContext(), 50)) {
                    ((ViewGroup.MarginLayoutParams) topFunction.getLayoutParams()).topMargin = paddingTop.getLayoutParams().height;
                }
                break;
        }
        ratioValue.setText(ratio.getName());
        // New heights are assigned into the existing params, so they are set back and a layout
        // pass is requested for them to take effect.
        cameraOverlay.setLayoutParams(overlayLayoutParams);
        cameraOverlay.requestLayout();
    }

    /**
     * Resets every layer to an empty string and recreates the map, which also restores the fixed
     * layer order. Used at start-up and by the none entry.
     */
    private void initConfigs() {
        configs = new LinkedHashMap<>();
        configs.put(0, "");
        configs.put(2, "");
        configs.put(1, "");
        configs.put(3, "");
        configs.put(4, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is resumed first, then the current layer chain is re-applied through
        // setupFilter's readiness check.
        mCameraView.onResume();
        setupFilter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped before the view releases its resources and pauses.
        CameraInstance.getInstance().stopCamera();
        mCameraView.release(null);
        mCameraView.onPause();
    }

    @Override
    public void onFilterSelected(FilterConfig filterConfig) {
        // Replaces only the layer for this config's type; the other layers stay as they are. The
        // slider is hidden for empty configs and for type 0, the layer that filterAdapter's list
        // defaults to.
        configs.put(filterConfig.getType(), MessageFormat.format(filterConfig.getConfig(), filterConfig.getIntensive()));
        intensive.setProgress(filterConfig.getIntensive() / 100f);
        intensive.setVisibility(View.VISIBLE);
        this.currentFilterConfig = filterConfig;
        if (filterConfig.getConfig().isEmpty() || currentFilterConfig.getType() == 0) {
            intensive.setVisibility(View.GONE);
        }
        // The chain is rebuilt on the GL thread, from the map as it stands when the event runs,
        // and trimmed before it is applied.
        mCameraView.queueEvent(() -> {
            String s = "";
            for (Map.Entry<Integer, String> entry : configs.entrySet()) {
                s += entry.getValue() + " ";
            }
            mCameraView.setFilterWithConfig(s.trim());
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.swap:
                mCameraView.switchCamera();
                break;
            case R.id.flash:
                // The flag flips on each tap and is passed to the camera as the strings on and
                // off.
                isFlashModel = !isFlashModel;
                flashIcon.setImageResource(isFlashModel ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
                mCameraView.setFlashLightMode(isFlashModel ? "on" : "off");
                break;
            case R.id.ratio:
                currentMode++;
                calculatorCameraView();
                break;
            case R.id.timer:
                // Changes only the icon; the chosen time is read when the shutter is pressed.
                currentCountDown++;
                timer.setImageResource(countDowns.get(currentCountDown % 4).getResource());
                break;
            case R.id.grid:
                isGrid = !isGrid;
                setGridMode();
                break;
            case R.id.takePhoto:
                COUNT_DOWN count = countDowns.get(currentCountDown % 4);
                countDown.setText("");
                countDown.setVisibility(View.VISIBLE);
                // The duration is the chosen seconds times 1000, ticking each second. NONE gives
                // 0ms, so onFinish fires without any tick. onTick shows the remaining whole
                // seconds rounded up; 2400ms left shows 3.
                new CountDownTimer(Math.max(count.getTime(), 0) * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        countDown.setText("" + (l / 1000 + 1));
                    }

                    @Override
                    public void onFinish() {
                        countDown.setVisibility(View.GONE);
                        hud.show();
                        mCameraView.takePicture(bitmap -> {
                            if (bitmap != null) {
                                Bitmap newBitmap = null;
                                // Crops the full picture to the ratio in force at capture time,
                                // keeping its width and taking a vertically centred band. For a
                                // 1944x2592 picture at 4:5, the new height is 1944*5/4 = 2430 and
                                // the band starts at (2592-2430)/2 = 81. For 1:1 it starts at 324;
                                // for 3:4 it is the full height from 0.
                                RATIO ratio = ratios.get(currentMode % 3);
                                switch (ratio) {
                                    case R_1_1:
                                        newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                                        break;
                                    case R_3_4:
                                        newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth() * 4 / 3, Bitmap.Config.ARGB_8888);
                                        break;
                                    case R_4_5:
                                        newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth() * 5 / 4, Bitmap.Config.ARGB_8888);
                                        break;
                                }
                                Canvas canvas = new Canvas(newBitmap);
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                // crop the vertical center of the picture to the selected ratio
                                canvas.drawBitmap(bitmap, new Rect(0, (bitmap.getHeight() - newBitmap.getHeight()) / 2, bitmap.getWidth(), (bitmap.getHeight() - newBitmap.getHeight()) / 2 + newBitmap.getHeight()), new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), null);
                                // The crop is saved before either bitmap is recycled, since
                                // recycled bitmaps can no longer be drawn or written.
                                String path = ImageUtil.saveBitmapInCache(CameraActivity.this, newBitmap);
                                bitmap.recycle();
                                newBitmap.recycle();
                                hud.dismiss();
                                // Each layer travels to the editor under its type number as a key:
                                // the selected index, and "<type>_intensive" for that item's
                                // intensity, plus the saved path.
                                Intent intent = new Intent(CameraActivity.this, EditPhotoActivity.class);
                                intent.putExtra("0", filterAdapter.getSelectedFilterIndex());
                                intent.putExtra("0_intensive", filterAdapter.getFilterEffects().get(filterAdapter.getSelectedFilterIndex()).getIntensive());
                                intent.putExtra("2", dustAdapter.getSelectedFilterIndex());
                                intent.putExtra("2_intensive", dustAdapter.getFilterEffects().get(dustAdapter.getSelectedFilterIndex()).getIntensive());
                                intent.putExtra("1", lightAdapter.getSelectedFilterIndex());
                                intent.putExtra("1_intensive", lightAdapter.getFilterEffects().get(lightAdapter.getSelectedFilterIndex()).getIntensive());
                                intent.putExtra("4", maskAdapter.getSelectedFilterIndex());
                                intent.putExtra("4_intensive", maskAdapter.getFilterEffects().get(maskAdapter.getSelectedFilterIndex()).getIntensive());
                                intent.putExtra("3", gradientAdapter.getSelectedFilterIndex());
                                intent.putExtra("3_intensive", gradientAdapter.getFilterEffects().get(gradientAdapter.getSelectedFilterIndex()).getIntensive());
                                intent.putExtra("path", path);
                                startActivity(intent);
                            } else {
                                hud.dismiss();
                            }
                        }, null, "", 1f, true);
                    }
                }.start();
                break;
        }
    }

    /**
     * The list slides below its own current height plus 3dp. slideUp animates it back to
     * translation 0.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight() + SystemUtil.dpToPx(getApplicationContext(), 3)).start();
    }

    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight() + SystemUtil.dpToPx(getApplicationContext(), 3), 0).start();
    }

    /**
     * The four grid lines share a single visibility taken from isGrid.
     */
    private void setGridMode() {
        int gridVisibility = isGrid ? View.VISIBLE : View.GONE;
        findViewById(R.id.line1).setVisibility(gridVisibility);
        findViewById(R.id.line2).setVisibility(gridVisibility);
        findViewById(R.id.line3).setVisibility(gridVisibility);
        findViewById(R.id.line4).setVisibility(gridVisibility);
    }

    /**
     * Scrolls so that up to two items sit before the selected one; index 5 scrolls to 3, and
     * indexes 0 to 2 scroll to 0.
     */
    private int getPositionToScroll(FilterAdapter adapter) {
        if (adapter.getSelectedFilterIndex() <= 2) {
            return 0;
        }
        return adapter.getSelectedFilterIndex() - 2;
    }

    /**
     * loadImage opens the named asset, returns null if it cannot be opened, and otherwise decodes
     * and returns the bitmap. loadImageOK recycles the bitmap once the native side reports it is
     * loaded.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager am = CameraActivity.this.getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return bitmap;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            bmp.recycle();
        }
    };

    /**
     * Width and height give the label shown on the ratio button, for example "4:5". getRatio
     * returns height over width, 1.25 for 4:5.
     */
    enum RATIO {
        R_1_1(1, 1),
        R_3_4(3, 4),
        R_4_5(4, 5);

        private int width, height;

        RATIO(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public String getName() {
            return width + ":" + height;
        }

        public float getRatio() {
            return (float) height / width;
        }
    }

    /**
     * Each entry pairs a delay in seconds with the icon the timer button shows.
     */
    enum COUNT_DOWN {
        NONE(0, R.drawable.ic_clock),
        THREE(3, R.drawable.ic_circle_three),
        FIVE(5, R.drawable.ic_circle_five),
        NINE(9, R.drawable.ic_circle_nine);

        private int time, resource;

        COUNT_DOWN(int time, int resource) {
            this.time = time;
            this.resource = resource;
        }

        public int getResource() {
            return resource;
        }

        public int getTime() {
            return time;
        }
    }

    /**
     * Moves every adapter's selection to index 0; the none entry uses this together with a cleared
     * map.
     */
    private void resetAdapterEffect(){
        lightAdapter.setSelectedFilterIndex(0);
        dustAdapter.setSelectedFilterIndex(0);
        maskAdapter.setSelectedFilterIndex(0);
        gradientAdapter.setSelectedFilterIndex(0);
        filterAdapter.setSelectedFilterIndex(0);
    }

    private void loadAds() {
        AdmobHelp.getInstance().init(this);
    }

    @Override
    public void onBackPressed() {
        // Shows the rating prompt in place of the default back behaviour, since super is not
        // called.
        Rate.Show(CameraActivity.this, 1);
    }
    /**
     * One bottom menu entry, holding its views and its two icon resources. A click selects or
     * deselects the entry, resets the rest, swaps in the matching adapter, and shows the filter
     * list and slider only while the entry stays selected.
     */
    class Function {
        RelativeLayout wrap;
        ImageView icon;
        TextView name;
        int iconId, selectedIconId;
        boolean isSelected;

        Function(View root, View icon, View name, int iconId, int selectedIconId) {
            this.wrap = (RelativeLayout) root;
            this.icon = (ImageView) icon;
            this.name = (TextView) name;
            this.iconId = iconId;
            this.selectedIconId = selectedIconId;
            root.setOnClickListener(view -> {
                // None never toggles, so it never stays selected; its click always ends with the
                // list down and the slider hidden.
                if (root.getId() != R.id.none) {
                    isSelected = !isSelected;
                }
                // The list always slides down first; it is slid back up below only if this entry
                // ended up selected.
                slideDown(rvFilter);
                if (isSelected) {
                    this.icon.setImageResource(selectedIconId);
                    this.name.setTextColor(Color.parseColor("#00aeef"));
                }
                // Every other entry is reset; this one is reset as well when the click just
                // deselected it.
                for (Function f : lstFunctions) {
                    if (isSelected && this == f) {
                        continue;
                    }
                    f.icon.setImageResource(f.iconId);
                    f.name.setTextColor(Color.BLACK);
                    f.isSelected = false;
                }
                switch (root.getId()) {
                    case R.id.dust:
                        currentFilterConfig = dustAdapter.getFilterEffects().get(dustAdapter.getSelectedFilterIndex());
                        rvFilter.setAdapter(dustAdapter);
                        rvFilter.scrollToPosition(getPositionToScroll(dustAdapter));
                        break;
                    case R.id.filter:
                        // Unlike the other cases, the current config here is read from
                        // ResourceUtil's filter list at the adapter's selected index.
                        currentFilterConfig = ResourceUtil.getFilterConfig().get(filterAdapter.getSelectedFilterIndex());
                        rvFilter.setAdapter(filterAdapter);
                        rvFilter.scrollToPosition(getPositionToScroll(filterAdapter));
                        break;
                    case R.id.light:
                        currentFilterConfig = lightAdapter.getFilterEffects().get(lightAdapter.getSelectedFilterIndex());
                        rvFilter.setAdapter(lightAdapter);
                        rvFilter.scrollToPosition(getPositionToScroll(lightAdapter));
                        break;
                    case R.id.mask:
                        currentFilterConfig = maskAdapter.getFilterEffects().get(maskAdapter.getSelectedFilterIndex());
                        rvFilter.setAdapter(maskAdapter);
                        rvFilter.scrollToPosition(getPositionToScroll(maskAdapter));
                        break;
                    case R.id.gradient:
                        currentFilterConfig = gradientAdapter.getFilterEffects().get(gradientAdapter.getSelectedFilterIndex());
                        rvFilter.setAdapter(gradientAdapter);
                        rvFilter.scrollToPosition(getPositionToScroll(gradientAdapter));
                        break;
                    case R.id.none:
                        slideDown(rvFilter);
                        // Clears every layer, applies an empty config so the preview re-renders,
                        // and puts each adapter back to index 0.
                        initConfigs();
                        FilterConfig filter = new FilterConfig();
                        filter.setConfig("");
                        onFilterSelected(filter);
                        resetAdapterEffect();
                        currentFilterConfig = filter;
                        intensive.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                if (isSelected) {
                    slideUp(rvFilter);
                    // The slider shows the current config's saved intensity, but only for a
                    // non-empty config whose type is not 0.
                    if (!currentFilterConfig.getConfig().isEmpty() && currentFilterConfig.getType() != 0) {
                        intensive.setVisibility(View.VISIBLE);
                        intensive.setProgress(currentFilterConfig.getIntensive() / 100f);
                    } else {
                        intensive.setVisibility(View.GONE);
                    }
                } else {
                    intensive.setVisibility(View.GONE);
                }
            });
        }
    }
}
