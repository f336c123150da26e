// Stand-in for the camera's picture, which Robolectric's camera hands over as an empty array: a
// shadow of android.hardware.Camera, registered for every Robolectric run in robolectric.properties.
// Like a real camera handing over its current view, takePicture gives the jpeg callback the last
// preview frame, at the picture size; all else stays Robolectric's camera.
package com.dalmeno.bigheadcamera.shadows;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
	@RealObject
	private Camera realCamera;
	private byte[] lastFrame;

	@Override
	public void invokePreviewCallback(byte[] data) {
		lastFrame = data;
		super.invokePreviewCallback(data);
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		super.takePicture(shutter, raw, lastFrame == null ? jpeg : null);
		if (lastFrame != null && jpeg != null) {
			Camera.Parameters parameters = realCamera.getParameters();
			Camera.Size preview = parameters.getPreviewSize();
			Camera.Size picture = parameters.getPictureSize();
			ByteArrayOutputStream frameJpeg = new ByteArrayOutputStream();
			new YuvImage(lastFrame, ImageFormat.NV21, preview.width, preview.height, null)
					.compressToJpeg(new Rect(0, 0, preview.width, preview.height), 100, frameJpeg);
			Bitmap view = BitmapFactory.decodeByteArray(frameJpeg.toByteArray(), 0, frameJpeg.size());
			ByteArrayOutputStream pictureJpeg = new ByteArrayOutputStream();
			Bitmap.createScaledBitmap(view, picture.width, picture.height, true)
					.compress(Bitmap.CompressFormat.JPEG, 95, pictureJpeg);
			jpeg.onPictureTaken(pictureJpeg.toByteArray(), realCamera);
		}
	}
}
