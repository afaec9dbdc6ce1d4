/*
 * Checks Sprite and SpriteBlit under Robolectric's native graphics, so drawing lands on real
 * bitmaps that can be read back. Each test drives sprites with update() and then checks their
 * fields, or samples one drawn pixel through shownColor.
 */
package com.lanravo.game.engine.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {

	/** A sheet of three 2x2 cells, red, green and blue, two to a row. */
	private static SpriteBlit sheetSprite() {
		// The bottom half stays blue, which makes the third cell blue; the loop paints the
		// top-left 2x2 red and the top-right 2x2 green.
		Bitmap sheet = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		sheet.eraseColor(Color.BLUE);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 2; y++) {
				sheet.setPixel(x, y, x < 2 ? Color.RED : Color.GREEN);
			}
		}
		return new SpriteBlit(0, 0, sheet, 3, 2, 2);
	}

	/**
	 * Draws onto a 2x2 screen and reads pixel (1,1), so only what covers that one pixel decides
	 * the result.
	 */
	private static int shownColor(Sprite sprite) {
		Bitmap screen = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		sprite.draw(new Canvas(screen));
		return screen.getPixel(1, 1);
	}

	@Test
	public void aSpriteMovesSpinsAndIsHitWithinItsWidth() {
		Bitmap square = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		Sprite sprite = new Sprite(10, 20, square);
		sprite.velocity.set(1, 2);
		sprite.acceleration.set(0.5f, 0);
		sprite.startSpin();
		sprite.setSpinSpeed(30);
		sprite.update();
		sprite.update();
		// 13.5 holds only if velocity gains acceleration before each move: 10 + 1.5 + 2; y is 20 +
		// 2 + 2, and the rotation is 30 twice.
		assertEquals(13.5f, sprite.position.x, 0.001f);
		assertEquals(24f, sprite.position.y, 0.001f);
		assertEquals(60f, sprite.rotation, 0.001f);
		// The sprite spans 13.5 to 17.5 across its width of 4, so 17.4 hits and 17.6 misses.
		assertTrue(sprite.hitTest(17.4f, 24));
		assertFalse(sprite.hitTest(17.6f, 24));

		Sprite still = new Sprite(3, 3, square);
		// Drawn at 3, the square would miss pixel (1,1); red there means the anchor of 2 shifts
		// the square to start at 1.
		still.setAnchor(2, 2);
		assertEquals(Color.RED, shownColor(still));
	}

	@Test
	public void releaseLeavesTheCallersBitmap() {
		Bitmap texture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).copy(
				Bitmap.Config.ARGB_8888, false);
		new Sprite(0, 0, texture).release();
		new SpriteBlit(0, 0, texture, 1, 2, 2).release();
		assertFalse(texture.isRecycled());
	}

	@Test
	public void framesAdvanceAtTheFrameDelay() throws InterruptedException {
		SpriteBlit sprite = sheetSprite();
		sprite.setFrameDelay(100);
		sprite.start();
		sprite.update();
		assertEquals(Color.RED, shownColor(sprite));
		// 120 ms exceeds the 100 ms delay, so this update moves on to the second cell, which is
		// green.
		Thread.sleep(120);
		sprite.update();
		assertEquals(Color.GREEN, shownColor(sprite));
	}

	@Test
	public void aLoopingSheetWrapsAndAnotherHoldsItsLastFrame() {
		SpriteBlit held = sheetSprite();
		SpriteBlit looping = sheetSprite();
		looping.enableLoop();
		for (SpriteBlit sprite : new SpriteBlit[] { held, looping }) {
			sprite.setFrameDelay(0);
			sprite.start();
			// With no delay each update steps one frame: held goes 1, 2, 2, 2 and ends blue, while
			// looping goes 1, 2, 0, 1 and ends green.
			for (int i = 0; i < 4; i++) {
				sprite.update();
			}
		}
		assertEquals(Color.BLUE, shownColor(held));
		assertEquals(Color.GREEN, shownColor(looping));
	}
}
