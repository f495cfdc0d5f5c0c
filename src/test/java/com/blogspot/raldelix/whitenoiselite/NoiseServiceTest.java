/*
 * Tests NoiseService under Robolectric by starting it with a loop count, running the main looper
 * past its short play delay, and then checking the SoundPool shadow and the posted notification.
 * The RecordingSoundPool shadow, registered in @Config, logs pause, resume, stop and release into
 * a list that tests read through pool(). The controller field holds the ServiceController of the
 * latest start, so a test can later destroy that same service. Phone calls are simulated by
 * setting the call state on the TelephonyManager shadow the service holds.
 */
package com.blogspot.raldelix.whitenoiselite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoiseServiceTest.RecordingSoundPool.class)
public class NoiseServiceTest {

	/** Robolectric's SoundPool shadow records plays; this one records stops, pauses and releases too. */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool {
		/**
		 * Each entry is the method name plus its stream id, kept in call order so a test can
		 * compare the whole sequence at once.
		 */
		final List<String> calls = new ArrayList<>();

		/**
		 * These replace SoundPool's own methods, so the sound itself is never touched; the calls
		 * are only recorded.
		 */
		@Implementation
		protected void pause(int streamID) {
			calls.add("pause " + streamID);
		}

		@Implementation
		protected void resume(int streamID) {
			calls.add("resume " + streamID);
		}

		@Implementation
		protected void stop(int streamID) {
			calls.add("stop " + streamID);
		}

		@Implementation
		protected void release() {
			calls.add("release");
		}
	}

	private ServiceController<NoiseService> controller;

	/**
	 * Runs onCreate and then onStartCommand with flags 0 and startId 1, but does not advance the
	 * looper, so the service has not played yet when this returns.
	 */
	private NoiseService start(int loops) {
		controller = Robolectric.buildService(NoiseService.class, new Intent().putExtra("loops", loops));
		return controller.create().startCommand(0, 1).get();
	}

	/** Waits out the short delay before the service plays. */
	private static void idle() {
		// idleFor runs every main-looper task that falls due within the next 300 ms; the tests
		// rely on the service's play delay being shorter than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Starts the service, waits until it plays, and forgets the pool calls made so far. */
	private NoiseService playing(int loops) {
		NoiseService service = start(loops);
		idle();
		// Clearing the list here means a later assertEquals compares only the calls made by the
		// test's own actions.
		pool(service).calls.clear();
		return service;
	}

	private static RecordingSoundPool pool(NoiseService service) {
		// Extract returns a RecordingSoundPool only because @Config installs that shadow;
		// mSoundPool must already exist, so call this after create.
		return Shadow.extract(service.mSoundPool);
	}

	private static List<ShadowSoundPool.Playback> playbacks(NoiseService service) {
		// Counts only plays of R.raw.whitenoise, one entry per play call.
		return pool(service).getResourcePlaybacks(R.raw.whitenoise);
	}

	private static Notification notification(NoiseService service) {
		// 1100 is the notification id the service is expected to post; the result is null while
		// nothing is posted.
		return shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1100);
	}

	@Test
	public void startPlaysTheLoopsAtTheMusicVolumeAndNotifies() {
		// With music volume 6, the test expects the service to play at 6 out of 15, so 0.4 on each
		// side, within 0.001.
		RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)
				.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		NoiseService service = start(450);
		// Right after start nothing has played and no notification is shown; both appear only
		// after idle().
		assertTrue(playbacks(service).isEmpty());
		assertNull(notification(service));

		idle();
		ShadowSoundPool.Playback playback = playbacks(service).get(0);
		assertEquals(450, playback.loop);
		assertEquals(6f / 15, playback.leftVolume, 0.001f);
		assertEquals(6f / 15, playback.rightVolume, 0.001f);
		Notification notification = notification(service);
		assertEquals("White Noise Playing", notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(WhiteNoiseLite.class.getName(), opens.getComponent().getClassName());
		assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
	}

	@Test
	public void callsPauseTheSoundUntilTheyEnd() {
		NoiseService service = playing(1800);
		List<String> calls = pool(service).calls;
		// Ringing and then off-hook each pause stream 1, with no check against pausing twice, so
		// two pauses are expected; going idle resumes it once.
		shadowOf(service.phoneMng).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(service.phoneMng).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(Arrays.asList("pause 1", "pause 1"), calls);
		shadowOf(service.phoneMng).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(Arrays.asList("pause 1", "pause 1", "resume 1"), calls);
	}

	@Test
	public void stopCommandEndsTheServiceItsSoundAndNotification() {
		NoiseService service = playing(1800);
		List<String> calls = pool(service).calls;
		// A start command with the stop extra makes the service stop itself; after idle() there is
		// still only the first playback, so this command queues no new play.
		service.onStartCommand(new Intent().putExtra("stop", true), 0, 2);
		assertTrue(shadowOf(service).isStoppedBySelf());
		idle();
		assertEquals(1, playbacks(service).size());

		controller.destroy();
		// Destroying stops stream 1 twice and then releases the pool, in that order.
		assertEquals(Arrays.asList("stop 1", "stop 1", "release"), calls);
		assertNull(notification(service));
		// After destroy the service no longer reacts to calls, so a ringing state adds nothing to
		// the list.
		shadowOf(service.phoneMng).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(Arrays.asList("stop 1", "stop 1", "release"), calls);
	}

	@Test
	public void stickyRestartPlaysTheLastLoopsAgain() {
		NoiseService service = playing(1350);
		// A null intent, as in a sticky restart, returns START_STICKY and after idle() plays again
		// with the 1350 loops from the earlier start.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
		idle();
		assertEquals(2, playbacks(service).size());
		assertEquals(1350, playbacks(service).get(1).loop);
	}
}
