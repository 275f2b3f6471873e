/*
 * Launches MainActivity under Robolectric against a freshly reset StubServer and lets the main
 * looper run for about 1.5 seconds so replies can arrive. It then prints every visible non-empty
 * text in the window and saves a PNG of the decor view.
 */
package com.velnemex.dandan.lfapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velnemex.dandan.lfapp.ui.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app's own Application and launcher from the manifest, under
 * Robolectric, with the stand-in server up. Prints what the first screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppTestSupport.server();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Replies arrive on other threads, so the looper must be pumped; idleFor also keeps going
		// afterwards until the server has nothing in flight.
		AppTestSupport.idleFor(1500);
		View root = c.get().getWindow().getDecorView();
		System.out.println("== " + c.get().getClass().getSimpleName() + " shows:");
		for (String text : AppTestSupport.visibleTexts(root)) {
			System.out.println("  " + text);
		}
		// A zero width or height makes createBitmap throw, so Math.max(1, ...) keeps a
		// never-laid-out view from failing the run.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: target/start.png");
	}
}
