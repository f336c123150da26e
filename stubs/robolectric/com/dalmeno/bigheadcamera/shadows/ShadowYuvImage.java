// Stand-in for Android's YuvImage JPEG encoder, which does nothing under Robolectric: a shadow,
// registered for every Robolectric run in robolectric.properties. It converts an NV21 frame's
// rectangle to pixels and lets the host's Bitmap write the JPEG.
package com.dalmeno.bigheadcamera.shadows;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {

	/**
	 * Called by YuvImage.compressToJpeg with the rectangle already checked: width and height are
	 * the rectangle's, offsets[0] is its first Y byte and offsets[1] its first VU pair.
	 */
	@Implementation
	protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height,
			int[] offsets, int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
		if (format != ImageFormat.NV21) {
			return false;
		}
		int[] colors = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int luma = yuv[offsets[0] + y * strides[0] + x] & 0xff;
				int vu = offsets[1] + (y >> 1) * strides[1] + (x & ~1);
				int v = (yuv[vu] & 0xff) - 128;
				int u = (yuv[vu + 1] & 0xff) - 128;
				int r = clamp(luma + 1.402f * v);
				int g = clamp(luma - 0.344f * u - 0.714f * v);
				int b = clamp(luma + 1.772f * u);
				colors[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
