/*
 * Drives an Android live wallpaper that draws a wide background bitmap plus twinkling stars,
 * flying birds, drifting seeds and floating flowers. Settings come from the "settings" shared
 * preferences and are reloaded whenever they change. Each reload stops the render thread, starts a
 * FrameUpdater thread and restarts rendering only while the wallpaper is visible. Home-screen
 * scrolling moves a window across the background through srcRect, and the stars are shifted by the
 * same offset. The static create and respawn helpers fill and reset the engine's sprite arrays; no
 * instance method in this class calls them.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * The actual engine of the live wallpaper animation.
 * 
 * To save power, this wallpaper will only animate when it is visible.
 */
final class BloomingNightEngine extends WallpaperService.Engine implements
		SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {
	/**
	 * Outer service instance, used for resources, system services and the application context.
	 */
	BloomingNightPro app;

	private SharedPreferences prefs;
	/**
	 * Last visibility reported by the system; a preference reload restarts rendering only when
	 * this is true.
	 */
	private Boolean visible = false;

	/**
	 * Render thread, or null when stopped; startRendering and stopRendering use the null check so
	 * at most one thread exists.
	 */
	private DrawThread renderThread;

	private SensorManager mSensorManager;

	/**
	 * Last touch position, or -1 when no finger is down; drawFrame only hit-tests birds when both
	 * values are non-negative.
	 */
	private float touchX = -1;
	private float touchY = -1;

	/**
	 * srcRect is the screen-sized window into the background, moved by layoutBackground; dstRect
	 * covers the whole surface and is sized in onSurfaceChanged.
	 */
	private Rect srcRect = new Rect(0, 0, 0, 0);
	private Rect dstRect = new Rect(0, 0, 0, 0);

	int screenWidth = 0;
	int screenHeight = 0;

	/**
	 * Display rotation from getOrientation (0 to 3); onSensorChanged uses it to pick which
	 * accelerometer axis feeds tilt.
	 */
	private int rotation = 0;

	// *** pan (static)
	private PointF tilt = new PointF(0, 0);

	// *** background
	Bitmap background = null;
	Paint backgroundPaint = new Paint(); // paint for background

	// *** flowers
	boolean flowersEnabled = true;
	int flowerCount = 10;
	FlowerItem flowers[];

	// *** seeds
	boolean seedsEnabled = true;
	int seedCount = 10;
	SeedItem seeds[];
	Paint seedPaint = new Paint(); // paint for seeds

	// *** stars
	private float lastOffset = 0.5f;
	StarItem stars[] = null;
	int starCount = 24;

	// *** background
	private float offsetX = 0.0f;

	// *** Rainbow
	boolean rainbowEnabled = false;

	// *** birds
	boolean birdsEnabled = true;
	private boolean birdTouchEnabled = true;
	int birdCount = 2;
	float birdSpeed = 1.0f;
	BirdItem birds[];

	// *** Parallax
	private boolean parallaxEnabled = true;

	/**
	 * Fixed horizontal position (0 to 1) used when parallax is off, read from the "parallax_pos"
	 * preference.
	 */
	private float parallaxPos = 0.0f;

	// *** FPS
	private int fps = 60;

	public BloomingNightEngine(BloomingNightPro app) {
		// The engine is an inner class of WallpaperService, so it must be built on an outer
		// service instance.
		app.super();

		this.app = app;
		// 获得一个窗口管理器
		WindowManager wm = (WindowManager) app
				.getSystemService(Context.WINDOW_SERVICE);
		// 获得一个默认的显示器
		Display display = wm.getDefaultDisplay();

		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
		// The larger dimension is passed so that the chosen size is the same in portrait and
		// landscape.
		int maxWidth = Math.max(this.screenWidth, this.screenHeight);

		ScreenSizeRatio.selectWidth(maxWidth);

		this.prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
		this.prefs.registerOnSharedPreferenceChangeListener(this);
		// Calling the listener directly with an empty key loads every setting once at startup,
		// because the method reads all keys regardless of which one changed.
		onSharedPreferenceChanged(prefs, "");
	}

	/**
	 * Reloads all settings, whatever key changed. Numeric settings are stored as strings and
	 * parsed with Integer.valueOf or Float.valueOf, so a non-numeric value throws
	 * NumberFormatException here.
	 */
	public final void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Rendering stops first so that no frame is drawn while fields and theme resources are
		// being replaced.
		this.stopRendering();

		// ***** background...
		String backgroundTheme = sharedPreferences.getString("theme", "Sky");
		BloomingNightTheme.setBackground(backgroundTheme);

		// flowes
		String flower_color = sharedPreferences
				.getString("flower_color", "Pink");
		BloomingNightTheme.setFlower(flower_color);

		this.flowersEnabled = sharedPreferences.getBoolean("flowers", true);

		String flowersCountString = sharedPreferences.getString(
				"flowers_nmuber", "10");
		this.flowerCount = Integer.valueOf(flowersCountString);

		// extras
		this.seedsEnabled = sharedPreferences.getBoolean("seed", true);

		// Moon
		String moonType = sharedPreferences.getString("moon_type", "Full");
		String moonPos = sharedPreferences.getString("moon_pos", "Right");
		BloomingNightTheme.setMoon(moonType, moonPos);

		// Rainbow
		this.rainbowEnabled = sharedPreferences.getBoolean("rainbow", false);

		String starCountString = sharedPreferences.getString("star_twinkle",
				"24");
		this.starCount = Integer.valueOf(starCountString);

		// birds
		this.birdsEnabled = sharedPreferences.getBoolean("bird", true);

		String birdCountString = sharedPreferences.getString("bird_number", "2");
		this.birdCount = Integer.valueOf(birdCountString);

		String birdSpeedString = sharedPreferences.getString("bird_speed", "1");
		this.birdSpeed = Float.valueOf(birdSpeedString);

		this.birdTouchEnabled = sharedPreferences.getBoolean("bird_touch", true);

		// *** parallax setup
		this.parallaxEnabled = prefs.getBoolean("parallax", true);
		String parallaxPosString = sharedPreferences.getString("parallax_pos", "0");

		this.parallaxPos = Float.valueOf(parallaxPosString);

		String fpsStr = sharedPreferences.getString("fps", "60");
		this.fps = Integer.valueOf(fpsStr);

		// Initial and load the bitmap
		FrameUpdater frameUpdater = new FrameUpdater(this);
		// Loading runs on its own thread, so the sprite arrays may still be null or old when
		// rendering restarts; drawFrame checks every array for null.
		new Thread(frameUpdater).start();

		// The thread is restarted only when visible; otherwise onVisibilityChanged starts it
		// later.
		if (this.visible) {
			this.startRendering();
		}
	}

	@Override
	public final void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);

		mSensorManager = (SensorManager) this.app
				.getSystemService(Context.SENSOR_SERVICE);
		// Every accelerometer is registered at game rate; onVisibilityChanged registers them again
		// when shown and unregisters them when hidden.
		List<Sensor> sensors = mSensorManager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		for (Sensor sensor : sensors) {
			mSensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
		setTouchEventsEnabled(true);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// *** mSensorManager
		this.stopRendering();

		// Cleanup is wrapped in try so that a failure while recycling still lets the sensor and
		// preference listeners be unregistered below.
		try {

			if (this.birds != null) {
				for (BirdItem b : this.birds) {
					b.release();
				}
			}
			if (this.stars != null) {
				for (StarItem sa : this.stars) {
					sa.release();
				}
			}
			if (this.flowers != null) {
				for (FlowerItem fa : this.flowers) {
					fa.release();
				}
			}
			if (background != null)
				background.recycle();
			this.birds = null;
			this.background = null;
			this.stars = null;
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// *** mSensorManager
		mSensorManager.unregisterListener(this);

		this.prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	// *** mSensorManager
	@Override
	public final void onVisibilityChanged(boolean visible) {
		this.visible = visible;
		if (visible) {

			// *** mSensorManager
			mSensorManager = (SensorManager) this.app
					.getSystemService(Context.SENSOR_SERVICE);

			// Sensors are registered again on every show because the hidden branch removes all of
			// them.
			List<Sensor> sensors = mSensorManager
					.getSensorList(Sensor.TYPE_ACCELEROMETER);
			for (Sensor sensor : sensors) {
				mSensorManager.registerListener(this, sensor,
						SensorManager.SENSOR_DELAY_GAME);
			}

			this.startRendering();
		}
		// *** mSensorManager
		else {
			mSensorManager.unregisterListener(this);
			this.stopRendering();
		}

		// With parallax off, scrolling is ignored in onOffsetsChanged, so the window is set from
		// the stored position on each visibility change.
		if (this.parallaxEnabled == false) {
			this.layoutBackground(this.parallaxPos);
		}
	}

	@Override
	public final void onSurfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);

		// dstRect now spans the new surface and srcRect is rebuilt at offset 0, which shows the
		// left edge until the next offset callback, or at the fixed position when parallax is off.
		this.screenWidth = width;
		this.screenHeight = height;
		this.dstRect.right = width;
		this.dstRect.bottom = height;
		// *** rotation
		WindowManager mgr = (WindowManager) app
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mgr.getDefaultDisplay();
		this.rotation = mDisplay.getOrientation();
		this.layoutBackground(this.parallaxEnabled ? 0.0f : this.parallaxPos);
	}

	@Override
	public final void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		this.stopRendering();
	}

	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		// OPTIMIZE re-position only on significant offset change?

		if (this.parallaxEnabled) {
			// Seeds get a fixed 4-pixel nudge in the scroll direction instead of an amount
			// proportional to the offset change. For example, xOffset 0.25 after 0.5 gives a
			// negative diff, so every seed moves by -4.
			if (seedsEnabled && this.seeds != null) {
				float diff = xOffset - lastOffset;
				if (diff >= 0) {
					diff = 4.0f;
				} else {
					diff = -4.0f;
				}

				// Exceptions from the seed loop are swallowed so that a scroll event never breaks
				// the background update below.
				try {
					for (SeedItem seed : this.seeds) {
						seed.position.x += diff;
					}
				} catch (Exception ex) {
				}
				lastOffset = xOffset;
			}

			this.layoutBackground(xOffset);
		}
	}

	/**
	 * Move and down events record the touch point that drawFrame uses for bird hit tests; up,
	 * cancel and other actions reset it to -1, which turns the bird check off.
	 */
	@Override
	public final void onTouchEvent(MotionEvent event) {
		// store the latest touch position
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.touchX = event.getX();
			this.touchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.touchX = event.getX();
			this.touchY = event.getY();

			// Flowers are hit-tested once per press. If the flowers array is null, the loop throws
			// and the catch ignores it.
			try {
				float x = event.getX();
				float y = event.getY();
				for (FlowerItem f : this.flowers) {
					f.hitTest(x, y);
				}
			} catch (Exception ex) {
			}
		} else {
			this.touchX = -1;
			this.touchY = -1;
		}
		super.onTouchEvent(event);
	}

	/**
	 * Converts a scroll fraction into a pixel window over the background. With targetWidth 1280,
	 * screenWidth 720 and parallaxPos 0.5, pos is 0.5 * 560 = 280, so srcRect spans 280 to 1000.
	 * The preview always uses the centre, (1280 - 720) / 2 = 280.
	 */
	private void layoutBackground(float parallaxPos) {
		// *** width ***
		int pos = (int) (parallaxPos * (ScreenSizeRatio.targetWidth - this.screenWidth));

		if (this.isPreview() == true) {
			pos = (ScreenSizeRatio.targetWidth - this.screenWidth) / 2;
		}

		srcRect.left = pos;
		srcRect.top = 0;
		srcRect.right = screenWidth + pos;
		srcRect.bottom = screenHeight;

		// Stars are drawn relative to the background, so drawFrame subtracts this same offset from
		// their base x.
		this.offsetX = pos;
	}

	/**
	 * Draws one frame in layer order: background window, stars, birds, seeds and then flowers on
	 * top. Each layer is skipped when its array is null, because loading runs on another thread.
	 */
	public final void drawFrame(Canvas c) {
		if (background != null) {
			c.drawBitmap(background, srcRect, dstRect, null);
		}
		// *** draw stars ***
		if (this.stars != null) {
			for (StarItem sa : this.stars) {
				// Stars keep a base position in background coordinates and are moved into screen
				// coordinates on each frame.
				sa.setPosition(sa.getOrigin().x - this.offsetX, sa.getOrigin().y);
				sa.update();
				sa.draw(c);

			}
		}
		// *** draw birds ***
		if (this.birdsEnabled && this.birds != null) {
			for (BirdItem b : this.birds) {
				b.update();
				b.wrap(this.screenWidth, this.screenHeight);
				// A bird is hit-tested on every frame while a finger is down, not only on the
				// press.
				if (this.birdTouchEnabled && this.touchX >= 0
						&& this.touchY >= 0) {
					b.hitTest(this.touchX, this.touchY);
				}

				b.draw(c);
			}
		}
		if (seedsEnabled && this.seeds!=null) {
			for (SeedItem seed : seeds) {
				seed.position.x += seed.velocity.x;
				seed.position.y += seed.velocity.y;

				// >>> check for wrapping values >>>
				if (seed.position.x - 20.0f > this.screenWidth) {
					seed.position.x = -20.0f;
					// also randomize wind
					seed.velocity.x = (float) (1 + (Math.random() * 4));
				} else if (seed.position.x + 20.0f < 0) {
					seed.position.x = this.screenWidth + 20;
					// also randomize wind
					seed.velocity.x = -(float) (1 + (Math.random() * 4));
				}
				// Y
				if (seed.position.y - 20.0f > this.screenHeight) {
					// Both vertical wraps give a new downward speed of 1 to 3, so seeds always
					// fall.
					seed.position.y = -20.0f;
					// also randomize wind
					seed.velocity.y = (float) (1 + (Math.random() * 2));
				} else if (seed.position.y + 20 < 0) {
					seed.position.y = this.screenHeight + 20;
					seed.velocity.y = (float) (1 + (Math.random() * 2));
				}
				// <<< check for wrapping values <<<
				c.drawCircle(seed.position.x, seed.position.y, 2, seedPaint);
			}
		}
		// *** draw flowers ***
		if (flowersEnabled==false||this.flowers==null)
			return;
		for (FlowerItem f : flowers) {
			f.update();

			f.wrap(this.screenWidth, this.screenHeight);
			f.draw(c);
		}
	}

	/**
	 * Creates a thread only when none exists, so repeated calls do not start duplicate threads.
	 * The current fps setting is captured at creation, which is why a settings reload stops and
	 * restarts the thread.
	 */
	private void startRendering() {
		if (this.renderThread == null) {
			this.renderThread = new DrawThread(this, this.getSurfaceHolder(),
					app.getApplicationContext(), this.fps);
			this.renderThread.running = true;
			this.renderThread.start();
		}
	}

	private void stopRendering() {
		if (this.renderThread != null) {
			// The running flag is cleared, the thread interrupted and its last frame waited for,
			// so nothing it draws is recycled under it. The field is set to null first so that
			// the next startRendering builds a new thread.
			this.renderThread.running = false;
			Thread t = this.renderThread;
			this.renderThread = null;
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException ex) {
			}
		}
	}

	// Composes the theme layers (and the rainbow, if enabled) into one square background bitmap
	static void createBackground(BloomingNightEngine engine) {
		// The result is a square of side targetWidth. Sources are decoded as RGB_565 with inScaled
		// off so that resource density does not resize them. The canvas density is set to 0, so
		// draws are not rescaled.
		engine.backgroundPaint.setDither(true);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		engine.background = Bitmap.createBitmap(ScreenSizeRatio.targetWidth,
				ScreenSizeRatio.targetWidth, Bitmap.Config.RGB_565);
		Bitmap sky = BitmapFactory.decodeResource(engine.app.getResources(),
				BloomingNightTheme.backgroundRes, options);
		Bitmap overlay = BitmapFactory.decodeResource(engine.app.getResources(),
				BloomingNightTheme.mountainRes, options);
		Bitmap leftDecor = BitmapFactory.decodeResource(engine.app.getResources(),
				BloomingNightTheme.starsRes, options);
		Bitmap moon = BitmapFactory.decodeResource(engine.app.getResources(),
				BloomingNightTheme.moonRes, options);
		Bitmap rightDecor = BitmapFactory.decodeResource(engine.app.getResources(),
				BloomingNightTheme.flowerShadowRes, options);
		Canvas canvas = new Canvas(engine.background);
		canvas.setDensity(0);
		// At width 1280, the decorations, moon and rainbow are scaled by 1.25 and the moon is
		// placed at y 50. At 712, the factor is 0.7 with y 28. At any other width, the images are
		// drawn at decoded size with the moon at y 40. For example, a moonX of 400 becomes x 500
		// at 1280.
		if (ScreenSizeRatio.targetWidth == 1280) {
			// The sky is stretched without filtering while the overlay uses filtering. Both fill
			// the whole square.
			Bitmap scaledSky = Bitmap.createScaledBitmap(sky,
					ScreenSizeRatio.targetWidth, ScreenSizeRatio.targetWidth, false);
			Bitmap scaledOverlay = Bitmap.createScaledBitmap(overlay,
					ScreenSizeRatio.targetWidth, ScreenSizeRatio.targetWidth, true);
			Bitmap scaledLeftDecor = Bitmap.createScaledBitmap(leftDecor,
					(int) (leftDecor.getWidth() * 1.25f),
					(int) (leftDecor.getHeight() * 1.25f), true);
			Bitmap scaledMoon = Bitmap.createScaledBitmap(moon,
					(int) (moon.getWidth() * 1.25f),
					(int) (moon.getHeight() * 1.25f), true);
			Bitmap scaledRightDecor = Bitmap.createScaledBitmap(rightDecor,
					(int) (rightDecor.getWidth() * 1.25f),
					(int) (rightDecor.getHeight() * 1.25f), true);
			canvas.drawBitmap(scaledSky, 0.0f, 0.0f, engine.backgroundPaint);
			canvas.drawBitmap(scaledOverlay, 0.0f, 0.0f, null);
			canvas.drawBitmap(scaledLeftDecor, 0.0f, 0.0f, null);
			canvas.drawBitmap(scaledMoon, (int) (BloomingNightTheme.moonX * 1.25f), 50.0f, null);
			canvas.drawBitmap(scaledRightDecor,
					ScreenSizeRatio.targetWidth - scaledRightDecor.getWidth(), 0.0f,
					engine.backgroundPaint);
			// Scaled copies are recycled as soon as they are drawn; the decoded sources are
			// recycled at the end of the method.
			scaledSky.recycle();
			scaledOverlay.recycle();
			scaledLeftDecor.recycle();
			scaledMoon.recycle();
			scaledRightDecor.recycle();
		} else if (ScreenSizeRatio.targetWidth == 712) {
			Bitmap scaledSky = Bitmap.createScaledBitmap(sky,
					ScreenSizeRatio.targetWidth, ScreenSizeRatio.targetWidth, false);
			Bitmap scaledOverlay = Bitmap.createScaledBitmap(overlay,
					ScreenSizeRatio.targetWidth, ScreenSizeRatio.targetWidth, true);
			Bitmap scaledLeftDecor = Bitmap.createScaledBitmap(leftDecor,
					(int) (leftDecor.getWidth() * 0.7f),
					(int) (leftDecor.getHeight() * 0.7f), true);
			Bitmap scaledMoon = Bitmap.createScaledBitmap(moon,
					(int) (moon.getWidth() * 0.7f),
					(int) (moon.getHeight() * 0.7f), true);
			Bitmap scaledRightDecor = Bitmap.createScaledBitmap(rightDecor,
					(int) (rightDecor.getWidth() * 0.7f),
					(int) (rightDecor.getHeight() * 0.7f), true);
			canvas.drawBitmap(scaledSky, 0.0f, 0.0f, engine.backgroundPaint);
			canvas.drawBitmap(scaledOverlay, 0.0f, 0.0f, null);
			canvas.drawBitmap(scaledLeftDecor, 0.0f, 0.0f, null);
			canvas.drawBitmap(scaledMoon, (int) (BloomingNightTheme.moonX * 0.7f), 28.0f, null);
			canvas.drawBitmap(scaledRightDecor,
					ScreenSizeRatio.targetWidth - scaledRightDecor.getWidth(), 0.0f,
					engine.backgroundPaint);
			scaledSky.recycle();
			scaledOverlay.recycle();
			scaledLeftDecor.recycle();
			scaledMoon.recycle();
			scaledRightDecor.recycle();
		} else {
			canvas.drawBitmap(sky, 0.0f, 0.0f, engine.backgroundPaint);
			canvas.drawBitmap(overlay, 0.0f, 0.0f, null);
			canvas.drawBitmap(leftDecor, 0.0f, 0.0f, null);
			canvas.drawBitmap(moon, BloomingNightTheme.moonX, 40.0f, null);
			canvas.drawBitmap(rightDecor,
					ScreenSizeRatio.targetWidth - rightDecor.getWidth(), 0.0f,
					engine.backgroundPaint);
		}
		if (engine.rainbowEnabled) {
			if (ScreenSizeRatio.targetWidth == 1280) {
				Bitmap rainbow = BitmapFactory.decodeResource(engine.app.getResources(),
						BloomingNightTheme.rainbowRes, options);
				Bitmap scaledRainbow = Bitmap.createScaledBitmap(rainbow,
						(int) (rainbow.getWidth() * 1.25f),
						(int) (rainbow.getHeight() * 1.25f), true);
				canvas.drawBitmap(scaledRainbow, 0.0f, 0.0f, null);
				rainbow.recycle();
				scaledRainbow.recycle();
			} else if (ScreenSizeRatio.targetWidth == 712) {
				Bitmap rainbow = BitmapFactory.decodeResource(engine.app.getResources(),
						BloomingNightTheme.rainbowRes, options);
				Bitmap scaledRainbow = Bitmap.createScaledBitmap(rainbow,
						(int) (rainbow.getWidth() * 0.7f),
						(int) (rainbow.getHeight() * 0.7f), true);
				canvas.drawBitmap(scaledRainbow, 0.0f, 0.0f, null);
				rainbow.recycle();
				scaledRainbow.recycle();
			} else {
				Bitmap rainbow = BitmapFactory.decodeResource(engine.app.getResources(),
						BloomingNightTheme.rainbowRes, options);
				canvas.drawBitmap(rainbow, 0.0f, 0.0f, null);
				rainbow.recycle();
			}
		}
		// The sources are recycled only here, after the rainbow branch, so none is freed before
		// its last draw.
		sky.recycle();
		overlay.recycle();
		leftDecor.recycle();
		moon.recycle();
		rightDecor.recycle();
	}

	/**
	 * Each flower gets its own decoded bitmap and paint. Alpha is 100 to 200 and scale 0.6 to 1.0,
	 * except the first flower, which uses alpha 200 and scale 1.2. Speed is 0.2 to 1.2.
	 */
	static void createFlowers(BloomingNightEngine engine) {
		engine.flowers = new FlowerItem[engine.flowerCount];
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		for (int i = 0; i < engine.flowerCount; i++) {
			Paint paint = new Paint();
			paint.setAlpha((int) (Math.random() * 100.0 + 100.0));
			// the first flower is more opaque and larger than the others
			if (i <= 0) {
				paint.setAlpha(200);
			}
			paint.setFilterBitmap(true);
			Bitmap bitmap = BitmapFactory.decodeResource(engine.app.getResources(),
					BloomingNightTheme.flowerRes, options);
			FlowerItem flower = new FlowerItem();
			flower.setScale((float) (Math.random() * 0.4 + 0.6));
			if (i <= 0) {
				flower.setScale(1.2f);
			}
			flower.setBitmap(bitmap);
			flower.setPaint(paint);
			// The pivot is set after the bitmap and scale so that it uses the flower's size, and
			// every flower starts at the screen centre before it spins.
			flower.setAnchor(flower.getWidth() / 2, flower.getHeight() / 2);
			flower.setPosition(engine.screenWidth / 2, engine.screenHeight / 2);
			flower.startSpin();
			flower.setSpinSpeed((float) (Math.random() * 1.0 + 0.2));
			engine.flowers[i] = flower;
		}
	}

	/**
	 * Requires createFlowers to have run first, because a null flowers array fails in the loop.
	 */
	static void respawnFlowers(BloomingNightEngine engine) {
		for (FlowerItem flower : engine.flowers) {
			flower.respawn(engine.screenWidth);
		}
	}

	/**
	 * starCount must be positive because it divides targetWidth. Stars are spaced evenly across
	 * the whole background, not the screen. For example, 1280 / 24 = 53 places them at 53, 106 and
	 * so on up to 1272. Each star's y is between 50 and 230.
	 */
	static void createStars(BloomingNightEngine engine) {
		engine.stars = new StarItem[engine.starCount];
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		for (int i = 0; i < engine.starCount; i++) {
			Bitmap bitmap = null;
			// pick one of the three star images at random
			long kind = Math.round(Math.random() * 2.0);
			if (kind == 0L) {
				bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(
						engine.app.getResources(), R.drawable.star1, options));
			} else if (kind == 1L) {
				bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(
						engine.app.getResources(), R.drawable.star2, options));
			} else if (kind == 2L) {
				bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(
						engine.app.getResources(), R.drawable.star3, options));
			}
			engine.stars[i] = new StarItem((i + 1) * (ScreenSizeRatio.targetWidth / engine.starCount),
					(float) (Math.random() * 180.0 + 50.0), bitmap);
			engine.stars[i].setPaint(paint);
			engine.stars[i].enableLoop();
			// The frame delay is 40 to 160 ms, and the animation starts on a random frame so that
			// the stars twinkle out of step.
			engine.stars[i].setFrameDelay((int) (Math.random() * 120.0 + 40.0));
			engine.stars[i].setFrame((int) (Math.random() * engine.stars[i].getFrameCount()));
			engine.stars[i].start();
		}
	}

	/**
	 * All birds share one paint, so they all have the same alpha, which is between 80 and 140.
	 */
	static void createBirds(BloomingNightEngine engine) {
		engine.birds = new BirdItem[engine.birdCount];
		Paint paint = new Paint();
		paint.setAlpha((int) (Math.random() * 60.0 + 80.0));
		paint.setFilterBitmap(true);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		for (int i = 0; i < engine.birdCount; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(engine.app.getResources(),
					R.drawable.bird1, options);
			BirdItem bird = new BirdItem(bitmap);
			bird.setPaint(paint);
			bird.setAnchor(bird.getWidth() / 2, bird.getHeight() / 2);
			bird.setPosition(engine.screenWidth / 2, engine.screenHeight / 2);
			bird.enableLoop();
			// A higher speed gives a shorter frame delay. For example, birdSpeed 2 gives
			// 55 / 2 = 27 after truncation.
			bird.setFrameDelay((int) (55.0f / engine.birdSpeed));
			bird.start();
			bird.speedScale = engine.birdSpeed;
			engine.birds[i] = bird;
		}
	}

	/**
	 * Requires createBirds to have run first, because the loop fails on a null birds array.
	 */
	static void respawnBirds(BloomingNightEngine engine) {
		for (BirdItem bird : engine.birds) {
			bird.reset(engine.screenWidth, engine.screenHeight);
		}
	}

	/**
	 * Builds seeds with zero position and velocity; respawnSeeds must run before drawFrame gives
	 * them motion.
	 */
	static void createSeeds(BloomingNightEngine engine) {
		engine.seedPaint.setColor(-1426063361);
		engine.seedPaint.setStyle(Paint.Style.FILL);
		engine.seeds = null;
		engine.seeds = new SeedItem[engine.seedCount];
		for (int i = 0; i < engine.seedCount; i++) {
			SeedItem seed = new SeedItem();
			seed.position = new PointF(0.0f, 0.0f);
			seed.velocity = new PointF(0.0f, 0.0f);
			engine.seeds[i] = seed;
		}
	}

	// Places every seed just outside the left or right edge, drifting inwards and down
	static void respawnSeeds(BloomingNightEngine engine) {
		// Rounding random gives each side about half of the seeds. Side 0 starts at x -20 moving
		// right at 1 to 5. Side 1 starts at screenWidth + 20 moving left. Both fall at 1 to 3,
		// with a starting y between -20 and screenHeight / 2 - 20.
		for (SeedItem seed : engine.seeds) {
			long side = Math.round(Math.random() * 1.0);
			if (side == 0L) {
				seed.velocity.x = (float) (Math.random() * 4.0 + 1.0);
				seed.velocity.y = (float) (Math.random() * 2.0 + 1.0);
				seed.position.x = -20.0f;
				seed.position.y = (float) (Math.random() * engine.screenHeight / 2.0) - 20.0f;
			} else if (side == 1L) {
				seed.velocity.x = (float) -(Math.random() * 4.0 + 1.0);
				seed.velocity.y = (float) (Math.random() * 2.0 + 1.0);
				seed.position.x = engine.screenWidth + 20;
				seed.position.y = (float) (Math.random() * engine.screenHeight / 2.0) - 20.0f;
			}
		}
	}

	@Override
	public final Bundle onCommand(String action, int x, int y, int z,
			Bundle extras, boolean resultRequested) {
		return super.onCommand(action, x, y, z, extras, resultRequested);
	}

	// *** mSensorManager
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// *** mSensorManager
	public final void onSensorChanged(SensorEvent event) {
		// The horizontal axis depends on rotation: values[0] for 0 and 2, values[1] for 1 and 3,
		// with signs flipped between opposite rotations. tilt.y is always the negation of tilt.x.
		if (this.rotation == 0) {
			this.tilt.x = -event.values[0];
			this.tilt.y = event.values[0];
		} else if (this.rotation == 1) {
			this.tilt.x = event.values[1];
			this.tilt.y = -event.values[1];
		} else if (this.rotation == 2) {
			this.tilt.x = event.values[0];
			this.tilt.y = -event.values[0];
		} else if (this.rotation == 3) {
			this.tilt.x = -event.values[1];
			this.tilt.y = event.values[1];
		}
	}

}
