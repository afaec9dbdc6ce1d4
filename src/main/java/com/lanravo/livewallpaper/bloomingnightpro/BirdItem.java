/*
 * A bird sprite animated from a 30-cell sheet of 64-pixel frames. It enters past the right edge in
 * the lower half of the screen and moves left and up until wrap sends it back.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import android.graphics.Bitmap;

import com.lanravo.game.engine.sprite.SpriteBlit;

public class BirdItem extends SpriteBlit {

	public float speedScale = 1;

	public BirdItem(Bitmap texture) {
		super(0, 0, texture, 30, 64, 64);
	}

	@Override
	public final boolean hitTest(float x, float y) {
		float dx = x - position.x;
		float dy = y - position.y;
		double distance = Math.sqrt(dx * dx + dy * dy);
		// The added amount equals (100 - distance) times the sine of the touch angle times 0.002:
		// a touch 60 px straight below adds 0.08. hitTest returns true whatever the distance.
		if (distance < 100) {
			double angle = Math.atan2(dy, dx);
			velocity.y += (position.y + 100.0 * Math.sin(angle) - y) * 0.002f;

		}
		return true;
	}

	public final void reset(int w, int h) {
		velocity.x = (float) -(Math.random() * 1 + 1.6) * speedScale;
		velocity.y = (float) -(Math.random() * 1 + 0.8) * speedScale;
		position.x = width / 2 + w;
		position.y = (float) (h / 2 + Math.random() * h / 2);
		// Starting on a random frame keeps birds out of step with each other.
		int frame = (int) (getFrameCount() * Math.random());
		setFrame(frame);
	}

	public final void wrap(int w, int h) {
		if (position.x + width / 2 < 0) {
			position.x = width / 2 + w;
			reset(w, h);
		}
		if (position.y + height / 2 < 0) {
			position.y = height / 2 + h;
			reset(w, h);
		}

	}
}
