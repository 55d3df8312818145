package com.tortania.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

public class EndingsTest extends ScreenTest {
	@Test
	public void timeoverFadesInItsTitleAndMenuWhichOpensMainActivity() {
		timeover a = Robolectric.buildActivity(timeover.class).setup().get();
		stop(a.mainTimer);
		while (a.timer < 2) tick(a.mainTimerTask);
		assertEquals(View.VISIBLE, a.findViewById(R.id.title).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_btn).getVisibility());
		assertTrue(a.bgm.isPlaying());
		a.findViewById(R.id.menu_btn).performClick();
		assertFalse(a.bgm.isPlaying());
		assertMenuOpened(a);
	}

	@Test
	public void gameover01HurtsTheBoyWhenExitFlgIs1() {
		hurt(-20f);
	}

	@Test
	@Config(qualifiers = "w1200dp-h1920dp")
	public void gameover01HurtsTheBoyOnADisplayWiderThan1080() {
		hurt(-60f);
	}

	void hurt(float finalY) {
		gameover01 a = Robolectric.buildActivity(gameover01.class).setup().get();
		stop(a.mainTimer);
		a.exit_flg = 1;
		View boy = a.findViewById(R.id.boy);
		float start = boy.getY();
		for (int i = 0; i < 200 && a.findViewById(R.id.title).getVisibility() != View.VISIBLE; i++) tick(a.mainTimerTask);
		assertTrue(start > 0 && boy.getY() == finalY);
		assertSame(a.boy_bmp, ((BitmapDrawable) ((ImageView) boy).getDrawable()).getBitmap());
		assertEquals(null, boy.getBackground());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_btn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.nend).getVisibility());
		assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(a.damage).getState());	// started
		a.findViewById(R.id.menu_btn).performClick();
		assertMenuOpened(a);
	}

	@Test
	public void gameover01HandsOffToTheOtherEndingsOnceTheBoyPassesBoyMax() {
		Class<?>[] endings = {null, null, gameover04.class, gameover03.class, gameover02.class, clear.class,
				gameover05.class};
		for (int flg = 2; flg <= 6; flg++) {
			gameover01 a = Robolectric.buildActivity(gameover01.class).setup().get();
			stop(a.mainTimer);
			a.exit_flg = flg;
			while (!a.isFinishing()) tick(a.mainTimerTask);
			assertTrue(a.findViewById(R.id.boy).getY() <= a.boy_max);
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened(a, endings[flg]).getFlags());
		}
	}

	@Test
	public void gameover02TheRavenCatchesTheBoyAndFliesOff() {
		gameover02 a = Robolectric.buildActivity(gameover02.class).setup().get();
		stop(a.mainTimer);
		View raven = a.findViewById(R.id.raven);
		while (a.eat_flg == 0) tick(a.mainTimerTask);
		assertTrue(raven.getX() <= a.raven_eat);
		assertEquals(null, a.findViewById(R.id.boy).getBackground());
		assertSame(a.animDraw3, raven.getBackground());
		assertFalse(a.bgm.isPlaying());
		while (a.findViewById(R.id.title).getVisibility() != View.VISIBLE) tick(a.mainTimerTask);
		assertTrue(raven.getX() <= a.raven_max);
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_btn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.nend).getVisibility());
		a.findViewById(R.id.menu_btn).performClick();
		assertMenuOpened(a);
	}

	@Test
	public void anAddedEndingsMenuButtonOpensMainActivity() {
		Activity a = Robolectric.buildActivity(clear.class).setup().get();
		a.findViewById(R.id.menu_btn).performClick();
		assertMenuOpened(a);
	}

	/** Every game screen consumes action_settings from its options menu, and is destroyed without error. */
	@Test
	public void everyScreensOptionsMenuAndDestroy() throws Exception {
		for (Class<? extends Activity> screen : java.util.List.of(hantei.class, timeover.class, gameover01.class,
				gameover02.class, gameover03.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Activity a = controller.get();
			if (!(a instanceof gameover03)) stop((java.util.Timer) screen.getField("mainTimer").get(a));
			assertTrue(screen.getName(), shadowOf(a).clickMenuItem(R.id.action_settings));
			controller.pause().stop().destroy();
		}
	}

	static void assertMenuOpened(Activity a) {
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opened(a, MainActivity.class).getFlags());
		assertTrue(a.isFinishing());
	}
}
