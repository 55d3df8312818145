package com.tortania.escape;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Menu screen. Its start button opens hantei. It does not finish, so that the endings' menu
 * buttons (FLAG_ACTIVITY_CLEAR_TOP) come back to it.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private Button start_btn;	// スタートボタン

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		// タイトルなし
		setContentView(R.layout.main);		// レイアウト「main」を読み込む

		start_btn = (Button) findViewById(R.id.start_btn);
		start_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.start_btn:
			{
				Intent intent = new Intent(this, hantei.class);
				startActivity(intent);
				break;
			}
			default:
				break;
		}
	}
}
