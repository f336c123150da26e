/*
 * Runs a camera screen that finds up to three faces in the current image and paints enlarged oval
 * copies of them over it, then saves or shares the result as a JPEG. The Preview surface callbacks
 * open the camera, choose picture and preview sizes and start the preview. previewCallback turns
 * each frame into bitmap_take and runs face detection (setTrans), and DemoView.onDraw paints the
 * enlarged faces and icons. Touches in DemoView switch between the intro, shot, settings and main
 * screens, and a shot reaches shot2, which bakes the enlargement into bitmap_take through
 * drawFace. MyTimer ticks throughout and counts down timerCount for the self-timer, while settings
 * are stored as strings in SharedPreferences and read back by getPref.
 */
package com.dalmeno.bigheadcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class BigHeadCamera extends Activity implements AdListener{
	
	/**
	 * Largest number of faces one detection pass reports; it sizes both the faceDetected array and
	 * each FaceDetector.
	 */
	private static final int numberOfFace = 3;
	/**
	 * Icons on the main and shot screens are drawn with alpha 144 so the picture shows through;
	 * the settings icons and the countdown digit use 255.
	 */
	private static final int BUTTON_ALPHA = 144;
	private static final int BUTTON_SELECT_ALPHA = 255;
	/**
	 * Banner height in dp; calParameter converts it to pixels and removes it from screenHeight, so
	 * icons and intro images avoid the ad strip.
	 */
	private static final int ADVIEW_HEIGHT = 50;
	/**
	 * Vibration length in milliseconds passed to Vibrator.vibrate on each sound or click.
	 */
	private static final int VIBRATE_TIME = 100;
	/**
	 * Pixel-count ceiling: surfaceChanged rejects camera sizes with width*height above it, and
	 * calParameter derives maxW and maxH from it for decodeUri.
	 */
	private static final int MAX_PIC_SIZE = 8000000;

	/**
	 * Request code for the gallery pick; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private static final int SELECT_IMAGE = 100;
	
	private LinearLayout layoutDemo = null;
	private DemoView demoView;
	private AdView adView;
	private MediaPlayer mpSound = null;	

	private static final String PREF = "DALMENO_BigHeadCamera";
	private static final String PREF_TIMER = "BigHeadCamera_TIMER";
	private static final String PREF_SOUND = "BigHeadCamera_SOUND";
	private static final String PREF_INTRODUCTION = "BigHeadCamera_INTRODUCTION";
	private static final String PREF_VIBRATE = "BigHeadCamera_VIBRATE";
	private static final String PREF_FRONTCAMERA = "BigHeadCamera_FRONTCAMERA";
	private static final String PREF_FACEZOOMCOEF = "BigHeadCamera_FACEZOOMCOEF";
	private static final String PREF_HIGHRESOLUTION = "BigHeadCamera_HIGHRESOLUTION";
	private static final String PREF_CIRCLE = "BigHeadCamera_CIRCLE";
	
	/**
	 * Screen modes: onDraw and onTouchEvent test bIntro first, then bShot, then bSetting, and
	 * otherwise treat the view as the main camera screen.
	 */
	private boolean bSetting = false;
	private boolean bSound;
	private boolean bVibrate;
	private boolean bLight = false;
	private boolean bFrontCamera = false;
	private boolean bIntro = false;
	
	/**
	 * Persisted under PREF_TIMER and cycled 0→1→2→3→0 by the timer icon; the shot button maps 1, 2
	 * and 3 to 2000, 5000 and 10000 ms.
	 */
	private int timerInd;// 0 1 2 3 : off 2s 5s 10s
	/**
	 * Index of the camera color effect, 0 for none and 1 to 8 for the effects in setFilter; the
	 * same numbering picks the filter icon in onDraw.
	 */
	private int filterInd;
	/**
	 * Milliseconds left on the self-timer; 0 means no countdown, and MyTimer removes 1000 per tick
	 * and calls shot when it reaches 0.
	 */
	private int timerCount = 0;
	private int introStage = 0;// 0 1 2 : shooting, setting, save
	
	/**
	 * Ticks come every 900 ms yet each removes 1000 ms, so a 2000 ms countdown ends after two
	 * ticks, a little under two seconds.
	 */
	private static final int TICK_INTERVAL=900;
	private FrameLayout frameLayout;
    private Preview preview;
    /**
     * Parameters object shared by the preview, filter and torch code; surfaceChanged refreshes it,
     * and setFilter and the torch handler fetch it lazily when null.
     */
    private Camera.Parameters cameraParameters = null;
    /**
     * Cached list of color effects the camera supports, filled in surfaceChanged or lazily by
     * setFilter.
     */
    private List<String> supportColorEffects = null;
	/**
	 * Set while a full-resolution takePicture is pending so shot does not start another;
	 * pic_callback clears it after a successful decode.
	 */
	private boolean bShotCheck = false;
	/**
	 * Picture size chosen in surfaceChanged and passed to setPictureSize.
	 */
	private int highWidth;
	private int highHeight;
	/**
	 * When true, shot takes a separate full-resolution picture; when false it reuses the latest
	 * preview frame or picked image already in bitmap_take.
	 */
	private boolean bHighResolution = false;
	/**
	 * Folder for saved and shared JPEGs and for the newest-file search, set by createFolder.
	 */
	private File folder = null;
	private Random rnd = new Random();
    
	/**
	 * Countdown timer driving the self-timer; it is cancelled on touch, pause, stop and destroy
	 * and restarted on resume and by the shot button.
	 */
	private MyTimer mt;
	
	/**
	 * Working image: the latest preview frame, a picked gallery image or a full-resolution still;
	 * it is recycled before each replacement, and width_take and height_take hold its size.
	 */
	private Bitmap bitmap_take = null;
	private int width_take;
	private int height_take;
	private boolean bSetType = false;
	/**
	 * True while the finished shot is on screen; previewCallback skips frames then, so the baked
	 * image is not overwritten.
	 */
	private boolean bShot = false;
	/**
	 * True while a picked gallery image is in bitmap_take; previewCallback skips frames so the
	 * image stays, and onDraw paints it as the background.
	 */
	private boolean bEditFile = false;
    /**
     * Display size in pixels; after calParameter, screenHeight excludes the ad strip.
     */
    private int screenWidth;
    private int screenHeight;
	/**
	 * Selects the face region shape: true gives a 4k-wide region (a circle), false a 3k-wide
	 * ellipse, where k is the detected eye distance.
	 */
	private boolean bCircle = false;

	/**
	 * Upper bound and step for faceZoomCoef on the zoom icons.
	 */
	private static final float ZOOM_MAX = 2.0f;
	private static final float ZOOM_INTERVAL = 0.1f;
	/**
	 * Rectangles of the intro skip, previous and next buttons, set in calParameter and used both
	 * for drawing and for hit tests.
	 */
	private int skipX;
	private int skipW;
	private int skipY;
	private int skipH;
	private int prevX;
	private int prevW;
	private int prevY;
	private int prevH;
	private int nextX;
	private int nextY;
	private int nextW;
	private int nextH;
    /**
     * Full display size including the ad strip; bitmap_take is stretched to this size when drawn.
     */
    private int width_disp;
    private int height_disp;
	/**
	 * Top-left corners of the icons; every icon is iconWidth by iconHeight, and onTouchEvent
	 * hit-tests those same squares.
	 */
	private int vibrateX;
	private int vibrateY;
	private int soundX;
	private int soundY;
	private int timerX;
	private int timerY;
	private int digX;
	private int digY;
	private int filterX;
	private int filterY;
	private int introX;
	private int introY;
    private int iconWidth;
    private int iconHeight;
    private int shotX;
    private int shotY;
    private int openFileX;
    private int openFileY;
    private int settingX;
    private int settingY;
    private int shapeX;
    private int shapeY;
    private int zoomInX;
    private int zoomInY;
    private int zoomOutX;
    private int zoomOutY;
    private int saveX;
    private int saveY;
    private int shareX;
    private int shareY;
    private int deleteX;
    private int deleteY;
    private int editFileX;
    private int editFileY;
	private int cameraSwitchX;
	private int cameraSwitchY;
	private int lightX;
	private int lightY;
	private int resolutionX;
	private int resolutionY;
	private int showIntroX;
	private int showIntroY;

    /**
     * Icon images decoded once in calParameter and scaled to the icon size so onDraw can blit them
     * directly.
     */
    private Bitmap bitmapCircle;
    private Bitmap bitmapRect;
    private Bitmap bitmapOpenCamera;
    private Bitmap bitmapEditFile;
    private Bitmap bitmapShot;
    private Bitmap bitmapOpenFile;
    private Bitmap bitmapSetting;
    private Bitmap bitmapLightOn;
    private Bitmap bitmapLightOff;
    private Bitmap bitmapZoomIn;
    private Bitmap bitmapZoomOut;
    private Bitmap bitmapBack;
    private Bitmap bitmapVibrateOn;
    private Bitmap bitmapVibrateOff;
    private Bitmap bitmapSave;
    private Bitmap bitmapShare;
    private Bitmap bitmapSoundOn;
    private Bitmap bitmapSoundOff;
    private Bitmap bitmapNoTimer;
    private Bitmap bitmapHigh;
    private Bitmap bitmapLow;
    private Bitmap bitmapSec2;
    private Bitmap bitmapSec5;
    private Bitmap bitmapSec10;
    private Bitmap bitmapCameraSwitch;
    private Bitmap bitmapNoFilter;
    private Bitmap bitmapAqua;
    private Bitmap bitmapBlackBoard;
    private Bitmap bitmapMono;
    private Bitmap bitmapNegative;
    private Bitmap bitmapPosterize;
    private Bitmap bitmapSepia;
    private Bitmap bitmapSolarize;
    private Bitmap bitmapWhiteBoard;
    private Bitmap bitmapDig1;
    private Bitmap bitmapDig2;
    private Bitmap bitmapDig3;
    private Bitmap bitmapDig4;
    private Bitmap bitmapDig5;
    private Bitmap bitmapDig6;
    private Bitmap bitmapDig7;
    private Bitmap bitmapDig8;
    private Bitmap bitmapDig9;
    private Bitmap bitmapDig10;
    private Bitmap bitmapShowIntro;
    /**
     * Ad strip height in pixels, taken from ADVIEW_HEIGHT.
     */
    private int adview_height;

		/**
		 * Full-screen ad shown after some saves; onReceiveAd sets bAdReceived and adCnt counts
		 * successful saves.
		 */
		private InterstitialAd interstitial;
		private int adCnt = 0;
		private boolean bAdReceived = false;
		
	// 変数
		
	private float faceZoomCoef;
	/**
	 * Values derived from faceZoomCoef for face placement; calCoef must run after every change to
	 * faceZoomCoef or the drawn faces shift.
	 */
	private float faceZoomCoef2;
	private float faceZoomCoef_1;
	private float faceZoomCoef3;
	/**
	 * faceZoomCoef is the enlargement factor (default 1.4). From it, coef2 = 2c−1, coef_1 = 1/c
	 * and coef3 = coef2/c, so with c = 1.4 these are 1.8, about 0.714 and about 1.286. drawFace
	 * uses coef2 to keep the bottom edge of an enlarged face where it was, and onDraw uses coef_1
	 * and coef3 inside a canvas already scaled by c.
	 */
	private void calCoef(){
		faceZoomCoef2 = 2.0f * faceZoomCoef - 1.0f;
		faceZoomCoef_1 = 1.0f / faceZoomCoef;
		faceZoomCoef3 = faceZoomCoef2 * faceZoomCoef_1;
	}
	
    /**
     * Reads the display size, reserves the ad strip, lays out every button in fractions of the
     * screen and loads all icon bitmaps at that size; it must run before the first onDraw or
     * touch, because both rely on these fields.
     */
    private void calParameter(){
    	// 画面サイズの取得
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	screenWidth = dm.widthPixels;
    	screenHeight = dm.heightPixels;

        width_disp=screenWidth;
        height_disp=screenHeight;
    	
    	// Picks maxW×maxH with the screen's aspect and an area of about MAX_PIC_SIZE: for
    	// 1080×1920, maxH = sqrt(8,000,000·1920/1080) ≈ 3771 and maxW = 3771·1080/1920 = 2121.
    	maxH = (int)Math.sqrt(((float) MAX_PIC_SIZE * screenHeight / screenWidth));
    	maxW = maxH * screenWidth / screenHeight;
        
        // 画面サイズのチェックとサイズ設定
        
	    Resources r = this.getResources();
	    // applyDimension multiplies dp by density, so 50 dp at density 3.0 gives 150 px.
	    adview_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ADVIEW_HEIGHT , r.getDisplayMetrics());
	    screenHeight -= adview_height;
	    
        int k = 0, y = 0;
      
        introX = 0;
        introY = 0;
        
        // Intro buttons sit in ninths: one ninth wide and high on the row at 8/9 of the height, at
        // 6/9, 7/9 and 8/9 of the width, so 720, 840 and 960 on a 1080-wide screen.
        k = 9;
        nextY = prevY = skipY = screenHeight * 8/k;
        skipX = screenWidth * 6/k;
        prevX = screenWidth * 7/k;
        nextX = screenWidth * 8/k;
        prevW = nextW = skipW = screenWidth / k;
        prevH = nextH = skipH = screenHeight / k;
        
        // Icons are square with a side of one seventh of the usable height.
        k = 7;
        iconWidth = screenHeight / k;
        iconHeight = iconWidth;

        // Settings icons are centered on the vertical lines at 1/5 to 4/5 of the width, in two
        // rows: two icon heights from the top and three from the bottom.
        k = 5;
        vibrateX = soundX = (screenWidth / k) - iconWidth/2;
        timerX = filterX = (screenWidth / k) * 2 - iconWidth/2;
        lightX = cameraSwitchX = (screenWidth / k) * 3 - iconWidth/2;
        resolutionX = showIntroX = (screenWidth / k) * 4 - iconWidth/2;

        timerY = cameraSwitchY = resolutionY = vibrateY = iconHeight * 2;
        filterY = lightY = showIntroY = soundY = screenHeight - iconHeight * 3;

        // Right-hand column of the main screen: settings near the top, the countdown digit just
        // above the shot button, and open-file near the bottom.
        shotX = screenWidth - iconWidth * 3 /2;
        shotY = iconHeight*3;
        digX = shotX;
        digY = shotY - iconHeight;
        openFileX = shotX;
        openFileY = screenHeight - iconHeight * 3 /2;
        settingX = shotX;
        settingY = iconHeight/2;

        // Left-hand column of the main screen; the edit, shape, zoom-out and zoom-in icons end at
        // 1/5, 2/5, 3/5 and 4/5 of the height.
        editFileX = shapeX = zoomOutX = zoomInX = iconWidth/2;

        k = 5;
        y = screenHeight/k;
        editFileY = y * 1 - iconHeight;
        shapeY = y * 2 - iconHeight;
        zoomOutY = y * 3 - iconHeight;
        zoomInY = y * 4 - iconHeight;

        // On the shot screen, back (delete) is at the top right, share is centered vertically and
        // save is at the bottom right.
        saveX = shareX = deleteX = screenWidth - iconWidth * 3 /2;
        deleteY = iconHeight/2;
        shareY = screenHeight/2 - iconHeight/2;
        saveY = screenHeight - iconHeight * 3 /2;

// bitmapの設定
        
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 halves memory per pixel compared with ARGB_8888; the icons need no transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        // 拡大アイコンの準備
        bitmapCircle = BitmapFactory.decodeResource(getResources(), R.drawable.round, opt);
        // Each icon is decoded and then replaced by a copy scaled to the icon size; the same
        // two-step pattern repeats for every icon below.
        bitmapCircle = Bitmap.createScaledBitmap(bitmapCircle, iconWidth, iconHeight, true);

        bitmapRect = BitmapFactory.decodeResource(getResources(), R.drawable.square, opt);
        bitmapRect = Bitmap.createScaledBitmap(bitmapRect, iconWidth, iconHeight, true);
        
        bitmapZoomIn = BitmapFactory.decodeResource(getResources(), R.drawable.larger, opt);
        bitmapZoomIn = Bitmap.createScaledBitmap(bitmapZoomIn, iconWidth, iconHeight, true);

        bitmapZoomOut = BitmapFactory.decodeResource(getResources(), R.drawable.narrow, opt);
        bitmapZoomOut = Bitmap.createScaledBitmap(bitmapZoomOut, iconWidth, iconHeight, true);

        bitmapOpenCamera = BitmapFactory.decodeResource(getResources(), R.drawable.return_shooting, opt);
        bitmapOpenCamera = Bitmap.createScaledBitmap(bitmapOpenCamera, iconWidth, iconHeight, true);

        bitmapEditFile = BitmapFactory.decodeResource(getResources(), R.drawable.search_photo, opt);
        bitmapEditFile = Bitmap.createScaledBitmap(bitmapEditFile, iconWidth, iconHeight, true);

        bitmapShot = BitmapFactory.decodeResource(getResources(), R.drawable.shooting, opt);
        bitmapShot = Bitmap.createScaledBitmap(bitmapShot, iconWidth, iconHeight, true);

        bitmapSetting = BitmapFactory.decodeResource(getResources(), R.drawable.setting, opt);
        bitmapSetting = Bitmap.createScaledBitmap(bitmapSetting, iconWidth, iconHeight, true);

        bitmapBack = BitmapFactory.decodeResource(getResources(), R.drawable.back, opt);
        bitmapBack = Bitmap.createScaledBitmap(bitmapBack, iconWidth, iconHeight, true);

        bitmapVibrateOn = BitmapFactory.decodeResource(getResources(), R.drawable.shock_on, opt);
        bitmapVibrateOn = Bitmap.createScaledBitmap(bitmapVibrateOn, iconWidth, iconHeight, true);

        bitmapVibrateOff = BitmapFactory.decodeResource(getResources(), R.drawable.shock_off, opt);
        bitmapVibrateOff = Bitmap.createScaledBitmap(bitmapVibrateOff, iconWidth, iconHeight, true);

        bitmapSoundOn = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on, opt);
        bitmapSoundOn = Bitmap.createScaledBitmap(bitmapSoundOn, iconWidth, iconHeight, true);

        bitmapSoundOff = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off, opt);
        bitmapSoundOff = Bitmap.createScaledBitmap(bitmapSoundOff, iconWidth, iconHeight, true);

        bitmapCameraSwitch = BitmapFactory.decodeResource(getResources(), R.drawable.camera_switch, opt);
        bitmapCameraSwitch = Bitmap.createScaledBitmap(bitmapCameraSwitch, iconWidth, iconHeight, true);

        bitmapOpenFile = BitmapFactory.decodeResource(getResources(), R.drawable.selectphoto, opt);
        bitmapOpenFile = Bitmap.createScaledBitmap(bitmapOpenFile, iconWidth, iconHeight, true);

        bitmapLightOn = BitmapFactory.decodeResource(getResources(), R.drawable.light, opt);
        bitmapLightOn = Bitmap.createScaledBitmap(bitmapLightOn, iconWidth, iconHeight, true);

        bitmapLightOff = BitmapFactory.decodeResource(getResources(), R.drawable.light_off, opt);
        bitmapLightOff = Bitmap.createScaledBitmap(bitmapLightOff, iconWidth, iconHeight, true);

        bitmapHigh = BitmapFactory.decodeResource(getResources(), R.drawable.high, opt);
        bitmapHigh = Bitmap.createScaledBitmap(bitmapHigh, iconWidth, iconHeight, true);

        bitmapLow = BitmapFactory.decodeResource(getResources(), R.drawable.low, opt);
        bitmapLow = Bitmap.createScaledBitmap(bitmapLow, iconWidth, iconHeight, true);
        
        bitmapDig1 = BitmapFactory.decodeResource(getResources(), R.drawable.dig1, opt);
        bitmapDig1 = Bitmap.createScaledBitmap(bitmapDig1, iconWidth, iconHeight, true);
        
        bitmapDig2 = BitmapFactory.decodeResource(getResources(), R.drawable.dig2, opt);
        bitmapDig2 = Bitmap.createScaledBitmap(bitmapDig2, iconWidth, iconHeight, true);
        
        bitmapDig3 = BitmapFactory.decodeResource(getResources(), R.drawable.dig3, opt);
        bitmapDig3 = Bitmap.createScaledBitmap(bitmapDig3, iconWidth, iconHeight, true);
        
        bitmapDig4 = BitmapFactory.decodeResource(getResources(), R.drawable.dig4, opt);
        bitmapDig4 = Bitmap.createScaledBitmap(bitmapDig4, iconWidth, iconHeight, true);
        
        bitmapDig5 = BitmapFactory.decodeResource(getResources(), R.drawable.dig5, opt);
        bitmapDig5 = Bitmap.createScaledBitmap(bitmapDig5, iconWidth, iconHeight, true);
        
        bitmapDig6 = BitmapFactory.decodeResource(getResources(), R.drawable.dig6, opt);
        bitmapDig6 = Bitmap.createScaledBitmap(bitmapDig6, iconWidth, iconHeight, true);
        
        bitmapDig7 = BitmapFactory.decodeResource(getResources(), R.drawable.dig7, opt);
        bitmapDig7 = Bitmap.createScaledBitmap(bitmapDig7, iconWidth, iconHeight, true);
        
        bitmapDig8 = BitmapFactory.decodeResource(getResources(), R.drawable.dig8, opt);
        bitmapDig8 = Bitmap.createScaledBitmap(bitmapDig8, iconWidth, iconHeight, true);
        
        bitmapDig9 = BitmapFactory.decodeResource(getResources(), R.drawable.dig9, opt);
        bitmapDig9 = Bitmap.createScaledBitmap(bitmapDig9, iconWidth, iconHeight, true);
        
        bitmapDig10 = BitmapFactory.decodeResource(getResources(), R.drawable.dig10, opt);
        bitmapDig10 = Bitmap.createScaledBitmap(bitmapDig10, iconWidth, iconHeight, true);
        
        bitmapNoFilter = BitmapFactory.decodeResource(getResources(), R.drawable.no_filter, opt);
        bitmapNoFilter = Bitmap.createScaledBitmap(bitmapNoFilter, iconWidth, iconHeight, true);
        
        bitmapAqua = BitmapFactory.decodeResource(getResources(), R.drawable.aqua, opt);
        bitmapAqua = Bitmap.createScaledBitmap(bitmapAqua, iconWidth, iconHeight, true);
        
        bitmapBlackBoard = BitmapFactory.decodeResource(getResources(), R.drawable.black_board, opt);
        bitmapBlackBoard = Bitmap.createScaledBitmap(bitmapBlackBoard, iconWidth, iconHeight, true);
        
        bitmapMono = BitmapFactory.decodeResource(getResources(), R.drawable.mono, opt);
        bitmapMono = Bitmap.createScaledBitmap(bitmapMono, iconWidth, iconHeight, true);
        
        bitmapNegative = BitmapFactory.decodeResource(getResources(), R.drawable.negative, opt);
        bitmapNegative = Bitmap.createScaledBitmap(bitmapNegative, iconWidth, iconHeight, true);
        
        bitmapPosterize = BitmapFactory.decodeResource(getResources(), R.drawable.posterize, opt);
        bitmapPosterize = Bitmap.createScaledBitmap(bitmapPosterize, iconWidth, iconHeight, true);
        
        bitmapSepia = BitmapFactory.decodeResource(getResources(), R.drawable.sepia, opt);
        bitmapSepia = Bitmap.createScaledBitmap(bitmapSepia, iconWidth, iconHeight, true);
        
        bitmapSolarize = BitmapFactory.decodeResource(getResources(), R.drawable.solarize, opt);
        bitmapSolarize = Bitmap.createScaledBitmap(bitmapSolarize, iconWidth, iconHeight, true);
        
        bitmapWhiteBoard = BitmapFactory.decodeResource(getResources(), R.drawable.white_board, opt);
        bitmapWhiteBoard = Bitmap.createScaledBitmap(bitmapWhiteBoard, iconWidth, iconHeight, true);
        
        bitmapNoTimer = BitmapFactory.decodeResource(getResources(), R.drawable.time_off, opt);
        bitmapNoTimer = Bitmap.createScaledBitmap(bitmapNoTimer, iconWidth, iconHeight, true);

        bitmapSec2 = BitmapFactory.decodeResource(getResources(), R.drawable.sec2, opt);
        bitmapSec2 = Bitmap.createScaledBitmap(bitmapSec2, iconWidth, iconHeight, true);

        bitmapSec5 = BitmapFactory.decodeResource(getResources(), R.drawable.sec5, opt);
        bitmapSec5 = Bitmap.createScaledBitmap(bitmapSec5, iconWidth, iconHeight, true);

        bitmapSec10 = BitmapFactory.decodeResource(getResources(), R.drawable.sec10, opt);
        bitmapSec10 = Bitmap.createScaledBitmap(bitmapSec10, iconWidth, iconHeight, true);
        
        bitmapShowIntro = BitmapFactory.decodeResource(getResources(), R.drawable.intro, opt);
        bitmapShowIntro = Bitmap.createScaledBitmap(bitmapShowIntro, iconWidth, iconHeight, true);
        
        bitmapSave = BitmapFactory.decodeResource(getResources(), R.drawable.save, opt);
        bitmapSave = Bitmap.createScaledBitmap(bitmapSave, iconWidth, iconHeight, true);
        
        bitmapShare = BitmapFactory.decodeResource(getResources(), R.drawable.share_file, opt);
        bitmapShare = Bitmap.createScaledBitmap(bitmapShare, iconWidth, iconHeight, true);
  
    }

    /**
     * Makes the save folder a BigHeadCamera directory under external storage, or a relative
     * BigHeadCamera path when that root does not exist.
     */
    private void createFolder(){
    	
    	if(Environment.getExternalStorageDirectory().exists()){
    		folder = new File(Environment.getExternalStorageDirectory(), "BigHeadCamera");

    		if(!folder.exists()){
    			folder.mkdirs();
    		}
       } else {
           folder = new File("BigHeadCamera");
            if (!folder.exists()) {
                folder.mkdirs();

            }
        }
    }
    
    /**
     * Loads the preferences into fields. Every value is stored as a string, and a boolean is true
     * only when the string equals "true". Defaults are timer 0, sound and vibrate on, rear camera,
     * low resolution, intro shown, zoom 1.4 and ellipse shape. calCoef and createFolder follow, so
     * the derived zoom values and the folder are ready before onCreate continues.
     */
    private void getPref(){
    	// Preferencesの読み込み
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);

		// BigHeadCamera TIMER 
		String tempStr = settings.getString(PREF_TIMER, "0");
		timerInd = Integer.parseInt(tempStr);

		// BigHeadCamera SOUND 
		tempStr = settings.getString(PREF_SOUND, "true");
		if(tempStr.equals("true")){
			bSound = true;
		} else bSound = false;
		
		// BigHeadCamera VIBRATE 
		tempStr = settings.getString(PREF_VIBRATE, "true");
		if(tempStr.equals("true")){
			bVibrate = true;
		} else bVibrate = false;
		
		// BigHeadCamera FRONTCAMERA 
		tempStr = settings.getString(PREF_FRONTCAMERA, "false");
		if(tempStr.equals("true")){
			bFrontCamera = true;
		} else bFrontCamera = false;

		// BigHeadCamera HIGHRESOLUTION 
		tempStr = settings.getString(PREF_HIGHRESOLUTION, "false");
		if(tempStr.equals("true")){
			bHighResolution = true;
		} else bHighResolution = false;

		// BigHeadCamera INTRODUCTION 
		tempStr = settings.getString(PREF_INTRODUCTION, "true");
		if(tempStr.equals("true")){
			bIntro = true;
		} else bIntro = false;
		
		// BigHeadCamera face zoom coef
		tempStr = settings.getString(PREF_FACEZOOMCOEF, String.valueOf(1.4f));
		faceZoomCoef = Float.valueOf(tempStr).floatValue();
		// Derived coefficients must match the loaded factor before any face is drawn.
		calCoef();

		tempStr = settings.getString(PREF_CIRCLE, "false");
		if(tempStr.equals("true")){
			bCircle = true;
		} else bCircle = false;

		// The folder is needed by the save, share and open-file handlers.
		createFolder();
    }
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Order matters: preferences and layout come before the views that draw with them,
		// pic_callback is assigned before any shot, and the preview surface is added last so
		// camera callbacks find demoView already created.
		super.onCreate(savedInstanceState);
		
	    // Full screen plus keep-screen-on keep the camera view visible and awake.
	    getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Obtained before any touch so playSound can vibrate.
		vibrator = (Vibrator)this.getApplication().getSystemService(VIBRATOR_SERVICE);
		
		// メイン画面設定
		setContentView(R.layout.activity_big_head_camera);
		
		getPref();

	    // パラーメータ設定
		calParameter();
		
		// when a high resolution picture is taken
	    pic_callback = new Camera.PictureCallback() {
	    	
	    	// Receives the JPEG bytes of a full-resolution picture started by shot, decodes them
	    	// into bitmap_take, mirrors them for the front camera, then runs shot2 to detect and
	    	// enlarge faces.
	    	@Override
	    	public void onPictureTaken(byte[] data, Camera camera) {

	    		if(bitmap_take != null){
	    			bitmap_take.recycle();
	    			bitmap_take = null;
	    		}
	    		
		    	// Purgeable, shareable RGB_565 decoding reduces the memory taken by a large still.
		    	BitmapFactory.Options opt = new BitmapFactory.Options();
		        opt.inPreferredConfig = Bitmap.Config.RGB_565;
		        opt.inPurgeable = true;
		        opt.inInputShareable = true;
		        
		        // Sets inNativeAlloc through reflection when the field exists; getField throws
		        // when it does not, and that exception is ignored so decoding goes on.
		        try {
		            Field nativeAllocField = BitmapFactory.Options.class.getField("inNativeAlloc");
		            nativeAllocField.setBoolean(opt, true);
		        } catch (Exception e) {
		        }
		        
		        bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length, opt);

		        if(bitmap_take != null){
		        	width_take = bitmap_take.getWidth();
		        	height_take = bitmap_take.getHeight();
		        	
		        	// preScale(-1, 1) flips the image left to right; width and height are
		        	// unchanged, so width_take and height_take stay valid.
		        	if(bFrontCamera){
			        	
		        		Matrix m = new Matrix();
		        		m.preScale(-1, 1);
		        		bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0, width_take, height_take, m, false);

		        	}
		        	
					// bShotCheck is cleared only after shot2, so another full-resolution shot
					// cannot begin while this one is being processed.
					shot2();
					bShotCheck = false;
				}

	    	}
	    };	

		// 広告のセットアップ
        layoutDemo = (LinearLayout) findViewById(R.id.DrawLayout);
        // DemoView is the drawing and touch layer; the SurfaceView preview is added to its own
        // FrameLayout further down.
        demoView = new DemoView(this);
        layoutDemo.addView(demoView);
        
        adView = new AdView(this, AdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID");
        
        LinearLayout layout = (LinearLayout) 
                findViewById(R.id.AdLayout);
        layout.addView(adView);
        
        AdRequest request = new AdRequest();
        
        adView.loadAd(request);

	    // インタースティシャルを作成して広告のリクエストを行う 
	    interstitial = new InterstitialAd(this, "YOUR_INTERSTITIAL_AD_UNIT_ID"); 
	    AdRequest adRequest = new AdRequest(); 
	    interstitial.loadAd(adRequest); 
	    // This activity receives the interstitial's callbacks: onReceiveAd marks it ready and
	    // onDismissScreen loads the next one.
	    interstitial.setAdListener(this);

        // Create our Preview view and add it to the preview layout.
        preview = new Preview(this);
        // Adding the Preview triggers its surface callbacks, which open and configure the camera.
        frameLayout = (FrameLayout) findViewById(R.id.preview);
        frameLayout.addView(preview);
	    
        demoView.invalidate();
           
        // A 24-hour countdown with 900 ms ticks keeps onTick running for the session; ticks do
        // nothing unless timerCount is above 0.
        mt = new MyTimer( 24*60*60*1000, TICK_INTERVAL );

        mt.start();

        // Introduction
        if(bIntro){
        	
        	// OK leaves bIntro true so onDraw shows the intro pages; Cancel turns the intro off
        	// and stores "false", showing the toast only the first time.
        	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        	
	        dialog.setMessage(getString(R.string.showIntro));

	        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        	}
	        });
	        
	        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		bIntro = false;
	        		
					SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
					String tempStr = settings.getString(PREF_INTRODUCTION, "true");
					if(tempStr.equals("true")){
						settings.edit().putString(PREF_INTRODUCTION, "false").commit();
						Toast.makeText(getApplicationContext(),
	        					getString(R.string.intro_msg) , Toast.LENGTH_LONG).show();
					}
					
			        demoView.invalidate();
	        	}
	        });

	        dialog.show();
        	
    	}
        
	}

	/**
	 * Handles the gallery pick. The picked image is fitted to width_take × height_take, the size
	 * of the last preview frame, so face geometry and drawing code can treat it like a frame.
	 * bEditFile is set before the dialog so live frames stop replacing bitmap_take.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK && requestCode == SELECT_IMAGE){
 
			if(bitmap_take != null){
    			bitmap_take.recycle();
    			bitmap_take = null;
			}    			
			bEditFile = true;
        	
  			// Kept in a field because the dialog buttons decode it later.
  			selectedImage = intent.getData();
            
        	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        	
	        dialog.setMessage(getString(R.string.resizebg));

	        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		// Crop to the preview aspect ratio, then scale
	        		try{
			  			Bitmap tempbitmap = decodeUri(selectedImage);
			  			if(tempbitmap != null){
			  				// Crops the wider dimension to the frame aspect before scaling.
			  				// Example: a 3000×3000 pick with a 640×480 frame gives ratio 1.0 <
			  				// 1.333, so removey = (3000 − 3000/1.333) >> 1 = 375 and a 3000×2250
			  				// centre crop is kept.
			  				float ratio = (float)(tempbitmap.getWidth()) / tempbitmap.getHeight();
			  				float screenRatio = (float)width_take / height_take;
			  				
				  			if(ratio > screenRatio){
					  			// The int cast happens before the shift, so the margin is the
					  			// truncated excess halved; removing twice that margin keeps the
					  			// crop centered.
					  			int removex = (int)(tempbitmap.getWidth() - tempbitmap.getHeight() * screenRatio) >> 1;
					  			bitmap_take = Bitmap.createBitmap(tempbitmap, removex, 0, tempbitmap.getWidth() - (removex << 1), tempbitmap.getHeight());
				  			} else if(ratio < screenRatio){
					  			int removey = (int)(tempbitmap.getHeight() - tempbitmap.getWidth() / screenRatio) >> 1;
					  			bitmap_take = Bitmap.createBitmap(tempbitmap, 0, removey, tempbitmap.getWidth(), tempbitmap.getHeight() - (removey << 1));
				  			} else {
				  				bitmap_take = tempbitmap.copy(Bitmap.Config.RGB_565, true);
				  			}
				  			// Scaling to the frame size lets setTrans and onDraw use width_take
				  			// and height_take unchanged.
				  			bitmap_take = Bitmap.createScaledBitmap(bitmap_take, width_take, height_take, true);
				  			tempbitmap.recycle();
				  			
							// Faces are detected again on the new image so the face arrays
							// describe it rather than the last frame.
							setTrans();
							demoView.invalidate();
		  		  		} else {
		  		  			Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
		  		  		}
	  		  		}
	  		  		catch(Exception e){
	  		  			Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
	  		  		}
	        	}
	        });
	        
	        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		// Scale without cropping
	        		try{
			  			Bitmap tempbitmap = decodeUri(selectedImage);
			  			if(tempbitmap != null){
			  				// The Cancel choice stretches the whole image to the frame size
			  				// without cropping, so its aspect can change.
			  				bitmap_take = tempbitmap.copy(Bitmap.Config.RGB_565, true);
				  			bitmap_take = Bitmap.createScaledBitmap(bitmap_take, width_take, height_take, true);
				  			tempbitmap.recycle();
				  			
							setTrans();
							demoView.invalidate();
		  		  		} else {
		  		  			Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
		  		  		}
	  		  		}
	  		  		catch(Exception e){
	  		  			Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
	  		  		}
	        	}
	        });

	        dialog.show();
			
		}
	}
    
	@Override
	public void onResume(){
		
		demoView.invalidate();
		
		super.onResume();
		// Restarts the tick timer that onPause and onStop cancel.
		mt.start();
	}
	
	@Override
	public void onDestroy() {

		// The timer is stopped so no tick touches the view after destroy.
		mt.cancel();
		
		// 広告の終了処理
		adView.destroy();
		
		super.onDestroy();		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		// The player is released here; the camera itself is released in Preview.surfaceDestroyed.
		if(mpSound != null){
			mpSound.stop();
			mpSound.release();
			mpSound = null;
		}
		
		mt.cancel();
		
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
		mt.cancel();
		
	}
	
	/**
	 * Decode limits from calParameter; decodeUri halves a picked image until one more halving
	 * would fall below them.
	 */
	private int maxW;
	
	private int maxH;

	/**
	 * Last picked gallery image, read by the onActivityResult dialog buttons.
	 */
	private Uri selectedImage;
	
	/**
	 * Decodes a picked image at a power-of-two reduction. The first pass reads only the bounds;
	 * the second decodes pixels with inSampleSize. Example with maxW 2121 and maxH 3771: a
	 * 6000×8000 image halves once (3000 ≥ 2121 and 4000 ≥ 3771), then stops because 1500 < 2121,
	 * so scale is 2 and the result is 3000×4000.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {

	    // Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are allocated.
	    o.inJustDecodeBounds = true;
	    InputStream in = getContentResolver().openInputStream(selectedImage);
	    BitmapFactory.decodeStream(in, null, o);
	    in.close();

	    int width_tmp=o.outWidth, height_tmp=o.outHeight;
	    int scale=1;

	    // Stops as soon as either halved side would drop below its limit, so neither side ends
	    // smaller than its limit unless the source already was.
	    while(true){
	    	if(width_tmp/2<maxW || height_tmp/2 < maxH) {
	               break;
	        }
	        width_tmp/=2;
	        height_tmp/=2;
	        scale*=2;
	    }

	    // Decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    // inSampleSize 2 decodes every second pixel in each direction, a quarter of the pixels.
	    o2.inSampleSize=scale;
	    
        o2.inPurgeable = true;
        o2.inInputShareable = true;
        o2.inPreferredConfig = Bitmap.Config.RGB_565;

        // Same optional reflection step as in pic_callback.
        try {
            Field nativeAllocField = BitmapFactory.Options.class.getField("inNativeAlloc");
            nativeAllocField.setBoolean(o2, true);
        } catch (Exception e) {
        }
		  	    
	    in = getContentResolver().openInputStream(selectedImage);
	    // A fresh stream is opened above because the bounds pass consumed the first one.
	    Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
	    in.close();
	    return bitmap;
	}

	/**
	 * Self-timer on CountDownTimer; only onTick does work, and onFinish does nothing when the
	 * 24-hour span ends.
	 */
	private class MyTimer extends CountDownTimer{
	    
		/**
		 * @param millisInFuture カウントダウンを開始する時間[ms]
		 * @param countDownInterval コールバック通知間隔[ms]
		 */
		public MyTimer(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
	        
		}
	 	  
		@Override
		public void onFinish() { // 時間が切れた場合
			// if finish does not requre a job, do nothing
			
		}
	  
		/**
		 * Each tick removes one second from an active countdown, fires shot when it reaches zero
		 * and redraws so the digit updates.
		 */
		@Override
		public void onTick(long millisUntilFinished) { // 時間が経過した場合
			// 残り時間(ミリ秒単位)
			if(timerCount > 0){
				// Example: timerCount 5000 → 4000, 3000, 2000, 1000, 0, so shot runs on the fifth
				// tick.
				timerCount -= 1000;
				if(timerCount <= 0){
					timerCount = 0;
					shot();
				}
				demoView.invalidate();
			}
			
		}

	}

	/**
	 * The back key unwinds one level: the shot screen (restarting the preview), then settings,
	 * then bSetType; on the main screen it asks before finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;

		if(KeyEvent.KEYCODE_BACK == keyCode){
			
			if(bShot){
				bShot = false;
				// Resumes the preview so frames flow again once bShot is false.
				camera.startPreview();
			} else if(bSetting){
				bSetting = false;
			} else if(bSetType){
				bSetType = false;
			} else {
	        
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	        	
		        dialog.setMessage(getString(R.string.exitMessage));
	
		        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int which) {
		        		finish();
		        	}
		        });
		        
		        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int which) {
		        	}
		        });
	
		        dialog.show();
			}
			
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
		
	}

	/**
	 * System vibrator, obtained in onCreate and used by playSound.
	 */
	private Vibrator vibrator;
    /**
     * Gives feedback for a touch or shot: vibration when enabled and a short sound when enabled,
     * each independent of the other. Any player still playing is stopped and released first so
     * only one exists. Index 0 is the shutter and 1 the click; other indices pick other clips and
     * unknown ones fall back to the shutter.
     */
    private void playSound(int resInd){
    	
		if (bVibrate) {
			vibrator.vibrate(VIBRATE_TIME);
		}

    	if(bSound){
    		
			if(mpSound != null){
				mpSound.stop();
				mpSound.release();
				mpSound = null;
			}

			switch(resInd){
				case 0:
			    	mpSound = MediaPlayer.create(this, R.raw.cameraclick);
					break;
				
				case 1:
			    	mpSound = MediaPlayer.create(this, R.raw.click);
					break;
				
				case 2:
			    	mpSound = MediaPlayer.create(this, R.raw.deleteme);
					break;
				
				case 3:
			    	mpSound = MediaPlayer.create(this, R.raw.rotate2);
					break;
					
				default:
			    	mpSound = MediaPlayer.create(this, R.raw.cameraclick);
					break;
					
			}

	    	// MediaPlayer.create returns null when the clip cannot be prepared, so start is
	    	// guarded.
	    	if(mpSound != null){
	    		mpSound.start();
	    	}
		
		}
		
    }

    /**
     * Starts a shot. In high resolution it asks the camera for a still, and pic_callback finishes
     * the work asynchronously; otherwise it runs shot2 at once on the current bitmap_take, and
     * does nothing if no frame or image exists yet.
     */
    private void shot(){
    	
		if(bHighResolution){
			// Guards against a second takePicture while one is pending.
			if(!bShotCheck){
				if(camera != null){
					bShotCheck = true;
					try{
						// The preview is stopped and restarted before takePicture, and any failure
						// shows the camera-open error toast.
						camera.stopPreview();
						preview.mHolder.addCallback(preview);
				        preview.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
						camera.startPreview();
				        camera.takePicture(null, null, pic_callback);
					}
					catch(Exception e){
						Toast.makeText(getApplicationContext() , getString(R.string.open_camera_fail) , Toast.LENGTH_LONG).show();
					}
					
				}
			}
		} else if(bitmap_take != null) shot2();
		
	}
    
    /**
     * Finishes a shot on bitmap_take: plays the shutter, detects faces on the untouched image,
     * makes a mutable copy and bakes the enlarged faces into it, then shows the result with bShot.
     */
    private void shot2(){
    	
    	// playSound
    	playSound(0);

    	// setTrans
		setTrans();
		
		// A Canvas can only draw into a mutable bitmap, and drawFace draws into bitmap_take, so
		// this copy must come before it.
		bitmap_take = bitmap_take.copy(Bitmap.Config.RGB_565, true);
		
		// drawFace
		drawFace();
		
		// bShot freezes the image: previewCallback ignores frames and onDraw switches to the shot
		// screen.
		bShot = true;
		demoView.invalidate();
	
    }
    
    /**
     * Moves to the next color effect the camera supports and applies it. It steps filterInd 1…8
     * then wraps to 0, skipping effects missing from the supported list; for example, from 2 with
     * only none, mono and sepia supported it lands on 3 (mono). It then toasts the effect name and
     * calls setParameters, toasting a failure.
     */
    private void setFilter(){

		if (cameraParameters == null && camera != null) {
			cameraParameters = camera.getParameters();
		}
		    	
		// Advance to the next color effect the camera supports
		while (true) {
			// The index wraps after 8, so 0 (no effect) follows whiteboard.
			boolean bCheck = false;
			filterInd += 1;
			if (filterInd >= 9)
				filterInd = 0;

			if (cameraParameters == null && camera != null)
				cameraParameters = camera.getParameters();

			// Without parameters or a supported-effect list no effect can be chosen, so the method
			// gives up with a toast.
			if (cameraParameters == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail), Toast.LENGTH_SHORT).show();
				return;
			}

			if (supportColorEffects == null) {
				supportColorEffects = cameraParameters.getSupportedColorEffects();
			}

			if (supportColorEffects == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail), Toast.LENGTH_SHORT).show();
				return;
			}

			switch (filterInd) {
			case 1:
				bCheck = (supportColorEffects.indexOf(Camera.Parameters.EFFECT_AQUA) != -1);
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_AQUA);
				break;
			case 2:
				bCheck = (supportColorEffects.indexOf(Camera.Parameters.EFFECT_BLACKBOARD) != -1);
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_BLACKBOARD);
				break;
			case 3:
				bCheck = (supportColorEffects.indexOf(Camera.Parameters.EFFECT_MONO) != -1);
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
				break;
			case 4:
				bCheck = (supportColorEffects.indexOf(Camera.Parameters.EFFECT_NEGATIVE) != -1);
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
				break;
			case 5:
				bCheck = (supportColorEffects.indexOf(Camera.Parameters.EFFECT_POSTERIZE) != -1);
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_POSTERIZE);
				break;
			case 6:
				bCheck = (supportColorEffects.indexOf(Camera.Parameters.EFFECT_SEPIA) != -1);
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SEPIA);
				break;
			case 7:
				bCheck = (supportColorEffects.indexOf(Camera.Parameters.EFFECT_SOLARIZE) != -1);
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);
				break;
			case 8:
				bCheck = (supportColorEffects.indexOf(Camera.Parameters.EFFECT_WHITEBOARD) != -1);
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_WHITEBOARD);
				break;
			default:
				bCheck = (supportColorEffects.indexOf(Camera.Parameters.EFFECT_NONE) != -1);
				if (bCheck)
					cameraParameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
				break;
			}

			// Leaves the loop only when the effect was found in the supported list and the
			// parameters report an effect back.
			if (bCheck)
			if (cameraParameters.getColorEffect() != null)
				break;
		}

		switch (filterInd) {
		case 1:
			Toast.makeText(getApplicationContext(), getString(R.string.aqua), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(getApplicationContext(), getString(R.string.blackboard), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(getApplicationContext(), getString(R.string.mono), Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(getApplicationContext(), getString(R.string.negative), Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(getApplicationContext(), getString(R.string.posterize), Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(getApplicationContext(), getString(R.string.sepia), Toast.LENGTH_SHORT).show();
			break;
		case 7:
			Toast.makeText(getApplicationContext(), getString(R.string.solarize), Toast.LENGTH_SHORT).show();
			break;
		case 8:
			Toast.makeText(getApplicationContext(), getString(R.string.whiteboard), Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(getApplicationContext(), getString(R.string.no_filter), Toast.LENGTH_SHORT).show();
			break;
		}
		
		// Parameters are pushed to the camera only after the loop, so the preview changes once per
		// tap.
		try{
			
			if (camera != null && cameraParameters != null){
				camera.setParameters(cameraParameters);
			}
			
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), getString(R.string.set_filter_fail) , Toast.LENGTH_SHORT).show();
		}
	
    }

	/**
	 * Result of the last detection: faceDetected holds numberOfFaceDetected valid entries, read by
	 * drawFace and onDraw.
	 */
	private int numberOfFaceDetected;
	private FaceDetector myFaceDetect;
	private FaceDetector.Face[] faceDetected;
	/**
	 * Runs android.media.FaceDetector on bitmap_take at its full size. FaceDetector accepts
	 * RGB_565 bitmaps, which is why every decode in this class asks for RGB_565. It must run after
	 * bitmap_take and its size change, because drawFace and onDraw read the face list against
	 * those dimensions.
	 */
	private void setTrans() {
		// Detect faces in the current picture

		int detectW = width_take;
		int detectH = height_take;
		
		Bitmap bitmapDetect = Bitmap.createScaledBitmap(bitmap_take, detectW, detectH, false);
		faceDetected = new FaceDetector.Face[numberOfFace];
		// A new detector is built each call because its size must match the current image.
		myFaceDetect = new FaceDetector(detectW, detectH, numberOfFace);
		// findFaces returns how many entries at the front of faceDetected it filled.
		numberOfFaceDetected = myFaceDetect.findFaces(bitmapDetect, faceDetected);
	}

	/**
	 * Surface for the live preview whose holder callbacks own the camera: created opens it and
	 * attaches the frame callback, changed picks sizes and starts the preview, destroyed releases
	 * it.
	 */
	class Preview extends SurfaceView implements SurfaceHolder.Callback {
		
		  /**
		   * Holder of this surface; shot re-registers the callback on it before a still.
		   */
		  SurfaceHolder mHolder;
		  
		Preview(Context context) {
			
			super(context);
	
			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			mHolder = getHolder();
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
		}
		
		/**
		 * Opens the camera only when none is held: id 1 when the front-camera setting is on, the
		 * default camera otherwise. If opening fails the activity finishes.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
			// The Surface has been created, acquire the camera and tell it where
			// to draw.
			if(camera == null){
				if(bFrontCamera){
					try{
						camera = Camera.open(1);
					}
					catch(Exception e){
						camera = null;
						Toast.makeText(getApplicationContext() , getString(R.string.open_camera_fail) , Toast.LENGTH_SHORT).show();
						finish();
					}
					
				} else {
					try{
						camera = Camera.open();
					}
					catch(Exception e){
						camera = null;
						Toast.makeText(getApplicationContext() , getString(R.string.open_camera_fail) , Toast.LENGTH_SHORT).show();
						finish();
					}			
				}
				
				if (camera != null && holder != null){
					try {
						
						camera.setPreviewDisplay(holder);
						// Every preview frame now reaches previewCallback, which keeps bitmap_take
						// and the face list current.
						camera.setPreviewCallback(previewCallback);
						
					} catch (IOException e) {
						camera.release();
						camera = null;
						Toast.makeText(getApplicationContext() , getString(R.string.error_camera) , Toast.LENGTH_SHORT).show();
						finish();
					}
				}
	
			}
			
		}
	
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
			// Surface will be destroyed when we return, so stop the preview.
			if (camera != null) {
				// The frame callback is removed before release so no frame arrives for a released
				// camera.
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
			
		}
	
		/**
		 * Chooses picture and preview sizes from the camera's lists, applies them with the
		 * supported effects, and starts the preview. Both lists go through the same selection:
		 * keep the largest entries by width+height within MAX_PIC_SIZE, then pick the one whose
		 * height/width is closest to the screen's.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

	    	// Target aspect as height over width of the area left after the ad strip.
	    	float heightAH = (float)screenHeight / screenWidth;
	    	
			if (camera != null){
				
	    		cameraParameters = camera.getParameters();
	    		
	    		{
	    			// maxNo and maxVal form a descending list, of length half the list size, of
	    			// candidate indices and their width+height sums, filled by insertion from list
	    			// index 1 on. A list of one size gives length 0 and index 0 is used.
	    			List<Camera.Size> pictureSize = cameraParameters.getSupportedPictureSizes();
	    			if(pictureSize != null){
	    				int maxNum = pictureSize.size() / 2;
		    			int[] maxVal = new int[maxNum];
		    			for(int i = 0; i < maxNum; i++) maxVal[i] = -1;
		    			int[] maxNo = new int[maxNum];
		    			for(int i = 0; i < maxNum; i++) maxNo[i] = -1;
		    			for(int j, i = 1; i < pictureSize.size(); i++){
		    				for(j = 0; j < maxNum; j++){
		    					// A size is inserted before the first kept sum it equals or
		    					// exceeds, provided its area is within MAX_PIC_SIZE; the tail
		    					// shifts down one slot and the last entry drops out.
		    					if(pictureSize.get(i).width + (pictureSize.get(i)).height >= maxVal[j] && pictureSize.get(i).width * pictureSize.get(i).height <= MAX_PIC_SIZE){
			    					int k;
			    					for(k = maxNum-1; k > j; k--){
		    							maxVal[k] = maxVal[k-1];
		    							maxNo[k] = maxNo[k-1];
			    					}
			    					maxNo[j] = i;
			    					maxVal[j] = pictureSize.get(i).width + (pictureSize.get(i)).height;
			    					break;
		    					}
		    				}
		    			}

		    			// Find Closest Rate
		    			int pictureIndex = 0;
		    			float minVal = 9999f;
		    			// Ratio search over ranks 1 onward. Example with 4000×3000, 3264×2448,
		    			// 2592×1944 and 1920×1080: two slots, 3264×2448 (sum 5712) takes rank 0
		    			// and 2592×1944 rank 1, and 1920×1080 is dropped; only rank 1 is searched,
		    			// so 2592×1944 is chosen.
		    			for(int i = 1; i < maxNum; i++){
		    				if(maxNo[i] != -1){
			    				if(minVal > Math.abs((float)(pictureSize.get(maxNo[i]).height)/(pictureSize.get(maxNo[i]).width) - heightAH)){
			    					minVal = Math.abs((float)(pictureSize.get(maxNo[i]).height)/(pictureSize.get(maxNo[i]).width) - heightAH);
			    					pictureIndex = maxNo[i];
			    				}
		    				}
		    			}
		    			// pictureIndex stays 0 when no ranked candidate was found, so the first
		    			// listed size is the fallback.
		    			Camera.Size size = pictureSize.get(pictureIndex);
		    			highWidth = size.width;
		    			highHeight = size.height;

		    			cameraParameters.setPictureSize(highWidth, highHeight);
	    			}
	    		}

	    		{
	    			// Same selection applied to preview sizes; previewCallback later reads the
	    			// chosen size back when converting frames.
	    			List<Camera.Size> previewSize = cameraParameters.getSupportedPreviewSizes();
	    			if(previewSize != null){
	    				int maxNum = previewSize.size() / 2;
		    			int[] maxVal = new int[maxNum];
		    			for(int i = 0; i < maxNum; i++) maxVal[i] = -1;

		    			int[] maxNo = new int[maxNum];
		    			for(int i = 0; i < maxNum; i++) maxNo[i] = -1;
		    			for(int j, i = 1; i < previewSize.size(); i++){
		    				for(j = 0; j < maxNum; j++){
		    					if(previewSize.get(i).width + (previewSize.get(i)).height >= maxVal[j] && previewSize.get(i).width * previewSize.get(i).height <= MAX_PIC_SIZE){
			    					int k;
			    					for(k = maxNum-1; k > j; k--){
		    							maxVal[k] = maxVal[k-1];
		    							maxNo[k] = maxNo[k-1];
			    					}
			    					maxNo[j] = i;
			    					maxVal[j] = previewSize.get(i).width + (previewSize.get(i)).height;
			    					break;
		    					}
		    				}
		    			}

		    			// Find Closest Rate
		    			int previewIndex = 0;
		    			float minVal = 9999f;
		    			for(int i = 1; i < maxNum; i++){
		    				if(maxNo[i] != -1){
			    				if(minVal > Math.abs((float)(previewSize.get(maxNo[i]).height)/(previewSize.get(maxNo[i]).width) - heightAH)){
			    					minVal = Math.abs((float)(previewSize.get(maxNo[i]).height)/(previewSize.get(maxNo[i]).width) - heightAH);
			    					previewIndex = maxNo[i];
			    				}
		    				}
		    			}
		    			Camera.Size size = previewSize.get(previewIndex);

			    		cameraParameters.setPreviewSize(size.width, size.height);
	    			}
	    		}
	    		
				//Set up ColorEffect
				supportColorEffects = cameraParameters.getSupportedColorEffects();
				
				// Parameters are applied before startPreview so the preview starts at the chosen
				// size; a failed start shows a toast and finishes the activity.
				camera.setParameters(cameraParameters);
				try{
					camera.startPreview();
				}
				catch(Exception e){
					Toast.makeText(getApplicationContext() , getString(R.string.error_camera) , Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}
			
		}//end surfaceChanged
		
	}

    /**
     * Camera shared by the surface callbacks, shot, the filter and torch handlers, and the restart
     * handlers, which release it and set it to null.
     */
    private Camera camera=null;
    
	/**
	 * Still-picture callback assigned in onCreate and used by shot.
	 */
	private Camera.PictureCallback pic_callback;

	/**
	 * Turns each preview frame into bitmap_take and reruns face detection so onDraw can show
	 * enlarged faces live. bPreviewCheck makes frames that arrive mid-conversion return at once,
	 * and no frame is taken while a shot or a picked image is shown.
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback(){
		
	    private boolean bPreviewCheck = false;

	    @Override
	    public void onPreviewFrame(byte[] data, Camera camera) {

	    	if(bPreviewCheck) return;

	    	// Frame format comes from the parameters set in surfaceChanged.
	    	int format=cameraParameters.getPreviewFormat(); 

	        if(!bEditFile && !bShot){
		    	
	    		bPreviewCheck = true;

	    		// The previous frame is recycled before decoding the next to limit memory.
	    		if(bitmap_take != null){
	    			bitmap_take.recycle();
	    			bitmap_take = null;
	    		}
	    		
		    	// Raw YUV frames cannot be decoded by BitmapFactory, so they are compressed to
		    	// JPEG at quality 100 through YuvImage and decoded from that.
		    	if(format==ImageFormat.NV21 || format==ImageFormat.NV16 || format==ImageFormat.YUY2){

				    int w=cameraParameters.getPreviewSize().width;
				    int h=cameraParameters.getPreviewSize().height;
				    YuvImage yuv_image=new YuvImage(data, format, w, h, null);
				    Rect rect=new Rect(0, 0, w, h);
				    ByteArrayOutputStream output_stream=new ByteArrayOutputStream();
				    yuv_image.compressToJpeg(rect, 100, output_stream);
				    
				    BitmapFactory.Options opt = new BitmapFactory.Options();
			        opt.inPreferredConfig = Bitmap.Config.RGB_565;
				    bitmap_take = BitmapFactory.decodeByteArray(output_stream.toByteArray(), 0, output_stream.size(), opt);
			        
				    if(bitmap_take!=null){
				    	
				    	width_take = bitmap_take.getWidth();
				    	height_take = bitmap_take.getHeight();
				    	
			        	// Front-camera frames are mirrored the same way as stills.
			        	if(bFrontCamera){
				        	
			        		Matrix m = new Matrix();
			        		m.preScale(-1, 1);
			        		bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0, width_take, height_take, m, false);

			        	}

					    // Detection runs before the flag is cleared and the view redraws, so
					    // onDraw always finds faces that match this frame.
					    setTrans();
						bPreviewCheck = false;
			            demoView.invalidate();
				    }
				    
				} else {
					
					BitmapFactory.Options opt = new BitmapFactory.Options();
			        opt.inPreferredConfig = Bitmap.Config.RGB_565;
					// Frames in other formats are handed straight to BitmapFactory.
					bitmap_take = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
					
					if(bitmap_take!=null){
			        	width_take = bitmap_take.getWidth();
			        	height_take = bitmap_take.getHeight();
					    
			        	if(bFrontCamera){
			        		Matrix m = new Matrix();
			        		m.preScale(-1, 1);
			        		bitmap_take = Bitmap.createBitmap(bitmap_take, 0, 0, width_take, height_take, m, false);
			        	}

						setTrans();
						bPreviewCheck = false;
			            demoView.invalidate();
					}
				}
				
		    }
	    }
	};

    /**
     * Bakes each detected face into bitmap_take enlarged by faceZoomCoef. The face area is a box
     * around the eye midpoint (x, y) with k the eye distance: 4k tall starting 2k above y, and 4k
     * wide (circle) or 3k wide (ellipse). It is copied through an oval clip, scaled up, and drawn
     * back centered on x with its bottom edge unchanged.
     */
    private void drawFace(){
	  
		Canvas canvas_face = new Canvas(bitmap_take);
		Paint paint = new Paint();
		
		for(int x,y,k,i=0;i<numberOfFaceDetected;i++)
		{
			FaceDetector.Face face = faceDetected[i];
			PointF faceMidPoint = new PointF();
			face.getMidPoint(faceMidPoint);
			x = (int) faceMidPoint.x;
			y = (int) faceMidPoint.y;
			k = (int) face.eyesDistance();

			int nx;
			// Example: y = 100 and k = 20 give ny = 60 and nh = 80, so the box spans rows 60 to
			// 140.
			int ny = y-(k<<1);
			int nw;
			int nh = (k<<2);
			// Example x = 200, k = 20: a circle gives nx = 160 and nw = 80; an ellipse gives nx =
			// 200 − (60 >> 1) = 170 and nw = 60. Multiplication binds tighter than the shift, so
			// k*3>>1 is (3k)/2 rounded down.
			if(bCircle){
				nx = x-(k<<1);
				nw = (k<<2);
			} else {
				nx = x-(k*3>>1);
				nw = (k*3);
			}
			
			// Clamping keeps the box inside the image so createBitmap and drawBitmap stay in
			// bounds near the edges.
			if(nx < 0) nx = 0;
			if(ny < 0) ny = 0;
	
			if(nx+nw>=width_take) nw = width_take - nx;
			if(ny+nh>=height_take) nh = height_take - ny;
			
			// ARGB_8888 keeps the corners outside the oval transparent, so they leave the
			// underlying image showing when drawn back.
			Bitmap bitmapFace = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
			
		    Canvas canvas = new Canvas(bitmapFace);
		    Path path = new Path();
		    RectF rectF = new RectF(0, 0, nw, nh);
		    
		    path.addOval(rectF, Path.Direction.CCW);
		  
		    canvas.drawColor(Color.TRANSPARENT);
		    canvas.clipPath(path);
		  
		    // Offsetting by (−nx, −ny) moves the box's top-left to the origin; the clip keeps only
		    // the oval.
		    canvas.drawBitmap(bitmap_take, -nx, -ny, paint);
	
			// With c = 1.4 an 80×80 box becomes 112×112.
			bitmapFace = Bitmap.createScaledBitmap(bitmapFace, (int)(nw*faceZoomCoef), (int)(nh*faceZoomCoef), true);

			// dy = y − 2k(2c−1) keeps the bottom fixed: 100 − 40·1.8 = 28, and 28 + 112 = 140, the
			// original bottom. dx = x − (half width)·c centers it: 200 − 40·1.4 = 144, so 144 to
			// 256 around 200.
			float dy = y-(k<<1)*faceZoomCoef2;
			float dx;
			if(bCircle){
				dx = x-(k<<1)*faceZoomCoef;
			} else {
				dx = x-((k*3)>>1)*faceZoomCoef;
			}

			paint.setAntiAlias(false);
			canvas_face.drawBitmap(bitmapFace, dx, dy, paint);
		}

    }
    
    /**
     * Writes bitmap_take to file as a JPEG at quality 100. The stream is closed even when the write
     * fails.
     */
    private void writeJpeg(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap_take.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
		} finally {
			out.close();
		}
    }
    
    /**
     * Transparent layer over the preview that draws every screen and handles every touch;
     * ACTION_DOWN is the only action that triggers anything.
     */
    private class DemoView extends View {

        public DemoView(Context context) {
            super(context);
        }

        /**
         * Hit-tests a press against the icons of the current screen, in priority order intro,
         * shot, the settings toggle, settings, then main. It ends with a redraw and returns true
         * so the view keeps receiving the gesture.
         */
        @SuppressLint("SimpleDateFormat")
		@Override
    	public boolean onTouchEvent(MotionEvent event) {

    		float x = event.getX();
    		float y = event.getY();
    		
			super.onTouchEvent(event);
    		
    	    switch(event.getAction()){
    	    
		    case MotionEvent.ACTION_DOWN:
		    	
		    	// Each press stops the tick timer; a running countdown keeps its timerCount but
		    	// resumes only when the shot button or onResume starts the timer again.
		    	mt.cancel();
		    	
		    	if(bIntro){
		    		if(x >= skipX && x <= skipX + skipW && y >= skipY && y <= skipY + skipH){
		    			bIntro = false;
		
		    			playSound(1);
		    			
						SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
						String tempStr = settings.getString(PREF_INTRODUCTION, "true");
						if(tempStr.equals("true")){
							settings.edit().putString(PREF_INTRODUCTION, "false").commit();
							Toast.makeText(getApplicationContext(),
		        					getString(R.string.intro_msg) , Toast.LENGTH_LONG).show();
						}
						
		    			demoView.invalidate();
		    		} else if(x >= prevX && x <= prevX + prevW && y >= prevY && y <= prevY + prevH){
		    			// Stage never drops below 0; pressing next from stage 2 reaches 3, ends
		    			// the intro and stores that it was seen.
		    			if(introStage > 0) introStage -= 1;
		    	    	playSound(1);
		    			demoView.invalidate();
		    		} else if(x >= nextX && x <= nextX + nextW && y >= nextY && y <= nextY + nextH){
		    			introStage += 1;
		    	    	playSound(1);
		    			if(introStage == 3){
		    				bIntro = false;

		    				SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
							String tempStr = settings.getString(PREF_INTRODUCTION, "true");
							if(tempStr.equals("true")){
								settings.edit().putString(PREF_INTRODUCTION, "false").commit();
								Toast.makeText(getApplicationContext(),
			        					getString(R.string.intro_msg) , Toast.LENGTH_LONG).show();
							}
						
		    			}
		    			demoView.invalidate();
		    		}
		    	} else if(bShot){
		    		// Saves the shown shot under a timestamped name and may show the interstitial.
		    		if(x >= saveX && x <= saveX + iconWidth && y >= saveY && y <= saveY + iconHeight){
		    	    	playSound(1);

		    			try {
		    				// MMddHHmmss names two saves in the same second identically, so the
		    				// second overwrites the first.
		    				SimpleDateFormat timeStampFormat = new SimpleDateFormat("MMddHHmmss");
		    				String filename = "BigHeadCamera" + timeStampFormat.format(new Date()) + ".jpg";
		    				File file = new File(folder.toString(), filename);
		    				writeJpeg(file);
		    				
		    				Toast.makeText(getApplicationContext(), getString(R.string.savefile) + filename, Toast.LENGTH_LONG).show();
	    					// adCnt % 3 == 1 shows the ad on the 1st, 4th, 7th… successful save,
	    					// once an interstitial has been received.
	    					adCnt += 1;
							if (bAdReceived && adCnt % 3 == 1) { 
								interstitial.show(); 
							} 
		    			} catch (Exception e) {
		    		    	Toast.makeText(getApplicationContext(), getString(R.string.error_savefile) , Toast.LENGTH_SHORT).show();
		    			}
		    		} else if(x >= shareX && x <= shareX + iconWidth && y >= shareY && y <= shareY + iconHeight){
		    	    	playSound(1);

		    			try {
		    				// Sharing always writes the same file name, overwriting the last
		    				// shared image, and hands its file Uri to a chooser.
		    				String filename = "BigHeadCameraShare.jpg";
		    				File file = new File(folder.toString(), filename);
		    				writeJpeg(file);
		    				
		    				Toast.makeText(getApplicationContext(), getString(R.string.savefile) + filename, Toast.LENGTH_LONG).show();
		    				
		    				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    				sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
		    				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		    				sendIntent.setType("image/jpeg");
		    				startActivity(Intent.createChooser(sendIntent, getString(R.string.share_choose)));
		    			} catch (Exception e) {
		    		    	Toast.makeText(getApplicationContext(), getString(R.string.error_savefile) , Toast.LENGTH_SHORT).show();
		    			}
		    		} else if(x >= deleteX && x <= deleteX + iconWidth && y >= deleteY && y <= deleteY + iconHeight){
		    	    	// Leaving the shot screen releases the camera and restarts the activity
		    	    	// with its own intent, so the live preview starts fresh.
		    	    	bShot = false;
		    			playSound(1);
		    			
					    if (camera != null) {
				    		camera.setPreviewCallback(null);
				    		camera.release();
				    		camera = null;
					    }
					    
				    	Intent intent = getIntent();
				    	finish();
				    	startActivity(intent);
		    		}
		    	} else if(x >= settingX && x <= settingX + iconWidth && y >= settingY && y <= settingY + iconHeight){
	    	    	bSetting = !bSetting;
			    	playSound(1);
			    } else if(bSetting) {
			    	
			    	// Each settings toggle is written at once as "true"/"false" under the key
			    	// getPref reads.
			    	if(x >= soundX && x <= soundX + iconWidth && y >= soundY && y <= soundY + iconHeight){
		    			bSound = !bSound;
		    			demoView.invalidate();
			    		
						SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
						settings.edit().putString(PREF_SOUND, bSound ? "true" : "false").commit();
						
				    	playSound(1);
				    	if(bSound){
				    		Toast.makeText(getApplicationContext(),getString(R.string.sound_on), Toast.LENGTH_SHORT).show();
				    	} else {
				    		Toast.makeText(getApplicationContext(),getString(R.string.sound_off), Toast.LENGTH_SHORT).show();
				    	}
		    			
			    	} else if(x >= vibrateX && x <= vibrateX + iconWidth && y >= vibrateY && y <= vibrateY + iconHeight){
		    			bVibrate = !bVibrate;
		    			demoView.invalidate();
			    		
						SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
						settings.edit().putString(PREF_VIBRATE, bVibrate ? "true" : "false").commit();
						
				    	playSound(1);
				    	if(bVibrate){
				    		Toast.makeText(getApplicationContext(),getString(R.string.vibrate_on), Toast.LENGTH_SHORT).show();
				    	} else {
				    		Toast.makeText(getApplicationContext(),getString(R.string.vibrate_off), Toast.LENGTH_SHORT).show();
				    	}
					} else if(x >= filterX && x <= filterX + iconWidth && y >= filterY && y <= filterY + iconHeight){
						setFilter();

						demoView.invalidate();
				    	playSound(1);
					} else if(x >= timerX && x <= timerX + iconWidth && y >= timerY && y <= timerY + iconHeight){

		    			// Cycles 0→1→2→3→0 and stores the new index.
		    			timerInd = (timerInd == 3) ? 0 : timerInd+1;
		    			demoView.invalidate();
			    		
						SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
						settings.edit().putString(PREF_TIMER, String.valueOf(timerInd)).commit();
						
				    	playSound(1);
				    	switch(timerInd){
				    		case 1:
				    	    		Toast.makeText(getApplicationContext(),getString(R.string.sec2), Toast.LENGTH_SHORT).show();
				    	    		break;
				    	    		
				    		case 2:
				    	    		Toast.makeText(getApplicationContext(),getString(R.string.sec5), Toast.LENGTH_SHORT).show();
				    	    		break;
				    	    		
				    		case 3:
				    	    		Toast.makeText(getApplicationContext(),getString(R.string.sec10), Toast.LENGTH_SHORT).show();
				    	    		break;
				    	    		
				    		default:
				    	    		Toast.makeText(getApplicationContext(),getString(R.string.no_timer), Toast.LENGTH_SHORT).show();
				    	    		break;
				    	}
				    	
				    } else if(x >= cameraSwitchX && x <= cameraSwitchX + iconWidth && y >= cameraSwitchY && y <= cameraSwitchY + iconHeight){

				    	playSound(1);
			    		
						// Switching needs more than one camera; the new choice is stored, the
						// camera released and the activity restarted so surfaceCreated opens the
						// other one.
						if(Camera.getNumberOfCameras() <= 1){
				    	    Toast.makeText(getApplicationContext(),
				    	    		getString(R.string.camera_one) , Toast.LENGTH_SHORT).show();
						} else {
		    			
							bFrontCamera = !bFrontCamera;
				    		
							SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
							settings.edit().putString(PREF_FRONTCAMERA, bFrontCamera ? "true" : "false").commit();

						    if (camera != null) {
					    		camera.setPreviewCallback(null);
					    		camera.release();
					    		camera = null;
						    }

					    	Intent intent = getIntent();
					    	finish();
					    	startActivity(intent);
							
						}
					
				    } else if(x >= lightX && x <= lightX + iconWidth && y >= lightY && y <= lightY + iconHeight){
				    	
		    			demoView.invalidate();
				    	playSound(1);

						// The torch toggles only when the camera lists FLASH_MODE_TORCH; bLight is
						// not stored, so it starts off on each launch.
						if (cameraParameters == null && camera != null) {
							cameraParameters = camera.getParameters();
						}
				    	
						if (cameraParameters == null) {
							Toast.makeText(getApplicationContext() , getString(R.string.flash_disable) , Toast.LENGTH_SHORT).show();
						} else {
							List<String> pList = cameraParameters.getSupportedFlashModes();
							
							if (pList == null) {
								Toast.makeText(getApplicationContext() , getString(R.string.flash_disable) , Toast.LENGTH_SHORT).show();
							} else if (pList.contains(Camera.Parameters.FLASH_MODE_TORCH)){
								bLight = !bLight;
								if (bLight) {
									cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
									Toast.makeText(getApplicationContext() , getString(R.string.flash_on) , Toast.LENGTH_SHORT).show();
								} else {
									cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
									Toast.makeText(getApplicationContext() , getString(R.string.flash_off) , Toast.LENGTH_SHORT).show();
								}
								
								try{
									camera.setParameters(cameraParameters);
								}
								catch(Exception e){
									Toast.makeText(getApplicationContext() , getString(R.string.flash_disable) , Toast.LENGTH_SHORT).show();
								}
								
							}
							else {
								Toast.makeText(getApplicationContext() , getString(R.string.flash_disable) , Toast.LENGTH_SHORT).show();
							}
						}
				    	
				    } else if(x >= resolutionX && x <= resolutionX + iconWidth && y >= resolutionY && y <= resolutionY + iconHeight){
				    	
		    			// Only affects which path the next shot takes.
		    			bHighResolution = !bHighResolution;
		    			demoView.invalidate();
			    		
						SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
						settings.edit().putString(PREF_HIGHRESOLUTION, bHighResolution ? "true" : "false").commit();
						
				    	playSound(1);
				    	if(bHighResolution){
				    		Toast.makeText(getApplicationContext(),getString(R.string.resolution_high), Toast.LENGTH_SHORT).show();
				    	} else {
				    		Toast.makeText(getApplicationContext(),getString(R.string.resolution_low), Toast.LENGTH_SHORT).show();
				    	}

				    } else if(x >= showIntroX && x <= showIntroX + iconWidth && y >= showIntroY && y <= showIntroY + iconHeight){

				    	playSound(1);
						// Reopens the intro from its first page.
						bIntro = true;
						introStage = 0;
				    	demoView.invalidate();
			    		
				    } else {
	    	    		// A press on no settings icon closes settings.
	    	    		bSetting = false;
				    	playSound(1);
	    			}
			    	
			    } else {
			    	
			    	// Opens the newest saved picture: files are sorted by path and scanned from
			    	// the end for the first regular file whose name starts with BigHeadCamera.
			    	// Digits sort before letters, so BigHeadCameraShare.jpg, when present, comes
			    	// last and is picked first. A null listing is reported as no memory card.
			    	if(x >= openFileX && x <= openFileX + iconWidth && y >= openFileY && y <= openFileY + iconHeight){
		    			
		    			demoView.invalidate();
				    	playSound(1);
		    			
			    		String filePath = "";
			    		int select = -1;

			    		Toast.makeText(getApplicationContext(), getString(R.string.open_file) , Toast.LENGTH_SHORT).show();

						File files[] = folder.listFiles();

						if(files != null){
							Arrays.sort(files);
							// ここで目的の名前の一番新しいファイルを見つける
							for(int i=files.length-1; i>=0; i--){
								if(files[i].isDirectory()) continue;
								else {
									if(files[i].getName().startsWith("BigHeadCamera")){
							    		filePath = files[i].getAbsolutePath();
							    		select = i;
										break;
									}
								}
							}

						    if (select < 0) {
					    		Toast.makeText(getApplicationContext(), getString(R.string.no_file), Toast.LENGTH_SHORT).show();
						    } else {
						    	Toast.makeText(getApplicationContext(), getString(R.string.file_path)+ filePath, Toast.LENGTH_LONG).show();

						    	SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
						    	// Stores "0" under BigHeadCamera_RESIND before starting
						    	// showPicture.
						    	settings.edit().putString("BigHeadCamera_RESIND", String.valueOf(0)).commit();

								Intent intent = new Intent();
								intent.setClass(BigHeadCamera.this, showPicture.class);
								
					    		startActivity(intent);
						    }

			    		} else {
			    			Toast.makeText(getApplicationContext(), getString(R.string.no_memory_card), Toast.LENGTH_SHORT).show();
			    		}
			    		
			    	} else if(x >= shotX && x <= shotX + iconWidth && y >= shotY && y <= shotY + iconHeight ) {
		    			// Without a timer the shot is immediate; otherwise timerCount is set and
		    			// the tick timer restarted so onTick counts down from it.
		    			if(timerInd == 0) shot();
		    			else {
			    			playSound(1);
			    			
					    	mt.cancel();
		    				if(timerInd == 1) timerCount = 2000;
					    	else if(timerInd == 2) timerCount = 5000;
					    	else timerCount = 10000;
					    	mt.start();
		    			}
					} else if(x >= editFileX && x <= editFileX + iconWidth && y >= editFileY && y <= editFileY + iconHeight) {
				    	playSound(1);
				    			// Turning edit mode on opens the gallery picker; turning it off
				    			// lets previewCallback resume replacing bitmap_take with live
				    			// frames.
				    			bEditFile = !bEditFile;
				    			if(bEditFile){
					    			Intent intent = new Intent();
					    			intent.setType("image/*");
					    			intent.setAction(Intent.ACTION_PICK);
					    			BigHeadCamera.this.startActivityForResult(intent, SELECT_IMAGE);
				    			}
			    	} else if(x >= shapeX && x <= shapeX + iconWidth && y >= shapeY && y <= shapeY + iconHeight) {
				    	playSound(1);
				    	
		    			// The shape takes effect at the next redraw and the next shot; it is not
		    			// stored here.
		    			bCircle = !bCircle;
				    	
			    	} else if(x >= zoomInX && x <= zoomInX + iconWidth && y >= zoomInY && y <= zoomInY + iconHeight) {
				    	playSound(1);
			    	
				    	// Each zoom step changes the factor by 0.1 within the 1 to 2 range and
				    	// recomputes the derived coefficients; the new factor is not stored here.
				    	if(faceZoomCoef < ZOOM_MAX) faceZoomCoef += ZOOM_INTERVAL;
				    	calCoef();
 
	    			} else if(x >= zoomOutX && x <= zoomOutX + iconWidth && y >= zoomOutY && y <= zoomOutY + iconHeight) {
				    	playSound(1);

				    	if(faceZoomCoef > 1) faceZoomCoef -= ZOOM_INTERVAL;
				    	calCoef();

    	    			}
    		    }
		    	
		    	// Redraws after every press so icon states always match the flags.
		    	demoView.invalidate();
		    	
		    	break;

    	    }

    		return true;
    	}
    	
	    /**
	     * Paints the current screen. The intro shows a full-screen page plus skip, previous and
	     * next. The shot screen shows bitmap_take stretched to the display with save, share and
	     * back. Settings shows the option icons. The main screen overlays enlarged faces on the
	     * live preview, or on a picked image, with the countdown digit and the main icons.
	     */
	    @SuppressLint("DrawAllocation")
		@Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);

	        Paint paint = new Paint();
	        paint.setAntiAlias(true);
	
	        paint.setStyle(Paint.Style.FILL);

	        if(bIntro){
	        	
	        	// createScaledBitmap rejects zero sizes, so nothing is drawn before the screen
	        	// size is known.
	        	if(screenWidth > 0 && screenHeight > 0){
	        		
					BitmapFactory.Options opt = new BitmapFactory.Options();
				    opt.inPreferredConfig = Bitmap.Config.RGB_565;
				    
					Bitmap bitmapIntro;
					// Intro pages are decoded and scaled on every draw, by stage: 1 settings, 2
					// saving, anything else shooting.
					switch(introStage){
					case 1:
						bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation_camera_setting, opt);
						if(bitmapIntro != null){
							if(bitmapIntro.getWidth() > 0 && bitmapIntro.getHeight() > 0){
								bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, screenHeight, true);
							}
						} 
						break;

					case 2:
						bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.camera_save_introduction, opt);
						if(bitmapIntro != null){
							if(bitmapIntro.getWidth() > 0 && bitmapIntro.getHeight() > 0){
								bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, screenHeight, true);
							}
						} 
						break;

					default:
						bitmapIntro = BitmapFactory.decodeResource(getResources(), R.drawable.explanation_camera_shooting, opt);
						if(bitmapIntro != null){
							if(bitmapIntro.getWidth() > 0 && bitmapIntro.getHeight() > 0){
								bitmapIntro = Bitmap.createScaledBitmap(bitmapIntro, screenWidth, screenHeight, true);
							}
						} 
						break;
					}

				    Bitmap bitmapSkip = BitmapFactory.decodeResource(getResources(), R.drawable.skip, opt);
				    bitmapSkip = Bitmap.createScaledBitmap(bitmapSkip, skipW, skipH, true);

				    Bitmap bitmapPrev = BitmapFactory.decodeResource(getResources(), R.drawable.prev, opt);
				    bitmapPrev = Bitmap.createScaledBitmap(bitmapPrev, prevW, prevH, true);
				    
				    Bitmap bitmapNext = BitmapFactory.decodeResource(getResources(), R.drawable.next, opt);
				    bitmapNext = Bitmap.createScaledBitmap(bitmapNext, nextW, nextH, true);

					if(bitmapIntro != null){
	
						canvas.drawBitmap(bitmapIntro, introX, introY, paint);
						canvas.drawBitmap(bitmapSkip, skipX, skipY, paint);
						canvas.drawBitmap(bitmapPrev, prevX, prevY, paint);
						canvas.drawBitmap(bitmapNext, nextX, nextY, paint);
						
					}
	
	        	}

	        } else if(bShot){
	        	
				// Scales the canvas so the take-sized bitmap fills the whole display, for example
				// by 1080/640 = 1.6875 horizontally; the reverse scale afterwards lets icons be
				// drawn in screen pixels.
				canvas.scale((float)width_disp / width_take, (float)height_disp / height_take);
	
				canvas.drawBitmap(bitmap_take, 0, 0, paint);
	
				canvas.scale( (float)width_take / width_disp, (float)height_take / height_disp);
				
				paint.setAlpha(BUTTON_SELECT_ALPHA);
				paint.setAlpha(BUTTON_ALPHA);
				
				canvas.drawBitmap(bitmapSave, saveX, saveY, paint);
				canvas.drawBitmap(bitmapShare, shareX, shareY, paint);
				canvas.drawBitmap(bitmapBack, deleteX, deleteY, paint);

	        } else if(bSetting){

				paint.setAlpha(BUTTON_SELECT_ALPHA);
				canvas.drawBitmap(bitmapBack, settingX, settingY, paint);
				
	        	if(bSound){
					canvas.drawBitmap(bitmapSoundOn, soundX, soundY, paint);
				}else {
					canvas.drawBitmap(bitmapSoundOff, soundX, soundY, paint);
				}
	        	if(bVibrate){
					canvas.drawBitmap(bitmapVibrateOn, vibrateX, vibrateY, paint);
				}else {
					canvas.drawBitmap(bitmapVibrateOff, vibrateX, vibrateY, paint);
				}
				
				// Same numbering as setFilter: 1 to 8 are effects, other values show the no-filter
				// icon.
				switch(filterInd){
				case 1://AQUA
					canvas.drawBitmap(bitmapAqua, filterX, filterY, paint);
					break;
				case 2://BLACKBOARD
					canvas.drawBitmap(bitmapBlackBoard, filterX, filterY, paint);
					break;
				case 3://MONO
					canvas.drawBitmap(bitmapMono, filterX, filterY, paint);
					break;
				case 4://NEGATIVE
					canvas.drawBitmap(bitmapNegative, filterX, filterY, paint);
					break;
				case 5://POSTERIZE
					canvas.drawBitmap(bitmapPosterize, filterX, filterY, paint);
					break;
				case 6://SEPIA
					canvas.drawBitmap(bitmapSepia, filterX, filterY, paint);
					break;
				case 7://SOLARIZE
					canvas.drawBitmap(bitmapSolarize, filterX, filterY, paint);
					break;
				case 8://WHITEBOARD
					canvas.drawBitmap(bitmapWhiteBoard, filterX, filterY, paint);
					break;
				default://No Filter
					canvas.drawBitmap(bitmapNoFilter, filterX, filterY, paint);
					break;
				}
				switch(timerInd){
				case 1://2 sec
					canvas.drawBitmap(bitmapSec2, timerX, timerY, paint);
					break;
				case 2://5 sec
					canvas.drawBitmap(bitmapSec5, timerX, timerY, paint);
					break;
				case 3://10 sec
					canvas.drawBitmap(bitmapSec10, timerX, timerY, paint);
					break;
				default://No Timer
					canvas.drawBitmap(bitmapNoTimer, timerX, timerY, paint);
					break;
				}
				canvas.drawBitmap(bitmapCameraSwitch, cameraSwitchX, cameraSwitchY, paint);
				if(bLight){
					canvas.drawBitmap(bitmapLightOn, lightX, lightY, paint);
				}else {
					canvas.drawBitmap(bitmapLightOff, lightX, lightY, paint);
				}
	        	if(bHighResolution){
					canvas.drawBitmap(bitmapHigh, resolutionX, resolutionY, paint);
				}else {
					canvas.drawBitmap(bitmapLow, resolutionX, resolutionY, paint);
				}
				canvas.drawBitmap(bitmapShowIntro, showIntroX, showIntroY, paint);
	        	
	        } else {
	        	
	        	if(bitmap_take != null){
					// A picked image is painted as the background; for live frames the SurfaceView
					// behind this view shows the preview.
					if(bEditFile){
						canvas.scale((float)width_disp / width_take, (float)height_disp / height_take);
						canvas.drawBitmap(bitmap_take, 0, 0, paint);
						canvas.scale( (float)width_take / width_disp, (float)height_take / height_disp);
					}
	
					// The canvas is scaled by display/take × c, so each face copy drawn at its
					// natural size appears c times larger on screen.
					canvas.scale(width_disp * faceZoomCoef / width_take, height_disp * faceZoomCoef / height_take);

					int x,y,k;
					for(int i=0;i<numberOfFaceDetected;i++){
						FaceDetector.Face face = faceDetected[i];
						PointF faceMidPoint = new PointF();
						face.getMidPoint(faceMidPoint);
						x = (int) faceMidPoint.x;
						y = (int) faceMidPoint.y;
						k = (int) face.eyesDistance();
	
						int nx;
						int ny = y-(k<<1);
						int nw;
						int nh = (k<<2);
						if(bCircle){
							nx = x-(k<<1);
							nw = (k<<2);
						} else {
							nx = x-(k*3>>1);
							nw = (k*3);
						}
						
						if(nx < 0) nx = 0;
						if(ny < 0) ny = 0;
				
						if(nx+nw>=width_take) nw = width_take - nx;
						if(ny+nh>=height_take) nh = height_take - ny;
						
						Bitmap bitmapFace = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
						
					    Canvas canvas2 = new Canvas(bitmapFace);
					    Path path = new Path();
					    RectF rectF = new RectF(0, 0, nw, nh);
					    
					    path.addOval(rectF, Path.Direction.CCW);
					  
					    canvas2.drawColor(Color.TRANSPARENT);
					    canvas2.clipPath(path);
					  
					    canvas2.drawBitmap(bitmap_take, -nx, -ny, paint);
					    
						// Positions are divided by c because the canvas multiplies them back:
						// screen dx = s·c·(x/c − 2k) = s·(x − 2kc), and likewise dy = s·(y −
						// 2k(2c−1)), matching drawFace's placement scaled to the screen by s.
						float dy = y*faceZoomCoef_1-(k<<1)*faceZoomCoef3;
						float dx;
						if(bCircle){
							dx = x*faceZoomCoef_1-(k<<1);
						} else {
							dx = x*faceZoomCoef_1-((k*3)>>1);
						}

						canvas.drawBitmap(bitmapFace, dx, dy, paint);

					}
	
					// Undoes both scale factors so the icons below are drawn in screen pixels.
					canvas.scale( ((float)width_take) / width_disp / faceZoomCoef, ((float)height_take) / height_disp / faceZoomCoef);
	
	    		}
				
				if(timerCount > 0){
					paint.setAlpha(BUTTON_SELECT_ALPHA);
					// Whole seconds left pick the digit; values under 1000 also show 1.
					switch(timerCount / 1000){
					case 0:
						canvas.drawBitmap(bitmapDig1, digX, digY, paint);
						break;
					case 1:
						canvas.drawBitmap(bitmapDig1, digX, digY, paint);
						break;
					case 2:
						canvas.drawBitmap(bitmapDig2, digX, digY, paint);
						break;
					case 3:
						canvas.drawBitmap(bitmapDig3, digX, digY, paint);
						break;
					case 4:
						canvas.drawBitmap(bitmapDig4, digX, digY, paint);
						break;
					case 5:
						canvas.drawBitmap(bitmapDig5, digX, digY, paint);
						break;
					case 6:
						canvas.drawBitmap(bitmapDig6, digX, digY, paint);
						break;
					case 7:
						canvas.drawBitmap(bitmapDig7, digX, digY, paint);
						break;
					case 8:
						canvas.drawBitmap(bitmapDig8, digX, digY, paint);
						break;
					case 9:
						canvas.drawBitmap(bitmapDig9, digX, digY, paint);
						break;
					case 10:
						canvas.drawBitmap(bitmapDig10, digX, digY, paint);
						break;
					}
				}
				
				// Main-screen icons are half transparent so the preview stays visible under them.
				paint.setAlpha(BUTTON_ALPHA);

        		if(bEditFile){
					canvas.drawBitmap(bitmapOpenCamera, editFileX, editFileY, paint);
        		} else {
					canvas.drawBitmap(bitmapEditFile, editFileX, editFileY, paint);
        		}

				canvas.drawBitmap(bitmapShot, shotX, shotY, paint);
				canvas.drawBitmap(bitmapOpenFile, openFileX, openFileY, paint);

				canvas.drawBitmap(bitmapSetting, settingX, settingY, paint);

				if(bCircle){
					canvas.drawBitmap(bitmapCircle, shapeX, shapeY, paint);
				}else {
					canvas.drawBitmap(bitmapRect, shapeX, shapeY, paint);
				}

				canvas.drawBitmap(bitmapZoomIn, zoomInX, zoomInY, paint);
				canvas.drawBitmap(bitmapZoomOut, zoomOutX, zoomOutY, paint);

	        }

	    }
    	
    }

	/**
	 * Loads a new interstitial after one is closed, so a later save can show another.
	 */
	@Override
	public void onDismissScreen(Ad ad) { 
	    // インタースティシャル終了時に再度広告をリクエスト 
	    AdRequest adRequest = new AdRequest(); 
	    interstitial.loadAd(adRequest); 
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	/**
	 * Only the interstitial's arrival sets the ready flag; the identity check ignores any other
	 * ad.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
        // インタースティシャルオブジェクトと引数のオブジェクトを比較 
        if(ad == interstitial){ 
            bAdReceived = true;
        }
	}
	
}
