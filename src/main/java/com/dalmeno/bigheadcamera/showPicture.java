/*
 * Full-screen viewer that pages through the app's saved pictures. onCreate reads preferences and
 * creates the folder, builds the views and ad banner, then getData lists the folder and clamps
 * fileInd. The seek bar holds the current position: every button moves its progress, and its
 * listener copies that into fileInd and renders the image in a WebView through loadPicture. Delete
 * removes the current file and reruns getData and loadPicture, and share hands the file to a
 * chooser. playSound gives feedback on each button press, keeping at most one MediaPlayer alive,
 * which onDestroy releases.
 */
package com.dalmeno.bigheadcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.Arrays;

public class showPicture extends Activity {
	/**
	 * Duration in milliseconds passed to Vibrator.vibrate on each button press.
	 */
	private static final int VIBRATE_TIME = 50;
	
	private WebView webView_main;
	private SeekBar seekBar_picture;
	private ImageButton imageButton_previous;
	private ImageButton imageButton_next;
	private ImageButton imageButton_delete;
	private ImageButton imageButton_share;
	private ImageButton imageButton_back;
	private AdView adView;
	
	private static final String PREF = "DALMENO_BigHeadCamera";	
	private static final String PREF_RESIND="BigHeadCamera_RESIND";	
	private static final String PREF_FILEDIR="BigHeadCamera_FILEDIR";	
	private static final String PREF_SOUND="BigHeadCamera_SOUND";
	private static final String PREF_VIBRATE="BigHeadCamera_VIBRATE";
	
	private MediaPlayer mpSound = null;
	private String htmlStr;
	
	/**
	 * Raw folder listing; fileName is sized to its length, but only the first fileNum slots are
	 * filled, so any later slots stay null.
	 */
	private File[] filesData=null;
	/**
	 * Index into fileName, kept equal to the seek bar's progress by its listener.
	 */
	private int fileInd=0;
	private File folder=null;
	private int fileNum;
	private String[] fileName;
	
	private boolean bSound;
	private boolean bVibrate;
	
	private Vibrator vibrator;

	
	/**
	 * Must run before getData, because createFolder here sets folder. The saved index is stored as
	 * a string, and an empty value means 0. Missing sound and vibrate keys default to on, and any
	 * value other than "true" turns them off.
	 */
	private void getPref(){
    	SharedPreferences settings = getSharedPreferences(PREF, Activity.MODE_PRIVATE);
    	String ResIndStr =settings.getString(PREF_RESIND, "");
    	if("".equals(ResIndStr)) {
    		fileInd=0;
    	} else {
    		fileInd=Integer.parseInt(ResIndStr);
    	}
    	
    	String strSound=settings.getString(PREF_SOUND, "true");
    	if(strSound.equals("true")) {
    		bSound=true;
    	} else {
    		bSound=false;
    	}
    	
    	String strVibrate=settings.getString(PREF_VIBRATE, "true");
    	if(strVibrate.equals("true")) {
    		bVibrate=true;
    	} else {
    		bVibrate=false;
    	}
    	
    	
    	createFolder();
   		
    }	
    
    /**
     * Uses a BigHeadCamera folder on external storage when that directory exists, and otherwise a
     * relative path of the same name.
     */
    private void createFolder(){
		//宛先のフォルダ
		if ( Environment.getExternalStorageDirectory().exists() ){
			folder = new File(Environment.getExternalStorageDirectory(), "BigHeadCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} else {
			folder= new File("BigHeadCamera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}
    }
	
	
	private void loadPicture() {
		
		if (fileName.length>0){
			htmlStr="<html><center>";
			htmlStr+="<img height=\"100%\" ";
			htmlStr+=" src=\"file://"+fileName[fileInd]+"\"/>";
			htmlStr+="</html>";
			
			webView_main.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8","");
			
			
			webView_main.getSettings().setBuiltInZoomControls(true);
			// Initial scale 1 with a wide viewport lets the page open fitted to the screen, and
			// the built-in controls allow zooming in.
			webView_main.setInitialScale(1);
			webView_main.setBackgroundColor(Color.TRANSPARENT);
			webView_main.setPadding(0, 0, 0, 0);
			
			webView_main.getSettings().setUseWideViewPort(true);
		}
	}
	
	private void findView() {
		webView_main=(WebView)findViewById(R.id.webView_main);
		seekBar_picture=(SeekBar)findViewById(R.id.seekBar_picture);
		imageButton_previous=(ImageButton)findViewById(R.id.imageButton_previous);
		imageButton_next=(ImageButton)findViewById(R.id.imageButton_next);
		imageButton_delete=(ImageButton)findViewById(R.id.imageButton_deleteFile);
		imageButton_share=(ImageButton)findViewById(R.id.imageButton_shareFile);
		imageButton_back=(ImageButton)findViewById(R.id.imageButton_back);
		

		// AdMob
        adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");

        // layoutを取得
        LinearLayout layout = (LinearLayout)findViewById(R.id.AdLayout);

        // layoutに広告を追加
        layout.addView(adView);

        // リクエストを発行
        adView.loadAd(new AdRequest());
		
    }
	
	@Override
    public void onDestroy() {
        // Frees the ad view and the last button sound before the activity is torn down.
        adView.destroy();
        if (mpSound != null) {
        	mpSound.release();
        	mpSound = null;
        }
        super.onDestroy();
    }
	
	
	/**
	 * Sorting ascending and walking backwards stores matching files in descending name order. For
	 * a listing of BigHeadCamera_1.jpg, BigHeadCamera_2.jpg and notes.txt, notes.txt is skipped,
	 * _2 goes to slot 0 and _1 to slot 1, giving fileNum 2 with slot 2 left null.
	 */
	private void getData(){
		// フォルダからファイル一覧を取得
		filesData = folder.listFiles();
		fileNum=0;
		
		if(filesData!=null){
			fileName=new String[filesData.length];

			//ファイルネムで取得
			Arrays.sort(filesData);
			for(int i=filesData.length-1;i>=0;i--){
				final File file=filesData[i];
				
				if(file.isDirectory()==false && file.getName().startsWith("BigHeadCamera")==true){
					fileName[fileNum] = file.getAbsolutePath();
					fileNum++;
				} 
			}
		} else {
			// An unlistable folder gives an empty list, which loadPicture leaves unshown.
			fileName=new String[0];
		}
				
		// The || short-circuits, so filesData.length is read only when fileNum is above 0, which
		// needs a non-null listing. finish does not return, so the lines below still run.
		if(fileNum==0 || filesData.length==0){
			finish();
		}	
		
		// Keeps a stale saved index in range: an index of 5 with 3 pictures becomes 2.
		if(fileInd >= (fileNum-1)) {
			fileInd=(fileNum-1);
		}
		if(fileInd<0) {fileInd=0;}
		
		// Changing the progress fires the listener, which loads that picture, but only if the
		// value actually changes.
		seekBar_picture.setMax(fileNum-1);
		seekBar_picture.setProgress(fileInd);
	}
	
	/**
	 * Vibrates first, then replaces any earlier clip by stopping and releasing it. resInd picks
	 * the clip, and every caller here passes 1. The null check covers MediaPlayer.create returning
	 * null when it cannot prepare the resource.
	 */
	private void playSound(int resInd) {
		if(bVibrate) vibrator.vibrate(VIBRATE_TIME);
		
		if(bSound) {
			// サウンドを再生する
			
			// 再生中かを判定
			if (mpSound != null){
				mpSound.stop();
				mpSound.release();
				mpSound = null;
			}
			
			switch(resInd) {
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
			
			if (mpSound != null) {
				mpSound.start();
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getPref();

		vibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);

		//タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		//フルスクリーンモード
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The window feature and fullscreen flags are set before this call and before
		// setContentView, which requestWindowFeature requires.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showpicture);

		findView();
		// Runs after findView because it configures the seek bar.
		getData();
		
		seekBar_picture.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				fileInd=progress;
				loadPicture();
			}
		});

		imageButton_previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound(1);
				// Adding fileNum-1 instead of subtracting 1 wraps without going negative: progress
				// 0 with 4 pictures gives (0+3)%4 = 3.
				seekBar_picture.setProgress((seekBar_picture.getProgress()+fileNum-1) % fileNum);
			}
		});
		
		imageButton_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound(1);
				// Wraps from the last picture back to the first: progress 3 of 4 gives 0.
				seekBar_picture.setProgress((seekBar_picture.getProgress()+1)%fileNum);
			}
		});				
				
		imageButton_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound(1);

				AlertDialog.Builder dialog = new AlertDialog.Builder(showPicture.this);
				dialog.setMessage(getString(R.string.deleteConfirm));
				
				dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog_, int which) {
						try {
							if(fileName==null || fileInd>=fileName.length) {
								Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
							} else {
								File file = new File(fileName[fileInd]);
								file.delete();
								// getData re-lists the folder and re-clamps the index, so deleting
								// the last picture moves to the new last one, and an empty folder
								// finishes the activity. loadPicture is called directly because
								// the progress may not change, in which case the listener does not
								// fire.
								getData();
								loadPicture();
							}							
						} catch(Exception e) {
							Toast.makeText(getApplicationContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog_, int which) {
					}
				});
				dialog.show();
		     }
		});
		
		imageButton_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound(1);
				
				
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
				// Shares the current picture as a file URI, typed image/jpeg.
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName[fileInd])));
				sendIntent.setType("image/jpeg");
				startActivity(Intent.createChooser(sendIntent, getString(R.string.share_choose)));
			}
		});
		
		imageButton_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSound(1);
				finish();
			}
		});
		
		
		// The first render, needed when getData left the progress unchanged, for example at index
		// 0, so the listener never fired.
		loadPicture();
	}

	
}
