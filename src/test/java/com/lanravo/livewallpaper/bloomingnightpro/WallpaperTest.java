/*
 * Drives BloomingNightEngine as the host would, through showEngine, then checks the scene it
 * builds, the pixels it draws and how it reacts to settings, scrolling, touch, visibility and
 * destruction. Settings are written with setPrefs and followed by awaitScene, because FrameUpdater
 * threads rebuild the scene. hide() joins those threads and hides the engine, so its render thread
 * stops between tests.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperEngine.class, qualifiers = "w720dp-h1280dp")
public class WallpaperTest {
	/**
	 * Kept in a field so that hide() can reach whichever engine the test showed.
	 */
	private BloomingNightEngine engine;

	/**
	 * Does the host's part: binds the service, creates its engine, gives it a surface, shows it
	 * and waits for the scene that its FrameUpdater builds.
	 */
	static BloomingNightEngine showEngine(int width, int height) throws InterruptedException {
		BloomingNightPro service = Robolectric.setupService(BloomingNightPro.class);
		BloomingNightEngine engine = (BloomingNightEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, width, height);
		engine.onVisibilityChanged(true);
		awaitScene();
		return engine;
	}

	/** Waits for every FrameUpdater that a settings load started. */
	static void awaitScene() throws InterruptedException {
		// The pause lets a just-started FrameUpdater enter its code; a thread with no FrameUpdater
		// frame on its stack yet is not joined.
		Thread.sleep(50);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only the exact class name matches, so frames from nested or lambda classes of
			// FrameUpdater do not count.
			if (Arrays.stream(t.getStackTrace())
					.anyMatch(f -> f.getClassName().equals(FrameUpdater.class.getName()))) {
				t.join();
			}
		}
	}

	static Bitmap drawFrame(BloomingNightEngine engine) {
		Bitmap frame = Bitmap.createBitmap(engine.screenWidth, engine.screenHeight,
				Bitmap.Config.ARGB_8888);
		engine.drawFrame(new Canvas(frame));
		return frame;
	}

	/** Colours come through RGB_565, so each channel may be a few steps off. */
	private static void assertColor(int expected, int actual) {
		String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
		// Alpha is not compared; for 0xFF87CEEB the red channel 0x87 = 135 accepts 127 to 143.
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 8);
		assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 8);
		assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
	}

	private static void setPrefs(Object... pairs) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
		// Arguments alternate key and value; an odd count throws on pairs[i + 1], and a value that
		// is neither Boolean nor String fails the String cast.
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] instanceof Boolean) {
				editor.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
			} else {
				editor.putString((String) pairs[i], (String) pairs[i + 1]);
			}
		}
		// commit() writes synchronously, so registered listeners have seen the change before
		// awaitScene starts.
		editor.commit();
	}

	private static PointF field(Object sprite, String name) {
		return ReflectionHelpers.getField(sprite, name);
	}

	@After
	public void hide() throws InterruptedException {
		// Joining first keeps a scene build from outliving its test and touching the next one.
		awaitScene();
		if (engine != null) {
			engine.onVisibilityChanged(false);
		}
	}

	@Test
	public void drawsTheSceneFromTheDefaultSettings() throws InterruptedException {
		engine = showEngine(720, 1280);
		// On the w720dp-h1280dp display the background is 1280 wide, matching the display-size
		// test below.
		assertEquals(1280, engine.background.getWidth());
		assertEquals(24, engine.stars.length);
		assertEquals(10, engine.flowers.length);
		assertEquals(2, engine.birds.length);
		assertEquals(10, engine.seeds.length);

		Bitmap frame = drawFrame(engine);
		assertColor(0xFF87CEEB, frame.getPixel(100, 700)); // Sky
		assertColor(0xFFFFFDE0, frame.getPixel(406, 125)); // full moon, right side
		assertColor(0xFF1B2A1B, frame.getPixel(360, 1240)); // mountain
	}

	@Test
	public void aSettingsChangeRebuildsTheScene() throws InterruptedException {
		engine = showEngine(720, 1280);
		setPrefs("theme", "Navy", "rainbow", true, "flowers_nmuber", "5", "star_twinkle", "12",
				"bird_number", "3", "bird_speed", "2", "moon_pos", "Left");
		awaitScene();
		assertColor(0xFF000080, engine.background.getPixel(100, 700));
		assertColor(0xFFFF00FF, engine.background.getPixel(286, 346)); // rainbow arc
		assertColor(0xFFFFFDE0, engine.background.getPixel(210, 125)); // moon, left side
		assertEquals(5, engine.flowers.length);
		assertEquals(12, engine.stars.length);
		assertEquals(3, engine.birds.length);
		assertEquals(2f, engine.birds[0].speedScale, 0f);
	}

	@Test
	public void scrollingMovesTheWindowStarsAndSeeds() throws InterruptedException {
		engine = showEngine(720, 1280);
		float seedX = engine.seeds[0].position.x;
		// The arguments are xOffset 0.5, yOffset 0, xStep 0.25, yStep 0, xPixels -280 and yPixels
		// 0; the 720-wide window starts at 280, half of the 560 spare pixels in the 1280
		// background.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -280, 0);
		assertEquals(new Rect(280, 0, 1000, 1280), ReflectionHelpers.getField(engine, "srcRect"));
		assertEquals(seedX + 4, engine.seeds[0].position.x, 0.001f);

		drawFrame(engine);
		StarItem star = engine.stars[0];
		// Drawing places each star at its origin shifted left by the window's 280.
		assertEquals(star.getOrigin().x - 280, field(star, "position").x, 0.001f);
	}

	@Test
	public void withoutParallaxTheWindowStaysAtItsPositionAndAPreviewShowsTheCentre()
			throws InterruptedException {
		engine = showEngine(720, 1280);
		setPrefs("parallax", false, "parallax_pos", "1");
		awaitScene();
		engine.onVisibilityChanged(true);
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, -140, 0);
		// With parallax off, the window ignores the 0.25 offset and takes parallax_pos 1: left is
		// 560, the far end of the 1280 - 720 range.
		assertEquals(560, ((Rect) ReflectionHelpers.getField(engine, "srcRect")).left);

		ShadowWallpaperEngine.preview = true;
		engine.onVisibilityChanged(true);
		// A preview shows the centre instead: 560 / 2 = 280, applied when visibility is reported
		// again.
		assertEquals(280, ((Rect) ReflectionHelpers.getField(engine, "srcRect")).left);
	}

	@Test
	public void aPressPushesFlowersAwayAndAHeldFingerNudgesBirds() throws InterruptedException {
		engine = showEngine(720, 1280);
		FlowerItem flower = engine.flowers[0];
		PointF at = field(flower, "position");
		float vx = field(flower, "velocity").x;
		// The press lands 10 pixels right of the flower, so its x velocity must drop by more than
		// 4, pushing it left.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x + 10, at.y, 0));
		assertTrue(field(flower, "velocity").x < vx - 4);

		BirdItem bird = engine.birds[0];
		PointF birdAt = field(bird, "position");
		float vy = field(bird, "velocity").y;
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, birdAt.x, birdAt.y, 0));
		// A frame is drawn between the move and the check, so the nudge may be applied while
		// drawing rather than on the touch itself.
		drawFrame(engine);
		assertNotEquals(vy, field(bird, "velocity").y, 0.0001f);
	}

	@Test
	public void hidingStopsRenderingAndDestroyReleasesEverything() throws InterruptedException {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer must exist before the engine is shown, or there is no sensor for the
		// engine to register with.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		engine = showEngine(720, 1280);
		assertTrue(shadowOf(sensors).hasListener(engine));
		assertNotNull(ReflectionHelpers.getField(engine, "renderThread"));

		engine.onVisibilityChanged(false);
		assertFalse(shadowOf(sensors).hasListener(engine));
		assertNull(ReflectionHelpers.getField(engine, "renderThread"));

		// References are taken before destruction because destroy clears the engine's fields, as
		// the null checks on background and birds show.
		Bitmap[] starFrames = ReflectionHelpers.getField(engine.stars[0], "frames");
		Bitmap flowerBitmap = ReflectionHelpers.getField(engine.flowers[0], "bitmap");
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
		assertTrue(starFrames[0].isRecycled());
		assertTrue(flowerBitmap.isRecycled());
		assertNull(engine.background);
		assertNull(engine.birds);

		// A settings change after destroy must not rebuild anything, so the background stays null.
		setPrefs("theme", "Lime");
		awaitScene();
		assertNull(engine.background);
	}

	@Test
	public void theBackgroundSideFollowsTheDisplay() throws InterruptedException {
		String[] qualifiers = { "w320dp-h470dp", "w600dp-h1024dp", "w720dp-h1280dp" };
		int[] sides = { 712, 1024, 1280 };
		for (int i = 0; i < sides.length; i++) {
			RuntimeEnvironment.setQualifiers(qualifiers[i]);
			// The surface is always 320x470, so the background side follows only the display
			// qualifiers: 712, 1024 and 1280.
			engine = showEngine(320, 470);
			assertEquals(sides[i], engine.background.getWidth());
			assertColor(0xFF87CEEB, engine.background.getPixel(sides[i] / 2, sides[i] / 2));
			// Each engine is hidden before the next one is shown, which stops its render thread.
			engine.onVisibilityChanged(false);
		}
	}

	@Test
	public void unknownThemeLabelsFallBackToTheFirstVariant() {
		// An empty background label, an unknown flower colour and an unknown moon phase each
		// resolve to the first drawable, and moonX ends at 60 for Left.
		BloomingNightTheme.setBackground("");
		BloomingNightTheme.setFlower("Purple");
		BloomingNightTheme.setMoon("New", "Left");
		assertEquals(R.drawable.bg1, BloomingNightTheme.backgroundRes);
		assertEquals(R.drawable.flower1, BloomingNightTheme.flowerRes);
		assertEquals(R.drawable.flower1s, BloomingNightTheme.flowerShadowRes);
		assertEquals(R.drawable.moon1, BloomingNightTheme.moonRes);
		assertEquals(60, BloomingNightTheme.moonX);
	}
}
