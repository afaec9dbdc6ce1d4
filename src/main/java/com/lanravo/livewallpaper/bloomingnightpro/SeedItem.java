package com.lanravo.livewallpaper.bloomingnightpro;

import android.graphics.PointF;

/**
 * Plain holder for a start and end point. Both fields are null until assigned.
 */
public class SeedItem {
	public PointF start;

	public PointF end;
}
