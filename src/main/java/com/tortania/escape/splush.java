package com.tortania.escape;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Splash screen. It shows for 1.5 s, then opens MainActivity.
 */
public class splush extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトルなし
		setContentView(R.layout.splush);		// レイアウト「splush」を読み込む

		//新しくHandlerを作成
		Handler hdl = new Handler();
		//1500ミリ秒（1.5秒）後にsplashHandlerを実行
		hdl.postDelayed(new splashHandler(), 1500);
	}

	class splashHandler implements Runnable {
		public void run() {
			// Back during the delay has already finished the splash: the menu is not opened then.
			if ( splush.this.isFinishing() ) {
				return;
			}
			Intent intent = new Intent(splush.this.getApplication(), MainActivity.class);
			splush.this.startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from MainActivity does not
			// return here.
			splush.this.finish();
		}
	}
}
