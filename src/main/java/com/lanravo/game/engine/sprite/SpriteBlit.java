/*
 * Cuts a sprite sheet into frameCount equal cells, read left to right and then top to bottom, and
 * steps through them by wall-clock time. update() advances frames only after start(), waiting at
 * least frameDelay milliseconds between steps. At the end it loops to frame 0, rewinds to 0, or
 * holds the last frame and stops. draw() paints only the current frame, and release() recycles
 * every frame.
 */
package com.lanravo.game.engine.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

public class SpriteBlit extends Sprite {
	private Bitmap[] frames = null;
	private int frameCount = 0;
	private int currentFrame = 0;
	private boolean looping = false;
	private boolean rewinding = false;
	private boolean playing = false;
	private int frameSpeed = 10;
	private int frameDelay = 100;
	private long lastFrameTime = 0;
	private long now = 0;
	private long elapsed = 0;

	public SpriteBlit(float x, float y, Bitmap bmp, int num, int w, int h) {
		super(x, y, bmp);
		frameCount = num;
		// Sets width and height to the scaled cell size, replacing the whole-sheet size that super
		// set; scale is still 1 here because nothing can change it before the constructor runs.
		width = (int) (w * scale);
		height = (int) (h * scale);

		int textureCol = bmp.getWidth() / w;
		frames = new Bitmap[frameCount];
		for (int i = 0; i < frames.length; i++) {
			Point clip = new Point();
			// With a 256-wide sheet of 64-pixel cells there are 4 columns, so frame 5 is clipped
			// at (64, 64).
			clip.x = (i % textureCol) * w;
			clip.y = (i / textureCol) * h;
			Bitmap newFrame = Bitmap.createBitmap(bmp, clip.x,
					clip.y, w, h, null, true);
			frames[i] = Bitmap.createScaledBitmap(newFrame,width,height,true); 
			// A one-cell sheet at scale 1 comes back itself; the copy keeps release off the caller's.
			if (frames[i] == bmp)
				frames[i] = bmp.copy(bmp.getConfig(), false);
		}
	}

	public final void setFrameDelay(int delay) {
		frameDelay = delay;
	}

	/**
	 * Clamps out-of-range values: -3 gives 0, and 40 on a 30-frame sheet gives 29.
	 */
	public final void setFrame(int f) {
		currentFrame = f;
		if (currentFrame >= frameCount)
			currentFrame = frameCount - 1;
		if (currentFrame <= 0)
			currentFrame = 0;
	}

	public final void enableLoop() {
		looping = true;
	}

	public final int getFrameCount() {
		return frameCount;
	}

	public final void start() {
		lastFrameTime = System.currentTimeMillis();
		now = 0;
		elapsed = 0;
		playing = true;
	}

	/**
	 * Does nothing, and the superclass constructor's setBitmap call dispatches here, so the
	 * inherited bitmap stays null and only frames are ever drawn.
	 */
	@Override
	public final void setBitmap(Bitmap bmp) {

	}

	@Override
	public final void update() {
		super.update();
		if (playing) {
			now = System.currentTimeMillis();
			elapsed = now - lastFrameTime;
			// lastFrameTime is reset to the current time rather than advanced by frameDelay, so a
			// late step pushes later steps back instead of catching up.
			if (elapsed >= frameDelay) {
				lastFrameTime = System.currentTimeMillis();
				now = 0;
				elapsed = 0;
				currentFrame++;
				if (currentFrame >= frameCount) {
					if (looping) {
						currentFrame = 0;
					} else {
						if (rewinding) {
							currentFrame = 0;
						} else {
							currentFrame = frameCount - 1;
						}
						playing = false;
					}
				}
			}
		}
	}

	@Override
	public final void draw(Canvas c) {
		if (visible) {
			
			c.save();
			if (spinning || faceTarget) {
				c.rotate(rotation, position.x, position.y);
			}

			if (frames[currentFrame] != null) {
				c.drawBitmap(frames[currentFrame], position.x - anchor.x,
						position.y - anchor.y, paint);
				c.restore();
			}
		}

	}

	@Override
	public final void release() {
		if (frames != null)
			for (Bitmap frame : frames) {
				if (frame != null)
					frame.recycle();
				
			}
	}
}
