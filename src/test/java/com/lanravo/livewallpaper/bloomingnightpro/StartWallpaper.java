/*
 * Draws 300 frames into one bitmap, sleeping 1000 / fps ms between them so time-driven animation
 * advances as it would on a device, and saves only the last frame. The settings window is then
 * rendered to a bitmap the same way, and the engine is shut down in the host's order: hidden,
 * surface destroyed, destroyed.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric plays the host, shows the wallpaper on a phone-sized surface, draws its
 * frames as DrawThread does and writes target/wallpaper.png, then opens the settings screen and
 * writes target/settings.png. Run it with mvn test -Dtest=StartWallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperEngine.class, qualifiers = "w720dp-h1280dp")
public class StartWallpaper {

	private static void write(Bitmap bitmap, String name) throws IOException {
		// The path is relative to the working directory, so target/ must already exist there or
		// opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/" + name);
	}

	@Test
	public void run() throws Exception {
		BloomingNightEngine engine = WallpaperTest.showEngine(720, 1280);
		Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// fps is a private field; it must be positive, or 1000 / fps throws.
		int fps = ReflectionHelpers.getField(engine, "fps");
		for (int i = 0; i < 300; i++) {
			engine.drawFrame(canvas);
			Thread.sleep(1000 / fps);
		}
		write(frame, "wallpaper.png");

		View window = Robolectric.setupActivity(Settings.class).getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		write(screen, "settings.png");

		// Lets any FrameUpdater still running finish before the engine is torn down.
		WallpaperTest.awaitScene();

		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}
}
