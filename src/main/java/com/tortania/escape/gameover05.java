package com.tortania.escape;

/**
 * One of gameover01's endings, the same screen as gameover03 over its own layout.
 */
public class gameover05 extends gameover03 {
	/**
	 * Runs before onCreate, so gameover03's setContentView shows this layout instead.
	 */
	public gameover05() {
		layout = R.layout.gameover05;
	}
}
