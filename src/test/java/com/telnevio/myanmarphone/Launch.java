/*
 * Runs the app under Robolectric as a manual start command rather than as a check. It starts
 * VoiceServiceStub, launches the package's launch intent, then keeps launching whatever each
 * screen starts until five seconds pass with nothing new. Finally it renders the last screen's
 * decor view to a PNG. Native graphics mode is set so that drawing produces real pixels.
 */
package com.telnevio.myanmarphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import voiceservice.VoiceServiceStub;

/**
 * The start command (mvn test -Dtest=Launch). Robolectric is the Android host: this starts the
 * web-service stand-in, launches the manifest's launcher activity and follows the screens the app
 * opens by itself, printing each, then saves the last one as target/launch/last-screen.png. It
 * tests nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		VoiceServiceStub.start();
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the manifest's launcher activity and gives the
		// explicit component that Host.launch needs.
		Activity screen = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		while (true) {
			Intent next = null;
			// Each screen gets its own five-second window of real time.
			long end = System.currentTimeMillis() + 5000;
			while (next == null && System.currentTimeMillis() < end) {
				// Each round advances the looper clock by 100 ms, so delayed posts can fire within
				// the window.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				next = shadowOf(screen).getNextStartedActivity();
			}
			// Stops when nothing new is started, or on an intent with no component, which
			// Host.launch could not build.
			if (next == null || next.getComponent() == null) {
				break;
			}
			screen = Host.launch(next);
			System.out.println("Screen: " + screen.getClass().getSimpleName());
		}
		View root = screen.getWindow().getDecorView();
		// Sized from the laid-out decor view; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch/last-screen.png");
		// Creates target/launch if it is missing; the stream then overwrites any earlier PNG.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Last screen saved as " + png.getAbsolutePath());
	}
}
