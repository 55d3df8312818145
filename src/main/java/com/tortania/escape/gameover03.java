package com.tortania.escape;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * One of gameover01's endings: its scene and title, and a menu button back to MainActivity.
 * gameover04, gameover05 and clear are the same screen over their own layouts.
 */
public class gameover03 extends Activity implements View.OnClickListener {
	/**
	 * This is not final, because subclass constructors replace it before onCreate reads it.
	 */
	int layout = R.layout.gameover03;
	private Button menu_btn;	//　メニューボタン

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトルなし
		setContentView(layout);

		menu_btn = (Button) findViewById(R.id.menu_btn);
		menu_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.menu_btn:
			{
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP closes the screens stacked above MainActivity. Without SINGLE_TOP,
				// MainActivity itself is recreated too.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();			// 画面の終了
				break;
			}
			default:
				break;
		}
	}

	// Backボタン無効
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down press is dropped; the up still reaches super.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_settings is consumed and does nothing. Other items go to the platform.
		return item.getItemId() == R.id.action_settings ? true : super.onOptionsItemSelected(item);
	}
}
