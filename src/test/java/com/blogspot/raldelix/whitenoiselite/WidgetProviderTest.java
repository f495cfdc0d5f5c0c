/*
 * Checks that WidgetProvider is declared as an app widget receiver with the whitenoisewidget
 * provider XML and that it receives the update broadcast. It then builds a widget through
 * ShadowAppWidgetManager, clicks its play, stop and launch views, and reads the intents the
 * application started, in order, from its shadow.
 */
package com.blogspot.raldelix.whitenoiselite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	@Test
	public void widgetPlaysStopsAndOpensTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo receiver = app.getPackageManager().getReceiverInfo(
				new ComponentName(app, WidgetProvider.class), PackageManager.GET_META_DATA);
		assertEquals(R.xml.whitenoisewidget, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER, 0));
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
		// The update broadcast for this package must resolve to this receiver as its first match.
		assertEquals(receiver.name, app.getPackageManager().queryBroadcastReceivers(update, 0).get(0).activityInfo.name);

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));

		widget.findViewById(R.id.play).performClick();
		Intent play = shadowOf(app).getNextStartedService();
		assertEquals(NoiseService.class.getName(), play.getComponent().getClassName());
		assertEquals(1800, play.getIntExtra("loops", 0));
		// The default of true makes this fail unless the play intent explicitly carries stop as
		// false.
		assertFalse(play.getBooleanExtra("stop", true));

		widget.findViewById(R.id.stop).performClick();
		// Stop is sent as a started service with stop set to true rather than through stopService,
		// so the service ends itself.
		assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("stop", false));

		widget.findViewById(R.id.launch).performClick();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(WhiteNoiseLite.class.getName(), launch.getComponent().getClassName());
	}
}
