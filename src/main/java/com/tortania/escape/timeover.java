/*
 * Shows the time-over screen. It sets a background and a title image and loops background music,
 * then starts loading a banner and an interstitial ad. A timer task fires every 10 ms and posts to
 * the main-thread handler. On the second tick it fades in the hidden title and menu button and
 * shows the interstitial. The menu button stops the music and returns to MainActivity. Back is
 * blocked, and onDestroy cancels the timer, recycles both bitmaps and releases the players.
 */
package com.tortania.escape;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import net.nend.android.NendAdInterstitial;

public class timeover extends Activity implements View.OnClickListener  {
	private ImageView title;
	Bitmap title_bmp;
	/**
	 * Opacity from 0 to 1. Its duration and repeat count are set in the tick that starts it.
	 */
	AlphaAnimation fadein = new AlphaAnimation(0,1);
	private ImageView background;
	Bitmap background_bmp;
    public Handler handler = new Handler();
    public Timer mainTimer;
    public MainTimerTask mainTimerTask;
    /**
     * Tick count: the first tick sees 0, the second sees 1 and starts the fade-in.
     */
    int timer = 0;
	MediaPlayer bgm = null;		// BGM
	MediaPlayer btn = null;		// ボタンSE
	private AdView adView;
	private Button menu_btn;	//　メニューボタン

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// nend初期化
		NendAdInterstitial.loadAd( getApplicationContext(), "YOUR_NEND_API_KEY", 0 );
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトルなし
		setContentView(R.layout.timeover);		// レイアウト「timeover」を読み込む

		// メニューボタンの設定
		menu_btn = (Button) findViewById(R.id.menu_btn);
		menu_btn.setOnClickListener(this);
		// Hidden until the fade-in, so the button cannot be pressed before the title appears.
		menu_btn.setVisibility(View.INVISIBLE);

		// 背景イメージの設定
		background = (ImageView)findViewById(R.id.background);

		// タイトルイメージの設定
		title = (ImageView)findViewById(R.id.title);

		Resources res = getResources();

		// 背景画像をセット
		background_bmp = null;
		background_bmp = BitmapFactory.decodeResource(res, R.drawable.timeover);
		background.setImageDrawable(null);
		background.setImageBitmap(null);
		background.setImageBitmap(background_bmp);

		// タイトルイメージをセット
		title_bmp = null;
		title_bmp = BitmapFactory.decodeResource(res, R.drawable.gameover);
		title.setImageDrawable(null);
		title.setImageBitmap(null);
		title.setImageBitmap(title_bmp);
		title.setVisibility(View.INVISIBLE);

		btn = MediaPlayer.create(this, R.raw.dashutsu_btn);		// ボタンクリックSE
		btn.setLooping(false);

		bgm = MediaPlayer.create(this, R.raw.timeover);		// BGMの設定
		bgm.setLooping(true);
		bgm.start();
		
		// 広告バナーの設定
		this.adView = new AdView(this);
	    adView.setAdUnitId("YOUR_AD_UNIT_ID");
	    adView.setAdSize(AdSize.BANNER);

	    LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
	    layout.addView(adView);

	    AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		mainTimer = new Timer();
		mainTimerTask = new MainTimerTask();
		// The timer keeps firing every 10 ms until onDestroy cancels it. timer only increases, so
		// the fade-in branch runs once.
		mainTimer.schedule(mainTimerTask, 0, 10);

	}

	public void nend_disp() {
		NendAdInterstitial.showAd(timeover.this);
	}

	public void onClick(View v) {
		// ボタンがタッチされたことを判定
		switch(v.getId()) {
			// menu_btnのタッチを検知
			case R.id.menu_btn:
			{
				btn.start();			// ボタンクリックSE
				// The music is stopped before leaving, because onDestroy for this screen may run
				// later.
				bgm.stop();
		        Intent intent = new Intent(this, MainActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        finish();			// 画面の終了
				break;
			}
			default:
				break;
		}
	}

	public class MainTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.post( new Runnable() {
				public void run() {
					if(timer==1){
						fadein.setDuration(1500);
						fadein.setRepeatCount(0);
						title.startAnimation(fadein);
						// One AlphaAnimation instance drives both views, so they fade together
						// over 1500 ms.
						menu_btn.startAnimation(fadein);
						// Visibility is switched after the animation starts, so each view stays
						// shown at full opacity after the fade ends.
						title.setVisibility(View.VISIBLE);
						menu_btn.setVisibility(View.VISIBLE);
						nend_disp();
					}
					timer++;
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
	    if(event.getAction() == KeyEvent.ACTION_DOWN) {
	        switch(event.getKeyCode()) {
	            case KeyEvent.KEYCODE_BACK:
	                flag = true;
	                break; 
			}
	    }
	    // Back key-downs are dropped, as in the countdown screen; every other key goes to super.
	    return (flag)?false:super.dispatchKeyEvent(event);
	}
	/// 広告ポーズ処理
	@Override
	public void onPause() {
		// 広告の表示を停止
		adView.pause();
		bgm.pause();
		super.onPause();
	}
	@Override
	public void onStop() {
		bgm.pause();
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
		// Also runs right after onCreate, when the music is already looping; it restarts the music
		// after onPause or onStop.
		bgm.start();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		/// 広告を破棄処理
		adView.destroy();
		// タイマーストップ
		mainTimer.cancel();
		if(background_bmp != null) {
			background.setImageDrawable(null);
			// The views are cleared before recycle, so they don't keep drawing recycled bitmaps.
			background_bmp.recycle();
			background_bmp = null;
		}
		if(title_bmp != null) {
			title.setImageDrawable(null);
			title_bmp.recycle();
			title_bmp = null;
		}
		bgm.release();
		btn.release();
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
		return item.getItemId() == R.id.action_settings ? true : super.onOptionsItemSelected(item);
	}

}
