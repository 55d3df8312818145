package com.tortania.escape;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What every screen test needs: media that the host can play, and the screens' ticks by hand. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTest {
	@Before
	public void media() {
		// Every source gets a 1000 ms length and no preparation delay. Without this,
		// ShadowMediaPlayer fails on setDataSource.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Starts a screen whose real Timer is stopped, with the ticks that it had posted dropped, before
	 * any of them runs: the test then ticks by hand, however slow the start was.
	 */
	static <T extends Activity> ActivityController<T> start(Class<T> screen) throws Exception {
		// Only create() runs here, so the fields exist but no tick has had a chance to run before
		// the Timer is cancelled.
		ActivityController<T> controller = Robolectric.buildActivity(screen).create();
		((Timer) screen.getField("mainTimer").get(controller.get())).cancel();
		((Handler) screen.getField("handler").get(controller.get())).removeCallbacksAndMessages(null);
		// visible() attaches the window, so the views are laid out and the decor has a size.
		return controller.start().resume().visible();
	}

	static void tick(TimerTask task) {
		task.run();
		// Runs what the task posted to the main-thread handler.
		shadowOf(getMainLooper()).idle();
	}

	/** Ticks until done holds, and fails after 1000 ticks. */
	static void tickUntil(TimerTask task, BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// i counts the ticks already run, so the 1001st tick fails instead of running.
			assertTrue("still waiting after 1000 ticks", i < 1000);
			tick(task);
		}
	}

	static Intent opened(Activity from, Class<?> screen) {
		// This takes the intent off the queue, so a second call gives the next one. With none left
		// it is null and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
