/*
 * Records every MediaPlayer created through a ShadowMediaPlayer create listener and sorts them by
 * source: the voice-over by its resource, the background tracks as all the others. Players still
 * in PREPARED are left out, since only started players count. The test starts offline from the
 * language picker and checks that the music plays without the voice-over, then retries online. It
 * then pauses and resumes the splash through Instrumentation and checks the track order over a
 * full shuffle and the first track of the next round.
 */
package com.ec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import com.ec.app.start.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * PlaySoundService, bound by MyScrollView, plays the tracks s01..s17 one after another in a
 * shuffled order, and again in that order; the music pauses and resumes with the app's screens.
 * The voice-over plays once the content is ready (MySoundPlayer's thread waits for the volatile
 * MyScrollView.startVoiceSound).
 */
public class MusicTest extends AppTestBase
{
	/**
	 * Filled from the players' threads and read from the test thread, so it is a synchronized list
	 * and every iteration holds its lock.
	 */
	private final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());

	@Test
	public void shuffledTracksPauseWithTheAppAndTheVoiceComesWithTheContent() throws Exception
	{
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
		// Registered before the app starts so the binding is answered from the first screen.
		host.bindable(PlaySoundService.class); // the service the app binds, seen from its start
		LanguageSel picker = toLanguagePicker();

		// a first start offline: the music plays, the voice-over waits for the content
		host.setOnline(false);
		host.tap(picker.findViewById(R.id.Button01));
		String offline = picker.getString(R.string.POP_OFFLINE_CONTENT);
		host.waitFor(offline, () -> offline.equals(messageOf(Host.alert())), 100, 20000);
		MyScrollView splash = (MyScrollView) host.top();
		assertTrue(playing().isPlaying());
		Thread.sleep(1000); // the voice thread waits long enough to be compiled: a plain flag would be read once
		assertNull(voice());
		host.setOnline(true);
		press(picker.getString(R.string.AP_RETRY));
		host.waitFor("the voice-over", () -> voice() != null, 100, 20000);

		// the app leaves the screen (Home) and comes back
		Instrumentation app = ShadowInstrumentation.getInstrumentation();
		MediaPlayer track = playing();
		app.callActivityOnPause(splash);
		assertFalse(track.isPlaying());
		// Pausing ends the voice-over's player, while the track only stops.
		assertEquals(State.END, shadowOf(voice()).getState());
		int tracks = music().size();
		// Three media periods pass while paused and no new track may start.
		host.step(3 * Host.MEDIA_MS);
		assertEquals(tracks, music().size());
		app.callActivityOnResume(splash);
		assertTrue(track.isPlaying());

		// all seventeen tracks, each once, then the same order again
		host.waitFor("eighteen tracks", () -> music().size() > 17, 500, 20000);
		List<Integer> order = new ArrayList<Integer>();
		for(MediaPlayer mp : music().subList(0, 18))
			order.add(shadowOf(mp).getSourceResId());
		HashSet<Integer> all = new HashSet<Integer>();
		for(int i = 0; i < 17; i++)
			all.add(R.raw.s01 + i);
		assertEquals(all, new HashSet<Integer>(order.subList(0, 17)));
		// The second round repeats the order, so it begins with the first round's first track.
		assertEquals(order.get(0), order.get(17));
	}

	/** The background track playing now. */
	private MediaPlayer playing()
	{
		List<MediaPlayer> music = music();
		return music.get(music.size() - 1);
	}

	/** The players of the background tracks started so far, oldest first. */
	private List<MediaPlayer> music()
	{
		List<MediaPlayer> list = new ArrayList<MediaPlayer>();
		// Iterating a synchronized list needs its lock held by hand.
		synchronized(players)
		{
			for(MediaPlayer mp : players)
			{
				if(shadowOf(mp).getSourceResId() != R.raw.menu_voiceover_11_16_m && shadowOf(mp).getState() != State.PREPARED)
					list.add(mp);
			}
		}
		return list;
	}

	/** The voice-over's player once it has been started, or null. */
	private MediaPlayer voice()
	{
		synchronized(players)
		{
			for(MediaPlayer mp : players)
			{
				if(shadowOf(mp).getSourceResId() == R.raw.menu_voiceover_11_16_m && shadowOf(mp).getState() != State.PREPARED)
					return mp;
			}
		}
		return null;
	}
}
