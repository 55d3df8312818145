/*
 * Plays a cockpit scene in which the hero's jump animation rises up the screen. A random draw
 * decides whether the scene ends here, with a damage pose and the game-over title, or hands off to
 * one of five other ending screens. onCreate loads the animations, sounds and ads, picks the
 * screen-size constants and the draw, then starts a Timer whose task posts one step to the main
 * thread every 10 ms. The posted steps read and write the same fields onCreate set (anim_y, the
 * limits and timer), so every view change happens on the UI thread. Cancelling mainTimer ends the
 * sequence, and onDestroy cancels it too before freeing bitmaps and sounds.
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

public class gameover01 extends Activity implements View.OnClickListener {	
	//リソース
	private ImageView background;
	private ImageView title;
	private ImageView boy;
	private Button menu_btn;
	/**
	 * animDraw drives the hero's jump frames and is stopped when the damage bitmap replaces them;
	 * animDraw2 drives the cockpit background and is never stopped here.
	 */
	AnimationDrawable animDraw;
	AnimationDrawable animDraw2;
	MediaPlayer bgm = null;
	MediaPlayer btn = null;
	MediaPlayer damage = null;
	Bitmap background_bmp;
	Bitmap title_bmp;
	Bitmap boy_bmp;
	public Timer mainTimer;
	public MainTimerTask mainTimerTask;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * Timer thread run on the UI thread, where views may be touched.
	 */
	public Handler handler = new Handler(); 
	AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f );
	Random r = new Random();
	//その他
	int timer = 0;
	int display_w;
	int display_h;
	/**
	 * anim_y is the hero's current Y. boy_damage is the Y at or above which the in-scene game over
	 * fires, and boy_max is the Y at or above which control passes to another screen; a smaller Y
	 * is higher on screen.
	 */
	int anim_y;
	int boy_damage;
	int boy_max;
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
		setContentView(R.layout.gameover01);
		//ボタンイベントを追加
		menu_btn = (Button)findViewById(R.id.menu_btn); 
		menu_btn.setOnClickListener(this);
		menu_btn.setVisibility(View.INVISIBLE);
		//画像の設定
		background = (ImageView)findViewById(R.id.background); 
		title = (ImageView)findViewById(R.id.title);
		boy = (ImageView)findViewById(R.id.boy); 
		Resources res = getResources();
		//背景画像クリア
		if ( background != null ) {
			background.setImageDrawable(null);
			background.setImageBitmap(null);
		}
		//アニメーションロード
		background.setBackgroundResource(R.drawable.cockpit_ani);
		animDraw2 = (AnimationDrawable)background.getBackground();
		animDraw2.start();
		boy.setImageDrawable(null);
		boy.setImageBitmap(null);
		boy.setBackgroundResource(R.drawable.man_jump);
		animDraw = (AnimationDrawable)boy.getBackground();
		animDraw.start();
		//boy
		boy_bmp=null;
		// Decoded up front but shown only in the exit_flg 1 case; onDestroy recycles it.
		boy_bmp = BitmapFactory.decodeResource(res, R.drawable.damage);
		//title
		title_bmp=null;
		title_bmp = BitmapFactory.decodeResource(res, R.drawable.gameover);
		title.setImageDrawable(null);
		title.setImageBitmap(null);
		title.setImageBitmap(title_bmp);
		title.setVisibility(View.INVISIBLE);
		findViewById(R.id.nend).setVisibility(View.INVISIBLE);
		//効果音
		btn = MediaPlayer.create(this,R.raw.btn);
		btn.setLooping(false);
		damage = MediaPlayer.create(this,R.raw.damage);
		damage.setLooping(false);
		//画面サイズ取得
		Display display = getWindowManager().getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		display_w = p.x;
		display_h = p.y;

		// Tiers are keyed on width. Exactly 720 takes the first tier because it is tested first,
		// so the second test's >=720 only matters for widths 721 to 1080.
		if ( display_w <= 720 ) {
			anim_y=150;
			boy_max=-900;
			boy_damage=40;

		} else if ( display_w >= 720 && display_w <= 1080 ) {
			anim_y=300;
			boy_max=-1800;
			boy_damage=80;

		} else {
			anim_y=450;
			boy_max=-2700;
			boy_damage=120;
		}

		boy.setY(anim_y);
		//ランダム設定
		exit_flg=r.nextInt(6)+1;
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
		// Delay 0 and period 10 ms; the task runs on the Timer's own thread and only posts work to
		// handler.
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
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		adView.resume();
		super.onRestart();
	}

	@Override
	public void onResume() {
		adView.resume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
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
		
		btn.release(); 
		damage.release(); 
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
					// Example at width 720: anim_y starts at 150 with steps of 40, giving 110, 70,
					// then 30 on steps 80 to 82. On step 83, 30 <= 40 fires the damage case if
					// exit_flg is 1. Otherwise the hero keeps rising until Y <= -900, which
					// happens after 27 moves (Y -930).
					if ( timer>=80 ) {
						//ダメージを受けてゲームオーバー
						if ( boy.getY()<=boy_damage && exit_flg == 1 ) {
							//タイマーストップ
							mainTimer.cancel();
							//ダメージ音
							damage.start();
							//boy座標設定
							if ( display_w <= 720 ) {
								anim_y=-20;
							} else if ( display_w >= 720 && display_w <= 1080 ) {
								anim_y=-40;
							} else {
								anim_y=-60;
							}
							boy.setY(anim_y);
							//アニメーションストップ
							animDraw.stop();
							boy.setBackgroundDrawable(null);
							boy.setImageDrawable(null);
							boy.setImageBitmap(null);
							boy.setImageBitmap(boy_bmp);
							menu_btn.setVisibility(View.INVISIBLE);
							title.setVisibility(View.VISIBLE);
							menu_btn.setVisibility(View.VISIBLE);
							//フェード設定
							fadein.setDuration(1500);
							fadein.setRepeatCount(0);
							title.startAnimation(fadein);
							menu_btn.startAnimation(fadein);
							//バナー表示
							findViewById(R.id.nend).setVisibility(View.VISIBLE);
							nend_disp();
						//各エンディングへ
						} else if ( boy.getY()<=boy_max && exit_flg != 1 ) {
							//タイマーストップ
							mainTimer.cancel();
							Intent intent;
							//各エンディングへ
							switch (exit_flg) {
							case 2:
								intent = new Intent(gameover01.this,gameover04.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								break;
							case 3:
								intent = new Intent(gameover01.this,gameover03.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								break;
							case 4:
								intent = new Intent(gameover01.this,gameover02.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								break;
							case 5:
								intent = new Intent(gameover01.this,clear.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								break;
							case 6:
								intent = new Intent(gameover01.this,gameover05.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								break;
							}
							//座標移動
						} else {
							// Moves the hero up by 40, 60 or 80 px per step according to the width
							// tier.
							if ( display_w <= 720 ) {
								anim_y=anim_y-40;
							} else if ( display_w >= 720 && display_w <= 1080 ) {
								anim_y=anim_y-60;
							} else {
								anim_y=anim_y-80;
							}
							boy.setY(anim_y);
						}
					}
					//タイマーカウント+1
					timer++;
				}
			});
		}
	}

}
