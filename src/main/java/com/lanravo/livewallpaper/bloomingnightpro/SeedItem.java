package com.lanravo.livewallpaper.bloomingnightpro;

import android.graphics.PointF;

/**
 * Plain holder for a seed's position and its per-frame velocity. Both fields are null until
 * assigned.
 */
public class SeedItem {
	public PointF position;

	public PointF velocity;
}
