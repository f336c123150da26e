/*
 * Boots the app through its launcher intent under Robolectric, then plays the device's part: it
 * opens and sizes the preview surface, hands one picture file to the camera as a preview frame,
 * and writes the composed screen to target/screen.png. The static helpers are shared with the
 * other tests. openCamera fires the surface callbacks and returns the camera the activity holds,
 * feed needs that camera's preview size, and idle runs what the main looper has queued. Faces from
 * the faces property are placed in the detector before the frame is fed.
 */
package com.dalmeno.bigheadcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dalmeno.bigheadcamera.shadows.ShadowFaceDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, with Robolectric as the host, and does the host's part: the
 * preview surface and the camera's frames. Run it with
 * mvn -B test -Dtest=Start -Dscene=picture.jpg -Dfaces="x,y,eyeDistance;..." [-Dintro=cancel]
 * (faces in the picture's pixels; intro=cancel answers the introduction dialog with Cancel).
 * The screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The launch intent and activity class come from the package manager, so the run does not
		// depend on the activity's name.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + launch.getComponent().getClassName());
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is answered only if it is showing and intro=cancel was given; otherwise it is
		// left as it is.
		if (intro != null && intro.isShowing() && "cancel".equals(System.getProperty("intro"))) {
			intro.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			System.out.println("Answered the introduction with Cancel");
		}
		Camera camera = openCamera(activity);
		Camera.Size size = camera.getParameters().getPreviewSize();
		System.out.println("Camera opened, preview " + size.width + "x" + size.height);
		String scenePath = System.getProperty("scene");
		// With no scene property, or a file that fails to decode, no faces are placed, no frame is
		// fed, and the screen has black behind the views.
		Bitmap scene = scenePath == null ? null : BitmapFactory.decodeFile(scenePath);
		if (scene != null) {
			String faces = System.getProperty("faces", "");
			for (String face : faces.split(";")) {
				// Empty entries are skipped, so an empty property or a trailing ";" does no harm.
				if (face.trim().isEmpty()) continue;
				String[] v = face.split(",");
				// Faces are given in picture pixels but the frame is scaled to the preview size,
				// so x and eye distance scale by the width ratio and y by the height ratio. A
				// 640x480 picture on a 320x240 preview turns face 200,100,30 into 100, 50, 15.
				float scale = (float) size.width / scene.getWidth();
				ShadowFaceDetector.place(Float.parseFloat(v[0].trim()) * scale,
						Float.parseFloat(v[1].trim()) * size.height / scene.getHeight(),
						Float.parseFloat(v[2].trim()) * scale);
				System.out.println("Face placed at " + face.trim());
			}
			feed(camera, scene);
			System.out.println("Gave " + scenePath + " to the camera as a preview frame");
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen(activity, scene).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The window's part: creates and sizes the preview surface; returns the camera it opened. */
	static Camera openCamera(Activity activity) {
		// The surface view is the first child of the preview container. Every registered callback
		// gets surfaceCreated, then surfaceChanged with the view's laid-out size, and the
		// activity's private camera field is read afterwards.
		SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.preview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBX_8888, surface.getWidth(), surface.getHeight());
		return ReflectionHelpers.getField(activity, "camera");
	}

	/** The camera's part: gives the scene as one NV21 preview frame at the preview size. */
	static void feed(Camera camera, Bitmap scene) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		int[] argb = new int[w * h];
		Bitmap.createScaledBitmap(scene, w, h, true).getPixels(argb, 0, w, 0, 0, w, h);
		// NV21 is a full Y plane of w*h bytes plus one V,U pair for each 2x2 block, another w*h/2.
		// A 320x240 frame takes 76800 + 38400 = 115200 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = argb[y * w + x], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				// Luma uses the BT.601 weights.
				nv21[y * w + x] = (byte) Math.round(0.299f * r + 0.587f * g + 0.114f * b);
				if ((x & 1) == 0 && (y & 1) == 0) {
					// Only even x and y write chroma, once per 2x2 block. Row y/2 of the chroma
					// plane starts at w*h + (y/2)*w, with V before U, so pixel (4, 2) at width 320
					// uses bytes 77124 and 77125.
					int vu = w * h + (y >> 1) * w + x;
					// Pure red gives V = 128 + 127.5 = 255.5, which rounds to 256 and is capped at
					// 255. Values above 127 become negative Java bytes but keep their unsigned bit
					// pattern.
					nv21[vu] = (byte) Math.min(255, Math.round(128 + 0.5f * r - 0.419f * g - 0.081f * b));
					nv21[vu + 1] = (byte) Math.min(255, Math.round(128 - 0.169f * r - 0.331f * g + 0.5f * b));
				}
			}
		}
		// The finished buffer goes to the preview callback the activity registered on the camera.
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	/** What the screen shows: the views, over the camera's picture on the preview surface. */
	static Bitmap screen(Activity activity, Bitmap scene) {
		View content = activity.findViewById(android.R.id.content);
		// The content view is drawn at its laid-out size; where the views paint nothing, the
		// bitmap stays transparent.
		Bitmap screen = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		content.draw(canvas);
		Paint under = new Paint();
		// DST_OVER draws only where the views left transparency, so the scene appears behind them,
		// stretched to the preview view's size.
		under.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		if (scene != null) {
			View surface = activity.findViewById(R.id.preview);
			canvas.drawBitmap(scene, null, new Rect(0, 0, surface.getWidth(), surface.getHeight()), under);
		}
		// Black then fills anything still transparent, so the written PNG is fully opaque.
		canvas.drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER);
		return screen;
	}
}
