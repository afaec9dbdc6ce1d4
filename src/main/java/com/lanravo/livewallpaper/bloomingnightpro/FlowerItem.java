/*
 * A falling flower sprite pushed around by touches. hitTest turns a nearby touch into a velocity
 * kick and a lasting drift. update folds the drift and a small gravity into acceleration before
 * moving. wrap carries the flower across the side edges, or respawns it above the top once it
 * falls past the bottom.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import android.graphics.PointF;

import com.lanravo.game.engine.sprite.Sprite;

public class FlowerItem extends Sprite {
	private float gravity = 0.002f;
	private PointF drift = new PointF(0, 0);

	@Override
	public final void update() {
		// Vertical speed is clamped to ±1.2 before this step's acceleration is added.
		if (velocity.y <= -1.2f)
			velocity.y = -1.2f;
		if (velocity.y >= 1.2f)
			velocity.y = 1.2f;

		acceleration.x = drift.x + (gravity * 0.2f);
		acceleration.y = drift.y + (gravity * 0.1f);

		// Horizontal velocity loses 2% each step, so a kick of 1 decays to about 0.13 after 100
		// steps.
		velocity.x *= 0.98f;
		super.update();

	}

	@Override
	public final boolean hitTest(float x, float y) {
		float dx = x - position.x;
		float dy = y - position.y;
		double distance = Math.sqrt(dx * dx + dy * dy);
		if (distance < 250) {
			double angle = Math.atan2(dy, dx);
			// This works out to (250 - distance) times cos(angle) times 0.02: a touch 50 px to the
			// right gives 4, which pushes the flower left once it is subtracted below.
			double targetForceX = (position.x + 250.0 * Math.cos(angle) - x) * 0.02f;

			double targetForceY = (position.y + 250.0 * Math.sin(angle) - y) * 0.01f;
			// Touches from below push the flower up by at most 1, while touches from above push it
			// down by at most 0.1.
			if (targetForceY >= 1)
				targetForceY = 1;
			if (targetForceY <= -0.1)
				targetForceY = -0.1;

			// Drift only changes here and is cleared only when wrap moves the flower across a side
			// edge.
			if (targetForceY > 0) {
				drift.y = (float) (0.01f * targetForceY);
			}

			if (targetForceX > 0) {
				drift.x = (float) (0.002f * targetForceX);
			}

			if (targetForceX < 0) {
				drift.x = (float) (0.002f * targetForceX);
			}

			velocity.x -= targetForceX;
			velocity.y -= targetForceY;
		}
		return true;
	}

	public final void respawn(int w) {
		velocity.x = (float) (Math.random() * 2 - 1);
		velocity.y = (float) (Math.random() * 1 + 0.2f);

		position.x = (float) (Math.random() * w);
		// The flower starts one height above the top so it falls into view.
		position.y = -height;
	}

	public final void wrap(int w, int h) {
		if (position.x - width / 2 > w) {
			position.x = -width / 2;
			drift.x = 0;
			drift.y = 0;
		} else if (position.x + width / 2 < 0) {
			position.x = width / 2 + w;
			drift.x = 0;
			drift.y = 0;
		}

		if (position.y - height / 2 > h) {
			respawn(w);
		}
	}

}
