package com.tortania.escape;

/**
 * One of gameover01's endings, the same screen as gameover03 over its own layout.
 */
public class clear extends gameover03 {
	public clear() {
		// Runs before onCreate, so gameover03's setContentView shows this layout instead.
		layout = R.layout.clear;
	}
}
