/*
 * Shows a live camera preview through an EZFilter render pipeline and lets the user pick an
 * animated effect, held in pipeline slot 0, and a lookup colour filter, held in slot 1, then take
 * photos or record mp4 video. onCreate wires the views, builds the ordered effect list and the
 * thumbnail id arrays, and attaches them to two horizontal pickers. onResume opens the camera,
 * builds a new pipeline and finds its photo and record end points; the picker callbacks swap
 * renders in that pipeline and set their strength through updatefilterRender, and dragging on the
 * preview maps the finger's X position to a strength from 0 to 100. In hand-touch mode the
 * pipeline is emptied and the chosen renders are put back only while a finger is down.
 * currentsavefilepath, the newest saved photo or video, is shared by capture, recording, the
 * thumbnail button and the share screen.
 */
package com.lorrevia.livevid.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ezandroid.ezfilter.EZFilter;
import cn.ezandroid.ezfilter.camera.ISupportTakePhoto;
import cn.ezandroid.ezfilter.core.FBORender;
import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.core.GLRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.core.environment.FitViewHelper;
import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;
import cn.ezandroid.ezfilter.core.output.BitmapOutput;
import cn.ezandroid.ezfilter.media.record.ISupportRecord;

import com.github.zagum.expandicon.ExpandIconView;
import com.lorrevia.livevid.Adapter.LiveCameraFilterAdapter;
import com.lorrevia.livevid.Interface.LiveCameraItemfilterclickInterface;
import com.lorrevia.livevid.LiveCameraGalleryLayoutManager;
import com.lorrevia.livevid.LiveCameraScaleTransformer;
import com.lorrevia.livevid.LiveCameraUtils;
import com.lorrevia.livevid.R;
import com.lorrevia.livevid.Render.LiveCameraAllMirrorsRender;
import com.lorrevia.livevid.Render.LiveCameraBWRender;
import com.lorrevia.livevid.Render.LiveCameraBinary;
import com.lorrevia.livevid.Render.LiveCameraBrickRender;
import com.lorrevia.livevid.Render.LiveCameraChromaRender1;
import com.lorrevia.livevid.Render.LiveCameraChromaRender2;
import com.lorrevia.livevid.Render.LiveCameraColorCollageFilter;
import com.lorrevia.livevid.Render.LiveCameraDrunkRender2;
import com.lorrevia.livevid.Render.LiveCameraDrunkenRender;
import com.lorrevia.livevid.Render.LiveCameraDynamicRender;
import com.lorrevia.livevid.Render.LiveCameraEndlessRender;
import com.lorrevia.livevid.Render.LiveCameraFakeRippleRender;
import com.lorrevia.livevid.Render.LiveCameraFlowingWaterRender;
import com.lorrevia.livevid.Render.LiveCameraGlitch1;
import com.lorrevia.livevid.Render.LiveCameraHeartBlendMirrorRender;
import com.lorrevia.livevid.Render.LiveCameraHueRotationRender;
import com.lorrevia.livevid.Render.LiveCameraKaledioscopicRender;
import com.lorrevia.livevid.Render.LiveCameraLookupRender;
import com.lorrevia.livevid.Render.LiveCameraMagicBeansRender;
import com.lorrevia.livevid.Render.LiveCameraMirrorRender;
import com.lorrevia.livevid.Render.LiveCameraMovingMirrorRender;
import com.lorrevia.livevid.Render.LiveCameraNightVisionRender;
import com.lorrevia.livevid.Render.LiveCameraNoFilterRender;
import com.lorrevia.livevid.Render.LiveCameraOldMoveRender;
import com.lorrevia.livevid.Render.LiveCameraPsychelicRender;
import com.lorrevia.livevid.Render.LiveCameraRainerMoodRender;
import com.lorrevia.livevid.Render.LiveCameraRippleRender1;
import com.lorrevia.livevid.Render.LiveCameraSinMov1;
import com.lorrevia.livevid.Render.LiveCameraSinMov2;
import com.lorrevia.livevid.Render.LiveCameraSlicerRender;
import com.lorrevia.livevid.Render.LiveCameraSnowRender;
import com.lorrevia.livevid.Render.LiveCameraTriangleRender;
import com.lorrevia.livevid.Render.LiveCameraVHSRender2;
import com.lorrevia.livevid.Render.LiveCameraVHSRender3;
import com.lorrevia.livevid.Render.LiveCameraWaterDropRender;
import com.lorrevia.livevid.Render.LiveCameraWobbleRender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Handles all button clicks itself; each click is dispatched by view id in onClick.
 */
public class LiveCameraFilterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The runtime class name, used as the log tag for LiveCameraUtils.log calls.
     */
    private final String TAG = this.getClass().getName();
    /**
     * The surface the pipeline draws into; perform sets it to centre-crop scaling before any
     * camera is opened.
     */
    private SurfaceFitView mRenderView;
    /**
     * Rebuilt by every successful openCamera, so it belongs to the camera opened last; it stays
     * null until the first open succeeds. Slot 0 holds the effect and slot 1 the lookup filter.
     */
    private RenderPipeline mRenderPipeline;
    /**
     * Non-null only between openCamera and releaseCamera; the flash methods check it before
     * touching the hardware.
     */
    private Camera mCamera;
    /**
     * A cached copy of the camera parameters, used by the flash toggles; releaseCamera nulls it,
     * so turnOnFlash and turnOffFlash do nothing while no camera is open.
     */
    private Camera.Parameters parameter;
    private ImageView cameracapture, captureimage, flipcamera, startrecording,
            stoprecording, flipcameraandvideo, audiorecord, flashlight, back, effect,
            filter, handtouch;
    /**
     * Side control columns, hidden while a recording runs and shown again by afterstoprecording.
     */
    private LinearLayout leftview, rightview;
    /**
     * Two pickers, one for effects and one for lookup filters; the effect and filter buttons keep
     * at most one of them on screen.
     */
    private RecyclerView effectrecycleview, filterrecyclerview;

    /**
     * videotimer shows elapsed recording time as mm:ss; preparing stays visible while the
     * thumbnail of a just-stopped video is being made.
     */
    private TextView videotimer, preparing;

    /**
     * Set in openCamera when the pipeline's start render implements ISupportTakePhoto.
     */
    private ISupportTakePhoto mSupportTakePhoto;
    /**
     * Displays the current strength from 0 to 100; touch handling and the picker callbacks set its
     * progress directly.
     */
    private SeekBar valueseekbar;
    /**
     * The last end-point render in the pipeline that implements ISupportRecord; it is reassigned
     * on each camera open.
     */
    private ISupportRecord mSupportRecord;

    /**
     * height and width are the screen size in pixels, filled by perform; step, x and percent hold
     * the intermediate values of the touch-to-strength mapping.
     */
    private int height, width,step,x,percent;
    private static final int MIN_PREVIEW_WIDTH = 1280;
    private static final int MIN_PREVIEW_HEIGHT = 720;
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;
    /**
     * Starts on the front camera; switchCamera flips it between front and back.
     */
    private int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Created in perform, enabled in onResume and disabled in onPause.
     */
    private MyOrientationEventListener mOrientationEventListener;
    /**
     * The rounded device rotation (0, 90, 180 or 270). It starts at 0, so the first reading must
     * be at least 50 degrees away from 0 before the value changes.
     */
    private int mOrientation;
    /**
     * Stays null until the first non-zero filter is picked; after that it is the lookup render
     * that goes into slot 1.
     */
    private FilterRender mCurrentFilter = null;
    /**
     * mCurrentEffect is the render for slot 0 and is re-added from here after hand-touch clears
     * the pipeline; mOldRender holds the slot 0 render that a new effect replaces.
     */
    private FilterRender mCurrentEffect, mOldRender, mBWRender;
    /**
     * The position of a render in this list is the picker position, and updatefilterRender uses
     * the same number as selectedposition.
     */
    private ArrayList<FilterRender> effectrenders;
    /**
     * A reading must move this many degrees past the 45-degree midpoint before roundOrientation
     * switches to a new quadrant.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;
    /**
     * cameravideostate is true in photo mode; perform's simulated click flips it, so the screen
     * opens in video mode. videorecording is true only between start and stop. audiorecording
     * mirrors the mic icon, and isFlashOn tracks torch mode.
     */
    private boolean videorecording = false, cameravideostate = true, audiorecording = true, isFlashOn = false;
    /**
     * A fresh player is created for each shutter sound and released when it finishes.
     */
    private MediaPlayer mp;
    /**
     * Recording timer fields: startTime is taken when recording starts, and updatedTime is
     * timeSwapBuff plus the time elapsed since then.
     */
    private long timeInMilliseconds = 0L;
    private long timeSwapBuff = 0L;
    private long updatedTime = 0L;
    private long startTime = 0L;
    /**
     * Toggles the picker panel open and closed; its arrow icon is switched on every tap.
     */
    private ExpandIconView downarrow;
    /**
     * A handler on the main thread, so the timer runnable can update videotimer directly.
     */
    private Handler timethreadhandler = new Handler();
    /**
     * Set from the newest file in the app folder at startup, then by saveBitmap and
     * startRecording. It stays null when the folder is empty or missing, which disables the
     * thumbnail button.
     */
    private String currentsavefilepath;
    private ProgressBar progress;
    /**
     * The variable is reassigned in perform and ends up holding the filter adapter; the effect
     * picker keeps its own reference to the first adapter.
     */
    private LiveCameraFilterAdapter liveCameraFilterAdapter;
    /**
     * Thumbnail drawable ids for the effect picker, filled by addEffect in the same order as
     * effectrenders.
     */
    private ArrayList<Integer> effectarray = new ArrayList<>();
    /**
     * A filtertype of EFFECT selects the effect branch in updatefilterRender. A selectedposition of -1
     * matches no effect there, so the seekbar stays hidden.
     */
    private int filtertype = LiveCameraUtils.EFFECT,selectedposition = -1;
    /**
     * handtouchvalue turns on hand-touch mode. Exit is set by the Yes button of the exit dialog so
     * the next back press finishes the activity. ispause marks that onPause cut a recording short,
     * so onResume refreshes the thumbnail.
     */
    private boolean handtouchvalue = false,Exit = false,ispause = false;
    /**
     * lastrecycleview remembers which picker the arrow closed last so it can reopen the same one.
     * selectedfilterposition 0 means the no-filter entry.
     */
    private int lastrecycleview = LiveCameraUtils.EFFECT,selectedfilterposition=-1;
    /**
     * Used for the one-second delayed thumbnail updates after a recording stops.
     */
    private Handler mHandler;
    /**
     * The key the showcase library uses to keep track of this tutorial sequence.
     */
    private String SHOWCASE_ID = "abcde";
    /**
     * Set to false only when the tutorial had to make a hidden flash button visible, so that
     * button is hidden again when its step is dismissed.
     */
    private Boolean flashvisible = true;

    /**
     * Assigned at the start of onCreate and used for adapters, dialogs, intents and the lookup
     * render.
     */
    private Context context;
    /**
     * Filter thumbnail ids. It is allocated in initialization with 75 slots, matching
     * addFilter(75).
     */
    private int[] filterarray;
    /**
     * Replaced by a new instance built with the activity context the first time a non-zero filter
     * is picked while no filter is set.
     */
    private LiveCameraLookupRender liveCameraLookupRender = new LiveCameraLookupRender(context, R.drawable.filter_0);
    /**
     * Each effect render below is created once and kept for the life of the activity; the same
     * objects go into effectrenders and are adjusted by updatefilterRender, so a strength stays
     * set when the user comes back to an effect.
     */
    private LiveCameraAllMirrorsRender liveCameraAllMirrorsRender = new LiveCameraAllMirrorsRender(5);
    private LiveCameraBinary liveCameraBinary = new LiveCameraBinary();
    private LiveCameraBrickRender liveCameraBrickRender = new LiveCameraBrickRender();
    private LiveCameraBWRender liveCameraBwRender = new LiveCameraBWRender(this);
    private LiveCameraChromaRender1 liveCameraChromaRender1 = new LiveCameraChromaRender1();
    private LiveCameraChromaRender2 liveCameraChromaRender2 = new LiveCameraChromaRender2();
    private LiveCameraColorCollageFilter liveCameraColorCollageFilter = new LiveCameraColorCollageFilter();
    private LiveCameraDrunkenRender liveCameraDrunkenRender = new LiveCameraDrunkenRender();
    private LiveCameraDrunkRender2 liveCameraDrunkRender2 = new LiveCameraDrunkRender2();
    private LiveCameraDynamicRender liveCameraDynamicRender = new LiveCameraDynamicRender();
    private LiveCameraEndlessRender liveCameraEndlessRender = new LiveCameraEndlessRender(5);
    private LiveCameraFakeRippleRender liveCameraFakeRippleRender = new LiveCameraFakeRippleRender();
    private LiveCameraFlowingWaterRender liveCameraFlowingWaterRender = new LiveCameraFlowingWaterRender();
    private LiveCameraGlitch1 liveCameraGlitch1 = new LiveCameraGlitch1();
    private LiveCameraHeartBlendMirrorRender liveCameraHeartBlendMirrorRender = new LiveCameraHeartBlendMirrorRender();
    private LiveCameraHueRotationRender liveCameraHueRotationRender = new LiveCameraHueRotationRender();
    private LiveCameraKaledioscopicRender liveCameraKaledioscopicRender = new LiveCameraKaledioscopicRender(5);
    private LiveCameraMagicBeansRender liveCameraMagicBeansRender = new LiveCameraMagicBeansRender();
    private LiveCameraMirrorRender liveCameraMirrorRender = new LiveCameraMirrorRender();
    private LiveCameraMovingMirrorRender liveCameraMovingMirrorRender = new LiveCameraMovingMirrorRender();
    private LiveCameraNightVisionRender liveCameraNightVisionRender = new LiveCameraNightVisionRender();
    private LiveCameraNoFilterRender liveCameraNoFilterRender = new LiveCameraNoFilterRender();
    private LiveCameraOldMoveRender liveCameraOldMoveRender = new LiveCameraOldMoveRender();
    private LiveCameraPsychelicRender liveCameraPsychelicRender = new LiveCameraPsychelicRender();
    private LiveCameraRainerMoodRender liveCameraRainerMoodRender = new LiveCameraRainerMoodRender();
    private LiveCameraRippleRender1 liveCameraRippleRender1 = new LiveCameraRippleRender1();
    private LiveCameraSinMov1 liveCameraSinMov1 = new LiveCameraSinMov1();
    private LiveCameraSinMov2 liveCameraSinMov2 = new LiveCameraSinMov2();
    private LiveCameraSlicerRender liveCameraSlicerRender = new LiveCameraSlicerRender();
    private LiveCameraSnowRender liveCameraSnowRender = new LiveCameraSnowRender();
    private LiveCameraTriangleRender liveCameraTriangleRender = new LiveCameraTriangleRender();
    private LiveCameraVHSRender2 liveCameraVhsRender2 = new LiveCameraVHSRender2();
    private LiveCameraVHSRender3 liveCameraVhsRender3 = new LiveCameraVHSRender3();
    private LiveCameraWaterDropRender liveCameraWaterDropRender = new LiveCameraWaterDropRender();
    private LiveCameraWobbleRender liveCameraWobbleRender = new LiveCameraWobbleRender();


    private List<FilterRender> filterRenders = new ArrayList<>();


    /**
     * The order matters: context must be set before initialization and perform build the adapters,
     * and views must be found before perform, ontouchevent and the tutorial use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        context = this;

        initialization();
        perform();
        ontouchevent();
        firsttimeinstruction();
    }

    /**
     * Looks up every view, registers this activity as click handler for thirteen buttons, builds
     * the effect list and allocates the filter id array.
     */
    private void initialization() {
        mRenderView = findViewById(R.id.render_view);
        cameracapture = findViewById(R.id.cameracapture);
        captureimage = findViewById(R.id.captureimage);
        flipcamera = findViewById(R.id.flipcamera);
        effectrecycleview = findViewById(R.id.effectrecycle);
        filterrecyclerview = findViewById(R.id.filterrecyclerview);
        flipcameraandvideo = findViewById(R.id.flipcameraandvideo);
        startrecording = findViewById(R.id.startrecording);
        stoprecording = findViewById(R.id.stoprecording);
        flashlight = findViewById(R.id.flashlight);
        back = findViewById(R.id.back);
        videotimer = findViewById(R.id.videotimer);
        audiorecord = findViewById(R.id.audiorecord);
        leftview = findViewById(R.id.leftview);
        rightview = findViewById(R.id.rightview);
        filter = findViewById(R.id.filter);
        effect = findViewById(R.id.effect);
        valueseekbar = findViewById(R.id.valueseekbar);
        preparing = findViewById(R.id.preparing);
        handtouch = findViewById(R.id.handtouch);
        downarrow = findViewById(R.id.downarrow);

        cameracapture.setOnClickListener(this);
        flipcamera.setOnClickListener(this);
        flipcameraandvideo.setOnClickListener(this);
        stoprecording.setOnClickListener(this);
        startrecording.setOnClickListener(this);
        flashlight.setOnClickListener(this);
        back.setOnClickListener(this);
        captureimage.setOnClickListener(this);
        audiorecord.setOnClickListener(this);
        filter.setOnClickListener(this);
        effect.setOnClickListener(this);
        handtouch.setOnClickListener(this);
        downarrow.setOnClickListener(this);

        // Must run before perform, because the effect adapter is given effectrenders.
        addallclass();

        mHandler = new Handler();

        // The size has to be at least the count passed to addFilter, which writes indexes 0 to
        // size-1.
        filterarray = new int[75];

    }



    /**
     * Sets up both pickers, reads the screen size, shows the newest saved file as the thumbnail
     * and switches the screen into video mode.
     */
    private void perform() {

        LiveCameraUtils.log(TAG, "inside Perform");

        mRenderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
        // Gives openCamera a non-null effect, so the pipeline is built with a slot 0 render from
        // the start.
        mCurrentEffect = liveCameraNoFilterRender;
        mOrientationEventListener = new MyOrientationEventListener(this);

        // 35 thumbnails, one per render in effectrenders. The adapter pairs thumbnail i with render
        // i, so both lists must keep the same length and order.
        addEffect(35);
        // The same click callback serves both pickers; the last argument tells the adapter which
        // kind it is, and it comes back as fromwhereclick.
        liveCameraFilterAdapter = new LiveCameraFilterAdapter(context, effectrenders, effectarray, itemClick, LiveCameraUtils.EFFECT);
        LiveCameraGalleryLayoutManager layoutManager = new LiveCameraGalleryLayoutManager(LinearLayoutManager.HORIZONTAL);
        layoutManager.attach(effectrecycleview, 0);
        layoutManager.setItemTransformer(new LiveCameraScaleTransformer());
        effectrecycleview.setAdapter(liveCameraFilterAdapter);

        // Must run before the filter adapter is built, because the adapter gets the array itself.
        addFilter(75);
        liveCameraFilterAdapter = new LiveCameraFilterAdapter(context, filterarray, itemClick, LiveCameraUtils.FILTER);
        LiveCameraGalleryLayoutManager filterlayoutManager = new LiveCameraGalleryLayoutManager(LinearLayoutManager.HORIZONTAL);
        filterlayoutManager.attach(filterrecyclerview, 0);
        filterlayoutManager.setItemTransformer(new LiveCameraScaleTransformer());
        filterrecyclerview.setAdapter(liveCameraFilterAdapter);

        // The screen width stored here is the range the touch handler spreads over the strength
        // scale 0 to 100.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;

        // Looks for the newest entry in the app folder on external storage.
        File filepath = getLastModifiedFile(new File(Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.app_folder)));
        // The thumbnail depends on the file type: an image is loaded by URI, a video gets a small
        // frame grabbed by ThumbnailUtils, and a missing file gets the default drawable. When the
        // newest entry is neither an image nor a video, nothing here changes and
        // currentsavefilepath keeps its null default.
        if (filepath != null && isImageFile(filepath.getAbsolutePath())) {
            LiveCameraUtils.log(TAG, "inside if filepath:" + filepath);
            currentsavefilepath = filepath.getAbsolutePath();
            captureimage.setImageURI(Uri.parse(filepath.getAbsolutePath()));
            captureimage.setBackgroundResource(R.drawable.framebg);
        } else if (filepath != null && isVideoFile(filepath.getAbsolutePath())) {
            currentsavefilepath = filepath.getAbsolutePath();
            LiveCameraUtils.log(TAG, "inside else if filepath:" + filepath.getAbsolutePath());
            Bitmap mbitmap = ThumbnailUtils.
                    createVideoThumbnail(filepath.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            captureimage.setImageBitmap(mbitmap);
            captureimage.setBackgroundResource(R.drawable.framebg);
        } else if(filepath == null){
            currentsavefilepath = null;
            captureimage.setImageResource(R.drawable.effect_0);
            captureimage.setBackgroundResource(R.drawable.framebg);
        }
        // Flips cameravideostate from its initial true to false, so startrecording is shown and
        // the photo shutter hidden on first launch.
        flipcameraandvideo.callOnClick();


    }

    /**
     * Highlights seven controls in order and is run once per onCreate; the flash button is the
     * seventh item, position 6 counting from 0.
     */
    private void firsttimeinstruction() {

        ShowcaseConfig config = new ShowcaseConfig();
        config.setMaskColor(Color.parseColor("#A7000000"));
        config.setDismissTextColor(getResources().getColor(R.color.yellow));
        config.setContentTextColor(getResources().getColor(R.color.white));
        config.setDelay(500);

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);
        sequence.setConfig(config);

        sequence.addSequenceItem(flipcamera, getResources().getString(R.string.instruction_flip), getResources().getString(R.string.got_it));
        sequence.addSequenceItem(audiorecord, getResources().getString(R.string.instruction_mike), getResources().getString(R.string.got_it));
        sequence.addSequenceItem(cameracapture, getResources().getString(R.string.instruction_record), getResources().getString(R.string.got_it));
        sequence.addSequenceItem(filter, getResources().getString(R.string.instruction_color), getResources().getString(R.string.got_it));
        sequence.addSequenceItem(effect, getResources().getString(R.string.instruction_glitch), getResources().getString(R.string.got_it));
        sequence.addSequenceItem(handtouch, getResources().getString(R.string.instruction_touch), getResources().getString(R.string.got_it));
        sequence.addSequenceItem(flashlight, getResources().getString(R.string.instruction_flash), getResources().getString(R.string.got_it));


        // If the flash button is hidden when its step comes up, it is made visible so the
        // highlight has a target, and flashvisible records this.
        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {
                if (position == 6) {
                    LiveCameraUtils.log(TAG, " inside of onshow");
                    if (flashlight.getVisibility() != View.VISIBLE) {
                        flashvisible = false;
                        flashlight.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Undoes the forced visibility from onShow, but only for the flash step and only when
        // onShow changed it.
        sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {

            @Override
            public void onDismiss(MaterialShowcaseView itemView, int position) {
                if (flashvisible == false && position == 6) {
                    LiveCameraUtils.log(TAG, " inside of onDismiss");
                    flashlight.setVisibility(View.GONE);
                }

            }
        });

        sequence.start();

    }


    /**
     * Returns the most recently modified entry of the folder, which may be a directory, or null
     * when the folder is missing, unreadable or empty (listFiles gives null or an empty array).
     */
    public File getLastModifiedFile(File fl) {
        File[] files = fl.listFiles();
        if (files == null || files.length == 0)
            return null;
        // Compares o2 to o1 to sort newest first; for modification times 100, 300 and 200 the
        // order becomes 300, 200, 100 and the entry with 300 is returned.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File o1, File o2) {
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        return files[0];
    }

    /**
     * Turns touches on the preview into a strength value for the current effect or filter.
     */
    public void ontouchevent(){

        mRenderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event keeps this view as the touch target, so MOVE and
                // UP events keep arriving after DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // In hand-touch mode a press puts the effect back in slot 0 and the filter
                        // in slot 1, with recording video turned off until the pipeline reports
                        // the change.
                        if (handtouchvalue) {
                            valueseekbar.setVisibility(View.VISIBLE);
                            mSupportRecord.enableRecordVideo(false);
                            mRenderPipeline.addFilterRender(0, mCurrentEffect);
                            if (mCurrentFilter != null) {
                                mRenderPipeline.addFilterRender(1, mCurrentFilter);
                            }
                            // The listener removes itself, so it reacts only to the first render
                            // change after this press.
                            mRenderPipeline.addOnFilterRendersChangedListener(new RenderPipeline.OnFilterRendersChangedListener() {
                                @Override
                                public void onFilterRendersChanged() {
                                    // Pipeline的Render有变化，可以重新录制了
                                    mSupportRecord.enableRecordVideo(true);
                                    mRenderPipeline.removeOnFilterRendersChangedListener(this);
                                }
                            });
                        }
                        // The mapping is the same for effects and filters; updatefilterRender
                        // picks the target from filtertype. Example: width 1080 gives step 10, so
                        // a touch at x 545 gives percent 54.
                        if (filtertype == LiveCameraUtils.FILTER) {

                            x = (int) event.getX();
                            step = width/100;
                            valueseekbar.setMax(100);
                            percent = x/step;
                            Log.e("percent",""+percent);
                            updatefilterRender(percent);
                            valueseekbar.setProgress(percent);
                        }else {

                            x = (int) event.getX();
                            step = width/100;
                            valueseekbar.setMax(100);
                            percent = x/step;
                            Log.e("percent",""+percent);
                            updatefilterRender(percent);
                            valueseekbar.setProgress(percent);
                        }

                        break;
                    // Dragging keeps updating the strength with the same mapping as a press.
                    case MotionEvent.ACTION_MOVE:

                        if (filtertype == LiveCameraUtils.FILTER) {

                            x = (int) event.getX();
                            step = width/100;
                            valueseekbar.setMax(100);
                            percent = x/step;
                            Log.e("percent",""+percent);
                            updatefilterRender(percent);
                            valueseekbar.setProgress(percent);
                        }else {

                            x = (int) event.getX();
                            step = width/100;
                            valueseekbar.setMax(100);
                            percent = x/step;
                            Log.e("percent",""+percent);
                            updatefilterRender(percent);
                            valueseekbar.setProgress(percent);
                        }
                        break;
                    // In hand-touch mode, lifting the finger empties the pipeline so the preview
                    // shows no effect until the next press.
                    case MotionEvent.ACTION_UP:

                        Log.e("TOUCHES",""+handtouchvalue);
                        Log.e("handtouchvalue",""+handtouchvalue);
                        if (handtouchvalue) {
                            mRenderPipeline.clearFilterRenders();
                            valueseekbar.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }

        });


    }

    /**
     * Builds the effect list in picker order: index 0 is the no-filter render, matching effect_0,
     * and there are 35 entries, matching addEffect(35).
     */
    public void addallclass(){

        effectrenders = new ArrayList<>();

        effectrenders.add(liveCameraNoFilterRender);
        effectrenders.add(liveCameraBwRender);
        effectrenders.add(liveCameraChromaRender1);
        effectrenders.add(liveCameraChromaRender2);
        effectrenders.add(liveCameraHueRotationRender);
        effectrenders.add(liveCameraGlitch1);
        effectrenders.add(liveCameraDrunkenRender);
        effectrenders.add(liveCameraDrunkRender2);
        effectrenders.add(liveCameraDynamicRender);
        effectrenders.add(liveCameraEndlessRender);
        effectrenders.add(liveCameraFakeRippleRender);
        effectrenders.add(liveCameraFlowingWaterRender);
        effectrenders.add(liveCameraSinMov1);
        effectrenders.add(liveCameraSinMov2);
        effectrenders.add(liveCameraVhsRender2);
        effectrenders.add(liveCameraBrickRender);
        effectrenders.add(liveCameraPsychelicRender);
        effectrenders.add(liveCameraRainerMoodRender);
        effectrenders.add(liveCameraRippleRender1);
        effectrenders.add(liveCameraBinary);
        effectrenders.add(liveCameraSlicerRender);
        effectrenders.add(liveCameraSnowRender);
        effectrenders.add(liveCameraTriangleRender);
        effectrenders.add(liveCameraVhsRender3);
        effectrenders.add(liveCameraWaterDropRender);
        effectrenders.add(liveCameraWobbleRender);
        effectrenders.add(liveCameraOldMoveRender);
        effectrenders.add(liveCameraNightVisionRender);
        effectrenders.add(liveCameraAllMirrorsRender);
        effectrenders.add(liveCameraColorCollageFilter);
        effectrenders.add(liveCameraHeartBlendMirrorRender);
        effectrenders.add(liveCameraKaledioscopicRender);
        effectrenders.add(liveCameraMagicBeansRender);
        effectrenders.add(liveCameraMirrorRender);
        effectrenders.add(liveCameraMovingMirrorRender);

    }

    /**
     * Scales value by 0.012, so 0 to 100 becomes 0 to 1.2; for example the default 50 gives
     * adjust(0.6). The seekbar is shown first and hidden again for renders this method does not
     * adjust.
     */
    public void updatefilterRender(int value){

        valueseekbar.setVisibility(View.VISIBLE);
        // selectedposition is the index in effectrenders. Index 0 (no filter), 5, 10, 28 to 31,
        // 33, 34 and any unmatched index only hide the seekbar; the other indexes call adjust on
        // their render.
        if (filtertype == LiveCameraUtils.EFFECT) {
            if (selectedposition == 1) {
                liveCameraBwRender.adjust(value*0.012f);
            } else if (selectedposition == 2) {
                liveCameraChromaRender1.adjust(value*0.012f);
            } else if (selectedposition == 3) {
                liveCameraChromaRender2.adjust(value*0.012f);
            } else if (selectedposition == 4) {
                liveCameraHueRotationRender.adjust(value*0.012f);
            } else if (selectedposition == 5) {
                valueseekbar.setVisibility(View.GONE);
            }else if (selectedposition == 6) {
                liveCameraDrunkenRender.adjust(value*0.012f);
            }else if (selectedposition == 7) {
                liveCameraDrunkRender2.adjust(value*0.012f);
            }else if (selectedposition == 8) {
                liveCameraDynamicRender.adjust(value*0.012f);
            }else if (selectedposition == 9) {
                liveCameraEndlessRender.adjust(value*0.012f);
            }else if (selectedposition == 10) {
                valueseekbar.setVisibility(View.GONE);
            }else if (selectedposition == 11) {
                liveCameraFlowingWaterRender.adjust(value*0.012f);
            }else if (selectedposition == 12) {
                liveCameraSinMov1.adjust(value*0.012f);
            }else if (selectedposition == 13) {
                liveCameraSinMov2.adjust(value*0.012f);
            }else if (selectedposition == 14) {
                liveCameraVhsRender2.adjust(value*0.012f);
            }else if (selectedposition == 15) {
                liveCameraBrickRender.adjust(value*0.012f);
            }else if (selectedposition == 16) {
                liveCameraPsychelicRender.adjust(value*0.012f);
            }else if (selectedposition == 17) {
                liveCameraRainerMoodRender.adjust(value*0.012f);
            }else if (selectedposition == 18) {
                liveCameraRippleRender1.adjust(value*0.012f);
            }else if (selectedposition == 19) {
                liveCameraBinary.adjust(value*0.012f);
            }else if (selectedposition == 20) {
                liveCameraSlicerRender.adjust(value*0.012f);
            }else if (selectedposition == 21) {
                liveCameraSnowRender.adjust(value*0.012f);
            }else if (selectedposition == 22) {
                liveCameraTriangleRender.adjust(value*0.012f);
            }else if (selectedposition == 23) {
                liveCameraVhsRender3.adjust(value*0.012f);
            }else if (selectedposition == 24) {
                liveCameraWaterDropRender.adjust(value*0.012f);
            }else if (selectedposition == 25) {
                liveCameraWobbleRender.adjust(value*0.012f);
            }else if (selectedposition == 26) {
                liveCameraOldMoveRender.adjust(value*0.012f);
            }else if (selectedposition == 27) {
                liveCameraNightVisionRender.adjust(value*0.012f);
            }else if (selectedposition == 28) {
                valueseekbar.setVisibility(View.GONE);
            }else if (selectedposition == 29) {
                valueseekbar.setVisibility(View.GONE);
            }else if (selectedposition == 30) {
                valueseekbar.setVisibility(View.GONE);
            }else if (selectedposition == 31) {
                valueseekbar.setVisibility(View.GONE);
            }else if (selectedposition == 32) {
                liveCameraMagicBeansRender.adjust(value*0.012f);
            }else if (selectedposition == 33) {
                valueseekbar.setVisibility(View.GONE);
            }else if (selectedposition == 34) {
                valueseekbar.setVisibility(View.GONE);
            }else {
                valueseekbar.setVisibility(View.GONE);
            }
        } else {
            // Filter position 0 is the no-filter entry: the lookup strength is set to 0 and the
            // seekbar hidden. Any other position scales value the same way as for effects.
            if (selectedfilterposition == 0) {
                liveCameraLookupRender.adjust(0f);
                valueseekbar.setVisibility(View.GONE);
            }else {
                liveCameraLookupRender.adjust(value*0.012f);
            }
        }


    }

    /**
     * Opens the camera chosen by mCurrentCameraId, applies orientation and focus settings, shows
     * the flash button only when the camera can use a flash, and builds a fresh pipeline around
     * the current renders.
     */
    @SuppressLint("MissingPermission")
    private void openCamera(int cameraId) {

        LiveCameraUtils.log(TAG, " inside opencamera");

        try {
            // The camera id comes from the field; releaseCamera must have run first or this open
            // can fail.
            mCamera = Camera.open(mCurrentCameraId);
            parameter = mCamera.getParameters();


            setCameraParameters();
            if (hasFlash(mCamera)) {
                flashlight.setVisibility(View.VISIBLE);
                flashlight.setClickable(true);
            } else {
                flashlight.setVisibility(View.INVISIBLE);
                flashlight.setClickable(false);
            }

            if (mCurrentEffect != null) {
                // The pipeline reads frames at the camera's current preview size and draws into
                // mRenderView, with recording enabled, starting with the effect in slot 0.
                mRenderPipeline = EZFilter.input(mCamera, mCamera.getParameters().getPreviewSize())
                        .addFilter(mCurrentEffect)
                        .enableRecord(null, true, true)
                        .into(mRenderView);
                // The lookup filter goes back into slot 1, so the chosen colour filter survives a
                // resume or camera flip.
                if (mCurrentFilter != null) {
                    mRenderPipeline.addFilterRender(1, mCurrentFilter);
                }
                // In hand-touch mode the new pipeline starts empty, just as after a finger lift.
                if (handtouchvalue) {
                    mRenderPipeline.clearFilterRenders();
                }

            }

        } catch (Throwable e) {
            // Any failure, such as the camera being busy, is logged and the method returns before
            // the photo and record end points are looked up.
            LiveCameraUtils.log(TAG, "Exception:" + e.getMessage());
            return;
        }

        FBORender startPointRender = mRenderPipeline.getStartPointRender();
        if (startPointRender instanceof ISupportTakePhoto) {
            mSupportTakePhoto = (ISupportTakePhoto) startPointRender;
        }

        // When more than one end render implements ISupportRecord, the last one in the list is
        // used.
        List<GLRender> endPointRenders = mRenderPipeline.getEndPointRenders();
        for (GLRender endPointRender : endPointRenders) {
            if (endPointRender instanceof ISupportRecord) {
                mSupportRecord = (ISupportRecord) endPointRender;
            }
        }

        // The recording size is the render view's current size in pixels.
        mSupportRecord.setRecordSize(mRenderView.getWidth(), mRenderView.getHeight());
        mSupportRecord.enableRecordAudio(true);


    }

    /**
     * Releases the current camera, flips between front and back, and reopens, which also builds a
     * new pipeline. The icon shows the camera that the next tap will switch to.
     */
    private void switchCamera() {
        releaseCamera();
        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            flipcamera.setImageResource(R.drawable.ic_camera_rear24dp);
        } else {
            mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            flipcamera.setImageResource(R.drawable.ic_camera_front_24dp);
        }
        LiveCameraUtils.log(TAG, "mcurrentCameraId" + mCurrentCameraId);
        openCamera(mCurrentCameraId);
    }

    /**
     * Dispatches every registered button by view id; most cases use mRenderPipeline or
     * mSupportRecord, both set by openCamera.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audiorecord:
                // Turns audio recording on or off and keeps the mic icon and audiorecording in
                // step.
                if (audiorecording) {
                    mSupportRecord.enableRecordAudio(false);
                    audiorecord.setImageResource(R.drawable.ic_mic_off_24dp);
                    audiorecording = false;
                } else {
                    mSupportRecord.enableRecordAudio(true);
                    audiorecord.setImageResource(R.drawable.ic_mic_24dp);
                    audiorecording = true;
                }

                break;

            case R.id.back:
                onBackPressed();
                break;

            case R.id.cameracapture:
                // Asks the pipeline for a bitmap of the filtered frame. The callback hands off to
                // the UI thread, because it saves the file, changes the thumbnail and runs the
                // white flash animation, which fades from opaque to clear in 100 ms and then hides
                // the panel.
                mRenderPipeline.output(new BitmapOutput.BitmapOutputCallback() {
                    @Override
                    public void bitmapOutput(final Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveBitmap(bitmap);
                                captureimage.setImageBitmap(bitmap);
                                captureimage.setBackgroundResource(R.drawable.framebg);
                                final FrameLayout pnlFlash = findViewById(R.id.pnlFlash);
                                pnlFlash.setVisibility(View.VISIBLE);
                                final AlphaAnimation animAlpha = new AlphaAnimation(1.0f, 0.0f);
                                animAlpha.setDuration(100);
                                animAlpha.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        pnlFlash.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                pnlFlash.startAnimation(animAlpha);
                            }
                        });
                    }
                }, true);
                // The shutter sound starts right away on the click, before the bitmap arrives.
                playOnOffSound();
                break;

            case R.id.captureimage:
                // Opens the share screen for the newest photo or video; with no known file, the
                // tap does nothing.
                if (currentsavefilepath!=null) {
                    Intent intent = new Intent(context, LiveCameraShareActivity.class);
                    intent.putExtra("path", currentsavefilepath);
                    intent.putExtra("from", "LiveCameraFilterActivity");
                    context.startActivity(intent);
                }
                break;

            case R.id.downarrow:

                // With both pickers hidden it reopens the one closed last; otherwise it closes the
                // visible one and remembers which it was.
                downarrow.switchState();

                if (effectrecycleview.getVisibility() != View.VISIBLE && filterrecyclerview.getVisibility() != View.VISIBLE) {
                    if (lastrecycleview == LiveCameraUtils.EFFECT) {
                        slideUp(effectrecycleview);
                    } else {
                        slideUp(filterrecyclerview);
                    }
                } else if (effectrecycleview.getVisibility() == View.VISIBLE) {
                    slideDown(effectrecycleview);
                    lastrecycleview = LiveCameraUtils.EFFECT;
                } else if (filterrecyclerview.getVisibility() == View.VISIBLE) {
                    slideDown(filterrecyclerview);
                    lastrecycleview = LiveCameraUtils.FILTER;
                }

                break;

            case R.id.effect:
                // Switches touch and strength handling to effects, updates both icons and swaps
                // the filter picker for the effect picker.
                filtertype = LiveCameraUtils.EFFECT;
                filter.setImageResource(R.drawable.ic_filter);
                effect.setImageResource(R.drawable.ic_enhance_effectclick);

                if (filterrecyclerview.getVisibility() == View.VISIBLE) {
                    slideDown(filterrecyclerview);
                }

                if (effectrecycleview.getVisibility() != View.VISIBLE) {
                    slideUp(effectrecycleview);
                }
                break;

            case R.id.filter:
                // Switches touch and strength handling to the lookup filter and shows the filter
                // picker in place of the effect picker.
                filtertype = LiveCameraUtils.FILTER;
                filter.setImageResource(R.drawable.ic_filterclick);
                effect.setImageResource(R.drawable.ic_enhance_effect);

                if (effectrecycleview.getVisibility() == View.VISIBLE) {
                    slideDown(effectrecycleview);
                }

                if (filterrecyclerview.getVisibility() != View.VISIBLE) {
                    slideUp(filterrecyclerview);
                }

                break;

            case R.id.flashlight:
                // Toggles torch mode through turnOnFlash and turnOffFlash, which do nothing
                // without an open camera, and switches the icon.
                if (isFlashOn) {
                    turnOffFlash();
                    flashlight.setImageResource(R.drawable.ic_flash_off24dp);
                } else {
                    turnOnFlash();
                    flashlight.setImageResource(R.drawable.ic_flash_on24dp);
                }


                break;

            case R.id.flipcamera:
                switchCamera();
                break;

            case R.id.flipcameraandvideo:
                // Toggles between photo and video mode. Leaving video mode first stops a running
                // recording, and then shows the last video's thumbnail when the newest saved file
                // is a video.
                if (cameravideostate) {
                    cameravideostate = false;
                    startrecording.setVisibility(View.VISIBLE);
                    cameracapture.setVisibility(View.INVISIBLE);
                    stoprecording.setVisibility(View.INVISIBLE);
                    flipcameraandvideo.setImageResource(R.drawable.ic_photo_camera);
                } else {
                    if (videorecording) {
                        videorecording = false;
                        stopRecording();
                        afterstoprecording();
                    }
                    cameravideostate = true;
                    startrecording.setVisibility(View.INVISIBLE);
                    stoprecording.setVisibility(View.INVISIBLE);
                    cameracapture.setVisibility(View.VISIBLE);
                    flipcameraandvideo.setImageResource(R.drawable.ic_video_camera);
                    if (currentsavefilepath != null && isVideoFile(currentsavefilepath)) {
                        Bitmap mbitmap = ThumbnailUtils.createVideoThumbnail(currentsavefilepath, MediaStore.Images.Thumbnails.MICRO_KIND);
                        captureimage.setImageBitmap(mbitmap);
                        captureimage.setBackgroundResource(R.drawable.framebg);
                    }
                }

                break;

            case R.id.handtouch:

                // Turning hand-touch off puts the renders back in slots 0 and 1 and pauses video
                // recording until the pipeline reports the change; turning it on empties the
                // pipeline and hides the seekbar.
                if (handtouchvalue) {
                    valueseekbar.setVisibility(View.VISIBLE);
                    handtouchvalue = false;
                    handtouch.setImageResource(R.drawable.ic_touch24dp);
                    mSupportRecord.enableRecordVideo(false);
                    mRenderPipeline.addFilterRender(0, mCurrentEffect);
                    if (mCurrentFilter != null) {
                        mRenderPipeline.addFilterRender(1, mCurrentFilter);
                    }
                    mRenderPipeline.addOnFilterRendersChangedListener(new RenderPipeline.OnFilterRendersChangedListener() {
                        @Override
                        public void onFilterRendersChanged() {
                            // Pipeline的Render有变化，可以重新录制了
                            mSupportRecord.enableRecordVideo(true);
                            mRenderPipeline.removeOnFilterRendersChangedListener(this);
                        }
                    });
                } else {
                    handtouchvalue = true;
                    valueseekbar.setVisibility(View.GONE);
                    handtouch.setImageResource(R.drawable.ic_touchclick24);
                    mRenderPipeline.clearFilterRenders();
                }

                break;

            case R.id.startrecording:
                // startRecording sets the output path and starts the timer; the buttons then show
                // only stop.
                startRecording();
                startrecording.setVisibility(View.INVISIBLE);
                stoprecording.setVisibility(View.VISIBLE);
                cameracapture.setVisibility(View.INVISIBLE);
                videorecording = true;
                break;

            case R.id.stoprecording:
                // Stops the recorder and restores the controls, then after 1000 ms shows the new
                // video's thumbnail and opens the share screen through captureimage's click
                // handler.
                stopRecording();
                afterstoprecording();
                startrecording.setVisibility(View.VISIBLE);
                stoprecording.setVisibility(View.INVISIBLE);
                cameracapture.setVisibility(View.INVISIBLE);
                videorecording = false;
                preparing.setVisibility(View.VISIBLE);
                // Skipped while ispause is set, since onResume posts its own thumbnail refresh for
                // that case.
                if (!ispause) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap mbitmap = ThumbnailUtils.
                                    createVideoThumbnail(currentsavefilepath, MediaStore.Images.Thumbnails.MICRO_KIND);
                            captureimage.setImageBitmap(mbitmap);
                            captureimage.setBackgroundResource(R.drawable.framebg);
                            preparing.setVisibility(View.GONE);
                            captureimage.callOnClick();
                        }

                    }, 1000);
                }
                break;
        }
    }

    /**
     * Stops the preview and frees the camera; it can be called when no camera is open. Clearing
     * parameter makes the flash methods do nothing until the next open.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
        }
        mCamera = null;
        parameter = null;
    }

    /**
     * Rounds a raw angle to the nearest quadrant, but only once it has moved at least 50 degrees
     * from the stored one. From history 0, a reading of 52 gives (52+45)/90*90 = 90, while 48
     * keeps 0. The distance wraps around, so 350 against 0 counts as 10 and keeps 0. With an
     * unknown history, 200 rounds to 180.
     */
    private int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    private class MyOrientationEventListener
            extends OrientationEventListener {
        MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Unknown readings are ignored so the last known orientation is kept.
            if (orientation == ORIENTATION_UNKNOWN) return;
            // mOrientation is passed back in as the history, so small wobbles around a quadrant
            // edge do not flip it.
            mOrientation = roundOrientation(orientation, mOrientation);
        }
    }

    /**
     * Fills filterarray for the filter picker: index 0 is the effect_0 thumbnail for no filter,
     * and index i is filter_(i-1), so a size of 75 covers filter_0 to filter_73. getIdentifier
     * returns 0 for a missing drawable.
     */
    public void addFilter(int size) {
        int resid;

        filterarray[0] = R.drawable.effect_0;

        for (int i = 1; i < size; i++) {

            resid = getResources().getIdentifier("filter_" + (i - 1), "drawable", getPackageName());

            LiveCameraUtils.log(TAG, "LiveCameraFilterActivityResource" + resid + "\n resid:");
            filterarray[i] = resid;
        }
    }

    /**
     * Collects effect_0..effect_(size-1) in order, one per render in effectrenders. A missing
     * drawable is stored as 0.
     */
    public void addEffect(int size) {
        // The list is only appended to, so calling this a second time would double the thumbnails.
        int resid;
        for (int i = 0; i < size; i++) {
            resid = getResources().getIdentifier("effect_" + i, "drawable", getPackageName());

            LiveCameraUtils.log(TAG, "LiveCameraFilterActivityResource" + resid + "\n resid:");
            effectarray.add(resid);
        }
    }


    /**
     * Encodes the bitmap as JPEG at quality 100 into memory and writes it to a new file named by
     * the current time in milliseconds under LiveCameraUtils.folderpath. It also records that path
     * as currentsavefilepath.
     */
    private void saveBitmap(Bitmap bitmap) {
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;
        try {
            File file = new File(LiveCameraUtils.folderpath + File.separator + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            currentsavefilepath = file.getAbsolutePath();
            fos = new FileOutputStream(file);
            fos.write(bitmapdata);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, each in its own try, so a failure closing one
            // still lets the other close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Does nothing unless openCamera found a recorder. Otherwise it names the file Video_ plus a
     * ddMMyyyyhhmmss timestamp, where hh is the 12-hour field, starts recording, starts the timer
     * and hides the controls that must not be used while recording.
     */
    private void startRecording() {
        if (mSupportRecord != null) {
            LiveCameraUtils.log(TAG, "inside start recording");
            String timeStamp = new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date());
            currentsavefilepath = LiveCameraUtils.folderpath + File.separator + "Video_" + timeStamp + ".mp4";
            mSupportRecord.setRecordOutputPath(currentsavefilepath);
            mSupportRecord.startRecording();

            startTime = SystemClock.uptimeMillis();
            // A delay of 0 runs the first timer update on the next pass of the main loop.
            timethreadhandler.postDelayed(updateTimerThread, 0);

            flipcamera.setVisibility(View.INVISIBLE);
            flipcamera.setClickable(false);
            leftview.setVisibility(View.INVISIBLE);
            rightview.setVisibility(View.INVISIBLE);
            videotimer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the recorder when one is set; the pipeline is logged first and has to be non-null.
     */
    private void stopRecording() {
        LiveCameraUtils.log(TAG, "renderlength:" + mRenderPipeline.getFilterRenders().size());
        if (mSupportRecord != null) {
            LiveCameraUtils.log(TAG, "inside stop recording");
            mSupportRecord.stopRecording();
        }
    }

    /**
     * Stops the timer runnable, resets the label to 00:00 and shows the controls again; this must
     * follow stopRecording.
     */
    private void afterstoprecording() {
        timethreadhandler.removeCallbacks(updateTimerThread);
        videotimer.setVisibility(View.INVISIBLE);
        videotimer.setText(String.format("%02d", 0) + ":" + String.format("%02d", 0));
        flipcamera.setVisibility(View.VISIBLE);
        flipcamera.setClickable(true);
        leftview.setVisibility(View.VISIBLE);
        rightview.setVisibility(View.VISIBLE);
        LiveCameraUtils.log(TAG, "currentsavefilepath:" + currentsavefilepath);

    }

    /**
     * Computes the elapsed time from startTime. For example, 75300 ms gives 75 seconds, that is 1
     * minute and 15 seconds, shown as 01:15.
     */
    private Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);

            int mins = secs / 60;

            secs = secs % 60;


            videotimer.setText(String.format("%02d", mins)
                    + ":" + String.format("%02d", secs));
            // Reposts itself with no delay, so it runs on every main loop pass until
            // afterstoprecording removes it.
            timethreadhandler.postDelayed(this, 0);
        }
    };


    /**
     * Each capture creates its own player; the completion listener frees it when the sound ends.
     */
    private void playOnOffSound() {
        mp = MediaPlayer.create(this, R.raw.camera_shutter_click);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }

    /**
     * In portrait, the preview is rotated to match the sensor. The front camera uses 360
     * minus the sensor orientation to account for mirroring; a front sensor at 270 gives 90. The
     * "rotation" value sets JPEG rotation: 270 for front, 90 for back.
     */
    private void setCameraParameters() {
        Camera.Parameters parameters = mCamera.getParameters();
        if (getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(mCurrentCameraId, info);
            parameters.set("orientation", "portrait");
            int rotation;
            if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                parameters.set("rotation", 270);
                rotation = 360 - info.orientation;
            } else {
                parameters.set("rotation", 90);
                rotation = info.orientation;
            }

            mCamera.setDisplayOrientation(rotation);
        } else {
            parameters.set("orientation", "landscape");
            mCamera.setDisplayOrientation(0);
        }
        // Flash mode is set to off only on devices that report a camera flash feature, so the
        // preview starts with the torch off.
        PackageManager pm = getApplicationContext().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            Log.e("Error", "no flash in device");
        }
        // Continuous video focus is set only for the back camera.
        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // All settings are written in a single call at the end.
        mCamera.setParameters(parameters);

    }

    /**
     * Needs an open camera. It re-reads the parameters so the camera's current settings are kept,
     * then sets torch mode, which keeps the light on continuously.
     */
    private void turnOnFlash() {

        if (mCamera != null && parameter != null) {
            parameter = mCamera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameter);
            isFlashOn = true;
        }
    }

    /**
     * Runs only when the torch is on and a camera is open, and reuses the parameters cached by
     * turnOnFlash.
     */
    private void turnOffFlash() {
        if (isFlashOn && mCamera != null && parameter != null) {
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameter);
            isFlashOn = false;

        }
    }


    /**
     * After a pause that cut a recording short, the video thumbnail is refreshed one second later.
     * The camera is then released and reopened on every resume, which rebuilds the pipeline with
     * the current renders.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (ispause) {
            LiveCameraUtils.log(TAG, "inside resume if");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap mbitmap = ThumbnailUtils.
                            createVideoThumbnail(currentsavefilepath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    captureimage.setImageBitmap(mbitmap);
                    captureimage.setBackgroundResource(R.drawable.framebg);
                    preparing.setVisibility(View.GONE);
                }
            }, 1000);
            ispause = false;
        }
        LiveCameraUtils.log(TAG, "inside resume else");
        releaseCamera();
        mOrientationEventListener.enable();
        openCamera(mCurrentCameraId);
    }

    /**
     * A running recording is stopped and the controls reset, with ispause marking it for onResume.
     * The camera is released on every pause so other apps can use it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videorecording) {
            LiveCameraUtils.log(TAG, "inside pause if");
            ispause = true;
            stopRecording();
            afterstoprecording();
            videorecording = false;
            startrecording.setVisibility(View.VISIBLE);
            stoprecording.setVisibility(View.INVISIBLE);
        }
        releaseCamera();
        mOrientationEventListener.disable();

    }

    /**
     * The first back press opens a confirmation dialog; choosing Yes sets Exit and calls this
     * method again, which then reaches the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (Exit) {
            super.onBackPressed();
        } else {
            onBackclick();
        }
    }

    public void onBackclick() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(getResources().getString(R.string.you_want_to_exit));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Exit = true;
                onBackPressed();
            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Exit = false;
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * Returns false when there is no camera, when the camera reports no current flash mode, or
     * when its supported modes are missing, empty or only off. For example, [off] gives false and
     * [off, torch] gives true.
     */
    public boolean hasFlash(Camera mCamera) {
        if (mCamera == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();

        if (parameters.getFlashMode() == null) {
            return false;
        }

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // && binds tighter than ||, so the size-one check and the off check are tested together as
        // one case.
        if (supportedFlashModes == null || supportedFlashModes.isEmpty() || supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }

        return true;
    }

    /**
     * Shows the view and animates it up over 500 ms from one view height below its place.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        view.startAnimation(animate);
    }

    // slide the view from its current position to below itself
    public void slideDown(View view) {

        // Visibility is set to GONE right after the 500 ms slide starts.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Guesses the MIME type from the file name's extension only; for example a .jpg name gives
     * image/jpeg and returns true, and an unknown extension gives null and returns false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Uses the same extension-based guess as isImageFile; an unknown extension returns false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Scales by the physical horizontal dpi over the 160 dpi baseline; with xdpi 320, 10 dp
     * becomes 20 px.
     */
    public int dpToPx(int dp) {
        float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * The inverse of dpToPx with the same factor; with xdpi 320, 20 px becomes 10 dp.
     */
    public int pxToDp(int px) {
        float dp = px / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(dp);
    }

    /**
     * Receives taps from both pickers; fromwhereclick becomes filtertype, so later touches adjust
     * whatever was picked last.
     */
    public LiveCameraItemfilterclickInterface itemClick = new LiveCameraItemfilterclickInterface() {
        @Override
        public void onfilterClick(int position, FilterRender mRender, int fromwhereclick) {
            LiveCameraUtils.log("position", "" + position);
            filtertype = fromwhereclick;
            selectedposition = position;
            // The effect being replaced is read from pipeline slot 0.
            mOldRender = mRenderPipeline.getFilterRenders(0);
            // In hand-touch mode the pipeline is not touched here; the new effect is put into slot
            // 0 at the next press.
            mCurrentEffect = mRender;

            if (!handtouchvalue) {
                if (mOldRender != null) {
                    mRenderPipeline.removeFilterRender(mOldRender);
                }
                mRenderPipeline.addFilterRender(0, mCurrentEffect);
                LiveCameraUtils.log(TAG, "inside Mcucrrenteffect:" + mCurrentEffect);
            }

            // Each new pick starts at the middle strength, 50, which scales to 0.6.
            valueseekbar.setProgress(50);
            updatefilterRender(50);

            // Scrolls the effect picker so the chosen item comes into view.
            effectrecycleview.smoothScrollToPosition(position);
        }

        @Override
        public void onfiltereffectClick(int position, int resource, int fromwhereclick) {
            filtertype = fromwhereclick;
            // Position 0 is the no-filter entry. For any other position, an existing lookup render
            // gets its lookup image replaced in place. Otherwise a new render is made and placed
            // in slot 1, unless hand-touch mode is on, in which case the next press adds it.
            if (position != 0) {
                selectedfilterposition = position;
                if (mCurrentFilter != null) {
                    if (!handtouchvalue) {
                        liveCameraLookupRender.changeeffect(context, resource);
                        valueseekbar.setProgress(50);
                        updatefilterRender(50);
                    } else {
                        liveCameraLookupRender.changeeffect(context, resource);
                        // In hand-touch mode the strength starts at 0 and the finger position sets
                        // it on the next press.
                        valueseekbar.setProgress(0);
                        updatefilterRender(0);
                    }
                } else {
                    liveCameraLookupRender = new LiveCameraLookupRender(context, resource);
                    mCurrentFilter = liveCameraLookupRender;
                    if (!handtouchvalue) {
                        mRenderPipeline.addFilterRender(1, liveCameraLookupRender);
                        valueseekbar.setProgress(50);
                        updatefilterRender(50);
                    }
                }
            } else if (position == 0) {
                // The lookup render stays in slot 1; updatefilterRender then calls adjust(0) on it
                // and hides the seekbar.
                selectedfilterposition = position;
                updatefilterRender(0);
            }

            // Scrolls the filter picker so the chosen item comes into view.
            filterrecyclerview.smoothScrollToPosition(position);

        }
    };

}
