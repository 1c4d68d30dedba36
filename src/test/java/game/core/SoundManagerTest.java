/*
 * Tests SoundManager against fake libGDX audio. setUp installs an Audio proxy that checks each
 * requested file exists and returns recording proxies for Sound and Music, so every call the
 * manager makes on a sound or track ends up as text in the shared log. Each test drives the
 * manager and compares the log with the expected calls: volume and pan from listener distance,
 * disposal, and music fades stepped by updateFade. The log is synchronized and awaitLog polls it,
 * because sound calls may arrive after the method that queued them returns. The completion
 * listener taken from the music proxy lets a test end a track by hand.
 */
package game.core;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;

import app.core.Platform;

public class SoundManagerTest {
	/** Calls made on the sounds and tracks, e.g. "step play 0.1 0.5 1.0" or "theme.wav setVolume 0.2". */
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Last completion listener handed to any Music recorder. musicFadesIntoBossTrackAndBack calls
	 * it to simulate the current track ending.
	 */
	private Music.OnCompletionListener completion;
	private SoundManager sounds;

	private <T> T recorder(Class<T> type, String name) {
		// Each call is logged as name, method and arguments joined by spaces. A call whose first
		// argument is a completion listener is stored instead of logged. Methods returning long
		// get 1L, so play yields a sound id; all other methods get null.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (args != null && args[0] instanceof Music.OnCompletionListener)
				completion = (Music.OnCompletionListener)args[0];
			else {
				StringBuilder call = new StringBuilder(name + " " + method.getName());
				for (int i = 0; args != null && i < args.length; ++i)
					call.append(' ').append(args[i]);
				log.add(call.toString());
			}
			return method.getReturnType() == long.class ? 1L : null;
		}));
	}

	@Before public void setUp() {
		Headless.start();
		// Screen size feeds the distance falloff: with a width of 800, the 400 px offset used
		// below is half a screen.
		Platform.graphics = new MockGraphics() {
			@Override public int getWidth() { return 800; }
			@Override public int getHeight() { return 600; }
		};
		Platform.audio = (Audio)Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] { Audio.class },
				(proxy, method, args) -> {
					FileHandle file = (FileHandle)args[0];
					// Loading a missing file fails the test here, so every sound and track the
					// manager loads must exist on disk.
					assertTrue(file.path(), file.exists());
					// Sounds are logged by bare name ("step") and music by full file name
					// ("theme.wav"), which is how the expected strings are written.
					return method.getName().equals("newSound") ? recorder(Sound.class, file.nameWithoutExtension())
							: recorder(Music.class, file.name());
				});
		sounds = SoundManager.getInstance();
	}

	@After public void tearDown() {
		sounds.dispose();
		Platform.init();
	}

	/**
	 * Polls up to 200 times at 10 ms, about two seconds, then fails with the whole log as the
	 * message.
	 */
	private void awaitLog(String entry) throws InterruptedException {
		for (int i = 0; i < 200 && !log.contains(entry); ++i)
			Thread.sleep(10);
		assertTrue(log.toString(), log.contains(entry));
	}

	@Test public void soundVolumeFallsWithDistanceAndPans() throws Exception {
		sounds.setBaseVolume(0.2);
		sounds.setSoundPitch(0.5);
		sounds.setListenerPosition(100, 50);
		// The unknown name must not stop the queue, because the later step sound is still expected
		// to play.
		sounds.queueSound("no_such_sound", 0, 0, true);
		// half a screen (400 px) to the right: half the volume, pan 1
		sounds.queueSound("step", 500, 50, true);
		// Arguments are volume, pitch and pan. The base volume of 0.2 is halved to 0.1 by the 400
		// px distance, pitch is 0.5, and pan is 1.0 because the sound is to the right.
		awaitLog("step play 0.1 0.5 1.0");
		sounds.playSound("menu_select");
		// playSound has no position, so it plays at the full base volume of 0.2 with centre pan
		// 0.0.
		awaitLog("menu_select play 0.2 0.5 0.0");
	}

	@Test public void disposeStopsMusicAndFreesSounds() throws Exception {
		sounds.playMusic();
		sounds.playSound("menu_select");
		// With no setters called, the default base volume and pitch show up as 0.1 and 1.0.
		awaitLog("menu_select play 0.1 1.0 0.0");
		sounds.dispose();
		assertTrue(log.toString(), log.containsAll(List.of("theme.wav stop", "theme.wav dispose", "menu_select dispose")));
	}

	@Test public void musicFadesIntoBossTrackAndBack() {
		sounds.setBaseVolume(0.4);
		sounds.setMusicFactor(0.5);
		sounds.playMusic();
		// Music volume is base volume times music factor: 0.4 × 0.5 = 0.2. The volume is set
		// before play.
		assertEquals(List.of("theme.wav setVolume 0.2", "theme.wav play"), log);

		log.clear();
		sounds.playBossMusic();
		// 0.15 = 0.2 × (1 − 0.25), which fits a linear fade-out over one second.
		sounds.updateFade(0.25);
		assertEquals(List.of("theme.wav setVolume 0.15"), log);
		sounds.updateFade(1.0);
		// The log was not cleared, so the earlier 0.15 entry stays first. The end of the fade
		// stops and disposes the theme before the boss track gets its volume and starts.
		assertEquals(List.of("theme.wav setVolume 0.15", "theme.wav stop", "theme.wav dispose",
				"boss_fight.wav setVolume 0.1", "boss_fight.wav play"), log);

		// the end of a track starts a fade to the next playlist track
		log.clear();
		// Ends the boss track through the captured listener; the Music argument is just null.
		completion.onCompletion(null);
		sounds.updateFade(1.0);
		assertTrue(log.toString(), log.contains("theme.wav setVolume 0.2"));
		// The last call is play, so the next track's volume is set before it starts.
		assertEquals("theme.wav play", log.get(log.size() - 1));
	}
}
