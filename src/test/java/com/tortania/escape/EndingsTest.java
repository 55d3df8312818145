/*
 * Checks the ending screens by running each timed screen's public MainTimerTask by hand, through
 * ScreenTest's start, tick and tickUntil, and then reading its public fields and views. Only
 * timeover, gameover01 and gameover02 go through start(), which needs their public mainTimer and
 * handler fields. gameover03 and its subclasses are built with a plain setup(). Each ending is
 * expected to finish and open MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which assertMenuOpened
 * checks.
 */
package com.tortania.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

public class EndingsTest extends ScreenTest {
	@Test
	public void timeoverFadesInItsTitleAndMenuWhichOpensMainActivity() throws Exception {
		timeover a = start(timeover.class).get();
		// This stops at the last tick before the fade-in, so the asserts below pin the exact tick
		// that shows the title and the menu together.
		tickUntil(a.mainTimerTask, () -> a.timer >= 1);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.title).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.menu_btn).getVisibility());
		tick(a.mainTimerTask);
		assertEquals(View.VISIBLE, a.findViewById(R.id.title).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_btn).getVisibility());
		// The bgm keeps playing until the menu click, and the click is what stops it.
		assertTrue(a.bgm.isPlaying());
		a.findViewById(R.id.menu_btn).performClick();
		assertFalse(a.bgm.isPlaying());
		assertMenuOpened(a);
	}

	@Test
	public void gameover01HurtsTheBoyWhenExitFlgIs1() throws Exception {
		// With the default display the boy's final y is exactly -20.
		hurt(-20f);
	}

	@Test
	@Config(qualifiers = "w1200dp-h1920dp")
	public void gameover01HurtsTheBoyOnADisplayWiderThan1080() throws Exception {
		hurt(-60f);
	}

	/**
	 * exit_flg is set before any tick runs, because start() leaves the screen untouched until the
	 * first tick. The fall is done once the title shows, and its final y is compared with no
	 * tolerance.
	 */
	void hurt(float finalY) throws Exception {
		gameover01 a = start(gameover01.class).get();
		a.exit_flg = 1;
		View boy = a.findViewById(R.id.boy);
		tickUntil(a.mainTimerTask, () -> a.findViewById(R.id.title).getVisibility() == View.VISIBLE);
		assertEquals(finalY, boy.getY(), 0f);
		assertSame(a.boy_bmp, ((BitmapDrawable) ((ImageView) boy).getDrawable()).getBitmap());
		assertEquals(null, boy.getBackground());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_btn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.nend).getVisibility());
		// The shadow player leaves PREPARED only once start() is called, so any other state shows
		// the damage sound was played.
		assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(a.damage).getState());	// started
		a.findViewById(R.id.menu_btn).performClick();
		assertMenuOpened(a);
	}

	@Test
	public void gameover01HandsOffToTheOtherEndingsOnceTheBoyPassesBoyMax() throws Exception {
		// The array is indexed by exit_flg, so flg 3 expects gameover03 and flg 5 expects clear.
		// Slots 0 and 1 stay null because the loop starts at 2, and flag 1 is the hurt path tested
		// above.
		Class<?>[] endings = {null, null, gameover04.class, gameover03.class, gameover02.class, clear.class,
				gameover05.class};
		for (int flg = 2; flg <= 6; flg++) {
			gameover01 a = start(gameover01.class).get();
			a.exit_flg = flg;
			// The loop ticks until gameover01 finishes itself. By then the boy's y must be at or
			// above boy_max.
			tickUntil(a.mainTimerTask, a::isFinishing);
			assertTrue(a.findViewById(R.id.boy).getY() <= a.boy_max);
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened(a, endings[flg]).getFlags());
		}
	}

	@Test
	public void gameover02TheRavenCatchesTheBoyAndFliesOff() throws Exception {
		gameover02 a = start(gameover02.class).get();
		View raven = a.findViewById(R.id.raven);
		tickUntil(a.mainTimerTask, () -> a.eat_flg != 0);
		assertTrue(raven.getX() <= a.raven_eat);
		assertEquals(null, a.findViewById(R.id.boy).getBackground());
		assertSame(a.animDraw3, raven.getBackground());
		assertFalse(a.bgm.isPlaying());
		tickUntil(a.mainTimerTask, () -> a.findViewById(R.id.title).getVisibility() == View.VISIBLE);
		assertTrue(raven.getX() <= a.raven_max);
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_btn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.nend).getVisibility());
		a.findViewById(R.id.menu_btn).performClick();
		assertMenuOpened(a);
	}

	@Test
	public void anAddedEndingsMenuButtonOpensMainActivity() throws Exception {
		// clear has no Timer, so setup() is enough, and its menu button is wired by gameover03's
		// onCreate over the clear layout.
		Activity a = Robolectric.buildActivity(clear.class).setup().get();
		a.findViewById(R.id.menu_btn).performClick();
		assertMenuOpened(a);
	}

	/**
	 * Every game screen consumes action_settings from its options menu, and is destroyed without error;
	 * a timed screen's Timer stops there.
	 */
	@Test
	public void everyScreensOptionsMenuAndDestroy() throws Exception {
		for (Class<? extends Activity> screen : List.of(hantei.class, timeover.class, gameover01.class,
				gameover02.class, gameover03.class)) {
			// gameover03 alone has no mainTimer in this list, so it cannot go through start() or
			// the Timer swap.
			boolean timed = screen != gameover03.class;
			ActivityController<? extends Activity> controller =
					timed ? start(screen) : Robolectric.buildActivity(screen).setup();
			Activity a = controller.get();
			// clickMenuItem returns whether the screen consumed the item, and the screen's name is
			// the failure message.
			assertTrue(screen.getName(), shadowOf(a).clickMenuItem(R.id.action_settings));
			Timer timer = new Timer(true);	// in place of the real Timer, which start() has cancelled
			if (timed) {
				// The fresh Timer goes into the public field so that destroy cancels it; the real
				// one is already cancelled, so a cancel on it would prove nothing.
				screen.getField("mainTimer").set(a, timer);
			}
			controller.pause().stop().destroy();
			if (timed) {
				// A cancelled java.util.Timer rejects schedule with IllegalStateException, so this
				// throw shows that destroy cancelled whatever mainTimer held.
				assertThrows(screen.getName() + " still ticks", IllegalStateException.class,
						() -> timer.schedule(new TimerTask() { public void run() {} }, 0));
			}
		}
	}

	static void assertMenuOpened(Activity a) {
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened(a, MainActivity.class).getFlags());
		assertTrue(a.isFinishing());
	}
}
