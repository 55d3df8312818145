/*
 * Plays a sky scene in which the small hero rises while a raven flies in from the right, catches
 * him and flies off, after which the game-over title and menu button fade in. onCreate draws the
 * sky, starts both sprite animations and a one-shot bgm, and picks per-width start positions,
 * limits and speeds. It then starts a 10 ms Timer whose task posts each step to the main thread.
 * Each step checks the raven's X against the catch point and then the exit point, with eat_flg
 * keeping that order, and then moves both sprites. The menu button leads back to MainActivity.
 */
package com.tortania.escape;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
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

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.nend.android.NendAdInterstitial;

public class gameover02 extends Activity implements View.OnClickListener {	
	//リソース
	private ImageView background;
	private ImageView title;
	private ImageView boy;
	private ImageView raven;
	private Button menu_btn;
	AnimationDrawable animDraw;
	AnimationDrawable animDraw2;
	AnimationDrawable animDraw3;
	MediaPlayer bgm = null;
	MediaPlayer btn = null;
	Bitmap background_bmp;
	Bitmap title_bmp;
	Bitmap raven_bmp;
	Bitmap boy_bmp;
	public Timer mainTimer;
	public MainTimerTask mainTimerTask;
	public Handler handler = new Handler(); 
	AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f );
	Random r = new Random();
	//その他
	int eat_flg = 0;
	/**
	 * Defaults to false, so the first onResume does not call start; bgm is started in onCreate
	 * instead.
	 */
	boolean bgm_playing;
	int display_w;
	int display_h;
	/**
	 * boy_y and raven_x are the current positions. raven_eat is the X at which the catch happens
	 * and raven_max the X past which the raven has flown off the left side.
	 */
	int boy_y;
	int raven_x;
	int raven_eat;
	int raven_max;
	int exit_flg;
	//広告
	private AdView adView; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Nend
		NendAdInterstitial.loadAd(getApplicationContext(), "YOUR_NEND_API_KEY", 0);
		//タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gameover02);
		//ボタンイベントを追加
		menu_btn = (Button)findViewById(R.id.menu_btn); 
		menu_btn.setOnClickListener(this);
		menu_btn.setVisibility(View.INVISIBLE);
		//画像の設定
		background = (ImageView)findViewById(R.id.background); 
		title = (ImageView)findViewById(R.id.title);
		raven = (ImageView)findViewById(R.id.raven); 
		boy = (ImageView)findViewById(R.id.boy); 
		Resources res = getResources();

		background_bmp=null;
		background_bmp = BitmapFactory.decodeResource(res, R.drawable.sky);
		background.setImageDrawable(null);
		background.setImageBitmap(null);
		background.setImageBitmap(background_bmp);
		boy.setImageDrawable(null);
		boy.setImageBitmap(null);
		// The hero's only visible content is this background animation, because its image was
		// cleared just above.
		boy.setBackgroundResource(R.drawable.manmini_jump);
		animDraw = (AnimationDrawable)boy.getBackground();
		animDraw.start();
		raven.setImageDrawable(null);
		raven.setImageBitmap(null);
		raven.setBackgroundResource(R.drawable.bird01_ani);
		animDraw2 = (AnimationDrawable)raven.getBackground();
		animDraw2.start();
		//title
		title_bmp=null;
		title_bmp = BitmapFactory.decodeResource(res, R.drawable.gameover);
		title.setImageDrawable(null);
		title.setImageBitmap(null);
		title.setImageBitmap(title_bmp);
		title.setVisibility(View.INVISIBLE);
		//BGM
		btn = MediaPlayer.create(this,R.raw.dashutsu_btn);
		btn.setLooping(false);

		// Not looping, so it plays once; the catch stops it early.
		bgm = MediaPlayer.create(this,R.raw.upsnd);
		bgm.setLooping(false);
		bgm.start();
		//画面サイズ取得
		Display display = getWindowManager().getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		display_w = p.x;
		display_h = p.y;

		//座標指定
		if ( display_w <= 720 ) {
			boy_y=800;
			raven_x=500;
			raven_max=-600;
			raven_eat=320;

		} else if ( display_w >= 720 && display_w <= 1080 ) {
			boy_y=1600;
			raven_x=1200;
			raven_max=-1300;
			raven_eat=640;

		} else {
			boy_y=2400;
			raven_x=1500;
			raven_max=-2000;
			raven_eat=750;
		}

		boy.setY(boy_y);
		raven.setX(raven_x);
		//Admob設定
		this.adView = new AdView(this);
		adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout);

		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(adRequest);
		//nend
		findViewById(R.id.nend).setVisibility(View.INVISIBLE);
		//タイマースタート
		this.mainTimer = new Timer();
		this.mainTimerTask = new MainTimerTask();
		// Delay 0 and period 10 ms; each tick only posts to handler, so view updates stay on the
		// UI thread.
		this.mainTimer.schedule(mainTimerTask, 0, 10);
	}
	//広告
	public void nend_disp() {
		NendAdInterstitial.showAd(this);
	}
	//ボタンリスナ
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.menu_btn:
			btn.start();
			// Stopped here so the track does not keep playing while MainActivity starts.
			bgm.stop();
			intent = new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			break;
		}
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                //do nothing
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
	
	@Override
	public void onPause() {
		adView.pause();
		// bgm is paused in both onPause and onStop, and onResume starts it again only if it was
		// still playing here: not once the catch has stopped it or it has played to its end.
		bgm_playing = bgm.isPlaying();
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
		if ( bgm_playing ) {
			bgm.start();
		}
		adView.resume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Cancels the Timer before freeing anything, recycles only the bitmaps that are non-null,
		// and then releases both MediaPlayers.
		adView.destroy();
		//タイマーストップ
		mainTimer.cancel();
		//リソース解放
		if ( background_bmp != null ) {
			background.setImageDrawable(null);
			background_bmp.recycle();
			background_bmp = null;
		}
		if ( title_bmp != null ) {
			title.setImageDrawable(null);
			title_bmp.recycle();
			title_bmp = null;
		}
		if ( boy_bmp != null ) {
			boy.setImageDrawable(null);
			boy_bmp.recycle();
			boy_bmp = null;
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
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	//主人公のアニメーション移動用タイマー
	public class MainTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					//カラスが主人公を捕まえる
					if ( raven.getX()<=raven_eat && eat_flg != 1 ) {
						bgm.stop();
						animDraw2.stop();
						if ( raven != null ) {
							raven.setBackgroundDrawable(null);
						}
						raven.setBackgroundResource(R.drawable.bird02_ani);
						animDraw3 = (AnimationDrawable)raven.getBackground();
						animDraw3.start();
						animDraw.stop();
						// Removing the hero's background leaves that view with nothing to draw,
						// which reads as the raven taking him. boy_y still changes below, but
						// nothing visible moves.
						boy.setBackgroundDrawable(null);
						eat_flg=1;
					//カラス飛び去る
					} else if ( raven.getX()<=raven_max && eat_flg == 1 ) {
						//タイマーストップ
						mainTimer.cancel();
						//フェード設定
						fadein.setDuration(1500);
						fadein.setRepeatCount(0);
						title.startAnimation(fadein);
						menu_btn.startAnimation(fadein);
						title.setVisibility(View.VISIBLE);
						menu_btn.setVisibility(View.VISIBLE);
						//バナー表示
						findViewById(R.id.nend).setVisibility(View.VISIBLE);
						nend_disp();
					}
					//各キャラ移動
					if ( display_w <= 720 ) {
						boy_y=boy_y-12;
						raven_x=raven_x-4;
					} else if ( display_w >= 720 && display_w <= 1080 ) {
						boy_y=boy_y-13;
						raven_x=raven_x-7;
					} else {
						boy_y=boy_y-17;
						raven_x=raven_x-8;
					}
					boy.setY(boy_y);
					raven.setX(raven_x);
				}
			});
		}
	}

}
