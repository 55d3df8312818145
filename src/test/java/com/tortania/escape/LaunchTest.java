/*
 * Checks how the app starts. The launcher activity is resolved from the manifest, it must be
 * splush, and after 1500 ms of main-looper time it must open MainActivity and finish.
 * MainActivity's start button must open hantei, and show() saves screenshots of the screens it
 * gets.
 */
package com.tortania.escape;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends ScreenTest {
	/** The app's start: the launcher activity from the manifest shows splush, then MainActivity. */
	@Test
	public void launcherShowsSplushThenMainActivity() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Resolving the launcher intent finds whatever the manifest declares, so the test follows
		// the manifest and not a hard-coded class.
		String name = context.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
				.setup().get();
		assertTrue(splash instanceof splush);
		show(splash, "splush");

		// Nothing has started before the looper clock moves, so the hand-off to MainActivity is
		// posted with a delay.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// idleFor moves the paused main looper's clock 1500 ms ahead and runs the work that falls
		// due within it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent menu = opened(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
		// MainActivity is built from the intent that splush sent.
		show(Robolectric.buildActivity(MainActivity.class, menu).setup().get(), "MainActivity");
	}

	@Test
	public void startButtonOpensHantei() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.start_btn).performClick();
		opened(menu, hantei.class);
	}

	/** Saves what the screen shows as target/NAME.png and says so. */
	static void show(Activity screen, String name) throws Exception {
		// The bitmap takes the decor view's laid-out size, so it holds the whole window.
		// GraphicsMode NATIVE on ScreenTest gives real pixels, and the target directory must
		// already exist or FileOutputStream throws.
		View decor = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("showing " + screen.getClass().getName() + ": target/" + name + ".png");
	}
}
