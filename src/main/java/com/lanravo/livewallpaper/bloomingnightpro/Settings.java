/*
 * A preference screen stored in the shared preferences file "settings". For the bird, flowers and
 * parallax switches, it enables or disables the dependent options to match. The same three updates
 * run once in onCreate so the screen starts out matching the saved values. The change listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before addPreferencesFromResource so the loaded preferences use the same
		// "settings" file that the update methods read.
		getPreferenceManager().setSharedPreferencesName("settings");

		addPreferencesFromResource(R.xml.settings);

		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		//share app
		this.findPreference("share_app").setOnPreferenceClickListener(new ShareClickListener(this));
		
		updateBirdOptions();
		updateFlowerOptions();
		updateParallaxOptions();
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys other than these three change nothing here.
		if (key.equals("bird"))
			updateBirdOptions();
		else if(key.equals("flowers"))
			updateFlowerOptions();
		else if(key.equals("parallax"))
			updateParallaxOptions();
	}

	private void updateBirdOptions() {
		SharedPreferences preferences = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// A missing key counts as enabled, which is the same default the other two updates use.
		boolean enable = preferences.getBoolean("bird", true);

		ListPreference birdNumberPref = (ListPreference) findPreference("bird_number");
		ListPreference birdSpeedPref = (ListPreference) findPreference("bird_speed");
		CheckBoxPreference touchPref = (CheckBoxPreference) findPreference("bird_touch");

		if (enable) {
			birdNumberPref.setEnabled(true);
			birdSpeedPref.setEnabled(true);
			touchPref.setEnabled(true);
			
		} else {
			birdNumberPref.setEnabled(false);
			birdSpeedPref.setEnabled(false);
			touchPref.setEnabled(false);
		}
	}

	private void updateFlowerOptions() {
		SharedPreferences preferences = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		boolean enable = preferences.getBoolean("flowers", true);

		// The key flowers_nmuber must match the settings XML character for character.
		ListPreference flowersNumberPref = (ListPreference) findPreference("flowers_nmuber");
		
		if (enable) {
			flowersNumberPref.setEnabled(true);
		} else {
			flowersNumberPref.setEnabled(false);
		}
	}
	
	private void updateParallaxOptions() {
		SharedPreferences preferences = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		boolean enable = preferences.getBoolean("parallax", true);

		ListPreference parallaxOptions = (ListPreference) findPreference("parallax_pos");
		
		// The sense is reversed compared with the others: with parallax on, parallax_pos is
		// disabled, and it is enabled only when parallax is off.
		if (enable) {
			parallaxOptions.setEnabled(false);
		} else {
			parallaxOptions.setEnabled(true);
		}
	}

}
