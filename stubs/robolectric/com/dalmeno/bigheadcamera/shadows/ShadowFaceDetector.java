// Stand-in for Android's face detector (android.media.FaceDetector), which finds no face under
// Robolectric: a shadow, registered for every Robolectric run in robolectric.properties. It finds
// no faces by itself: it reports the faces placed in the scene with place(), in the pixels of the
// bitmap that is searched.
package com.dalmeno.bigheadcamera.shadows;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
	private static final List<float[]> placed = new ArrayList<>();

	@RealObject
	private FaceDetector realDetector;
	private int width;
	private int height;
	private int maxFaces;

	/** Places a face whose eyes' midpoint is (x, y) and whose eyes lie eyesDistance apart. */
	public static void place(float x, float y, float eyesDistance) {
		placed.add(new float[] {x, y, eyesDistance});
	}

	/** Takes every placed face away. */
	public static void clear() {
		placed.clear();
	}

	@Implementation
	protected void __constructor__(int width, int height, int maxFaces) {
		this.width = width;
		this.height = height;
		this.maxFaces = maxFaces;
	}

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
		if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
			throw new IllegalArgumentException("bitmap size doesn't match initialization");
		}
		if (faces.length < maxFaces) {
			throw new IllegalArgumentException("faces[] smaller than maxFaces");
		}
		int found = 0;
		for (float[] face : placed) {
			if (found == maxFaces) {
				break;
			}
			if (face[0] >= 0 && face[0] < width && face[1] >= 0 && face[1] < height) {
				FaceDetector.Face result = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
						ClassParameter.from(FaceDetector.class, realDetector));
				ReflectionHelpers.setField(result, "mMidPointX", face[0]);
				ReflectionHelpers.setField(result, "mMidPointY", face[1]);
				ReflectionHelpers.setField(result, "mEyesDist", face[2]);
				ReflectionHelpers.setField(result, "mConfidence", FaceDetector.Face.CONFIDENCE_THRESHOLD);
				faces[found++] = result;
			}
		}
		return found;
	}
}
