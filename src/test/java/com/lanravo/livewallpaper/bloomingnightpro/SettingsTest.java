/*
 * Exercises the settings activity and the home-screen widget under Robolectric. One test writes
 * the shared "settings" preferences and checks that each switch enables or disables its dependent
 * entries at once. Another clicks the last list row and inspects the chooser that the click
 * starts. The third creates a SettingWidget, clicks its button and checks which activity it
 * launches.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void switchesEnableAndDisableTheirDependents() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		SharedPreferences prefs = settings.getSharedPreferences("settings", Context.MODE_PRIVATE);
		assertTrue(settings.findPreference("bird_speed").isEnabled());
		assertFalse(settings.findPreference("parallax_pos").isEnabled());

		// commit() writes synchronously, so the activity must react before the next assertion;
		// parallax_pos is enabled only while parallax is off.
		prefs.edit().putBoolean("bird", false).putBoolean("flowers", false)
				.putBoolean("parallax", false).commit();
		assertFalse(settings.findPreference("bird_number").isEnabled());
		assertFalse(settings.findPreference("bird_speed").isEnabled());
		assertFalse(settings.findPreference("bird_touch").isEnabled());
		assertFalse(settings.findPreference("flowers_nmuber").isEnabled());
		assertTrue(settings.findPreference("parallax_pos").isEnabled());

		prefs.edit().putBoolean("bird", true).putBoolean("flowers", true)
				.putBoolean("parallax", true).commit();
		assertTrue(settings.findPreference("bird_touch").isEnabled());
		assertTrue(settings.findPreference("flowers_nmuber").isEnabled());
		assertFalse(settings.findPreference("parallax_pos").isEnabled());
	}

	@Test
	public void shareAppOpensAChooserAroundAPlainTextMessage() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		PreferenceScreen root = settings.getPreferenceScreen();
		ListView list = settings.getListView();
		// Assumes the share entry is the last top-level preference and that list positions match
		// preference indices.
		list.performItemClick(null, root.getPreferenceCount() - 1, 0);

		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("market://details?id=com.lanravo.livewallpaper.bloomingnightpro"));
	}

	@Test
	public void theWidgetButtonOpensSettingsWithItsId() {
		Context context = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// The shadow creates a widget id, has the SettingWidget provider update it and keeps the
		// resulting view, whose button is clicked next.
		int id = shadowOf(manager).createWidget(SettingWidget.class, R.layout.widget);
		shadowOf(manager).getViewFor(id).findViewById(R.id.imageButton).performClick();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.class.getName(), started.getComponent().getClassName());
		// A default of -1 makes a missing extra fail instead of matching.
		assertEquals(id, started.getIntExtra("appWidgetId", -1));
	}
}
