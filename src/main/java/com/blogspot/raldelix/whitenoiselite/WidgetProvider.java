/*
 * Builds the widget's three buttons on each update. Play and stop send intents with "loops" and
 * "stop" extras to NoiseService, whose onStartCommand reads them, and launch opens WhiteNoiseLite.
 * One RemoteViews is applied to every widget id.
 */
package com.blogspot.raldelix.whitenoiselite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {
	
	Intent playIntent;
	Intent stopIntent;
	Intent launchIntent;
	PendingIntent pendingIntentPlay;
	PendingIntent pendingIntentStop;
	PendingIntent pendingIntentLaunch;
	
	public void onUpdate(
			Context context, 
			AppWidgetManager appWidgetManager, 
			int[] appWidgetIds) {
		
		RemoteViews views = new RemoteViews(
				context.getPackageName(), 
				R.layout.widget);
				launchIntent = new Intent(context, WhiteNoiseLite.class);
				playIntent = new Intent(context, NoiseService.class);
				// 1800 is what playSoundSetTime computes for one hour: (1*60+0)*60/2.
				playIntent.putExtra("loops", 1800);
				playIntent.putExtra("stop", false);
				pendingIntentPlay = PendingIntent.getService(
						context, 
						0, 
						playIntent, 
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.play, pendingIntentPlay);
				
				pendingIntentLaunch = PendingIntent.getActivity(context, 0, launchIntent, 0);
				
				stopIntent = new Intent(context, NoiseService.class);
				stopIntent.putExtra("stop", true);
				// This request code differs from play's 0 because extras don't tell PendingIntents
				// apart, so with one code FLAG_UPDATE_CURRENT would let stop's extras overwrite
				// play's.
				pendingIntentStop = PendingIntent.getService(
						context, 
						1, 
						stopIntent, 
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.stop, pendingIntentStop);
				views.setOnClickPendingIntent(R.id.launch, pendingIntentLaunch);
				
				appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
