/*
 * Runs hantei's countdown by hand through ScreenTest's ticks and checks the screen at set ticks.
 * It covers the three-digit display, the switch to the balloon animation, the hand-off to timeover
 * at zero, an exit button opening gameover01, the back key being swallowed, and the alert sound
 * across pause, restart and destroy. Images are checked by decoding the drawable resources and
 * comparing pixels.
 */
package com.tortania.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class hanteiTest extends ScreenTest {
	/**
	 * Entry i is the image for digit i, so DIGITS[7] is c07.
	 */
	static final int[] DIGITS = {R.drawable.c00, R.drawable.c01, R.drawable.c02, R.drawable.c03, R.drawable.c04,
			R.drawable.c05, R.drawable.c06, R.drawable.c07, R.drawable.c08, R.drawable.c09};

	@Test
	public void countdownShowsTheTimerSwitchesTheBalloonAndEndsInTimeover() throws Exception {
		hantei a = start(hantei.class).get();
		// After the extra tick below, count01 to count03 must read 0, 2, 9.
		tickUntil(a.mainTimerTask, () -> a.timer <= 29);
		tick(a.mainTimerTask);
		assertDigit(a, R.id.count01, 0);
		assertDigit(a, R.id.count02, 2);
		assertDigit(a, R.id.count03, 9);

		ImageView balloon = (ImageView) a.findViewById(R.id.fukidashi);
		// The background is read one tick early, so the next tick alone must swap in animDraw,
		// already running, with fukidashi03 as its first frame.
		tickUntil(a.mainTimerTask, () -> a.ani_timer >= 20);
		Drawable before = balloon.getBackground();
		tick(a.mainTimerTask);
		assertNotSame(before, balloon.getBackground());
		assertSame(a.animDraw, balloon.getBackground());
		assertTrue(a.animDraw.isRunning());
		// sameAs compares pixels, because each decode gives a new Bitmap.
		assertTrue(frame(R.drawable.fukidashi03).sameAs(((BitmapDrawable) a.animDraw.getFrame(0)).getBitmap()));

		// hantei must stay open while timer is above 0, and the one tick after that must open
		// timeover.
		while (a.timer > 0) {
			assertFalse(a.isFinishing());
			tick(a.mainTimerTask);
		}
		tick(a.mainTimerTask);
		opened(a, timeover.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void anExitButtonStopsTheCountdownAndOpensGameover01() throws Exception {
		hantei a = start(hantei.class).get();
		// The click alone must finish hantei, stop alart, and cancel mainTimer.
		a.findViewById(R.id.exit_btn02).performClick();
		opened(a, gameover01.class);
		assertTrue(a.isFinishing());
		assertFalse(a.alart.isPlaying());
		// a cancelled Timer takes no more tasks
		assertThrows(IllegalStateException.class, () -> a.mainTimer.schedule(a.new MainTimerTask(), 0));
	}

	@Test
	public void backIsSwallowed() throws Exception {
		hantei a = start(hantei.class).get();
		// Both the press and the release are sent, and hantei must still be open.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
	}

	@Test
	public void theAlertPausesWithTheScreenAndPlaysAgainOnRestart() throws Exception {
		ActivityController<hantei> screen = start(hantei.class);
		hantei a = screen.get();
		assertTrue(a.alart.isPlaying());
		// Pausing and stopping silences alart, and restarting and resuming plays it again. After
		// destroy, alart and btn must both be in END, the state a released MediaPlayer enters.
		screen.pause().stop();
		assertFalse(a.alart.isPlaying());
		screen.restart().resume();
		assertTrue(a.alart.isPlaying());
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.alart).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.btn).getState());
	}

	static Bitmap frame(int id) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
	}

	static void assertDigit(hantei a, int view, int digit) {
		ImageView shown = (ImageView) a.findViewById(view);
		// The failure message names the digit that was expected.
		assertTrue("digit " + digit, frame(DIGITS[digit]).sameAs(((BitmapDrawable) shown.getDrawable()).getBitmap()));
	}
}
