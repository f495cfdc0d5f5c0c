/*
 * Drives WhiteNoiseLite by clicking its views and then checks the service intents it sends, the
 * set-time dialog, the set-time button label and the saved preferences. Each test gets its own
 * activity, built through setup() in the field initializers. setTime() opens the dialog, types the
 * hours and minutes and presses Set, and tests read the result back from the button label. Service
 * starts are taken in order from the activity shadow's queue, so a null next entry shows that only
 * one start was sent.
 */
package com.blogspot.raldelix.whitenoiselite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WhiteNoiseLiteTest {

	/**
	 * JUnit makes a new instance for every test method, so each test starts from a fresh activity
	 * in its resumed state.
	 */
	private final ActivityController<WhiteNoiseLite> controller =
			Robolectric.buildActivity(WhiteNoiseLite.class).setup();
	private final WhiteNoiseLite activity = controller.get();

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private Intent nextStartedService() {
		return shadowOf(activity).getNextStartedService();
	}

	private static String text(Dialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	/** Opens the set-time dialog, types the hours and minutes and presses Set. */
	private Dialog setTime(String hours, String minutes) {
		click(R.id.setTimeBut);
		// getLatestDialog returns the dialog most recently shown, so it has to be read after the
		// click that opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.hourPick)).setText(hours);
		((EditText) dialog.findViewById(R.id.minPick)).setText(minutes);
		dialog.findViewById(R.id.setTime).performClick();
		return dialog;
	}

	private String setTimeButText() {
		return activity.setTimeBut.getText().toString();
	}

	@Test
	public void opensContinuousForFifteenMinutesWithTheBanner() {
		assertTrue(activity.continBut.isChecked());
		assertFalse(activity.setTimeRadio.isChecked());
		assertEquals("0 Hour(s) & 15 Minutes", setTimeButText());
		LinearLayout layout = activity.findViewById(R.id.mainLayout);
		// The banner is expected to be the last child of mainLayout.
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void startContinuousPlaysAnHourOfLoops() {
		click(R.id.startButton);
		Intent intent = nextStartedService();
		assertEquals(NoiseService.class.getName(), intent.getComponent().getClassName());
		// Continuous play sends 1800 loops, which at 30 loops a minute is one hour.
		assertEquals(1800, intent.getIntExtra("loops", 0));
		assertNull(nextStartedService());
	}

	@Test
	public void setTimeDialogKeepsTheTimeAndFallsBackToAnHour() {
		click(R.id.setTimeBut);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Play Sound For:", shadowOf(dialog).getTitle());
		assertEquals("0", text(dialog, R.id.hourPick));
		assertEquals("15", text(dialog, R.id.minPick));

		// Blank hours count as 0, and pressing Set closes the dialog.
		assertFalse(setTime("", "45").isShowing());
		assertEquals("0 Hour(s) & 45 Minutes", setTimeButText());
		click(R.id.setTimeBut);
		// Reopening the dialog prefills the minutes last set.
		assertEquals("45", text(ShadowDialog.getLatestDialog(), R.id.minPick));

		setTime("1", "");
		assertEquals("1 Hour(s) & 0 Minutes", setTimeButText());
		// 1:60 is kept as it is, while 0:61 and 2:30 both fall back to 1 hour and 0 minutes, even
		// right after a valid 0:30.
		setTime("1", "60");
		assertEquals("1 Hour(s) & 60 Minutes", setTimeButText());
		setTime("0", "61");
		assertEquals("1 Hour(s) & 0 Minutes", setTimeButText());
		setTime("0", "30");
		setTime("2", "30");
		assertEquals("1 Hour(s) & 0 Minutes", setTimeButText());
	}

	@Test
	public void startForASetTimePlaysItsLoops() {
		click(R.id.setTimeRadio);
		setTime("0", "45");
		click(R.id.startButton);
		// 45 minutes at 30 loops a minute gives 1350 loops.
		assertEquals(1350, nextStartedService().getIntExtra("loops", 0));
		assertNull(nextStartedService());
	}

	@Test
	public void stopStopsTheService() {
		click(R.id.stopButton);
		// The activity stops the service with stopService; the widget instead sends a start
		// command carrying the stop extra.
		Intent intent = shadowOf(activity).getNextStoppedService();
		assertEquals(NoiseService.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void theChoiceIsSavedOnStopAndShownOnStart() {
		click(R.id.setTimeRadio);
		setTime("1", "30");
		// Pausing and then stopping the activity is what writes the hours, minutes and mode into
		// the default shared preferences.
		controller.pause().stop();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(30, prefs.getInt("minutes", 0));
		assertEquals(1, prefs.getInt("hours", 0));
		assertFalse(prefs.getBoolean("loop", true));
		assertTrue(prefs.getBoolean("setTime", false));

		// A newly built activity reads those preferences back and restores the mode and the label.
		WhiteNoiseLite again = Robolectric.buildActivity(WhiteNoiseLite.class).setup().get();
		assertTrue(again.setTimeRadio.isChecked());
		assertFalse(again.continBut.isChecked());
		assertEquals("1 Hour(s) & 30 Minutes", again.setTimeBut.getText().toString());
	}
}
