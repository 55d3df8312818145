/*
 * Runs a countdown screen. It loops an alert sound, animates the background and a speech bubble,
 * and shows the value of timer as three digit images. A java.util.Timer fires every 100 ms and
 * posts each tick to the main-thread handler. So timer and ani_timer are read and changed only on
 * the UI thread, and views are only touched there. Any of the three exit buttons stops the alert
 * and the timer, then opens gameover01. Reaching zero opens timeover instead. Lifecycle callbacks
 * pause and resume the alert and ads, and onDestroy recycles the bitmaps and releases the players.
 */
package com.tortania.escape;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

public class hantei extends Activity implements View.OnClickListener  {
	MediaPlayer bgm = null;		// BGM
	MediaPlayer btn = null;		// ボタンSE
	MediaPlayer alart = null;		// アラートSE
	private ImageView background;
	Bitmap background_bmp;
	private ImageView counter;
	Bitmap counter_bmp;
	private ImageView timer1;
	Bitmap timer1_bmp;
	private ImageView timer2;
	Bitmap timer2_bmp;
	private ImageView coron;
	Bitmap coron_bmp;
	private ImageView timer3;
	Bitmap timer3_bmp;
	private ImageView fukidashi;
	Bitmap fukidashi_bmp;
    public Handler handler = new Handler();
    public Timer mainTimer;
    public MainTimerTask mainTimerTask;
    Random r = new Random();
    int exit_flg;
    /**
     * Seconds left on the display; each tick shows it, then lowers it by one. With a start of 30,
     * the zero branch runs on the 31st tick.
     */
    int timer = 30;
    /**
     * Tick counter that only rises; it selects the moment the speech bubble switches to its second
     * animation.
     */
    int ani_timer = 0;
	private AdView adView;
	private Button dashutsu01_btn;
	private Button dashutsu02_btn;
	private Button dashutsu03_btn;
    IconLoader<Integer> myIconLoader;
    
	AnimationDrawable animDraw;
	AnimationDrawable animDraw2;
	AnimationDrawable animDraw3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトルなし
		setContentView(R.layout.hantei);		// レイアウト「hantei」を読み込む

		// 脱出ボタン01の設定
		dashutsu01_btn= (Button) findViewById(R.id.exit_btn01);
		dashutsu01_btn.setOnClickListener(this);
		// 脱出ボタン02の設定
		dashutsu02_btn= (Button) findViewById(R.id.exit_btn02);
		dashutsu02_btn.setOnClickListener(this);
		// 脱出ボタン03の設定
		dashutsu03_btn= (Button) findViewById(R.id.exit_btn03);
		dashutsu03_btn.setOnClickListener(this);

		// 背景イメージの設定
		background = (ImageView)findViewById(R.id.background);

		// 吹き出しイメージの設定
		fukidashi = (ImageView)findViewById(R.id.fukidashi);

		// カウンターイメージの設定
		counter = (ImageView)findViewById(R.id.counter);
		// タイマー上の桁のイメージ設定
		timer3 = (ImageView)findViewById(R.id.count01);
		//　コロンイメージの設定
		coron = (ImageView)findViewById(R.id.coron);
		// タイマー中の桁のイメージ設定
		timer2 = (ImageView)findViewById(R.id.count02);
		// タイマー下の桁のイメージ設定
		timer1 = (ImageView)findViewById(R.id.count03);

		Resources res = getResources();
		
		// 背景画像をセット
		if(background != null) {
			background.setImageDrawable(null);
			background.setImageBitmap(null);
		}
		// cautionアニメのセット
		background.setBackgroundResource(R.drawable.caution_ani);
		// The background is an AnimationDrawable only because caution_ani is set as the background
		// resource just above; if that resource were not an animation list, this cast would throw
		// ClassCastException.
		animDraw2 = (AnimationDrawable)background.getBackground();
		animDraw2.start();

		// 吹き出しアニメをセット
		if(fukidashi != null) {
			fukidashi.setImageDrawable(null);
			fukidashi.setImageBitmap(null);
		}
		fukidashi.setBackgroundResource(R.drawable.fukidashi01_ani);
		// Holds the bubble animation in animDraw so the tick can stop it before swapping in
		// fukidashi02_ani.
		animDraw = (AnimationDrawable)fukidashi.getBackground();
		animDraw.start();

		// カウンタイメージをセット
		counter_bmp = null;
		counter_bmp = BitmapFactory.decodeResource(res, R.drawable.counter);
		counter.setImageDrawable(null);
		counter.setImageBitmap(null);
		counter.setImageBitmap(counter_bmp);

		// コロンイメージをセット
		coron_bmp = null;
		coron_bmp = BitmapFactory.decodeResource(res, R.drawable.coron);
		coron.setImageDrawable(null);
		coron.setImageBitmap(null);
		coron.setImageBitmap(coron_bmp);
		
		btn = MediaPlayer.create(this, R.raw.dashutsu_btn);		// ボタンクリックSE
		btn.setLooping(false);

		alart = MediaPlayer.create(this, R.raw.alart);			// アラートSE
		alart.setLooping(true);
		// The alert loops from creation on. onPause and onStop pause it, onResume starts it again,
		// and the exit buttons stop it.
		alart.start();

		// アイコン広告の設定
		if (myIconLoader == null) {
			// Created only when still null, so the icon cell is attached to a single loader;
			// onPause and onResume then stop and restart that loader.
			myIconLoader = new IconLoader<Integer>("YOUR_MEDIA_CODE", this);
			((IconCell) findViewById(R.id.myCell1)).setShouldDrawTitle(false);
			((IconCell) findViewById(R.id.myCell1)).addToIconLoader(myIconLoader);
			myIconLoader.setRefreshInterval(60);
		}
		
		// 広告バナーの設定
	    this.adView = new AdView(this);
	    adView.setAdUnitId("YOUR_AD_UNIT_ID");
	    adView.setAdSize(AdSize.BANNER);
	    
	    LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
	    // The banner is built in code and appended to the layout's linearLayout container, not
	    // declared in the layout file.
	    layout.addView(adView);

	    AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		mainTimer = new Timer();
		mainTimerTask = new MainTimerTask();
		// First run at 0 ms, then every 100 ms. With timer at 30, ticks show 30 down to 0, and the
		// zero branch runs about 3000 ms after creation.
		mainTimer.schedule(mainTimerTask, 0, 100);
	}

	/**
	 * All three exit buttons do the same steps in the same order: click sound, stop the alert,
	 * cancel the countdown, then open gameover01 and close this screen.
	 */
	public void onClick(View v) {
		// ボタンがタッチされたことを判定
		switch(v.getId()) {
			// exit_btn01のタッチを検知
			case R.id.exit_btn01:
			{
				btn.start();			// ボタンクリックSE
				alart.stop();
				// Cancelling here stops new ticks from being scheduled, so the countdown does not
				// go on to its own time-over branch after the player has exited.
				mainTimer.cancel();
				Intent intent = new Intent(this, gameover01.class);
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above gameover01 if an instance of
				// it is already in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		        finish();			// 画面の終了
				break;
			}

		// exit_btn02のタッチを検知
			case R.id.exit_btn02:
			{
				btn.start();			// ボタンクリックSE
				alart.stop();
				mainTimer.cancel();
				Intent intent = new Intent(this, gameover01.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		        finish();			// 画面の終了
				break;
			}
		// exit_btn03のタッチを検知
			case R.id.exit_btn03:
			{
				btn.start();			// ボタンクリックSE
				alart.stop();
				mainTimer.cancel();
				Intent intent = new Intent(this, gameover01.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		        finish();			// 画面の終了
				break;
			}
			default:
				break;
		}
	}
	/**
	 * Splits timer into ones, tens and hundreds. For example, 29 gives timer1=9, timer2=2,
	 * timer3=0.
	 */
	public void timer_disp() {
		int timer01_cnt = timer%10;
		int timer02_cnt = (timer/10)%10;
		// timer3 shows the hundreds digit, which stays 0 for any start value below 100.
		int timer03_cnt = timer/100;
		Resources res = getResources();
		// Each digit value 0 to 9 picks drawable c00 to c09. Any other value falls to default and
		// shows c00, for example timer at -1 gives -1 % 10 = -1.
		switch(timer01_cnt) {
			case 0:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c00);
				break;
			case 1:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c01);
				break;
			case 2:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c02);
				break;
			case 3:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c03);
				break;
			case 4:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c04);
				break;
			case 5:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c05);
				break;
			case 6:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c06);
				break;
			case 7:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c07);
				break;
			case 8:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c08);
				break;
			case 9:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c09);
				break;
			default:
				timer1_bmp = null;
				timer1_bmp = BitmapFactory.decodeResource(res, R.drawable.c00);
				break;
		}
		// The previous image is cleared before the newly decoded digit bitmap is set. Every tick
		// decodes fresh bitmaps for all three digits.
		timer1.setImageDrawable(null);
		timer1.setImageBitmap(null);
		timer1.setImageBitmap(timer1_bmp);
		switch(timer02_cnt) {
			case 0:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c00);
				break;
			case 1:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c01);
				break;
			case 2:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c02);
				break;
			case 3:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c03);
				break;
			case 4:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c04);
				break;
			case 5:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c05);
				break;
			case 6:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c06);
				break;
			case 7:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c07);
				break;
			case 8:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c08);
				break;
			case 9:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c09);
				break;
			default:
				timer2_bmp = null;
				timer2_bmp = BitmapFactory.decodeResource(res, R.drawable.c00);
				break;
		}
		timer2.setImageDrawable(null);
		timer2.setImageBitmap(null);
		timer2.setImageBitmap(timer2_bmp);

		switch(timer03_cnt) {
			case 0:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c00);
				break;
			case 1:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c01);
				break;
			case 2:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c02);
				break;
			case 3:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c03);
				break;
			case 4:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c04);
				break;
			case 5:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c05);
				break;
			case 6:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c06);
				break;
			case 7:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c07);
				break;
			case 8:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c08);
				break;
			case 9:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c09);
				break;
			default:
				timer3_bmp = null;
				timer3_bmp = BitmapFactory.decodeResource(res, R.drawable.c00);
				break;
		}
		timer3.setImageDrawable(null);
		timer3.setImageBitmap(null);
		timer3.setImageBitmap(timer3_bmp);
	}
	
	/**
	 * run() executes on the Timer's background thread. It only posts a Runnable to handler, which
	 * was created with the activity on the main thread, so the body runs where views may be
	 * changed.
	 */
	public class MainTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.post( new Runnable() {
				public void run() {
					timer_disp();
					// True on the 21st tick, about 2000 ms in. Because ani_timer only increases,
					// the bubble animation is swapped exactly once.
					if(ani_timer==20) {
						animDraw.stop();
						if(fukidashi != null) {
							fukidashi.setImageDrawable(null);
							fukidashi.setImageBitmap(null);
						}
						// 吹き出しアニメの切り替え
						fukidashi.setBackgroundResource(R.drawable.fukidashi02_ani);
						animDraw = (AnimationDrawable)fukidashi.getBackground();
						animDraw.start();
					}
					// Checked after timer_disp, so 0 is drawn on the same tick that launches
					// timeover.
					if(timer==0) {
						mainTimer.cancel();
						Intent intent = new Intent(hantei.this, timeover.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
				        finish();			// 画面の終了
					}
					// Both counters change after the checks, so the first tick runs with timer at
					// 30 and ani_timer at 0.
					ani_timer++;
					timer--;
				}
			});
		}
	}
	// Backボタン無効
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    //trueで無効　falseでもとに戻す
		//true:無効 false:有効
	    boolean flag = false;
	    // Only the ACTION_DOWN of the Back key is withheld; every other key and action still goes
	    // through the normal dispatch.
	    if(event.getAction() == KeyEvent.ACTION_DOWN) {
	        switch(event.getKeyCode()) {
	            case KeyEvent.KEYCODE_BACK:
	                flag = true;
	                break; 
			}
	    }
	    // For Back the event is not passed to super, so the activity never sees it and the screen
	    // cannot be left that way.
	    return (flag)?false:super.dispatchKeyEvent(event);
	}
	// 広告ポーズ処理
	@Override
	public void onPause() {
		// 広告の表示を停止
		adView.pause();
		// Stops icon refreshes while the screen is hidden; onResume restarts them with
		// startLoading.
		myIconLoader.stopLoading();
		alart.pause();
		super.onPause();
	}
	@Override
	public void onStop() {
		alart.pause();
		super.onStop();
	}
	@Override
	public void onRestart() {
		adView.resume();
		super.onRestart();
	}
	@Override
	public void onResume() {
		// 広告の表示を再開
		adView.resume();
		myIconLoader.startLoading();
		// Also runs right after onCreate, when the alert is already playing; start on a playing
		// MediaPlayer keeps it playing.
		alart.start();
		
		super.onResume();
	}
	@Override
	public void onDestroy() {
		/// 広告を破棄処理
		adView.destroy();
		// タイマーストップ
		mainTimer.cancel();
		
		// 背景用のリソースを解放
		if(background_bmp != null) {
			background.setImageDrawable(null);
			// The view is detached from the bitmap before recycle, so the view is not left drawing
			// a recycled bitmap.
			background_bmp.recycle();
			background_bmp = null;
		}
		// ふきだし用のリソースを解放
		if(fukidashi_bmp != null) {
			fukidashi.setImageDrawable(null);
			fukidashi_bmp.recycle();
			fukidashi_bmp = null;
		}
		
		// カウンター用のリソースを解放
		if(counter_bmp != null) {
			counter.setImageDrawable(null);
			counter_bmp.recycle();
			counter_bmp = null;
		}
		
		// タイマー用の数字リソース解放
		if(timer3_bmp != null) {
			timer3.setImageDrawable(null);
			timer3_bmp.recycle();
			timer3_bmp = null;
		}
		
		// コロンリソース解放
		if(coron_bmp != null) {
			coron.setImageDrawable(null);
			coron_bmp.recycle();
			coron_bmp = null;
		}
		
		// タイマー用の数字リソース解放
		if(timer2_bmp != null) {
			timer2.setImageDrawable(null);
			timer2_bmp.recycle();
			timer2_bmp = null;
		}
		
		// タイマー用の数字リソース解放 
		if(timer1_bmp != null) {
			timer1.setImageDrawable(null);
			timer1_bmp.recycle();
			timer1_bmp = null;
		}
		
		// Releasing the players ends their use; any later start or pause on btn or alart would be
		// invalid.
		btn.release();
		alart.release();
		System.gc();

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is reported as handled without any action; other items go to the
		// default handling.
		return item.getItemId() == R.id.action_settings ? true : super.onOptionsItemSelected(item);
	}
}
