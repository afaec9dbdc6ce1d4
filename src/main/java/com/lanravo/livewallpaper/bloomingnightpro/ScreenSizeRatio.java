/*
 * Picks a target width: exactly 1280 keeps 1280, widths up to 480 give 712, and everything else
 * gives 1024.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

public class ScreenSizeRatio {

	public static int targetWidth = 1024;

	public static void selectWidth(int w) {

		if (w == 1280) {
			targetWidth = 1280;
		} else if (w <= 480) {
			targetWidth = 712;
		} else {
			targetWidth = 1024;
		}

	}

}
