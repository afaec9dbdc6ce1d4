/*
 * Maps preference strings to drawable resource ids held in static fields. Each setter matches
 * case-sensitively with equals, so null input throws, and an unmatched string falls back to the
 * first resource of its set. The mountain, stars and rainbow ids are fixed. The background, moon
 * and flower ids stay 0 until their setters run.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

public class BloomingNightTheme {
	public static int backgroundRes = 0;
	public static int mountainRes = R.drawable.mountain;
	public static int starsRes = R.drawable.stars;
	public static int flowerRes = 0;
	public static int flowerShadowRes = 0;
	public static int moonRes = 0;
	public static int moonX = 0;
	public static int rainbowRes = R.drawable.rainbow;

	/**
	 * An unmatched name such as "lime" in lower case or "Teal" selects bg1.
	 */
	public static void setBackground(String colors) {
		if (colors.equals("Lime")) {
			backgroundRes = R.drawable.bg2;
		} else if (colors.equals("Violet")) {
			backgroundRes = R.drawable.bg3;
		} else if (colors.equals("Sky")) {
			backgroundRes = R.drawable.bg4;
		} else if (colors.equals("Crimson")) {
			backgroundRes = R.drawable.bg5;
		} else if (colors.equals("Navy")) {
			backgroundRes = R.drawable.bg6;
		} else if (colors.equals("Orange")) {
			backgroundRes = R.drawable.bg7;
		} else if (colors.equals("Aqua")) {
			backgroundRes = R.drawable.bg8;
		} else if (colors.equals("Strawberry")) {
			backgroundRes = R.drawable.bg9;
		} else if (colors.equals("Chocolate")) {
			backgroundRes = R.drawable.bg10;
		} else if (colors.equals("Lemon")) {
			backgroundRes = R.drawable.bg11;
		} else if (colors.equals("Lavender")) {
			backgroundRes = R.drawable.bg12;
		} else {
			backgroundRes = R.drawable.bg1;
		}
	}

	/**
	 * Type and side are chosen independently: an unmatched type gives moon1, and any side other
	 * than Right puts the moon at x 60.
	 */
	public static void setMoon(String type, String side) {
		if (type.equals("Half")) {
			moonRes = R.drawable.moon2;
		} else if (type.equals("Quarter")) {
			moonRes = R.drawable.moon3;
		} else if (type.equals("Lunar Eclipse")) {
			moonRes = R.drawable.moon4;
		} else {
			moonRes = R.drawable.moon1;
		}
		if (side.equals("Right")) {
			moonX = 265;
		} else {
			moonX = 60;
		}

	}

	/**
	 * Sets the flower and its shadow in the same branch so the two always stay paired; unmatched
	 * colors get flower1 and flower1s.
	 */
	public static void setFlower(String color) {
		if (color.equals("Green")) {
			flowerRes = R.drawable.flower2;
			flowerShadowRes = R.drawable.flower2s;
		} else if (color.equals("Orange")) {
			flowerRes = R.drawable.flower3;
			flowerShadowRes = R.drawable.flower3s;
		} else if (color.equals("Red")) {
			flowerRes = R.drawable.flower4;
			flowerShadowRes = R.drawable.flower4s;
		} else if (color.equals("Aqua")) {
			flowerRes = R.drawable.flower5;
			flowerShadowRes = R.drawable.flower5s;
		} else if (color.equals("Pink")) {
			flowerRes = R.drawable.flower6;
			flowerShadowRes = R.drawable.flower6s;
		} else if (color.equals("Blue")) {
			flowerRes = R.drawable.flower7;
			flowerShadowRes = R.drawable.flower7s;
		} else if (color.equals("Gray")) {
			flowerRes = R.drawable.flower8;
			flowerShadowRes = R.drawable.flower8s;
		} else if (color.equals("Yellow")) {
			flowerRes = R.drawable.flower9;
			flowerShadowRes = R.drawable.flower9s;
		} else if (color.equals("Lemon")) {
			flowerRes = R.drawable.flower10;
			flowerShadowRes = R.drawable.flower10s;
		} else if (color.equals("Brown")) {
			flowerRes = R.drawable.flower11;
			flowerShadowRes = R.drawable.flower11s;
		} else if (color.equals("Lavender")) {
			flowerRes = R.drawable.flower12;
			flowerShadowRes = R.drawable.flower12s;
		} else {
			flowerRes = R.drawable.flower1;
			flowerShadowRes = R.drawable.flower1s;
		}

	}
}
