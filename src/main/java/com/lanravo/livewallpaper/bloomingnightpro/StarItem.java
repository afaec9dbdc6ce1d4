/*
 * A star sprite placed at the given point and animated from a sheet of 20 cells, each 6 by 9
 * pixels.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import android.graphics.Bitmap;

import com.lanravo.game.engine.sprite.SpriteBlit;

public class StarItem extends SpriteBlit {

	public StarItem(float x, float y, Bitmap tex) {
		super(x, y, tex, 20, 6, 9);
	}
}
