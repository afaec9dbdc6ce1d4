/*
 * A home-screen widget whose button opens the Settings screen. onUpdate builds one view, ties its
 * button to a PendingIntent for the first widget id, and applies that view to every id it
 * receives.
 */
package com.lanravo.livewallpaper.bloomingnightpro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class SettingWidget extends AppWidgetProvider { 
	
	@Override
	public void onUpdate(final Context context,AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		// An empty id array throws here.
		int appWidgetId = appWidgetIds[0];
		
		Intent intent = new Intent(context, Settings.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		
		// Using the widget id as the request code gives each widget id its own PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId , intent, 0);  
		views.setOnClickPendingIntent(R.id.imageButton, pendingIntent);
		
		appWidgetManager.updateAppWidget(appWidgetIds, views);
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
	}
	
	
}
