package com.lanravo.livewallpaper.bloomingnightpro;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test-side stand-in for the wallpaper host: Robolectric attaches no host to an engine, so
 * Engine.isPreview() answers here, false unless a test shows the engine as a preview.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	static boolean preview = false;

	@Implementation
	protected boolean isPreview() {
		return preview;
	}

	@Resetter
	public static void reset() {
		preview = false;
	}
}
