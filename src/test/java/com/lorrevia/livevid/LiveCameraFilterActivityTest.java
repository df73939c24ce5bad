/*
 * Robolectric tests that drive the camera screen as a user would and check its visible state, its
 * saved files and the intents it starts. Before each test, LiveCameraHost.install registers a back
 * camera (orientation 90), a front camera (270), flash support and the shutter sound's media info.
 * launch() then builds the launcher activity and idles 500 ms so the tutorial's first step is up.
 * The helpers find views, click, tap list items, send touches and read private fields such as
 * mRenderPipeline, mSupportRecord and mCamera by reflection. Each of them needs launch() to have
 * run first.
 */
package com.lorrevia.livevid;

import static com.lorrevia.livevid.LiveCameraHost.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrevia.livevid.Activities.LiveCameraShareActivity;
import com.lorrevia.livevid.Render.LiveCameraBinary;
import com.lorrevia.livevid.Render.LiveCameraLookupRender;
import com.lorrevia.livevid.Render.LiveCameraNoFilterRender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.media.record.RecordableRender;

/**
 * The camera screen's jobs, from the launcher's start, one short test a job.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraFilterActivityTest {

    /**
     * Kept so a test can pause, stop, destroy and resume the screen. launch() overwrites both this
     * and activity, so views or fields read before a relaunch belong to the old instance.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void start() throws Exception {
        LiveCameraHost.install();
    }

    private void launch() throws Exception {
        controller = LiveCameraHost.launch();
        activity = controller.get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * performClick returns true only when the view has a click listener, so this also asserts that
     * the control is wired.
     */
    private void click(int id) {
        assertTrue(view(id).performClick());
    }

    /**
     * Advances the main looper's clock and runs every task due within millis; the tests use it to
     * let the screen's delayed work happen.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Throws a NullPointerException when no camera opened and the activity left mRenderPipeline
     * null.
     */
    private List<FilterRender> renders() throws Exception {
        return ((RenderPipeline) field(activity, "mRenderPipeline")).getFilterRenders();
    }

    private RecordableRender recorder() throws Exception {
        return field(activity, "mSupportRecord");
    }

    /** Taps item position of a list, as a finger on the laid-out list would. */
    private void tap(int list, int position) {
        RecyclerView recyclerView = view(list);
        // A holder exists only once the list has laid out that position, hence the scroll and the
        // 100 ms idle. Without them findViewHolderForAdapterPosition can return null.
        recyclerView.scrollToPosition(position);
        idle(100);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Sends one event at (x, 100) with no meta state straight to the preview view; both the
     * strength drag and the hand-touch mode read it there.
     */
    private void touch(int action, float x) {
        view(R.id.render_view).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    /**
     * Reads the resource id Robolectric recorded when the drawable was loaded, so icon swaps can
     * be compared by id.
     */
    private int shownResource(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the tutorial's "GOT IT" count times; false when no step is on the screen. */
    private boolean dismissTutorial(int count) {
        // Returns true only if a step was on screen before each of the count clicks. So true for 7
        // followed by false for 1 means there are exactly seven steps.
        for (int i = 0; i < count; i++) {
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found,
                    activity.getString(R.string.got_it), View.FIND_VIEWS_WITH_TEXT);
            if (found.isEmpty()) {
                return false;
            }
            found.get(0).performClick();
        }
        return true;
    }

    private File[] saved(String suffix) {
        // Lists the save folder's files by suffix; File.listFiles returns null if the folder does
        // not exist.
        return new File(LiveCameraUtils.folderpath).listFiles((dir, name) -> name.endsWith(suffix));
    }

    @Test
    public void startOpensFrontCameraInVideoModeWithTutorialOnce() throws Exception {
        launch();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, renders().size());
        assertTrue(renders().get(0) instanceof LiveCameraNoFilterRender);
        assertEquals(View.VISIBLE, view(R.id.startrecording).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.cameracapture).getVisibility());
        assertEquals(R.drawable.effect_0, shownResource(R.id.captureimage));
        ArrayList<View> step = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(step,
                activity.getString(R.string.instruction_flip), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, step.size());
        // Seven GOT IT clicks finish the tutorial. After a destroy and relaunch within the same
        // test none is shown, so it runs only once.
        assertTrue(dismissTutorial(7));
        assertFalse(dismissTutorial(1));

        controller.pause().stop().destroy();
        launch();
        assertFalse(dismissTutorial(1));
    }

    @Test
    public void tutorialShowsHiddenFlashButtonForItsStepOnly() throws Exception {
        // Before launch, the front camera is given a flash-mode list holding only off, and the
        // screen then starts with its flash button hidden.
        Camera camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("flash-mode-values", Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.release();
        launch();
        assertEquals(View.INVISIBLE, view(R.id.flashlight).getVisibility());
        // The seventh step shows the hidden flash button while it is up and sets it GONE once
        // dismissed.
        assertTrue(dismissTutorial(6));
        assertEquals(View.VISIBLE, view(R.id.flashlight).getVisibility());
        assertTrue(dismissTutorial(1));
        assertEquals(View.GONE, view(R.id.flashlight).getVisibility());
    }

    @Test
    public void effectPickReplacesIndexZeroAndDragSetsStrength() throws Exception {
        launch();
        click(R.id.effect);
        assertEquals(View.VISIBLE, view(R.id.effectrecycle).getVisibility());
        // Effect item 19 replaces the single render with a LiveCameraBinary at strength 0.6 and
        // shows the strength bar at 50. Bar progress p maps to strength p × 0.012.
        tap(R.id.effectrecycle, 19);
        assertEquals(1, renders().size());
        LiveCameraBinary binary = (LiveCameraBinary) renders().get(0);
        assertEquals(0.6f, (float) field(binary, "mMix"), 1e-6);
        SeekBar seekbar = view(R.id.valueseekbar);
        assertEquals(View.VISIBLE, seekbar.getVisibility());
        assertEquals(50, seekbar.getProgress());

        // 320 pixels wide: a step is 3 pixels, so x = 160 gives 53.
        touch(MotionEvent.ACTION_DOWN, 160);
        assertEquals(53, seekbar.getProgress());
        // The drag writes through to the render: 53 × 0.012 gives 0.636.
        assertEquals(53 * 0.012f, (float) field(binary, "mMix"), 1e-6);

        // Item 5 is an effect without a strength, so the bar hides while the render count stays at
        // one.
        tap(R.id.effectrecycle, 5);
        assertEquals(1, renders().size());
        assertEquals(View.GONE, seekbar.getVisibility());
    }

    @Test
    public void filterPicksAddOneLookupRenderAndSwapItsTable() throws Exception {
        launch();
        click(R.id.filter);
        assertEquals(View.VISIBLE, view(R.id.filterrecyclerview).getVisibility());
        assertEquals(View.GONE, view(R.id.effectrecycle).getVisibility());
        // A filter pick appends a LiveCameraLookupRender after the effect at index 0. Item 3 gives
        // table filter_2 at strength 0.6.
        tap(R.id.filterrecyclerview, 3);
        assertEquals(2, renders().size());
        LiveCameraLookupRender lookup = (LiveCameraLookupRender) renders().get(1);
        assertEquals(R.drawable.filter_2, (int) field(lookup, "mDrawable"));
        assertEquals(0.6f, (float) field(lookup, "mMix"), 1e-6);

        // A second pick reuses the same lookup render and only swaps its table; item 5 gives
        // filter_4.
        tap(R.id.filterrecyclerview, 5);
        assertEquals(2, renders().size());
        assertSame(lookup, renders().get(1));
        assertEquals(R.drawable.filter_4, (int) field(lookup, "mDrawable"));

        // Item 0 keeps the render in place but sets its strength to 0 and hides the bar.
        tap(R.id.filterrecyclerview, 0);
        assertEquals(0f, (float) field(lookup, "mMix"), 1e-6);
        assertEquals(View.GONE, view(R.id.valueseekbar).getVisibility());
    }

    @Test
    public void downArrowClosesTheOpenListAndReopensIt() throws Exception {
        launch();
        // The arrow toggles whichever list is open: the effect list at start, or the filter list
        // after the filter button, which also keeps the effect list hidden.
        click(R.id.downarrow);
        assertEquals(View.GONE, view(R.id.effectrecycle).getVisibility());
        click(R.id.downarrow);
        assertEquals(View.VISIBLE, view(R.id.effectrecycle).getVisibility());
        click(R.id.filter);
        click(R.id.downarrow);
        assertEquals(View.GONE, view(R.id.filterrecyclerview).getVisibility());
        click(R.id.downarrow);
        assertEquals(View.VISIBLE, view(R.id.filterrecyclerview).getVisibility());
        assertEquals(View.GONE, view(R.id.effectrecycle).getVisibility());
    }

    @Test
    public void photoIsSavedShownAndOpenedFromTheThumbnail() throws Exception {
        launch();
        // The listener keeps the shadow of the next MediaPlayer the screen creates. The media info
        // registered in install is what lets that player start.
        ShadowMediaPlayer[] shutter = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shutter[0] = shadow);
        // The mode button switches to photo mode, where the capture button shows.
        click(R.id.flipcameraandvideo);
        assertEquals(View.VISIBLE, view(R.id.cameracapture).getVisibility());
        click(R.id.cameracapture);

        File[] photos = saved(".jpg");
        assertEquals(1, photos.length);
        // A JPEG file begins with the bytes 0xFF 0xD8.
        try (FileInputStream in = new FileInputStream(photos[0])) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) view(R.id.captureimage)).getDrawable();
        assertEquals(640, thumbnail.getBitmap().getWidth());
        assertEquals(View.VISIBLE, view(R.id.pnlFlash).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shutter[0].getState());

        // Tapping the thumbnail opens LiveCameraShareActivity with the photo's absolute path in
        // the extra "path".
        click(R.id.captureimage);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveCameraShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(photos[0].getAbsolutePath(), share.getStringExtra("path"));
    }

    @Test
    public void recordingCreatesVideoAndStopOpensShareScreen() throws Exception {
        launch();
        // Audio recording is on at start: the first tap turns it off and the second turns it back
        // on.
        click(R.id.audiorecord);
        assertFalse(recorder().isRecordAudioEnabled());
        click(R.id.audiorecord);
        assertTrue(recorder().isRecordAudioEnabled());

        // Starting creates one .mp4 named Video_… at once and hides the side views while
        // recording.
        click(R.id.startrecording);
        File[] videos = saved(".mp4");
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().startsWith("Video_"));
        assertTrue(recorder().isRecording());
        assertEquals(View.VISIBLE, view(R.id.videotimer).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.leftview).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.rightview).getVisibility());

        click(R.id.stoprecording);
        assertFalse(recorder().isRecording());
        assertEquals(View.VISIBLE, view(R.id.leftview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.startrecording).getVisibility());
        assertEquals("00:00", ((TextView) view(R.id.videotimer)).getText().toString());
        // Stop does not open the share screen at once. After 1 s of idle it opens with the video's
        // path, and the preparing view is gone.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(1000);
        assertEquals(videos[0].getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
        assertEquals(View.GONE, view(R.id.preparing).getVisibility());
    }

    @Test
    public void modeButtonSwitchesModesAndEndsRecording() throws Exception {
        launch();
        click(R.id.startrecording);
        // Switching to photo mode while recording ends the recording and swaps the record button
        // for the capture button; the second press returns to video mode.
        click(R.id.flipcameraandvideo);
        assertFalse(recorder().isRecording());
        assertEquals(View.VISIBLE, view(R.id.cameracapture).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.startrecording).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rightview).getVisibility());
        click(R.id.flipcameraandvideo);
        assertEquals(View.VISIBLE, view(R.id.startrecording).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.cameracapture).getVisibility());
    }

    @Test
    public void flipOpensTheOtherCameraAndShowsItsFacing() throws Exception {
        launch();
        // The front camera is read before the flip so that its release can be checked on the old
        // object.
        Camera front = field(activity, "mCamera");
        click(R.id.flipcamera);
        assertTrue(shadowOf(front).isReleased());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        // The icon shows the facing the next flip will open: front while the back camera is on,
        // rear while the front camera is on.
        assertEquals(R.drawable.ic_camera_front_24dp, shownResource(R.id.flipcamera));
        click(R.id.flipcamera);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.ic_camera_rear24dp, shownResource(R.id.flipcamera));
    }

    @Test
    public void cameraThatFailsToOpenLeavesTheScreenUpAndFlipOpensTheOther() throws Exception {
        // Only a back camera is registered, so opening the front camera at start fails. The screen
        // stays up without a pipeline, and the flip builds a pipeline with one render and a
        // recorder.
        ShadowCamera.clearCameraInfo();
        LiveCameraHost.addCamera(Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        launch();
        assertNull(field(activity, "mRenderPipeline"));
        click(R.id.flipcamera);
        assertEquals(1, renders().size());
        assertNotNull(recorder());
    }

    @Test
    public void flashButtonTurnsTheTorchOnAndOff() throws Exception {
        launch();
        Camera camera = field(activity, "mCamera");
        assertEquals(View.VISIBLE, view(R.id.flashlight).getVisibility());
        // Each tap toggles the camera's flash mode between torch and off and swaps the icon to
        // match.
        click(R.id.flashlight);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on24dp, shownResource(R.id.flashlight));
        click(R.id.flashlight);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_off24dp, shownResource(R.id.flashlight));
    }

    @Test
    public void handTouchModeFiltersOnlyWhileAFingerIsDown() throws Exception {
        launch();
        click(R.id.filter);
        tap(R.id.filterrecyclerview, 3);
        // A copy, so that the later asserts compare against the list as it was before hand-touch
        // mode.
        List<FilterRender> before = new ArrayList<>(renders());
        // Hand-touch mode empties the render list. A finger down restores the same renders,
        // lifting the finger empties the list again, and leaving the mode restores the renders.
        click(R.id.handtouch);
        assertTrue(renders().isEmpty());
        touch(MotionEvent.ACTION_DOWN, 100);
        assertEquals(before, renders());
        touch(MotionEvent.ACTION_UP, 100);
        assertTrue(renders().isEmpty());
        click(R.id.handtouch);
        assertEquals(before, renders());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailOpensNewestFileAndShareSendsIt() throws Exception {
        launch();
        click(R.id.flipcameraandvideo);
        click(R.id.cameracapture);
        File photo = saved(".jpg")[0];
        File video = new File(LiveCameraUtils.folderpath, "Video_1.mp4");
        // The video gets an old modification time, so after the relaunch the thumbnail must pick
        // the photo as the newest file.
        assertTrue(video.createNewFile() && video.setLastModified(1000));
        controller.pause().stop().destroy();
        launch();
        click(R.id.captureimage);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(photo.getAbsolutePath(), open.getStringExtra("path"));

        // The share screen is built from the same intent the thumbnail started. Its share button
        // starts a chooser whose wrapped intent is the ACTION_SEND.
        Activity share = Robolectric.buildActivity(LiveCameraShareActivity.class, open).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.shareimage)).getDrawable());
        assertTrue(share.findViewById(R.id.sharebutton).performClick());
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The content URI must stream exactly the photo's bytes.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void backAsksFirstThenNoStaysAndYesLeaves() throws Exception {
        launch();
        // The first back press only shows a dialog. No keeps the screen, and Yes finishes it once
        // the main looper has run its pending tasks.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseEndsRecordingAndReleasesCameraAndResumeReopensIt() throws Exception {
        launch();
        click(R.id.startrecording);
        RecordableRender recording = recorder();
        Camera camera = field(activity, "mCamera");
        // Pausing mid-recording ends the recording, releases the camera and restores the side
        // view. Unlike the stop button, it opens no share screen.
        controller.pause();
        assertFalse(recording.isRecording());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(View.VISIBLE, view(R.id.leftview).getVisibility());
        controller.resume();
        // After resume and 1 s of idle, a new unreleased camera is open and the screen is back in
        // its video state, ready to record.
        idle(1000);
        Camera reopened = field(activity, "mCamera");
        assertNotSame(camera, reopened);
        assertFalse(shadowOf(reopened).isReleased());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, view(R.id.startrecording).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.stoprecording).getVisibility());

        // A full record-and-stop on the reopened camera still reaches the share screen.
        click(R.id.startrecording);
        click(R.id.stoprecording);
        idle(1000);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, view(R.id.preparing).getVisibility());
    }
}
