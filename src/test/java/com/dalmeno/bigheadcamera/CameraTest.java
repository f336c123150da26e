/*
 * Robolectric tests that drive the camera activity the way a user would. Each test starts it, lets
 * Start play the preview surface and the camera, and optionally feeds one synthetic frame. It then
 * touches icons at the positions the activity itself stored. Results are read from the activity's
 * private fields by reflection, from shared preferences, toasts and started intents, from
 * Robolectric's camera, media player and vibrator shadows, and from the pictures written to the
 * external BigHeadCamera folder. Every test begins from setUp's single face and the introduction
 * marked as seen, and start must run before any tap or field read, since both use the activity it
 * stores.
 */
package com.dalmeno.bigheadcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalmeno.bigheadcamera.shadows.ShadowFaceDetector;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * These are the two colours of the synthetic scene; every pixel check decides between an
	 * enlarged face and the background by which of them a pixel is near.
	 */
	static final int FACE = Color.RED;
	static final int BACKGROUND = Color.BLUE;

	private BigHeadCamera activity;
	private Camera camera;

	/**
	 * Runs before each test. The face detector shadow is reset and given one face at x 160, y 120
	 * with eye distance 20, the centre of the 320x240 scene. The introduction flag is stored as
	 * "false", so no introduction dialog opens unless a test removes it first.
	 */
	@Before
	public void setUp() {
		ShadowFaceDetector.clear();
		ShadowFaceDetector.place(160, 120, 20);
		prefs().edit().putString("BigHeadCamera_INTRODUCTION", "false").commit();
	}

	/**
	 * This is the same preference file the activity reads, so a test can preset a setting before
	 * start or check what a tap stored.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DALMENO_BigHeadCamera", Context.MODE_PRIVATE);
	}

	/**
	 * The picture folder on Robolectric's external storage; saved, shared and picked files all
	 * land here.
	 */
	static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "BigHeadCamera");
	}

	/** A 320x240 frame: blue, with a red face box (130..190, 80..160) around the placed face. */
	static Bitmap scene() {
		// The box is 60 wide and 80 high around the placed face, so pixels just outside it, such
		// as (160, 60), turn red only when a face is drawn larger than the box.
		Bitmap scene = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		scene.eraseColor(BACKGROUND);
		fill(scene, FACE, 130, 80, 190, 160);
		return scene;
	}

	static void fill(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
		Paint paint = new Paint();
		paint.setColor(color);
		new Canvas(bitmap).drawRect(left, top, right, bottom, paint);
	}

	/** An opaque pixel of about the colour, as JPEG leaves it. */
	static boolean near(int pixel, int color) {
		// Alpha must be above 200 and each channel within 60 of the target. A decoded red of (230,
		// 20, 10) passes for FACE, while the blue background (0, 0, 255) fails on both red and
		// blue.
		return Color.alpha(pixel) > 200 && Math.abs(Color.red(pixel) - Color.red(color)) < 60
				&& Math.abs(Color.green(pixel) - Color.green(color)) < 60 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
	}

	static boolean isRed(int pixel) {
		return near(pixel, FACE);
	}

	static void registerSounds() {
		// Gives each raw sound a 100 ms duration and no preparation delay, so Robolectric's media
		// player knows these sources and can prepare and start them.
		for (int id : new int[] {R.raw.click, R.raw.cameraclick, R.raw.deleteme, R.raw.rotate2}) {
			ShadowMediaPlayer.addMediaInfo(source(id), new ShadowMediaPlayer.MediaInfo(100, 0));
		}
	}

	static DataSource source(int id) {
		// Robolectric records a sound created from a raw resource id under this URI, so
		// registration and the later getDataSource comparison use the same key.
		return DataSource.toDataSource("android.resource://com.dalmeno.bigheadcamera/" + id);
	}

	static long vibrated(Activity activity) {
		// Returns the length of the last vibration the Vibrator shadow recorded, in milliseconds.
		return shadowOf((Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	private void start() {
		// setup runs create, start and resume. openCamera then fires the surface callbacks and
		// returns the activity's camera field, and idle runs whatever those callbacks posted to
		// the main looper.
		activity = Robolectric.buildActivity(BigHeadCamera.class).setup().get();
		camera = Start.openCamera(activity);
		Start.idle();
	}

	private void startWithFrame() {
		start();
		// One scene frame goes through the preview callback, so the frame has been handled before
		// the test looks at fields or the screen.
		Start.feed(camera, scene());
	}

	private <T> T field(String name) {
		// Reflective read of a private activity field. The type parameter is checked only at the
		// caller's cast, so a wrong type fails there with a ClassCastException.
		return ReflectionHelpers.getField(activity, name);
	}

	private View demoView() {
		// The activity's drawing view is the first child of DrawLayout; taps are dispatched to it
		// and drawn renders it.
		return ((ViewGroup) activity.findViewById(R.id.DrawLayout)).getChildAt(0);
	}

	/** Touches the icon whose position calParameter stored in iconX and iconY. */
	private void tap(String icon) {
		// Adding 2 puts the touch inside the icon instead of on its top-left corner; an icon
		// stored at (400, 10) is touched at (402, 12). Each name needs matching nameX and nameY
		// int fields. The idle afterwards runs anything the touch posted before the test asserts.
		int x = this.<Integer>field(icon + "X") + 2, y = this.<Integer>field(icon + "Y") + 2;
		demoView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		Start.idle();
	}

	private Bitmap drawn() {
		View view = demoView();
		// Renders the view into an offscreen bitmap of its own size. Areas the view leaves
		// unpainted stay at alpha 0, which is what the alpha checks test.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen;
	}

	private Bitmap taken() {
		// Returns the picture the activity holds after a shot or after editing a picked photo.
		return field("bitmap_take");
	}

	/** The newest BigHeadCamera<MMddHHmmss>.jpg. */
	private File saved() {
		// Only BigHeadCamera plus ten digits plus .jpg counts, so other.jpg and
		// BigHeadCameraShare.jpg are skipped. The stamp is month first, so a plain name sort puts
		// the latest time of year last: 1231235959 sorts after 0101000000. With no match the array
		// is empty and the index fails; without the folder, list returns null.
		String[] saved = folder().list((dir, name) -> name.matches("BigHeadCamera\\d{10}\\.jpg"));
		Arrays.sort(saved);
		return new File(folder(), saved[saved.length - 1]);
	}

	@Test
	public void launcherStartsCameraWithBannerAndPreview() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dalmeno.bigheadcamera");
		// The launcher must name the camera activity. After start, the test expects the folder to
		// exist, a banner in AdLayout, an ad already received, a running preview on camera 0, and
		// no dialog, since setUp marked the introduction as seen.
		assertEquals(BigHeadCamera.class.getName(), launch.getComponent().getClassName());
		start();
		assertTrue(folder().isDirectory());
		assertTrue(((ViewGroup) activity.findViewById(R.id.AdLayout)).getChildAt(0) instanceof AdView);
		assertTrue(this.<Boolean>field("bAdReceived"));
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void introductionDialogAndPages() {
		// Removing the flag makes start show the introduction prompt.
		prefs().edit().remove("BigHeadCamera_INTRODUCTION").commit();
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.showIntro), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertTrue(field("bIntro"));
		// Two next taps reach stage 2, and prev then next lands on stage 2 again. The flag still
		// reads as true until the last next ends the introduction, stores "false" and shows the
		// intro_msg toast.
		tap("next");
		tap("next");
		assertEquals(2, (int) field("introStage"));
		tap("prev");
		tap("next");
		assertEquals("true", prefs().getString("BigHeadCamera_INTRODUCTION", "true"));
		tap("next");
		assertFalse(field("bIntro"));
		assertEquals("false", prefs().getString("BigHeadCamera_INTRODUCTION", ""));
		assertEquals(activity.getString(R.string.intro_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void introductionMessageIsShownOnce() {
		// Cancelling the prompt also stores "false" and shows one toast. Reopening the
		// introduction from settings and skipping it must not add a second toast, so the count
		// stays at 1.
		prefs().edit().remove("BigHeadCamera_INTRODUCTION").commit();
		start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Start.idle();
		assertFalse(field("bIntro"));
		assertEquals("false", prefs().getString("BigHeadCamera_INTRODUCTION", ""));
		assertEquals(1, ShadowToast.shownToastCount());
		tap("setting");
		tap("showIntro");
		assertTrue(field("bIntro"));
		tap("skip");
		assertFalse(field("bIntro"));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void liveViewDrawsFacesEnlarged() {
		// The frame holds the single placed face, and the live view is expected to detect exactly
		// one.
		startWithFrame();
		assertEquals(1, (int) field("numberOfFaceDetected"));
		Bitmap screen = drawn();
		// Image (160, 60) lies above the face box, inside the face enlarged 1.4 times; the
		// display is 470x320 for a 320x240 picture.
		assertTrue(isRed(screen.getPixel(235, 80)));
		// Screen y 176 maps back to image y 132 (176 × 240 / 320), inside the original box. Screen
		// y 25 maps to image y 18.75, above any enlarged face, where the view leaves alpha 0.
		// Screen x 235 is image x 160 (235 × 320 / 470).
		assertTrue(isRed(screen.getPixel(235, 176)));
		assertEquals(0, Color.alpha(screen.getPixel(235, 25)));
	}

	@Test
	public void shotPaintsEnlargedFacesAndPlaysShutter() {
		// The sounds are registered first so the shutter has a known source to play.
		registerSounds();
		startWithFrame();
		tap("shot");
		assertTrue(field("bShot"));
		// In the taken picture, (160, 60) lies 20 pixels above the box yet is red, so the face was
		// painted enlarged; (160, 40), 40 above, stays background.
		assertTrue(isRed(taken().getPixel(160, 60)));
		assertFalse(isRed(taken().getPixel(160, 40)));
		MediaPlayer sound = field("mpSound");
		assertEquals(source(R.raw.cameraclick), shadowOf(sound).getDataSource());
		assertTrue(sound.isPlaying());
		// With no vibrate setting stored, the shot is expected to vibrate for 100 ms.
		assertEquals(100, vibrated(activity));
		Bitmap screen = drawn();
		// After the shot the view still shows the enlarged face at the same screen point as the
		// live view.
		assertTrue(isRed(screen.getPixel(235, 80)));
	}

	@Test
	public void highResolutionShotGoesThroughPictureCallback() {
		// Stored before start; the shot is then expected to give a picture 640 wide instead of the
		// 320-wide frame.
		prefs().edit().putString("BigHeadCamera_HIGHRESOLUTION", "true").commit();
		startWithFrame();
		// The picture is twice the frame: the detector finds the face at twice its place.
		camera.getParameters().setPictureSize(640, 480);
		ShadowFaceDetector.place(320, 240, 40);
		tap("shot");
		assertTrue(field("bShot"));
		assertFalse(field("bShotCheck"));
		assertEquals(640, taken().getWidth());
		// (320, 120) is twice the (160, 60) checked in the preview shot, so red there again means
		// the face was enlarged in the larger picture.
		assertTrue(isRed(taken().getPixel(320, 120)));
	}

	@Test
	public void selfTimerCountsDownThenShoots() {
		// Timer setting "2" is expected to start a 4000 ms countdown instead of shooting at once.
		prefs().edit().putString("BigHeadCamera_TIMER", "2").commit();
		startWithFrame();
		tap("shot");
		assertEquals(4000, (int) field("timerCount"));
		assertFalse(field("bShot"));
		// These offsets point into the countdown digit drawn at digX, digY, where a white stroke
		// is expected.
		int x = this.<Integer>field("digX") + 19, y = this.<Integer>field("digY") + 6;
		assertTrue(near(drawn().getPixel(x, y), Color.WHITE));
		// After 2700 ms the count reads 1000 and no shot has been taken. Another 900 ms, 3600 in
		// all, brings the count to 0 and takes the shot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
		assertEquals(1000, (int) field("timerCount"));
		assertFalse(field("bShot"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(0, (int) field("timerCount"));
		assertTrue(field("bShot"));
	}

	@Test
	public void saveWritesJpegAndShowsInterstitialEveryThirdSave() {
		startWithFrame();
		// An array is used so the anonymous subclass can change the count; a captured local int
		// could not be incremented.
		int[] shown = {0};
		// This counting subclass replaces the activity's interstitial. The activity is set as its
		// listener, so each show reports presentation and dismissal back to the activity.
		InterstitialAd counting = new InterstitialAd(activity, "") {
			@Override
			public void show() {
				shown[0]++;
				super.show();
			}
		};
		ReflectionHelpers.setField(activity, "interstitial", counting);
		counting.setAdListener(activity);
		tap("shot");
		// These are the counts after each of four saves: the first save shows the ad, the second
		// and third do not, and the fourth shows it again.
		int[] expected = {1, 1, 1, 2};
		for (int save = 0; save < 4; save++) {
			tap("save");
			assertEquals(expected[save], shown[0]);
		}
		File saved = saved();
		// The toast joins the savefile text with the name of the newest file.
		assertEquals(activity.getString(R.string.savefile) + saved.getName(), ShadowToast.getTextOfLatestToast());
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// The saved JPEG keeps the 320-wide picture, with the enlarged face still red at (160,
		// 60).
		assertEquals(320, picture.getWidth());
		assertTrue(isRed(picture.getPixel(160, 60)));
	}

	@Test
	public void shareWritesFileAndOffersIt() {
		startWithFrame();
		tap("shot");
		tap("share");
		// Sharing writes a fixed file name, not a timestamped one. It offers the file through a
		// chooser wrapping ACTION_SEND, with type image/jpeg and the file URI as the stream.
		File file = new File(folder(), "BigHeadCameraShare.jpg");
		assertTrue(isRed(BitmapFactory.decodeFile(file.getPath()).getPixel(160, 60)));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backIconRestartsWithFreshCamera() {
		startWithFrame();
		tap("shot");
		// The delete icon is expected to leave the shot, release the camera, finish, and start a
		// new camera activity.
		tap("delete");
		assertFalse(field("bShot"));
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(activity.isFinishing());
		assertEquals(BigHeadCamera.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsPanelStoresAndApplies() {
		start();
		Camera.Parameters parameters = camera.getParameters();
		// The supported effect and flash values are set on the camera's parameters, as a device
		// would report them, before the settings icons use them.
		parameters.set("effect-values", "none,mono");
		parameters.set("flash-mode-values", "off,torch");
		tap("setting");
		assertTrue(field("bSetting"));
		tap("sound");
		assertEquals("false", prefs().getString("BigHeadCamera_SOUND", ""));
		assertEquals(activity.getString(R.string.sound_off), ShadowToast.getTextOfLatestToast());
		tap("vibrate");
		assertEquals("false", prefs().getString("BigHeadCamera_VIBRATE", ""));
		tap("timer");
		// One timer tap moves from unset to "1" and is announced with the sec2 text.
		assertEquals("1", prefs().getString("BigHeadCamera_TIMER", ""));
		assertEquals(activity.getString(R.string.sec2), ShadowToast.getTextOfLatestToast());
		tap("filter");
		// With only none and mono supported, one filter tap moves to mono; the two light taps
		// switch to torch and back to off.
		assertEquals(Camera.Parameters.EFFECT_MONO, camera.getParameters().getColorEffect());
		assertEquals(activity.getString(R.string.mono), ShadowToast.getTextOfLatestToast());
		tap("light");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		tap("light");
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		tap("resolution");
		assertEquals("true", prefs().getString("BigHeadCamera_HIGHRESOLUTION", ""));
		assertEquals(activity.getString(R.string.resolution_high), ShadowToast.getTextOfLatestToast());
		// A touch at (235, 5), at the top middle of the view, away from the icons, is expected to
		// close the panel.
		demoView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 235, 5, 0));
		assertFalse(field("bSetting"));
	}

	@Test
	public void cameraSwitchNeedsSecondCamera() {
		start();
		tap("setting");
		// Until two CameraInfo entries are added, the switch is refused with camera_one and the
		// activity keeps running. With two, it stores the front-camera flag and finishes, and the
		// next start opens camera id 1.
		tap("cameraSwitch");
		assertEquals(activity.getString(R.string.camera_one), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		tap("cameraSwitch");
		assertEquals("true", prefs().getString("BigHeadCamera_FRONTCAMERA", ""));
		assertTrue(activity.isFinishing());
		start();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void filterCycleSkipsUnsupportedEffects() {
		start();
		tap("setting");
		// Without any effect-values the tap fails with set_filter_fail.
		tap("filter");
		assertEquals(activity.getString(R.string.set_filter_fail), ShadowToast.getTextOfLatestToast());
		camera.getParameters().set("effect-values", "none,negative,whiteboard");
		// From none, each tap moves to the next listed effect and wraps after the last: negative,
		// whiteboard, none, negative.
		String[] expected = {"negative", "whiteboard", "none", "negative"};
		for (String effect : expected) {
			tap("filter");
			assertEquals(effect, camera.getParameters().getColorEffect());
		}
		assertEquals(activity.getString(R.string.negative), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedPhotoIsCroppedOrScaledAndEdited() throws Exception {
		startWithFrame();
		tap("editFile");
		// editFile asks for an image through ACTION_PICK; the result is handed back as if a
		// gallery had returned the photo file.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// 640x240: a red quarter, a green half, a blue quarter; the 4:3 crop keeps the green half.
		Intent result = new Intent().setData(Uri.fromFile(photo()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
		Start.idle();
		// The positive answer crops. A 4:3 crop at height 240 keeps 320 of the 640 columns, x 160
		// to 480, which is all green, so both edges (2 and 317) are green.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertEquals(320, taken().getWidth());
		assertTrue(near(taken().getPixel(2, 120), Color.GREEN));
		assertTrue(near(taken().getPixel(317, 120), Color.GREEN));
		// The picked photo also goes through face detection, which finds the one placed face.
		assertEquals(1, (int) field("numberOfFaceDetected"));
		// While editing, a new preview frame must not replace the picture, so the centre stays
		// green.
		Start.feed(camera, scene());
		assertTrue(near(taken().getPixel(160, 120), Color.GREEN));
		tap("shot");
		tap("save");
		assertTrue(near(BitmapFactory.decodeFile(saved().getPath()).getPixel(2, 120), Color.GREEN));
		// Back leaves editing. The later editFile tap is expected to leave bEditFile false, and
		// the next frame then replaces the picture with the red scene.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		tap("editFile");
		assertFalse(field("bEditFile"));
		Start.feed(camera, scene());
		assertTrue(isRed(taken().getPixel(160, 120)));
	}

	private File photo() throws Exception {
		// Three bands are drawn: red x 0 to 160, green 160 to 480, blue 480 to 640. The file is
		// saved as PNG so the colours stay exact.
		Bitmap photo = Bitmap.createBitmap(640, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		fill(photo, Color.RED, 0, 0, 160, 240);
		fill(photo, Color.BLUE, 480, 0, 640, 240);
		File file = new File(folder(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void cancelScalesPickedPhotoWithoutCrop() throws Exception {
		startWithFrame();
		// The pick result is handed straight to onActivityResult, without going through a started
		// pick.
		activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Start.idle();
		// The negative answer scales the whole photo without cropping. The height is 240, and the
		// red, green and blue bands sit at the left edge, the middle and the right edge.
		assertEquals(240, taken().getHeight());
		assertTrue(near(taken().getPixel(2, 120), Color.RED));
		assertTrue(near(taken().getPixel(160, 120), Color.GREEN));
		assertTrue(near(taken().getPixel(317, 120), Color.BLUE));
	}

	@Test
	public void shapeAndZoomIcons() {
		startWithFrame();
		// Image (110, 104): outside the enlarged oval of the rectangle cut-out, inside the circle's.
		assertEquals(0, Color.alpha(drawn().getPixel(162, 139)));
		// The shape icon switches to the circle cut-out, which reaches that pixel and paints it
		// with the frame's background blue.
		tap("shape");
		assertTrue(field("bCircle"));
		assertTrue(near(drawn().getPixel(162, 139), BACKGROUND));
		tap("zoomIn");
		// One zoomIn gives 1.5; ten more stop at 2.0 and fifteen zoomOut stop at 1.0, so the
		// coefficient stays within 1.0 to 2.0.
		assertEquals(1.5f, (float) field("faceZoomCoef"), 0.001f);
		for (int i = 0; i < 10; i++) tap("zoomIn");
		assertEquals(2.0f, (float) field("faceZoomCoef"), 0.001f);
		for (int i = 0; i < 15; i++) tap("zoomOut");
		assertEquals(1.0f, (float) field("faceZoomCoef"), 0.001f);
	}

	@Test
	public void openIconFindsNewestPictureOrSaysWhyNot() throws Exception {
		start();
		tap("openFile");
		// With no matching picture, the icon only shows the no_file toast.
		assertEquals(activity.getString(R.string.no_file), ShadowToast.getTextOfLatestToast());
		new File(folder(), "BigHeadCamera0101000000.jpg").createNewFile();
		File newest = new File(folder(), "BigHeadCamera1231235959.jpg");
		newest.createNewFile();
		new File(folder(), "other.jpg").createNewFile();
		// A stored viewer index of 5 is expected to be reset to "0" when the newest picture is
		// opened.
		prefs().edit().putString("BigHeadCamera_RESIND", "5").commit();
		tap("openFile");
		assertEquals(activity.getString(R.string.file_path) + newest.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertEquals("0", prefs().getString("BigHeadCamera_RESIND", ""));
		assertEquals(showPicture.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Once the folder is gone, the same icon reports no_memory_card instead.
		for (File file : folder().listFiles()) file.delete();
		folder().delete();
		tap("openFile");
		assertEquals(activity.getString(R.string.no_memory_card), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyLeavesShotThenSettingsThenAsks() {
		startWithFrame();
		tap("shot");
		// The preview is stopped by hand, so the check after back proves that back restarts it.
		camera.stopPreview();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(field("bShot"));
		assertTrue(shadowOf(camera).isPreviewing());
		tap("setting");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(field("bSetting"));
		// Back from settings only closes the panel; no exit dialog is asked for yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exitMessage), shadowOf(dialog).getMessage());
		// Cancel keeps the activity running. The next back asks again, and the positive answer
		// finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Start.idle();
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void surfaceChangedPicksLargeSizesClosestToScreenShape() {
		start();
		// The 470x270 drawing area is 0.574 high for 1 wide; 4608x2592 is past the 8M pixel limit.
		camera.getParameters().set("picture-size-values", "320x240,4608x2592,3264x2448,2560x1440,1920x1080,1280x720");
		camera.getParameters().set("preview-size-values", "1920x1080,1600x1200,1280x720,1024x768,640x480,320x240");
		// openCamera runs again so that surfaceChanged sees the new size lists.
		Start.openCamera(activity);
		// The expected picture size is 2560x1440. Its ratio of 0.5625 is nearest 0.574 among sizes
		// within the limit, since 3264x2448 is 0.75, and it is the largest of the 0.5625 sizes.
		// The expected preview size is 1280x720.
		assertEquals(2560, camera.getParameters().getPictureSize().width);
		assertEquals(1440, camera.getParameters().getPictureSize().height);
		assertEquals(1280, camera.getParameters().getPreviewSize().width);
		assertEquals(720, camera.getParameters().getPreviewSize().height);
	}
}
