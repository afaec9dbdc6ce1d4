package com.lanravo.livewallpaper.bloomingnightpro;

import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service that the host binds; each engine it hands out draws the scene.
 */
public class BloomingNightPro extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new BloomingNightEngine(this);
	}
}
