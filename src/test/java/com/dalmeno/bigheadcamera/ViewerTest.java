/*
 * Tests the picture viewer against a folder of three empty files named with timestamps, plus
 * zzz.jpg, which is expected to be left out of the list. Each test shapes the folder or the stored
 * index before start, clicks the viewer's buttons, and reads the shown path from the HTML its
 * WebView last loaded. The files are empty, so only their paths are compared.
 */
package com.dalmeno.bigheadcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	/** Newest first, as the viewer lists them. */
	private final File[] pictures = new File[3];
	private showPicture viewer;

	@Before
	public void setUp() throws Exception {
		// The folder is made here because the files are written before any activity runs.
		CameraTest.folder().mkdirs();
		// The month-first stamps are listed newest first, matching the order of pictures.
		String[] stamps = {"1231235959", "0601120000", "0101000000"};
		for (int i = 0; i < 3; i++) {
			pictures[i] = new File(CameraTest.folder(), "BigHeadCamera" + stamps[i] + ".jpg");
			pictures[i].createNewFile();
		}
		new File(CameraTest.folder(), "zzz.jpg").createNewFile();
	}

	private void start() {
		viewer = Robolectric.buildActivity(showPicture.class).setup().get();
	}

	private String shown() {
		String html = shadowOf((WebView) viewer.findViewById(R.id.webView_main)).getLastLoadDataWithBaseURL().data;
		return html.replaceAll("(?s).*src=\"file://([^\"]*)\".*", "$1");
	}

	private SeekBar seekBar() {
		return viewer.findViewById(R.id.seekBar_picture);
	}

	private void click(int id) {
		viewer.findViewById(id).performClick();
		Start.idle();
	}

	private void confirmDelete() {
		click(R.id.imageButton_deleteFile);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
	}

	@Test
	public void showsNewestFirstAndSeekBarChooses() {
		start();
		assertEquals(pictures[0].getAbsolutePath(), shown());
		// Three pictures give a maximum of 2, so zzz.jpg is not counted.
		assertEquals(2, seekBar().getMax());
		seekBar().setProgress(2);
		assertEquals(pictures[2].getAbsolutePath(), shown());
	}

	@Test
	public void previousAndNextWrapAndStoredIndexIsClamped() {
		// Index 7 is past the end of three pictures and is expected to be clamped to the last,
		// index 2.
		CameraTest.prefs().edit().putString("BigHeadCamera_RESIND", "7").commit();
		start();
		assertEquals(2, seekBar().getProgress());
		assertEquals(pictures[2].getAbsolutePath(), shown());
		// Next from the last picture wraps to index 0; previous from 0 wraps back to 2.
		click(R.id.imageButton_next);
		assertEquals(pictures[0].getAbsolutePath(), shown());
		click(R.id.imageButton_previous);
		assertEquals(pictures[2].getAbsolutePath(), shown());
		click(R.id.imageButton_previous);
		assertEquals(pictures[1].getAbsolutePath(), shown());
	}

	@Test
	public void deleteRemovesShownPictureAndShowsTheNext() {
		start();
		click(R.id.imageButton_next);
		click(R.id.imageButton_deleteFile);
		// The negative answer keeps the file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Start.idle();
		assertTrue(pictures[1].exists());
		confirmDelete();
		assertFalse(pictures[1].exists());
		// After index 1 is deleted, the picture that followed takes its place and the maximum
		// drops to 1.
		assertEquals(pictures[2].getAbsolutePath(), shown());
		assertEquals(1, seekBar().getMax());
	}

	@Test
	public void deletingTheLastPictureClosesViewer() {
		// Only the newest picture is left, so deleting it leaves nothing to show.
		pictures[1].delete();
		pictures[2].delete();
		start();
		confirmDelete();
		assertFalse(pictures[0].exists());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void shareOffersShownPicture() {
		start();
		click(R.id.imageButton_next);
		click(R.id.imageButton_shareFile);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(pictures[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backClosesWithClickAndVibration() {
		// The sounds are registered first so the back click has a known source to play.
		CameraTest.registerSounds();
		start();
		click(R.id.imageButton_back);
		assertTrue(viewer.isFinishing());
		MediaPlayer sound = ReflectionHelpers.getField(viewer, "mpSound");
		assertEquals(CameraTest.source(R.raw.click), shadowOf(sound).getDataSource());
		assertTrue(sound.isPlaying());
		// The back button is expected to vibrate for 50 ms.
		assertEquals(50, CameraTest.vibrated(viewer));
	}

	@Test
	public void noPictureOrNoFolderClosesViewer() throws Exception {
		// An empty folder finishes the viewer. A missing folder also finishes it and is created
		// again. A plain file at the folder's path finishes it as well.
		for (File file : CameraTest.folder().listFiles()) file.delete();
		start();
		assertTrue(viewer.isFinishing());
		CameraTest.folder().delete();
		start();
		assertTrue(viewer.isFinishing());
		assertTrue(CameraTest.folder().isDirectory());
		CameraTest.folder().delete();
		CameraTest.folder().createNewFile();
		start();
		assertTrue(viewer.isFinishing());
	}
}
