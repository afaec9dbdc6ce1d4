package com.lanravo.livewallpaper.bloomingnightpro;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

/**
 * Opens a chooser to send a plain-text message that names the app and links to its store page.
 */
public class ShareClickListener implements Preference.OnPreferenceClickListener {
	private Context context;

	public ShareClickListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
				+ " market://details?id=" + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, preference.getTitle()));
		return true;
	}
}
